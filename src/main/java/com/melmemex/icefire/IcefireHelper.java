/*
 * A static hub between native code and the activity. init stores one listener, and the show
 * methods forward to it on the caller's thread. setEditTextDialogResult wraps the native result
 * call in a runnable that the listener runs on the GL thread. init must come before any other
 * call, since each one dereferences the listener.
 */
package com.melmemex.icefire;

import android.content.Context;

/**
 * The engine's dialogs: the engine calls the static methods here through JNI; they go to the
 * listener (the game activity), and an edit box's text comes back to the engine on the GL thread.
 */
public class IcefireHelper {
	public interface IcefireHelperListener {
		void showDialog(final String pTitle, final String pMessage);
		void showEditTextDialog(final String pTitle, final String pContent, final int pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength);
		void runOnGLThread(final Runnable pRunnable);
	}

	private static IcefireHelperListener sIcefireHelperListener = null;

	public static void init(final Context pContext, final IcefireHelperListener pListener) {
		// A later init replaces the listener; only one is held.
		sIcefireHelperListener = pListener;
	}

	public static void showDialog(final String pTitle, final String pMessage) {
		sIcefireHelperListener.showDialog(pTitle, pMessage);
	}

	public static void showEditTextDialog(final String pTitle, final String pContent, final int pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength) {
		sIcefireHelperListener.showEditTextDialog(pTitle, pContent, pInputMode, pInputFlag, pReturnType, pMaxLength);
	}

	/**
	 * Hands the text of a confirmed edit box to the engine, on the GL thread.
	 */
	public static void setEditTextDialogResult(final String pResult) {
		// The native setter is not called directly because it must run on the GL thread; the final
		// pResult is captured by the runnable.
		sIcefireHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GameJNILib.nativeSetEditTextDialogResult(pResult);
			}
		});
	}
}
