/*
 * Handed to LedoCore.facebookInvite and called once with the result of that command.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

/**
 * Receives the result of a Facebook invite through LedoCore.onFinishSDKWork.
 */
public interface LedoOnFbInviteListener {
    public void onInviteResult(Bundle bundle);
}
