/*
 * Robolectric test of a push message's path. A broadcast with the receive action makes
 * GcmNotificationReceiver post a notification. Tapping that notification posts its click_id to the
 * account server and brings the game forward, and an invokeUrl also opens GcmUrlPage, which loads
 * the page in a WebView. The application, the game activity, core() and waitFor come from
 * LedoTestBase.
 */
package com.cyvabex.dungeonchampions;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.LedoTestBase;
import com.dorrolin.androidClient.gcm.push.GcmPushHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A push message arrives, its notification is tapped. */
public class GcmNotificationReceiverTest extends LedoTestBase {

    /** The last activity that the tap on the message's notification started; killed: in a new process. */
    private Intent tap(Intent message, boolean killed) throws Exception {
        app.sendBroadcast(message.setAction(GcmPushHelper.ACTION_RECEIVE));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Clearing the core's game activity and the receiver's static click ID and URL imitates a
        // new process, where those statics start empty.
        if (killed) {
            LedoCore.gameActivity = null;
            GcmNotificationReceiver.click_id = GcmNotificationReceiver.invokeUrl = "";
        }
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns one started activity and leaves any other in the queue for the caller to read.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits until the push server has the click. */
    private void awaitClick(final String clickId) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountServer.pushClicks.contains(clickId);
            }
        });
    }

    @Test
    public void tapPostsTheClickAndBringsTheGameWithTheMessagesPage() throws Exception {
        core().openGcmPush("sender-1", game, "ic_launcher");
        String page = "http://localhost:18080/ledo/bbs";
        Intent pageIntent = tap(new Intent().putExtra("click_id", "c-1").putExtra("invokeUrl", page).putExtra("title", "News"), false);
        // The tap started the game as well as the page.
        assertEquals(game.getClass().getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        GcmUrlPage urlPage = Robolectric.buildActivity(GcmUrlPage.class, pageIntent).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) urlPage.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        awaitClick("c-1");

        // Without invokeUrl the tap starts the game and nothing else.
        assertEquals(game.getClass().getName(), tap(new Intent().putExtra("click_id", "c-2"), false).getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // After the simulated kill, the tap starts MyGame by class and the click is still posted.
        assertEquals(MyGame.class.getName(), tap(new Intent().putExtra("click_id", "c-3"), true).getComponent().getClassName());
        awaitClick("c-3");
    }
}
