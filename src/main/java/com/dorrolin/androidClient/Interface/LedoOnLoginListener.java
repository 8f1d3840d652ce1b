/*
 * Handed to LedoCore.Login; called once with the result, unless another command replaces it first.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

/**
 * Receives the result of a login through LedoCore.onFinishSDKWork.
 */
public interface LedoOnLoginListener {
    public void onLoginResult(Bundle bundle);
}
