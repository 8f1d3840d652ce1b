/*
 * The pay plugin calls onPayResult with a PayResultCode, a message and a map of extra fields.
 */
package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.PayResultCode;

/**
 * Receives what a plugin reports; the game extends it with its own handling.
 */
public abstract class PayResultListener {
	public abstract void onPayResult(PayResultCode resultCode, String msg, HashMap<String, String> info);
}
