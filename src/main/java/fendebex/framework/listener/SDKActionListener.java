/*
 * The agent calls onSDKActionResult with a result code, a message and a map of extra fields.
 */
package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.SDKActionResultCode;

/**
 * Receives what a plugin reports; the game extends it with its own handling.
 */
public abstract class SDKActionListener {
	public abstract void onSDKActionResult(SDKActionResultCode resultCode, String msg, HashMap<String, String> info);
}
