/*
 * A single callback whose Bundle argument holds the logout's outcome.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

/**
 * Receives the result of a logout through LedoCore.onFinishSDKWork.
 */
public interface LedoOnLogoutListener {
    public void onLogoutResult(Bundle bundle);
}
