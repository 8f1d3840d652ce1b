/*
 * Stand-in for the MobileAppTracker (MAT) attribution SDK (an ad-tracking service is not rebuilt):
 * it keeps what it is given, for tests to read, and counts the sessions it measures.
 */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public class MobileAppTracker {
    private static MobileAppTracker instance = null;

    public final String advertiserId;
    public final String conversionKey;
    public volatile String googleAdvertisingId = null;
    public volatile boolean limitAdTrackingEnabled = false;
    public volatile String androidId = null;
    public Activity referralSources = null;
    public int sessions = 0;

    private MobileAppTracker(String advertiserId, String conversionKey) {
        this.advertiserId = advertiserId;
        this.conversionKey = conversionKey;
    }

    public static synchronized void init(Context context, String advertiserId, String conversionKey) {
        instance = new MobileAppTracker(advertiserId, conversionKey);
    }

    /** The tracker that init made last; null before. */
    public static synchronized MobileAppTracker getInstance() {
        return instance;
    }

    public void setGoogleAdvertisingId(String advertisingId, boolean isLimitAdTrackingEnabled) {
        limitAdTrackingEnabled = isLimitAdTrackingEnabled;
        googleAdvertisingId = advertisingId;
    }

    public void setAndroidId(String id) {
        androidId = id;
    }

    public void setReferralSources(Activity activity) {
        referralSources = activity;
    }

    public void measureSession() {
        sessions++;
    }
}
