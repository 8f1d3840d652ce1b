/*
 * Stand-in for Google Cloud Messaging's client (Play services are not served): register gives
 * this install a registration token per sender, kept in the app's preferences. Messages reach the
 * app as GCM's broadcast com.google.android.c2dm.intent.RECEIVE, which tests send themselves.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;
    private final SharedPreferences tokens;

    private GoogleCloudMessaging(Context context) {
        tokens = context.getSharedPreferences("gcm_standin", Context.MODE_PRIVATE);
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    /** Blocks, so not on the main thread; the same sender keeps its token. */
    public synchronized String register(String... senderIds) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IOException("MAIN_THREAD");
        }
        if (senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        // Senders after the first are ignored; GCM registers the install for all given senders.
        String token = tokens.getString(senderIds[0], null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            tokens.edit().putString(senderIds[0], token).commit();
        }
        return token;
    }
}
