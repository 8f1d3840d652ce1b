/*
 * Abstract base for a channel's share plugin. A subclass implements share and its version string.
 * The base keeps the channel name, the current activity and the result listener that
 * setResultListener stores; releaseData drops only the activity reference.
 */
package fendebex.framework.protocol;

import android.app.Activity;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareType;
import fendebex.framework.listener.ShareResultListener;

/**
 * Base of a channel's share plugin.
 */
public abstract class FendeBexShare {
	protected String _channelName = "";
	protected Activity _activity = null;
	protected ShareResultListener _listenerShareResult = null;

	public void setResultListener(ShareResultListener listener) {
		_listenerShareResult = listener;
	}

	public abstract String getPluginVersion();

	public void releaseData() {
		_activity = null;
	}

	public abstract void share(ShareType type, HashMap<String, String> info);
}
