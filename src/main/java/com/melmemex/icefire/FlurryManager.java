/*
 * Starts the analytics session lazily on the first logged event and ends it on request. A static
 * flag shared by the synchronized start and end limits init and onStartSession to once per
 * session.
 */
package com.melmemex.icefire;

import android.content.Context;

import com.flurry.android.FlurryAgent;

/**
 * The game's Flurry analytics: the session starts with the first event, keyed by the flurryid
 * string, and ends with EndSession.
 */
public class FlurryManager {
	private static boolean sSessionStarted = false;

	private static synchronized void startSession() {
		if (!sSessionStarted) {
			GameApp app = GameApp.getApp();
			// GameApp.getUpdateResourceId resolves the key string's resource id from its name.
			FlurryAgent.init(app, app.getString(app.getUpdateResourceId("R.string.flurryid")));
			FlurryAgent.onStartSession(app);
			sSessionStarted = true;
		}
	}

	/**
	 * Logs EVENT_FIRST_INSTALL on the first run after install (GameApp.m_bFirstRun).
	 */
	public static void checkFirstInstall() {
		if (GameApp.m_bFirstRun) {
			LogEvent("EVENT_FIRST_INSTALL");
		}
	}

	public static void LogEvent(String eventId) {
		// Every logging path starts the session first, so callers never need their own start call.
		startSession();
		FlurryAgent.logEvent(eventId);
	}

	public static void LogEvent(String eventId, boolean timed) {
		startSession();
		FlurryAgent.logEvent(eventId, timed);
	}

	public static synchronized void EndSession(Context context) {
		FlurryAgent.onEndSession(context);
		// Clearing the flag makes the next event call init and onStartSession again.
		sSessionStarted = false;
	}
}
