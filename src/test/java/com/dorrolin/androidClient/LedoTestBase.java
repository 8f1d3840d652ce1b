/*
 * Shared setup and helpers for the SDK tests. startGame starts GameServers, resets AccountServer,
 * nulls the static mInstance of every SDK singleton, clears the static sign-in accounts, builds a
 * plain Activity as the game and creates LedoCore for "game1", so no state carries over between
 * tests. Screens are followed through intents: sdk() builds the MainActivity the game started
 * last, next() does the same for any starter, and answer() sends a result back. Every listener
 * callback lands in results through one Recorder, and result() hands the Bundles out in order.
 * waitFor, view and toasts keep idling the main looper, because replies can arrive after the first
 * idle.
 */
package com.dorrolin.androidClient;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.dorrolin.androidClient.Interface.LedoBbsListener;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.Interface.LedoOnBindListener;
import com.dorrolin.androidClient.Interface.LedoOnFbInviteListener;
import com.dorrolin.androidClient.Interface.LedoOnFbMessengerListener;
import com.dorrolin.androidClient.Interface.LedoOnLoginListener;
import com.dorrolin.androidClient.Interface.LedoOnLogoutListener;
import com.dorrolin.androidClient.Interface.LedoOnPayListener;
import com.dorrolin.androidClient.Interface.LedoShareListener;
import com.dorrolin.androidClient.gcm.push.GcmPushHelper;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.manager.TempAccountManager;
import com.dorrolin.androidClient.manager.XmlManager;
import com.dorrolin.androidClient.pay.LanreVanManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AccountServer;
import standin.GameServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts each test from a game activity with LedoCore created, as PluginAgent does, and the servers up. */
@RunWith(RobolectricTestRunner.class)
public abstract class LedoTestBase {
    protected Application app;
    /**
     * LedoCore is created on this activity and every SDK screen is started from it, which is where
     * sdk() reads the next intent.
     */
    protected Activity game;
    /** The Bundles that reached the recorder listener, in order. */
    protected final List<Bundle> results = new ArrayList<Bundle>();
    /**
     * One object serves as every kind of listener, so all results share a single list and keep
     * their relative order.
     */
    protected final Recorder recorder = new Recorder();

    @Before
    public void startGame() throws Exception {
        GameServers.start();
        AccountServer.reset();
        // Each listed class holds its singleton in a static mInstance field. Nulling it (receiver
        // null because the field is static) makes the next CreateInstance or GetInstance build a
        // fresh one. A class without that field would throw NoSuchFieldException and fail every
        // test.
        for (Class<?> type : new Class<?>[] {LedoCore.class, MainActivity.class, DataManager.class, XmlManager.class,
                NetTaskManager.class, TempAccountManager.class, GcmPushHelper.class, LanreVanManager.class}) {
            Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Static accounts that the Facebook and Google sign-in answers read; reset so one test's
        // signed-in account never reaches the next.
        LoginManager.account = null;
        GoogleSignIn.account = null;
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        LedoCore.CreateInstance("game1", game, false);
    }

    protected static LedoCore core() {
        return LedoCore.GetInstance();
    }

    protected static DataManager data() {
        return DataManager.GetDataManager();
    }

    /** The screen that activity opened last comes back OK with data. */
    protected static void answer(Activity activity, Intent data) {
        // Takes and consumes the next started intent, so it must be called once for each started
        // screen that is answered.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    /** Saves an account on the device as the last user, as an earlier login did. */
    protected void save(AccountServer.Account account) {
        // Both managers are created first, so data() is usable even when no Login has run yet.
        DataManager.CreateInstance(app);
        TempAccountManager.CreateInstance(app);
        data().PutUserInfo(account.userid, account.token, account.username, account.usertype);
    }

    /**
     * Controller of the latest SDK screen, kept so sdk() can tear down a finished one and turn()
     * can rotate it.
     */
    private ActivityController<MainActivity> screen;

    /** The SDK screen that the game started last; a finished one before it ends as on a device. */
    protected MainActivity sdk() {
        // Only a screen that is already finishing is paused, stopped and destroyed, running its
        // teardown as a device would; one that is still showing stays alive.
        if (screen != null && screen.get().isFinishing()) {
            screen.pause().stop().destroy();
        }
        screen = Robolectric.buildActivity(MainActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        return screen.get();
    }

    /** The device turned while the SDK screen shows: the screen after it. */
    protected MainActivity turn() {
        // The landscape qualifier is set first so that configurationChange has a new configuration
        // to deliver; the returned activity is whatever the controller holds afterwards.
        RuntimeEnvironment.setQualifiers("+land");
        return screen.configurationChange().get();
    }

    /** The activity of type that starter started last. */
    protected static <T extends Activity> T next(Activity starter, Class<T> type) {
        Intent intent = shadowOf(starter).getNextStartedActivity();
        // The target class is checked before building, so a wrong screen fails with a clear
        // mismatch instead of a broken cast.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view, once the page that holds it shows. */
    protected static View view(final Activity activity, final int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id) != null;
            }
        });
        return activity.findViewById(id);
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** A tap, and what it posts on the main looper. */
    protected static void click(View view) {
        view.performClick();
        // Idling runs whatever the click posted before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Index of the next unread entry in results; result() moves it on, so each Bundle is read
     * exactly once.
     */
    private int taken;

    /** The next result, once it came. */
    protected Bundle result() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.size() > taken;
            }
        });
        return results.get(taken++);
    }

    protected static Callable<Boolean> toasts(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An exact match, so toasts(2) holds only once the second toast of the test has
                // shown.
                return ShadowToast.shownToastCount() == count;
            }
        };
    }

    /** Runs the main looper until done holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // Ten-second deadline. The loop idles once before the first check, so work that was
        // already posted counts.
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The short sleep gives other threads time to post before the next idle.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Listens as any of LedoCore's listener types and keeps what comes. */
    protected class Recorder implements LedoOnLoginListener, LedoOnLogoutListener, LedoOnBindListener, LedoOnPayListener,
            LedoOnFbInviteListener, LedoOnFbMessengerListener, LedoBbsListener, LedoShareListener {
        public void onLoginResult(Bundle bundle) { results.add(bundle); }
        public void onLogoutResult(Bundle bundle) { results.add(bundle); }
        public void onBindResult(Bundle bundle) { results.add(bundle); }
        public void onPayResult(Bundle bundle) { results.add(bundle); }
        public void onInviteResult(Bundle bundle) { results.add(bundle); }
        public void onMessengerResult(Bundle bundle) { results.add(bundle); }
        public void onBbsResult(Bundle bundle) { results.add(bundle); }
        public void onShareResult(Bundle bundle) { results.add(bundle); }
    }
}
