/*
 * Runs one fetch through Globals.fetch, turns the body's data array into AppItems and calls back
 * the same context that started the load, which must also implement AppListListener. The raw body
 * is stored only when it parsed. The two flags pass through untouched, so the caller can tell
 * which kind of load has finished.
 */
package tools.photo.video.apps.navigationkey.splashexit.loader;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.photo.video.apps.navigationkey.splashexit.model.AppItem;
import tools.photo.video.apps.navigationkey.splashexit.util.Globals;

/**
 * Fetches the promoted apps and keeps the JSON under "skip_json" for the offline path.
 */
public class AppListLoader {
    public interface AppListListener {
        void onAppListLoaded(ArrayList<AppItem> arrayList, boolean isLoadData, boolean internetConn);
    }

    /**
     * Reports on the main thread with the flags it was given; the list is null when the fetch or
     * the JSON failed.
     */
    public <T extends Context & AppListListener> void load(final T context, String key, final boolean update,
                                                           final boolean internetConn) {
        Globals.fetch(key, new Globals.FetchListener() {
            @Override
            public void onFetched(String body) {
                ArrayList<AppItem> arrayList = null;
                if (body != null) {
                    try {
                        // Parsing comes before storing, so a body that fails to parse never
                        // replaces the kept skip_json; a valid but empty data array still parses
                        // and is stored.
                        arrayList = parseApps(new JSONObject(body).getJSONArray("data"));
                        Globals.setString(context, "skip_json", body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on failure too, so the caller hears back exactly once per load.
                context.onAppListLoaded(arrayList, update, internetConn);
            }
        });
    }

    public ArrayList<AppItem> parseApps(JSONArray jsonArray) throws JSONException {
        ArrayList<AppItem> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject app = jsonArray.getJSONObject(i);
            // An entry missing name, icon or url throws, and the whole list fails, not just that
            // entry.
            arrayList.add(new AppItem(app.getString("name"), app.getString("icon"), app.getString("url")));
        }
        return arrayList;
    }
}
