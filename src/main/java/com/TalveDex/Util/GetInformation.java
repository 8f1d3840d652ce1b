/*
 * Collects device and app facts into a JSONObject that every batch sends as device. The object is
 * built once per createGetInformation, and each create replaces the earlier holder.
 */
package com.TalveDex.Util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Information about the device and the app, sent with each batch of messages.
 */
public class GetInformation {

    private static GetInformation getInformation;

    private final JSONObject device = new JSONObject();

    private GetInformation(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Keys are filled in order, and the first exception stops the rest: if getPackageInfo
        // fails, the object holds only model, os and package. The batch is still sent.
        try {
            device.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            device.put("os", "Android " + Build.VERSION.RELEASE);
            device.put("package", context.getPackageName());
            // A null versionName leaves the version key out.
            device.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            device.put("language", Locale.getDefault().toString());
            device.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        } catch (Exception e) {
            Log.w("TalveDex", "device information incomplete", e);
        }
    }

    public static synchronized GetInformation createGetInformation(Context context) {
        getInformation = new GetInformation(context.getApplicationContext());
        return getInformation;
    }

    public static GetInformation getGetInformation() {
        return getInformation;
    }

    /**
     * Returns the field itself, so the same object goes into each batch.
     */
    public JSONObject getDevice() {
        return device;
    }
}
