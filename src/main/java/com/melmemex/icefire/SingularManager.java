/*
 * Init reads the key and the id through GameApp's update resource lookup and passes them to
 * Singular.init with the given context. onResume and onPause forward the activity's lifecycle to
 * Singular.
 */
package com.melmemex.icefire;

import android.content.Context;

import com.singular.sdk.Singular;

/**
 * The game's Singular attribution: set up with the singular_api_key and singular_app_id strings,
 * told when the game comes to the front and leaves it.
 */
public class SingularManager {
	public static void Init(Context context) {
		GameApp app = GameApp.getApp();
		Singular.init(context, app.getString(app.getUpdateResourceId("R.string.singular_api_key")),
				app.getString(app.getUpdateResourceId("R.string.singular_app_id")));
	}

	public static void onResume() {
		Singular.onActivityResumed();
	}

	public static void onPause() {
		Singular.onActivityPaused();
	}
}
