/*
 * Immutable pair built by PublisherAdLoader.parseAds; callers read the public final fields
 * directly, with no getters.
 */
package tools.photo.video.apps.navigationkey.splashexit.pubads;

/**
 * One publisher ad as the server gives it: {"image":…,"url":…}.
 */
public class PublisherAd {
    public final String image;
    public final String url;

    public PublisherAd(String image, String url) {
        this.image = image;
        this.url = url;
    }
}
