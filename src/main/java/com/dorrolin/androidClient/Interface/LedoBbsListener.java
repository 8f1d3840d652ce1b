/*
 * Implemented by the game; LedoCore keeps it across clicks of the forum button until
 * openFloatWindow sets another.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

/**
 * Receives the result of the forum page (bbs 1 opened, 2 closed) through LedoCore.onFinishSDKWork.
 */
public interface LedoBbsListener {
    public void onBbsResult(Bundle bundle);
}
