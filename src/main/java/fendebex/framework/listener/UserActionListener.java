/*
 * The user plugin calls onUserActionResult with a result code, a message and a map of extra
 * fields.
 */
package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.UserActionResultCode;

/**
 * Receives what a plugin reports; the game extends it with its own handling.
 */
public abstract class UserActionListener {
	public abstract void onUserActionResult(UserActionResultCode resultCode, String msg, HashMap<String, String> info);
}
