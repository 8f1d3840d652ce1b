/*
 * A single callback whose Bundle argument holds the payment's outcome.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

/**
 * Receives the result of a payment through LedoCore.onFinishSDKWork.
 */
public interface LedoOnPayListener {
    public void onPayResult(Bundle bundle);
}
