/*
 * Drives the skip screen through Robolectric against a real local HTTP server whose responses come
 * from the served map, so each test chooses what the promo keys return. Fetches finish on worker
 * threads and report through the main looper, so tests send a connectivity broadcast and pump the
 * looper until a condition holds. Statics in Globals and PublisherInterstitial persist from one
 * test to the next, which is why serve resets them. The InterstitialAd used here counts as loaded
 * as soon as loadAd has been called.
 */
package tools.photo.video.apps.navigationkey.splashexit.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tools.photo.video.apps.navigationkey.R;
import tools.photo.video.apps.navigationkey.splashexit.model.AppItem;
import tools.photo.video.apps.navigationkey.splashexit.pubads.PublisherAd;
import tools.photo.video.apps.navigationkey.splashexit.pubads.PublisherInterstitial;
import tools.photo.video.apps.navigationkey.splashexit.token.RegistrationIntentService;
import tools.photo.video.apps.navigationkey.splashexit.util.Globals;

@RunWith(RobolectricTestRunner.class)
public class SkipActivityTest {
    /**
     * One ad with status true, used both as a served body and as kept offline JSON.
     */
    private static final String ADS = "{\"status\":true,\"data\":[{\"image\":\"a\",\"url\":\"http://a\"}]}";
    /**
     * Maps a request path, minus its leading slash, to a body; keys that are absent answer 404,
     * which Globals.fetch turns into a null body.
     */
    private final Map<String, String> served = new HashMap<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Port 0 takes a free port, which is then written into Globals.serverUrl so that every
        // fetch reaches this server.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String body = served.get(exchange.getRequestURI().getPath().substring(1));
            // length() counts chars, which equals the byte count only for ASCII bodies like these;
            // -1 means no body at all.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length());
            exchange.getResponseBody().write(body == null ? new byte[0] : body.getBytes());
            exchange.close();
        });
        server.start();
        Globals.serverUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        // Resets the shared statics so lists from an earlier test cannot leak in; a null adList is
        // the not-yet-loaded state.
        Globals.allItems = new ArrayList<>();
        PublisherInterstitial.adList = null;
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Builds list JSON whose entries differ only in url, app0 up to app(count-1); a count of 0
     * gives {"data":[]}.
     */
    private static String apps(int count) {
        String data = "";
        for (int i = 0; i < count; i++) {
            data += (i == 0 ? "" : ",") + "{\"name\":\"App\",\"icon\":\"http://localhost:1/i\",\"url\":\"app" + i + "\"}";
        }
        return "{\"data\":[" + data + "]}";
    }

    /**
     * Reads a private field of the object's own class by reflection.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Starting from the package's launch intent also checks that the manifest makes SkipActivity
     * the launcher; setup runs create, start and resume.
     */
    private ActivityController<SkipActivity> launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(SkipActivity.class, launcher).setup();
    }

    private void setOffline(String skipJson, String adsJson) {
        Globals.setString(context, "skip_json", skipJson);
        Globals.setString(context, "ads_json", adsJson);
        // With no active network, Globals.isOnline returns false, and the screen takes its
        // kept-JSON path.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Sends the connectivity broadcast and runs the main thread until the condition holds. */
    private void broadcastUntil(Callable<Boolean> condition) throws Exception {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Allows up to 250 passes of 20 ms, about five seconds, for fetch threads to post their
        // results.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    private static ViewGroup row(SkipActivity activity, int gridId) {
        // A grid's first child is its LinearLayout row, so the caller counts item views on this.
        return (ViewGroup) ((ViewGroup) activity.findViewById(gridId)).getChildAt(0);
    }

    @Test
    public void launchOpensFullScreenAnimatesAndRequestsInterstitial() throws Exception {
        ActivityController<SkipActivity> controller = launch();
        SkipActivity activity = controller.get();
        assertEquals(SkipActivity.class.getName(), activity.getIntent().getComponent().getClassName());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        AnimationDrawable background = (AnimationDrawable) activity.findViewById(R.id.container).getBackground();
        assertTrue(background.isRunning());
        controller.pause();
        assertFalse(background.isRunning());
        controller.resume();
        assertTrue(background.isRunning());
        assertTrue(AdSettings.testDevices.contains("1b910626ce9502e7de5a7b378e2aef65"));
        // True once the activity has asked for an ad, since no network wait is involved.
        assertTrue(((InterstitialAd) field(activity, "interstitialAd")).isLoaded());
    }

    @Test
    public void onlineFetchFillsRowsOfFiveAndKeepsJson() throws Exception {
        // 17 apps split five per row: 5, 5, 5, and the remaining 2 in the fourth row.
        served.put(Globals.appListKey, apps(17));
        SkipActivity activity = launch().get();
        // list4 reaching 2 shows that the whole split has finished.
        broadcastUntil(() -> Globals.list4.size() == 2);
        assertEquals(5, row(activity, R.id.rvAppList1).getChildCount());
        assertEquals(5, row(activity, R.id.rvAppList2).getChildCount());
        assertEquals(5, row(activity, R.id.rvAppList3).getChildCount());
        assertEquals(2, row(activity, R.id.rvAppList4).getChildCount());
        assertEquals(17, Globals.allItems.size());
        assertEquals(apps(17), Globals.getString(context, "skip_json"));
    }

    @Test
    public void cachedItemsDrawFirstAndEmptyOrFailedListHidesAds() throws Exception {
        // An item already in allItems is drawn at once, before any fetch returns.
        Globals.allItems.add(new AppItem("Cached", "http://localhost:1/i", "cached"));
        SkipActivity activity = launch().get();
        View ads = activity.findViewById(R.id.llads);
        // Nothing is served yet, so the list fetch fails with a 404, and the test expects the ad
        // area to be hidden.
        broadcastUntil(() -> ads.getVisibility() == View.GONE);
        assertEquals(1, row(activity, R.id.rvAppList1).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.llList2).getVisibility());

        served.put(Globals.appListKey, apps(2));
        broadcastUntil(() -> ads.getVisibility() == View.VISIBLE);
        // An empty list must hide the ads just as a failed fetch does.
        served.put(Globals.appListKey, apps(0));
        broadcastUntil(() -> ads.getVisibility() == View.GONE);
    }

    @Test
    public void offlineReadsKeptJsonAndMalformedJsonChangesNothing() throws Exception {
        // Seven kept apps split 5 and 2, so the second row holds 2.
        setOffline(apps(7), ADS);
        SkipActivity activity = launch().get();
        broadcastUntil(() -> PublisherInterstitial.adList != null);
        assertEquals(1, PublisherInterstitial.adList.size());
        assertEquals(2, row(activity, R.id.rvAppList2).getChildCount());

        ArrayList<PublisherAd> adList = PublisherInterstitial.adList;
        // A truncated list JSON and ads with a false status must leave the loaded lists as they
        // are.
        setOffline("{\"data\":", "{\"status\":false,\"data\":[{\"image\":\"c\",\"url\":\"http://c\"}]}");
        // A condition that is already true sends one broadcast and pumps the looper once.
        broadcastUntil(() -> true);
        setOffline("{}", "not json");
        broadcastUntil(() -> true);
        // The same list object is still in place, so neither bad input replaced it.
        assertSame(adList, PublisherInterstitial.adList);
        assertEquals(2, Globals.list2.size());
    }

    @Test
    public void publisherAdsLoadOnlineAndNeverEndNull() throws Exception {
        served.put(Globals.publisherAdsKey, ADS);
        launch();
        broadcastUntil(() -> PublisherInterstitial.adList != null);
        assertEquals("http://a", PublisherInterstitial.adList.get(0).url);
        assertEquals(ADS, Globals.getString(context, "ads_json"));

        served.remove(Globals.publisherAdsKey);
        // With the key removed the fetch fails, and the test expects an empty list rather than
        // null.
        broadcastUntil(() -> PublisherInterstitial.adList.isEmpty());
    }

    @Test
    public void tokenServiceStartsUntilTokenIsStored() {
        launch();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, service).handleIntent();
        assertNotNull(Globals.getString(context, "token"));

        launch();
        // Once a token is stored, a new launch starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void tappingAppOpensItsUrlOrShowsToast() throws Exception {
        setOffline(apps(7), "");
        SkipActivity activity = launch().get();
        broadcastUntil(() -> Globals.list2.size() == 2);
        // The second row holds app5 and app6, so its second item opens app6.
        row(activity, R.id.rvAppList2).getChildAt(1).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("app6", view.getDataString());

        // This makes startActivity throw when nothing resolves the intent, and the test expects
        // the activity to show a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(activity, R.id.rvAppList2).getChildAt(0).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipOpensSplashAndShowsInterstitialThenRequestsAnother() throws Exception {
        SkipActivity activity = launch().get();
        InterstitialAd interstitialAd = (InterstitialAd) field(activity, "interstitialAd");
        // Kept so that the test can show skip led to a new request object.
        Object firstRequest = field(interstitialAd, "request");
        activity.findViewById(R.id.tvSkip).performClick();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(field(interstitialAd, "request"));
        assertNotSame(firstRequest, field(interstitialAd, "request"));
    }

    @Test
    public void skipBackgroundCrossfadesThroughDrawablesAndWraps() {
        ActivityController<SkipActivity> controller = launch();
        View skip = controller.get().findViewById(R.id.tvSkip);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TransitionDrawable first = (TransitionDrawable) skip.getBackground();
        assertEquals(R.drawable.original_state, shadowOf(first.getDrawable(0)).getCreatedFromResId());
        assertEquals(R.drawable.new_state, shadowOf(first.getDrawable(1)).getCreatedFromResId());
        // Eight more two-second ticks reach the ninth transition.
        for (int tick = 2; tick <= 9; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        TransitionDrawable ninth = (TransitionDrawable) skip.getBackground();
        // The ninth pair runs from new_state7 back to original_state, so the cycle wraps.
        assertEquals(R.drawable.new_state7, shadowOf(ninth.getDrawable(0)).getCreatedFromResId());
        assertEquals(R.drawable.original_state, shadowOf(ninth.getDrawable(1)).getCreatedFromResId());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After destroy, no further tick swaps the background.
        assertSame(ninth, skip.getBackground());
    }

    @Test
    public void backIsIgnored() {
        SkipActivity activity = launch().get();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
