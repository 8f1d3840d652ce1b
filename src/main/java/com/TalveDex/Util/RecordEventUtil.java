/*
 * Records event messages through TalveDexCore, either each time or once per context. The once-only
 * sets live in a WeakHashMap keyed by context, so a context's set goes away only when the context
 * itself is garbage collected.
 */
package com.TalveDex.Util;

import android.content.Context;

import com.TalveDex.Interface.TalveDexCore;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Records named events.
 */
public class RecordEventUtil {

    /** The one-time events each live activity (or other context) has recorded. */
    private static final Map<Context, Set<String>> recordedOnce = new WeakHashMap<Context, Set<String>>();

    /**
     * Records an event. With sendNow it is sent at once (off the caller's thread); without, it is
     * kept and goes with the next send.
     */
    public static void recordEvent(String event, boolean sendNow) {
        TalveDexCore.RecordMessage(sendNow, "type", "event", "name", event);
    }

    /**
     * Records an event once for this context (an activity): later calls until it ends do nothing.
     */
    public static void recordOneTimeUntilEnd(String event, Context context) {
        // WeakHashMap is not thread-safe, so every access to it holds this lock.
        synchronized (recordedOnce) {
            Set<String> events = recordedOnce.get(context);
            if (events == null) {
                events = new HashSet<String>();
                recordedOnce.put(context, events);
            }
            // add returns false for a name already in the set, so repeats stop here; the recording
            // itself happens outside the lock.
            if (!events.add(event)) {
                return;
            }
        }
        recordEvent(event, true);
    }
}
