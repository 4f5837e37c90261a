/*
 * Shows a full-screen screen that lists promoted apps in four horizontal grids, cycles colours
 * behind the skip button and shows an interstitial ad on the way to SplashActivity. onCreate wires
 * the views, click handlers and ad, while onResume and onPause pair up the connectivity receiver
 * and the background animation. loadData picks the data source: online it asks the loaders, whose
 * results come back through onPublisherAdsLoaded and onAppListLoaded; offline it parses JSON saved
 * under "ads_json" and "skip_json". App data from either path ends in showAppLists, which fills
 * the shared Globals.list1 to list4 that both the grid adapters and the click handlers index by
 * position.
 */
package tools.photo.video.apps.navigationkey.splashexit.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.photo.video.apps.navigationkey.R;
import tools.photo.video.apps.navigationkey.splashexit.adapter.AppListAdapter;
import tools.photo.video.apps.navigationkey.splashexit.util.Globals;
import tools.photo.video.apps.navigationkey.splashexit.util.NetworkChangeReceiver;
import tools.photo.video.apps.navigationkey.splashexit.model.AppItem;
import tools.photo.video.apps.navigationkey.splashexit.loader.AppListLoader;
import tools.photo.video.apps.navigationkey.splashexit.horizontalgridview.TwoWayAdapterView;
import tools.photo.video.apps.navigationkey.splashexit.horizontalgridview.TwoWayGridView;
import tools.photo.video.apps.navigationkey.splashexit.pubads.PublisherAd;
import tools.photo.video.apps.navigationkey.splashexit.pubads.PublisherAdLoader;
import tools.photo.video.apps.navigationkey.splashexit.pubads.PublisherInterstitial;
import tools.photo.video.apps.navigationkey.splashexit.token.RegistrationIntentService;

/**
 * Implements both loader listener interfaces so that AppListLoader and PublisherAdLoader can hand
 * their results back to this activity.
 */
public class SkipActivity extends AppCompatActivity implements AppListLoader.AppListListener, PublisherAdLoader.PublisherAdListener {
    LinearLayout list1Layout, startLayout, list2Layout, list3Layout, list4Layout, adsLayout;
    TextView skipText;
    NetworkChangeReceiver connectivityReceiver;
    /**
     * gridAdapter is reassigned for each of the first three grids, so after showAppLists it holds
     * only the third grid's adapter; the fourth grid keeps its own in gridAdapter4.
     */
    AppListAdapter gridAdapter, gridAdapter4;
    AnimationDrawable backgroundAnimation;
    AppListLoader appListLoader;
    private PublisherAdLoader publisherAdLoader;
    TwoWayGridView appGrid1, appGrid2, appGrid3, appGrid4;
    private InterstitialAd interstitialAd;
    /**
     * Created with the activity, so it posts to the main thread; the skip-button colour cycle runs
     * on it.
     */
    private final Handler handler = new Handler();

    /**
     * Order of the skip-button colour cycle; index 0 is the first drawable faded out.
     */
    int[] backgroundDrawables = {R.drawable.original_state, R.drawable.new_state, R.drawable.new_state1,
            R.drawable.new_state2, R.drawable.new_state3, R.drawable.new_state4, R.drawable.new_state5, R.drawable.new_state6,
            R.drawable.new_state7};

    /**
     * Forwards both flags to the loader; loadData passes update=false and internetConn=true, and
     * onAppListLoaded only redraws the grids when its internetConn argument is true.
     */
    private void loadAppList(boolean update, boolean internetConn) {
        appListLoader.load(this, Globals.appListKey, update, internetConn);
    }

    private void loadPublisherAds() {
        publisherAdLoader.load(this, Globals.publisherAdsKey);
    }

    /**
     * All four shared lists are cleared first, because this runs twice when loadData shows cached
     * items and the fresh list then arrives; without the clear the second call would append
     * duplicates.
     */
    private void showAppLists(ArrayList<AppItem> arrayList) {
        Globals.list1.clear();
        Globals.list2.clear();
        Globals.list3.clear();
        Globals.list4.clear();

        // Rows of five apps; everything past the third row goes to the last one
        if (arrayList.size() > 0) {
            // Worked split: 17 items give list1 indexes 0 to 4, list2 5 to 9, list3 10 to 14 and
            // list4 15 and 16; 7 items give 5 and 2 and leave list3 and list4 empty.
            for (int i = 0; i < arrayList.size(); i++) {
                if (i < 5)
                    Globals.list1.add(arrayList.get(i));
                else if (i >= 5 && i < 10)
                    Globals.list2.add(arrayList.get(i));
                else if (i >= 10 && i < 15)
                    Globals.list3.add(arrayList.get(i));
                else
                    Globals.list4.add(arrayList.get(i));
            }
        }

        // A non-empty bucket gets a new adapter over the same Globals list the click handler
        // reads, so grid positions match list indexes; an empty bucket hides its whole row.
        if (Globals.list1.size() > 0) {
            list1Layout.setVisibility(View.VISIBLE);
            appGrid1.setVisibility(View.VISIBLE);
            gridAdapter = new AppListAdapter(SkipActivity.this, Globals.list1, true, false);
            appGrid1.setAdapter(gridAdapter);
        } else {
            list1Layout.setVisibility(View.GONE);
        }

        if (Globals.list2.size() > 0) {
            list2Layout.setVisibility(View.VISIBLE);
            appGrid2.setVisibility(View.VISIBLE);
            gridAdapter = new AppListAdapter(SkipActivity.this, Globals.list2, true, false);
            appGrid2.setAdapter(gridAdapter);
        } else {
            list2Layout.setVisibility(View.GONE);
        }

        if (Globals.list3.size() > 0) {
            list3Layout.setVisibility(View.VISIBLE);
            appGrid3.setVisibility(View.VISIBLE);
            gridAdapter = new AppListAdapter(SkipActivity.this, Globals.list3, true, false);
            appGrid3.setAdapter(gridAdapter);
        } else {
            list3Layout.setVisibility(View.GONE);
        }

        if (Globals.list4.size() > 0) {
            list4Layout.setVisibility(View.VISIBLE);
            appGrid4.setVisibility(View.VISIBLE);
            gridAdapter4 = new AppListAdapter(SkipActivity.this, Globals.list4, true, false);
            appGrid4.setAdapter(gridAdapter4);
        } else {
            list4Layout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts RegistrationIntentService only while Globals.hasValue reports no "token" entry.
     */
    private void startTokenRegistration() {
        if (!Globals.hasValue(this, "token")) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Offline source for the app grids: the JSON saved under "skip_json" must hold a "data" array,
     * and unlike the ads JSON no "status" flag is checked.
     */
    private void loadAppListFromJson() {
        String getJson = Globals.getString(this, "skip_json");
        if (getJson != null && !TextUtils.isEmpty(getJson)) {
            try {
                JSONObject jsonObject = new JSONObject(getJson);

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // An empty "data" array, a missing string or a JSONException from a missing key
                // leaves the grids and adsLayout as they were.
                if (jsonArray.length() != 0) {
                    ArrayList<AppItem> arrayList = appListLoader.parseApps(jsonArray);

                    // A null or empty parse result hides the whole ads section instead of showing
                    // empty rows.
                    if(arrayList == null){
                        adsLayout.setVisibility(View.GONE);
                    }else {
                        if (arrayList.size() > 0) {
                            showAppLists(arrayList);
                        } else {
                            adsLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offline source for PublisherInterstitial.adList, read from the JSON saved under "ads_json".
     */
    private void loadPublisherAdsFromJson() {
        String getJson = Globals.getString(this, "ads_json");
        if (getJson != null && !TextUtils.isEmpty(getJson)) {
            try {
                JSONObject jsonObject = new JSONObject(getJson);
                // getBoolean throws JSONException when "status" is missing, which the catch below
                // absorbs; a false status leaves adList unchanged.
                if (jsonObject.getBoolean("status")) {

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        ArrayList<PublisherAd> arrayList = publisherAdLoader.parseAds(jsonArray);

                        // A null parse result is stored as an empty list so that adList is not set
                        // to null here.
                        if (arrayList == null) {
                            PublisherInterstitial.adList = new ArrayList<>();
                        } else {
                            PublisherInterstitial.adList = arrayList;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the interstitial with the unit id from resources; closing it starts loading the next
     * one, so a later skip tap can show an ad again.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd newInterstitialAd = new InterstitialAd(this);

        newInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

        newInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                requestInterstitialAd();
            }

            @Override
            public void onAdOpened() {
            }
        });

        return newInterstitialAd;
    }

    /**
     * Needs interstitialAd to be set, which onCreate does just before the first call.
     */
    private void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Does nothing if the ad has not finished loading, so the skip tap still navigates without an
     * ad.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Online, the cached Globals.allItems are shown at once when present and a fresh list is
     * requested, so the grids are filled before the network replies; offline both lists come from
     * saved JSON.
     */
    public void loadData() {
        if (Globals.isOnline(this)) {
            loadPublisherAds();

            if (Globals.allItems.size() > 0)
                showAppLists(Globals.allItems);
            loadAppList(false, true);
        } else {
            loadPublisherAdsFromJson();
            loadAppListFromJson();
        }
    }

    /**
     * Every branch assigns a non-null list, and an empty result replaces any earlier ads with an
     * empty list.
     */
    @Override
    public void onPublisherAdsLoaded(ArrayList<PublisherAd> arrayList) {
        if (arrayList != null) {
            if (arrayList.size() > 0) {
                PublisherInterstitial.adList = arrayList;
            } else {
                PublisherInterstitial.adList = new ArrayList<>();
            }
        } else {
            PublisherInterstitial.adList = new ArrayList<>();
        }
    }

    @Override
    public void onAppListLoaded(ArrayList<AppItem> arrayList, boolean isLoadData, boolean internetConn) {
        if (arrayList != null) {
            if (arrayList.size() > 0) {
                if (internetConn) {
                    if (arrayList != null) {
                        Globals.allItems = arrayList;
                        adsLayout.setVisibility(View.VISIBLE);
                    } else {
                        Globals.allItems = new ArrayList<>();
                    }
                    showAppLists(Globals.allItems);
                }
            } else {
                adsLayout.setVisibility(View.GONE);
            }
        } else {
            adsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Empty override: the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, which throws if a window feature
        // is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_skip);

        // Registers this device as a test device with the Audience Network SDK.
        AdSettings.addTestDevice("1b910626ce9502e7de5a7b378e2aef65");

        publisherAdLoader = new PublisherAdLoader();

        startTokenRegistration();

        LinearLayout container = findViewById(R.id.container);
        // The container's background in activity_skip must be an AnimationDrawable or this cast
        // throws ClassCastException; onResume starts it and onPause stops it.
        backgroundAnimation = (AnimationDrawable) container.getBackground();

        backgroundAnimation.setEnterFadeDuration(1000);
        backgroundAnimation.setExitFadeDuration(1000);

        // The first interstitial is requested at creation so it has time to load before the skip
        // tap.
        interstitialAd = createInterstitialAd();
        requestInterstitialAd();

        appListLoader = new AppListLoader();
        adsLayout = findViewById(R.id.llads);
        startLayout = findViewById(R.id.llstart);
        list1Layout = findViewById(R.id.llList1);
        list2Layout = findViewById(R.id.llList2);
        list3Layout = findViewById(R.id.llList3);
        list4Layout = findViewById(R.id.llList4);
        appGrid1 = findViewById(R.id.rvAppList1);
        appGrid2 = findViewById(R.id.rvAppList2);
        appGrid3 = findViewById(R.id.rvAppList3);
        appGrid4 = findViewById(R.id.rvAppList4);

        skipText = findViewById(R.id.tvSkip);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SplashActivity is started before the interstitial is shown; this activity is not
                // finished here.
                Intent skipIntent = new Intent(SkipActivity.this, SplashActivity.class);
                startActivity(skipIntent);
                showInterstitialAd();
            }
        });

        // Each grid opens the item's URL with ACTION_VIEW; if no installed app can handle it,
        // ActivityNotFoundException is caught and a toast is shown instead.
        appGrid1.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Globals.list1.get(position).getUrl())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SkipActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        appGrid2.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Globals.list2.get(position).getUrl())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SkipActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        appGrid3.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Globals.list3.get(position).getUrl())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SkipActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        appGrid4.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Globals.list4.get(position).getUrl())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SkipActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Single-element arrays let the anonymous Runnable change the counters, since captured
        // locals must be effectively final.
        final int[] outIndex = {0};
        final int[] inIndex = {1};

        // Cycle the skip button background through the drawables
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Resources resources = getApplicationContext().getResources();

                        final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                                resources.getDrawable(backgroundDrawables[outIndex[0]]),
                                resources.getDrawable(backgroundDrawables[inIndex[0]])
                        });
                        transitionDrawable.setCrossFadeEnabled(true);
                        skipText.setBackgroundDrawable(transitionDrawable);
                        transitionDrawable.startTransition(4000);

                        outIndex[0]++;
                        inIndex[0]++;
                        // The pair of indexes walks (0,1), (1,2) up to (7,8), then inIndex wraps
                        // to give (8,0), then outIndex wraps back to (0,1), so it covers every one
                        // of the nine drawables and repeats.
                        if (inIndex[0] == backgroundDrawables.length) {
                            inIndex[0] = 0;
                        }
                        if (outIndex[0] == backgroundDrawables.length) {
                            outIndex[0] = 0;
                        }
                        handler.postDelayed(this, 2000);
                    }
                });
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregisters the receiver made in the matching onResume, so each pause and resume pair
        // registers and releases one receiver.
        unregisterReceiver(connectivityReceiver);

        if (backgroundAnimation != null) {
            if (backgroundAnimation.isRunning()) {
                backgroundAnimation.stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the skip button's colour cycle, which reposts itself.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new receiver is built on each resume and kept in connectivityReceiver for onPause to
        // unregister.
        connectivityReceiver = new NetworkChangeReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        if (backgroundAnimation != null) {
            if (!backgroundAnimation.isRunning()) {
                backgroundAnimation.start();
            }
        }
    }
}
