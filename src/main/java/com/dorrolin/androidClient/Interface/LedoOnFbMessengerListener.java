/*
 * Handed to LedoCore.facebookMessenger and called once with the result of that share.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

/**
 * Receives the result of a Facebook Messenger share through LedoCore.onFinishSDKWork.
 */
public interface LedoOnFbMessengerListener {
    public void onMessengerResult(Bundle bundle);
}
