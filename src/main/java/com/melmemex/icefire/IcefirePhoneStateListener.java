/*
 * Maps every non-idle state (ringing or off-hook) to in call, and idle to not. mInCall keeps the
 * last mapped state, so ringing followed by off-hook queues only one suspend. The runnable
 * captures the local inCall, not the field.
 */
package com.melmemex.icefire;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Suspends the engine's sound mixer while a call rings or is taken, and resumes it when the line
 * is idle again. Only a change of state reaches the engine, on the GL thread.
 */
public class IcefirePhoneStateListener extends PhoneStateListener {
	private boolean mInCall = false;

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		final boolean inCall = state != TelephonyManager.CALL_STATE_IDLE;
		if (inCall == mInCall) {
			return;
		}
		mInCall = inCall;
		GameApp.mView.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (inCall) {
					GameJNILib.onMixerSuspend();
				} else {
					GameJNILib.onMixerResume();
				}
			}
		});
	}
}
