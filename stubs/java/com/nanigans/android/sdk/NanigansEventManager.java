/*
 * Stand-in for the Nanigans ad-tracking SDK (an ad-tracking service is not rebuilt): it keeps what it
 * is given, for tests to read; each tracked event as "<type> <name> <param>=<value> ...".
 */
package com.nanigans.android.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NanigansEventManager {
    private static final NanigansEventManager instance = new NanigansEventManager();

    public enum TYPE { user, purchase }

    public volatile String facebookAppId = null;
    public volatile int nanigansAppId = 0;
    public volatile boolean debug = false;
    public volatile String userId = null;
    public volatile int appLaunches = 0;
    public volatile boolean destroyed = false;
    public final List<String> events = new CopyOnWriteArrayList<String>();

    public static NanigansEventManager getInstance() {
        return instance;
    }

    public void onApplicationCreate(Context context, String fbAppId, int nanAppId) {
        facebookAppId = fbAppId;
        nanigansAppId = nanAppId;
    }

    public void trackAppLaunch() {
        appLaunches++;
    }

    public void setDebug(boolean debugMode) {
        debug = debugMode;
    }

    public void setUserId(String id) {
        userId = id;
    }

    /**
     * Here an event is only appended to events as text, with parameters in the order given; the
     * real SDK sends it to the Nanigans service.
     */
    public void trackNanigansEvent(TYPE type, String name, NanigansEventParameter... parameters) {
        StringBuilder event = new StringBuilder(type + " " + name);
        for (NanigansEventParameter parameter : parameters) {
            event.append(' ').append(parameter);
        }
        events.add(event.toString());
    }

    public void onDestroy() {
        destroyed = true;
    }
}
