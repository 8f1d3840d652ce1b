/*
 * A single callback whose Bundle argument holds the share's outcome.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

/**
 * Receives the result of a share through LedoCore.onFinishSDKWork.
 */
public interface LedoShareListener {
    public void onShareResult(Bundle bundle);
}
