/*
 * A static bridge: initialize must run before any other call, since every method goes through
 * m_platform or m_gameApp. currentActivity must be set before the calls that post to its UI
 * thread. Calls that open no screen, such as submitExtendData, supportFeature, setLanguage and
 * logout, run on whatever thread the engine calls from. Login and logout results travel the other
 * way: onLogined and onLogout post the native calls through GameApp's runOnGLThread.
 */
package com.melmemex.icefire;

import android.app.Activity;

import com.cyvabex.dungeonchampions.ChannelPlatformInterfaceImpl;

import java.util.HashMap;

import fendebex.framework.protocol.FendeBexUser;

/**
 * The engine's way to the channel platform and back. The engine calls the static methods here
 * through JNI; those that open the SDK's screens run on the UI thread. The platform's results reach
 * the engine through this class's own natives, on the GL thread.
 */
public class JniProxy {
	/**
	 * Must be set before login, guestRegister, payForProduct or socialShare, since each posts its
	 * work through it; while it is null those calls throw on the engine's calling thread.
	 */
	public static Activity currentActivity = null;
	// set when the channel has its own exit screen, shown beside the engine's exit dialog
	public static boolean usePlatformExit = false;

	private static GameApp m_gameApp = null;
	private static ChannelPlatformInterfaceImpl m_platform = null;

	public static void initialize(GameApp gameApp, ChannelPlatformInterfaceImpl platform) {
		m_gameApp = gameApp;
		m_platform = platform;
	}

	/**
	 * Fetched through the platform's SDK agent on every call, so initialize must already have set
	 * m_platform.
	 */
	private static FendeBexUser userPlugin() {
		return m_platform.getSDKAgent().getUserPlugin();
	}

	/**
	 * loginType: null or "manualLogin" for the login screen, "moveRoleFailLogin" after a failed
	 * role move, anything else for a silent login.
	 */
	public static void login(final String loginType) {
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// loginType goes to the plugin unchanged under the key "loginType"; a null is kept
				// as a null value, since HashMap allows one.
				HashMap<String, String> info = new HashMap<String, String>();
				info.put("loginType", loginType);
				userPlugin().login(info);
			}
		});
	}

	/**
	 * Binds the guest account; the result reaches the engine as GameJNILib.onBindResult.
	 */
	public static void guestRegister() {
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				userPlugin().doGuestRegister(null);
			}
		});
	}

	/**
	 * orderJson holds the pay fields by name (orderNo, itemId, itemName, ...).
	 */
	public static void payForProduct(final String orderJson) {
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The platform's jsonToInfo turns the JSON into the plugin's key/value map before
				// the pay call.
				m_platform.getSDKAgent().getIAPPlugin().payForProduct(ChannelPlatformInterfaceImpl.jsonToInfo(orderJson));
			}
		});
	}

	public static void socialShare(final String shareJson) {
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_platform.socialShare(shareJson);
			}
		});
	}

	/**
	 * roleJson holds roleID, roleName, roleLevel, zoneID and zoneName.
	 */
	public static void submitExtendData(String roleJson) {
		// Unlike the screen-opening calls above, this one is not posted to the UI thread.
		userPlugin().submitExtendDataToSDK(ChannelPlatformInterfaceImpl.jsonToInfo(roleJson));
	}

	public static boolean supportFeature(int feature) {
		return m_platform.supportFeature(feature);
	}

	public static void setLanguage(String language) {
		m_platform.setLanguage(language);
	}

	public static void showPauseScreen() {
		userPlugin().showPauseScreen(null);
	}

	public static void showExitScreen() {
		userPlugin().showExitScreen(null);
	}

	public static void logoutPlatform() {
		userPlugin().logout(null);
	}

	/**
	 * The code is passed on unchanged; posting it keeps the native call on the GL thread,
	 * whichever thread the platform reported the login from.
	 */
	public static void onLogined(final int code) {
		m_gameApp.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnLogined(code);
			}
		});
	}

	public static void onLogout() {
		m_gameApp.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnLogout();
			}
		});
	}

	private static native void nativeOnLogined(int code);
	private static native void nativeOnLogout();
}
