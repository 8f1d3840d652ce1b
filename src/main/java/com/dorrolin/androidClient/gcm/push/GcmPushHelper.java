/*
 * Keeps one helper per process, built on the application context. init records the sender id and
 * icon and, on its first call only, registers a receiver for incoming push intents. openGcmPush
 * needs that sender id to get a registration token, then posts the token with the game and user
 * ids off the main thread. Each received intent becomes a notification whose tap broadcasts its
 * click id and address to GcmNotificationReceiver.
 */
package com.dorrolin.androidClient.gcm.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;

import com.cyvabex.dungeonchampions.GcmNotificationReceiver;
import com.dorrolin.androidClient.R;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONObject;

/**
 * Push messages: registers the device for a user with the push server, and shows each message
 * that arrives as a notification whose tap reaches GcmNotificationReceiver.
 */
public class GcmPushHelper {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String CHANNEL = "ledo_push";
    /**
     * Built from the application context, so the helper never holds an activity.
     */
    private static GcmPushHelper mInstance = null;

    private final Context mContext;
    private String mSenderId = null;
    private String mIconName = null;

    private GcmPushHelper(Context context) {
        mContext = context;
    }

    public static GcmPushHelper GetInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GcmPushHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    /** From now on messages for senderId are shown, with the drawable named iconName. */
    public void init(String senderId, String iconName) {
        // The receiver is registered only once. Later calls only replace the sender id and the
        // icon, so notifications use the icon set last.
        if (mSenderId == null) {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    OnMessage(intent);
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_RECEIVE);
            // From API 33, a receiver registered at runtime must state whether other apps may send
            // to it; RECEIVER_EXPORTED lets broadcasts from other apps reach this one.
            if (Build.VERSION.SDK_INT >= 33) {
                mContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(receiver, filter);
            }
        }
        mSenderId = senderId;
        mIconName = iconName;
    }

    /** Registers this device's push token for the user of the game; nothing before init. */
    public void openGcmPush(final String gameId, final String userId) {
        if (mSenderId == null) {
            return;
        }
        final String url = mContext.getString(R.string.ledo_push_register_url);
        // Token registration blocks, so it runs on the shared AsyncTask pool. Any failure, whether
        // from registration, the JSON or the post, is only logged to logcat and the log file.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = GoogleCloudMessaging.getInstance(mContext).register(mSenderId);
                    AsyncHttpsPostTask.Post(url, new JSONObject().put("gameid", gameId).put("userid", userId)
                                                                 .put("regid", token).toString());
                } catch (Exception e) {
                    LedoSdkLog.w("GcmPushHelper", "openGcmPush::" + e, true, true);
                }
            }
        });
    }

    /** A message: its "click_id" and "invokeUrl" go with the tap; "title" and "message" are shown. */
    private void OnMessage(Intent message) {
        Intent receiver = new Intent(mContext, GcmNotificationReceiver.class)
                .putExtra("click_id", Extra(message, "click_id")).putExtra("invokeUrl", Extra(message, "invokeUrl"));
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one pending
        // intent, whose extras are replaced by the newest message's. From API 31 a mutability flag
        // such as FLAG_IMMUTABLE is required.
        PendingIntent tap = PendingIntent.getBroadcast(mContext, 0, receiver,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 nothing is shown without a channel. Creating the channel again with the same
        // id keeps the existing channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, mContext.getString(R.string.ledo_push_channel),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(mContext, CHANNEL);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setSmallIcon(mContext.getResources().getIdentifier(mIconName, "drawable", mContext.getPackageName()))
               .setContentTitle(Extra(message, "title")).setContentText(Extra(message, "message"))
               .setContentIntent(tap).setAutoCancel(true);
        // With the fixed id 1, a new message replaces the previous notification instead of adding
        // another.
        manager.notify(1, builder.build());
    }

    /**
     * Missing extras become empty strings, so neither the notification text nor the tap's extras
     * are ever null.
     */
    private static String Extra(Intent message, String name) {
        String value = message.getStringExtra(name);
        return value == null ? "" : value;
    }
}
