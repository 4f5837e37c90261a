/*
 * Static hub for the skip screen. It holds the promo server address and its two fetch keys, the
 * full app list and four per-row lists, and thin wrappers over one private SharedPreferences file
 * named after the package. It also offers a one-shot HTTP GET that reads the body on a new thread
 * and hands it back on the main thread.
 */
package tools.photo.video.apps.navigationkey.splashexit.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import tools.photo.video.apps.navigationkey.splashexit.model.AppItem;

/**
 * Shared state of the skip screen, its stored values and the promo server it fetches from.
 */
public class Globals {
    // The promo server; the loaders fetch serverUrl + key
    public static String serverUrl = "http://localhost:8080/";
    public static final String appListKey = "skip_apps";
    public static final String publisherAdsKey = "publisher_ads";

    /**
     * Not final, so it can be replaced by a new list, as the test's setup does.
     */
    public static ArrayList<AppItem> allItems = new ArrayList<>();
    /**
     * These four are final, so they can only be cleared and refilled in place.
     */
    public static final ArrayList<AppItem> list1 = new ArrayList<>();
    public static final ArrayList<AppItem> list2 = new ArrayList<>();
    public static final ArrayList<AppItem> list3 = new ArrayList<>();
    public static final ArrayList<AppItem> list4 = new ArrayList<>();

    public interface FetchListener {
        // Called on the main thread with the body, or null when the fetch failed
        void onFetched(String body);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // The result is false when there is no active network, and also when one exists but is
        // still connecting.
        return networkInfo != null && networkInfo.isConnected();
    }

    private static SharedPreferences preferences(Context context) {
        // Every stored value, including token, skip_json and ads_json, lives in this one file,
        // private to the app.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Gives null, not an empty string, for a key that was never stored.
        return preferences(context).getString(key, null);
    }

    public static boolean hasValue(Context context, String key) {
        return preferences(context).contains(key);
    }

    public static void setString(Context context, String key, String value) {
        // SharedPreferences treats putString with a null value as a removal, so storing a null
        // token leaves hasValue false for that key.
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * Fetches serverUrl + key off the main thread and hands the body to the listener on the main
     * thread.
     */
    public static void fetch(final String key, final FetchListener listener) {
        // Created on the calling thread but bound to the main looper, so the callback runs on the
        // UI thread whichever thread called fetch.
        final Handler handler = new Handler(Looper.getMainLooper());
        // A new thread for each call, with no cancellation, so the results of overlapping fetches
        // arrive in whatever order they finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try (InputStream in = new URL(serverUrl + key).openStream()) {
                    // The \A delimiter matches only at the start of the input, so a single next()
                    // returns the whole stream.
                    Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                    // An empty response gives "", not null. A 404 makes openStream throw
                    // FileNotFoundException, an IOException, so it leaves body null.
                    body = scanner.hasNext() ? scanner.next() : "";
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the inner Runnable can capture only final
                // variables.
                final String result = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFetched(result);
                    }
                });
            }
        }).start();
    }
}
