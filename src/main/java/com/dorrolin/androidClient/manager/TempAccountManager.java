/*
 * Stores one guest account in its own private preferences file, apart from the token pool, through
 * a singleton built on the application context. SaveTempAccount replaces all four fields at once
 * and Get reads one of them back.
 */
package com.dorrolin.androidClient.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device's temporary (guest) account apart from the token pool, so that it can be
 * logged in again after it was bound to another account (command "bindFailLogin").
 */
public class TempAccountManager {

    private static TempAccountManager mInstance = null;
    private final SharedPreferences mAccount;

    private TempAccountManager(Context context) {
        mAccount = context.getSharedPreferences("ledo_temp_account", Context.MODE_PRIVATE);
    }

    public static void CreateInstance(Context context) {
        if (mInstance == null) {
            // The application context is used so that the long-lived singleton holds no activity.
            mInstance = new TempAccountManager(context.getApplicationContext());
        }
    }

    public static TempAccountManager GetInstance() {
        return mInstance;
    }

    public void SaveTempAccount(String uid, String token, String userName, String userType) {
        // commit writes synchronously, so a Get right after the save sees the new values, and each
        // save replaces the previous guest account.
        mAccount.edit().putString("userid", uid).putString("token", token).putString("username", userName)
                .putString("usertype", userType).commit();
    }

    /** field: "userid", "token", "username" or "usertype"; null without a temporary account. */
    public String Get(String field) {
        return mAccount.getString(field, null);
    }
}
