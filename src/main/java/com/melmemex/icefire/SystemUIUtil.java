/*
 * setActivity must run before openUrl, which starts an ACTION_VIEW intent from that activity; with
 * no activity set, openUrl throws.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens system screens for the game's activity.
 */
public class SystemUIUtil {
	private static Activity sActivity = null;

	public static void setActivity(Activity activity) {
		sActivity = activity;
	}

	/**
	 * Opens the url (a web page or a market: link) in the app that handles it.
	 */
	public static void openUrl(String url) {
		sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
