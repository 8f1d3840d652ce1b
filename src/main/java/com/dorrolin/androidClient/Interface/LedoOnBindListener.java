/*
 * LedoCore holds it as the running command's listener and calls it only for the result of
 * bindUser.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

/**
 * Receives the result of a bind (BindResult JSON) through LedoCore.onFinishSDKWork.
 */
public interface LedoOnBindListener {
    public void onBindResult(Bundle bundle);
}
