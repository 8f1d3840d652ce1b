/*
 * Stand-in for the iFlytek speech cloud SDK's set-up (a cloud voice service is not rebuilt): it keeps
 * the parameters that it was created with, for tests to read.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static volatile String params = null;

    public static void createUtility(Context context, String initParams) {
        params = initParams;
    }
}
