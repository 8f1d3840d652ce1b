/*
 * The share plugin calls onShareResult with a result code, a message and a map of extra fields.
 */
package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareResultCode;

/**
 * Receives what a plugin reports; the game extends it with its own handling.
 */
public abstract class ShareResultListener {
	public abstract void onShareResult(ShareResultCode resultCode, String msg, HashMap<String, String> info);
}
