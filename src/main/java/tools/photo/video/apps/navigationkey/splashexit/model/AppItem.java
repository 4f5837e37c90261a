/*
 * Immutable value built by AppListLoader from one JSON entry and read by AppListAdapter. Nothing
 * checks the strings, so each holds whatever the server sent.
 */
package tools.photo.video.apps.navigationkey.splashexit.model;

/**
 * One promoted app: its name, the URL of its icon and the link that opens it.
 */
public class AppItem {
    private final String name;
    private final String icon;
    private final String url;

    public AppItem(String name, String icon, String url) {
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
