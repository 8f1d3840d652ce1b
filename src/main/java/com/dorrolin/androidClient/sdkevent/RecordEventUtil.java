/*
 * Passes an SDK event name and flag unchanged to the analytics library's recordEvent.
 */
package com.dorrolin.androidClient.sdkevent;

/**
 * The SDK's events go to the analytics SDK.
 */
public class RecordEventUtil {

    public static void ledoSdkRecordEvent(String event, boolean flag) {
        com.TalveDex.Util.RecordEventUtil.recordEvent(event, flag);
    }
}
