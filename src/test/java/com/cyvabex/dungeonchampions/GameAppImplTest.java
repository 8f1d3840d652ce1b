/*
 * Robolectric tests for the engine-facing static helpers: StoreProductManager's product queries
 * and analytics logging, GameCenterManager's sign-in and achievements, and the analytics set-up
 * that MyGame performs on start. Each test starts the game through GameHost and records the engine
 * callbacks where needed. It then presets static state in the imported billing, Google and
 * analytics classes, calls the helper, and reads the outcome from those classes, from the engine
 * record or from StoreProductManager's static product list.
 */
package com.cyvabex.dungeonchampions;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.InAppBillingStore;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.GameCenterManager;
import com.melmemex.icefire.GameHost;
import com.melmemex.icefire.StoreProductManager;
import com.nanigans.android.sdk.NanigansEventManager;
import com.singular.sdk.Singular;
import com.tortatix.mini.updateengine.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import static com.google.android.gms.games.achievement.Achievement.STATE_REVEALED;
import static com.google.android.gms.games.achievement.Achievement.STATE_UNLOCKED;
import static com.google.android.gms.games.achievement.Achievement.TYPE_INCREMENTAL;
import static com.google.android.gms.games.achievement.Achievement.TYPE_STANDARD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Store products, achievements and analytics hooks, as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class GameAppImplTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns a mutable ArrayList, the type the product list is assigned and compared as.
     */
    private static ArrayList<String> list(String... items) {
        return new ArrayList<String>(Arrays.asList(items));
    }

    @Test
    public void productsOnSaleReachTheEngineWithTheirPrices() throws Exception {
        InAppBillingStore store = new InAppBillingStore(app);
        store.addProduct("gem_1", "$0.99", 990000, "USD");
        store.addProduct("gem_2", "4,99 €", 4990000, "EUR");
        // Binding to the billing component connects to this store, which is how the product
        // manager reaches the products.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), store);
        GameHost.started();
        GameHost.recordEngine();

        // gem_x is not on sale, so it is dropped; the rest keep the request's order, gem_2 before
        // gem_1.
        StoreProductManager.requestProductsInfo(list("gem_2", "gem_x", "gem_1"));
        GameHost.awaitEngine("onReceivedProductsInfo()");
        assertEquals(list("gem_2", "gem_1"), StoreProductManager.getProductKey());
        assertEquals(list("4,99 €", "$0.99"), StoreProductManager.getProductPrice());
        // Numbers come from the micros: 4990000 / 1000000 = 4.99 and 990000 gives 0.99.
        assertEquals(Arrays.asList(4.99f, 0.99f), StoreProductManager.getProductPriceNum());
        // The symbol comes from the price text: "$0.99" gives $ and "4,99 €" gives €.
        assertEquals("$", StoreProductManager.getProductCurrencySymbol("gem_1"));
        assertEquals("€", StoreProductManager.getProductCurrencySymbol("gem_2"));
        assertEquals("EUR", StoreProductManager.getProductCurrencyCode("gem_2"));
        // An ID with no entry yields an empty code, not null.
        assertEquals("", StoreProductManager.getProductCurrencyCode("gem_x"));
        // Returns nothing; it sends the code and then the price to the engine, which the list
        // below checks in order.
        StoreProductManager.getProductCurrencyAndPrice("gem_1");
        assertEquals(Arrays.asList("onReceivedProductsInfo()", "SetAndroidCurrencyCode(\"USD\")", "SetItemPrice(0.99)"),
                GameHost.engine());
    }

    @Test
    public void withoutBillingConnectedProductRequestsDoNothing() throws Exception {
        GameHost.started();
        ArrayList<String> earlier = list("{\"productId\":\"gem_1\"}");
        // Puts an earlier list in place by hand. Without a billing binding, the request must leave
        // this very list object untouched.
        StoreProductManager.m_products = earlier;
        StoreProductManager.requestProductsInfo(list("gem_1"));
        assertSame(earlier, StoreProductManager.m_products);
    }

    @Test
    public void productGettersStopAtAMalformedEntryAndTakeAnIdsLastPrice() {
        StoreProductManager.m_products = list("{\"productId\":\"a\",\"price\":\"$1\",\"price_amount_micros\":1000000}",
                "{\"productId\":\"a\",\"price\":\"$2\",\"price_amount_micros\":2000000}", "not json",
                "{\"productId\":\"b\",\"price\":\"$3\",\"price_amount_micros\":3000000}");
        // The scan stops at "not json", so b is never read, while both entries for a are listed.
        assertEquals(list("a", "a"), StoreProductManager.getProductKey());
        assertEquals(Arrays.asList(1f, 2f), StoreProductManager.getProductPriceNum());
        // For a duplicated ID the later entry wins: a gives 2.0, not 1.0.
        assertEquals(2f, StoreProductManager.getProductCurrencyPrice("a"), 0);
        // b lies past the malformed entry, so its symbol is empty.
        assertEquals("", StoreProductManager.getProductCurrencySymbol("b"));
    }

    /** AuthenticateLocalPlayer opens the sign-in screen, which answers resultCode (signed in or not). */
    private static void signIn(GameApp game, int resultCode, boolean signedIn) {
        GameCenterManager.AuthenticateLocalPlayer(true);
        // Runs the connection attempt posted to the main looper, which ends in the sign-in
        // request.
        shadowOf(Looper.getMainLooper()).idle();
        if (signedIn) {
            // Clears the failure so that the reconnect after a good result succeeds.
            GoogleApiClient.connectFailure = null;
        }
        // Answers the last sign-in request with the given code, as the sign-in screen would.
        shadowOf(game).callOnActivityResult(shadowOf(game).getLastIntentSenderRequest().requestCode, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signedInAchievementsLoadTheirPercentsAndTakeReportedSteps() throws Exception {
        GameApp game = GameHost.started();
        GameHost.recordEngine();
        // A failure without a resolution intent cannot open a sign-in screen, so only its code
        // name is shown as a toast.
        GoogleApiClient.connectFailure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null);
        GameCenterManager.AuthenticateLocalPlayer(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SIGN_IN_REQUIRED", ShadowToast.getTextOfLatestToast());

        // With a pending intent the failure can be resolved, so sign-in goes through a request
        // whose result code decides the toast.
        GoogleApiClient.connectFailure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                PendingIntent.getActivity(game, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE));
        signIn(game, GamesActivityResultCodes.RESULT_SIGN_IN_FAILED, false);
        assertEquals("RESULT_SIGN_IN_FAILED", ShadowToast.getTextOfLatestToast());
        signIn(game, GamesActivityResultCodes.RESULT_APP_MISCONFIGURED, false);
        assertEquals("RESULT_APP_MISCONFIGURED", ShadowToast.getTextOfLatestToast());

        // Percent is current over total steps: 3 of 12 gives 25. An unlocked incremental gives
        // 100, and a standard one gives -1.
        Achievement steps = new Achievement("steps", TYPE_INCREMENTAL, STATE_REVEALED, 3, 12);
        Achievement big = new Achievement("big", TYPE_INCREMENTAL, STATE_REVEALED, 0, 50);
        Games.Achievements.set(steps, big, new Achievement("done", TYPE_INCREMENTAL, STATE_UNLOCKED, 4, 5),
                new Achievement("flag", TYPE_STANDARD, STATE_UNLOCKED, 0, 0));
        signIn(game, Activity.RESULT_OK, true);
        GameHost.awaitEngine("onReceivedAchievements()");
        assertEquals(25.0, GameCenterManager.getAchievementPercent("steps"), 0);
        assertEquals(100.0, GameCenterManager.getAchievementPercent("done"), 0);
        assertEquals(-1.0, GameCenterManager.getAchievementPercent("flag"), 0);
        // 37.5% of 50 steps is 18.75, stored as 18 steps; the unknown ID must pass without effect
        // or error.
        GameCenterManager.ReportAchievementPercent("big", 37.5);
        GameCenterManager.ReportAchievementPercent("nobody", 10);
        assertEquals(18, big.getCurrentSteps());

        GameCenterManager.AuthenticateLocalPlayer(true);
        Intent screen = shadowOf(game).getNextStartedActivityForResult().intent;
        // The achievements screen answering reconnect-required leaves the client signed out, so
        // the later report keeps the steps at 18.
        shadowOf(game).receiveResult(screen, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        GameCenterManager.ReportAchievementPercent("big", 100);
        assertEquals(18, big.getCurrentSteps());
    }

    @Test
    public void analyticsHooksReachFacebookNanigansMatFlurryAndSingular() throws Exception {
        // The tracker must pick up this Android ID, which it does asynchronously, hence the wait
        // below.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        final MyGame game = (MyGame) GameHost.started();
        GameHost.awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.mobileAppTracker.androidId != null;
            }
        });
        assertEquals("android-1", game.mobileAppTracker.androidId);
        assertEquals(1, game.mobileAppTracker.sessions);
        assertTrue(FlurryAgent.sessionActive && FlurryAgent.events.contains("EVENT_GAMESTART"));
        assertEquals("YOUR_FLURRY_API_KEY", FlurryAgent.apiKey);
        assertEquals("YOUR_SINGULAR_API_KEY", Singular.apiKey);
        assertTrue(Singular.resumed);

        // Clears the events logged during start-up, so only the three calls below are compared.
        AppEventsLogger.loggedEvents.clear();
        StoreProductManager.LogCompletedTutorial();
        StoreProductManager.LogLevelUp("5");
        StoreProductManager.LogPurchase("usd", "gem_1", 199);
        List<String> events = new ArrayList<String>();
        for (Bundle event : AppEventsLogger.loggedEvents) {
            events.add(event.getString("event") + " " + event.getString("level", "") + event.getString("value", "")
                    + event.getString("currency", "") + event.getString("content_id", ""));
        }
        // The price 199 is taken as cents and becomes 1.99; the currency is upper-cased from usd
        // to USD.
        assertEquals(Arrays.asList("completed_tutorial ", "level_up 5", "purchase 1.99USDgem_1"), events);
        // Each call also stores its last arguments in FaceBookEvent.ini under the assets output
        // directory.
        Properties saved = Utils.loadConfig(GameApp.getAssetsOutDir() + "/FaceBookEvent.ini");
        assertEquals("LogCompletedTutorial", saved.getProperty("CompletedTutorial"));
        assertEquals("5", saved.getProperty("LogLevelUp"));
        assertEquals("gem_1", saved.getProperty("LogPurchaseitemId"));
        assertEquals("199", saved.getProperty("LogPurchaseprice"));

        NanigansEventManager nanigans = NanigansEventManager.getInstance();
        nanigans.events.clear();
        game.SetUserId("p1");
        // Empty arguments are left out, so only the user ID appears in the event.
        game.TrackUserEvent("", "login", "p1", "", "", "", "");
        game.TrackPurchaseEvent("", "buy", "p1", "gem_1", "1.99", "t1", "USD");
        assertEquals("p1", nanigans.userId);
        assertEquals(Arrays.asList("user login user_id=p1",
                "purchase buy user_id=p1 sku[0]=gem_1 value[0]=1.99 unique=t1 currency=USD"), nanigans.events);

        // The advertising ID is read asynchronously, and the limit flag arrives with it.
        AdvertisingIdClient.info = new AdvertisingIdClient.Info("ad-1", true);
        game.initializeMAT();
        GameHost.awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "ad-1".equals(game.mobileAppTracker.googleAdvertisingId);
            }
        });
        // Resets the static info so that no later read finds this ID.
        AdvertisingIdClient.info = null;
        assertTrue(game.mobileAppTracker.limitAdTrackingEnabled);
    }
}
