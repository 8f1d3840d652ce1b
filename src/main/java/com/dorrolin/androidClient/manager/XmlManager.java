/*
 * Holds the SDK's settings preferences through a singleton built on the application context.
 * GetDeviceId creates a random UUID on its first call and stores it, so every later call, in this
 * run or a later one, returns the same id. GetXmlManager returns null before CreateInstance and
 * after RemoveInstance.
 */
package com.dorrolin.androidClient.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The SDK's settings file (shared preferences "ledo_settings", an XML file): the device id by
 * which the account server knows this install.
 */
public class XmlManager {

    private static XmlManager mInstance = null;
    private final SharedPreferences mSettings;

    private XmlManager(Context context) {
        mSettings = context.getSharedPreferences("ledo_settings", Context.MODE_PRIVATE);
    }

    public static void CreateInstance(Context context) {
        if (mInstance == null) {
            mInstance = new XmlManager(context.getApplicationContext());
        }
    }

    public static void RemoveInstance() {
        mInstance = null;
    }

    public static XmlManager GetXmlManager() {
        return mInstance;
    }

    /** Made on first use and kept from then on. */
    public synchronized String GetDeviceId() {
        String deviceId = mSettings.getString("deviceid", null);
        // synchronized so that two first calls cannot each create and store a different id; commit
        // stores the id before it is returned and sent to the server.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            mSettings.edit().putString("deviceid", deviceId).commit();
        }
        return deviceId;
    }
}
