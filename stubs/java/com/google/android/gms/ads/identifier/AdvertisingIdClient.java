/*
 * Stand-in for Google Play services' advertising id client (Play services are not served): the
 * device has no advertising id unless a test sets one (info), so callers take their fallback.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    /** The device's advertising id; null (Play services missing) until a test sets one. */
    public static volatile Info info = null;

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Play services throw IllegalStateException when this is called on the main thread; this
        // stub answers on any thread.
        Info given = info;
        if (given == null) {
            throw new GooglePlayServicesNotAvailableException();
        }
        return given;
    }

    public static class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
