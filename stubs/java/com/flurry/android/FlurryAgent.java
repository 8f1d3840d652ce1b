/*
 * Stand-in for the Flurry analytics SDK's FlurryAgent (no Flurry service here): only the members
 * that the game's FlurryManager calls. It keeps what it was given, for tests to read.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {
    public static String apiKey;
    public static boolean sessionActive;
    /** The logged events in order; a timed one ends in " (timed)". */
    public static final List<String> events = new ArrayList<String>();

    private FlurryAgent() {
    }

    public static synchronized void init(Context context, String key) {
        apiKey = key;
    }

    public static synchronized void onStartSession(Context context) {
        sessionActive = true;
    }

    public static synchronized void onEndSession(Context context) {
        sessionActive = false;
    }

    public static synchronized void logEvent(String eventId) {
        events.add(eventId);
    }

    public static synchronized void logEvent(String eventId, boolean timed) {
        events.add(timed ? eventId + " (timed)" : eventId);
    }
}
