/*
 * Abstract base for a channel's in-app purchase plugin. payForProduct takes the order as a string
 * map, and a subclass reports the outcome through the listener that setResultListener stores.
 */
package fendebex.framework.protocol;

import android.app.Activity;

import java.util.HashMap;

import fendebex.framework.listener.PayResultListener;

/**
 * Base of a channel's in-app purchase plugin.
 */
public abstract class OnlySDKIAP {
	protected String _channelName = "";
	protected boolean _isDebugMode = false;
	protected Activity _activity = null;
	protected PayResultListener _listenerPayResult = null;

	public void setResultListener(PayResultListener listener) {
		_listenerPayResult = listener;
	}

	public abstract String getPluginVersion();

	public void releaseData() {
		_activity = null;
	}

	public abstract void payForProduct(HashMap<String, String> info);

	/**
	 * Takes no function type, unlike the user plugin's check, so it answers for purchasing as a
	 * whole.
	 */
	public abstract boolean isSupportFunction();
}
