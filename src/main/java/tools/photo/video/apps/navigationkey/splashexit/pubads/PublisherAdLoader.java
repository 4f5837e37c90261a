/*
 * Fetches one key through Globals.fetch, checks the body's status flag, parses its data array into
 * PublisherAds and then calls back the context that started the load, which must also implement
 * PublisherAdListener.
 */
package tools.photo.video.apps.navigationkey.splashexit.pubads;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.photo.video.apps.navigationkey.splashexit.util.Globals;

/**
 * Fetches the publisher ads and keeps the JSON under "ads_json" for the offline path.
 */
public class PublisherAdLoader {
    public interface PublisherAdListener {
        void onPublisherAdsLoaded(ArrayList<PublisherAd> arrayList);
    }

    /**
     * Reports on the main thread; the list is null when the fetch or the JSON failed, or the
     * status is false.
     */
    public <T extends Context & PublisherAdListener> void load(final T context, String key) {
        Globals.fetch(key, new Globals.FetchListener() {
            @Override
            public void onFetched(String body) {
                ArrayList<PublisherAd> arrayList = null;
                if (body != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // A false status leaves the list null but still falls through to the
                        // store, so a body such as {"status":false,...} replaces the kept
                        // ads_json.
                        if (jsonObject.getBoolean("status")) {
                            arrayList = parseAds(jsonObject.getJSONArray("data"));
                        }
                        // Reached only when the body is valid JSON with a boolean status, and,
                        // when the status is true, a parseable data array; any JSONException skips
                        // the store.
                        Globals.setString(context, "ads_json", body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Called exactly once per load, with null for every kind of failure.
                context.onPublisherAdsLoaded(arrayList);
            }
        });
    }

    public ArrayList<PublisherAd> parseAds(JSONArray jsonArray) throws JSONException {
        ArrayList<PublisherAd> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject ad = jsonArray.getJSONObject(i);
            arrayList.add(new PublisherAd(ad.getString("image"), ad.getString("url")));
        }
        return arrayList;
    }
}
