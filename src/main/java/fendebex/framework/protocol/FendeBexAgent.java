/*
 * The constructor stores the three plugins. initSDK must run before the plugins are used, since it
 * is what gives each of them the game activity. Subclasses supply the version, type, language and
 * lifecycle handling. release frees each plugin's data and drops the activity, and it clears the
 * static _agent only while that still points at this agent, so a replacement agent is left in
 * place.
 */
package fendebex.framework.protocol;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import fendebex.framework.listener.SDKActionListener;

/**
 * Base of a channel's agent: it holds the channel's user, IAP and share plugins, hands them the
 * game activity and the debug flag, and reports SDK actions to the registered listener.
 */
public abstract class FendeBexAgent {
	// the agent of the running channel
	protected static FendeBexAgent _agent = null;
	protected String _channelName = "";
	protected Activity _activity = null;
	/**
	 * Null until setActionListener is called; this base class only stores it.
	 */
	protected SDKActionListener _lisenerSDKAct = null;
	protected FendeBexUser _userPlugin;
	protected OnlySDKIAP _iapPlugin;
	protected FendeBexShare _sharePlugin;

	public FendeBexAgent(FendeBexUser userSdk, OnlySDKIAP iapSdk, FendeBexShare shareSDK) {
		_userPlugin = userSdk;
		_iapPlugin = iapSdk;
		_sharePlugin = shareSDK;
	}

	public abstract String getSDKVersion();
	public abstract int getSDKType();

	public FendeBexUser getUserPlugin() { return _userPlugin; }
	public OnlySDKIAP getIAPPlugin() { return _iapPlugin; }
	public FendeBexShare getSharePlugin() { return _sharePlugin; }

	public void setActionListener(SDKActionListener listener) {
		_lisenerSDKAct = listener;
	}

	/**
	 * The plugins get the activity here, before the channel's own initialisation uses them.
	 */
	public void initSDK(String appName, String appID, String appKey, String appSecret, String privateKey, Activity act, boolean isLandScape, boolean isBgTransparent, HashMap<String, String> extraInfo) {
		_activity = act;
		// The plugins' own _activity fields are set directly, so all three share the game
		// activity.
		_userPlugin._activity = act;
		_iapPlugin._activity = act;
		_sharePlugin._activity = act;
	}

	public void release() {
		// The plugin references stay set after release; only their data is released.
		_userPlugin.releaseData();
		_iapPlugin.releaseData();
		_sharePlugin.releaseData();
		_activity = null;
		if (_agent == this) {
			_agent = null;
		}
	}

	public void setDebugMode(boolean bDebug) {
		// Only the user and IAP plugins get the flag; the share plugin is left unchanged.
		_userPlugin._isDebugMode = bDebug;
		_iapPlugin._isDebugMode = bDebug;
	}

	public abstract void setLanguage(HashMap<String, String> info);
	public abstract void onStartHandle(HashMap<String, String> info);
	public abstract void onResumeHandle(HashMap<String, String> info);
	public abstract void onPauseHandle(HashMap<String, String> info);
	public abstract void onStopHandle(HashMap<String, String> info);
	public abstract void onActivityResultHandle(int requestCode, int resultCode, Intent data, HashMap<String, String> info);
}
