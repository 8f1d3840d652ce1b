/*
 * Abstract base for a channel's user plugin. It holds the current user ID, user name, session ID,
 * login and debug flags, the activity and the action listener; subclasses read and update these as
 * they carry out the abstract user functions. Every function takes its arguments as a string map.
 * isSupportFunction lets a subclass report which of those functions it actually implements.
 */
package fendebex.framework.protocol;

import android.app.Activity;

import java.util.HashMap;

import fendebex.framework.enumtype.UserFunctionType;
import fendebex.framework.listener.UserActionListener;

/**
 * Base of a channel's user plugin: account state and the user functions the game calls.
 */
public abstract class FendeBexUser {
	protected String _strCurUserID = "";
	protected String _strCurUserName = "";
	protected String _strSessionID = "";
	protected String _channelName = "";
	protected boolean _isLogin = false;
	protected boolean _isDebugMode = false;
	protected Activity _activity = null;
	protected UserActionListener _lisenerUserAct = null;

	public void setActionListener(UserActionListener listener) {
		_lisenerUserAct = listener;
	}

	public abstract String getPluginVersion();

	/**
	 * Clears only the activity and the login flag. User ID, name and session ID keep their old
	 * values, so after this they must not be taken as signs of a live login.
	 */
	public void releaseData() {
		_activity = null;
		_isLogin = false;
	}

	public abstract boolean isSupportFunction(UserFunctionType type);

	public abstract void login(HashMap<String, String> info);
	public abstract void logout(HashMap<String, String> info);
	public abstract void switchAccount(HashMap<String, String> info);
	public abstract void showPauseScreen(HashMap<String, String> info);
	public abstract void showExitScreen(HashMap<String, String> info);
	public abstract void submitExtendDataToSDK(HashMap<String, String> info);
	public abstract void openSDKFloatWnd(HashMap<String, String> info);
	public abstract void enterPlatformCenter(HashMap<String, String> info);
	public abstract void enterPlatformForum(HashMap<String, String> info);
	public abstract void enterPlatformFeedback(HashMap<String, String> info);
	public abstract void enterService(HashMap<String, String> info);
	public abstract void doAntiAddictionQuery(HashMap<String, String> info);
	public abstract void doRealNameRegister(HashMap<String, String> info);
	public abstract void doGuestRegister(HashMap<String, String> info);
}
