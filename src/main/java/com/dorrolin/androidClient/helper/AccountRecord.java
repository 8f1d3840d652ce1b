/*
 * Appends one line per call to a text file in the app's private files. It uses a single
 * process-wide instance, which CreateAccountRecord must make before GetAccountRecord returns
 * anything but null.
 */
package com.dorrolin.androidClient.helper;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The record of the accounts used on this device (files/ledo/account_record.txt): one line per
 * login or bind with the time, the action, the user id and the account type.
 */
public class AccountRecord {

    private static AccountRecord mInstance = null;
    private final File mFile;

    private AccountRecord(Context context) {
        File dir = new File(context.getFilesDir(), "ledo");
        dir.mkdirs();
        mFile = new File(dir, "account_record.txt");
    }

    public static void CreateAccountRecord(Context context) {
        if (mInstance == null) {
            mInstance = new AccountRecord(context.getApplicationContext());
        }
    }

    public static AccountRecord GetAccountRecord() {
        return mInstance;
    }

    public synchronized void Record(String action, String userid, String usertype) {
        try {
            // The file is opened in append mode and closed after each line, so earlier lines are
            // kept and each record is written out before the call returns. Being synchronized
            // keeps lines from different threads whole.
            FileWriter writer = new FileWriter(mFile, true);
            writer.write(System.currentTimeMillis() + " " + action + " " + userid + " " + usertype + "\n");
            writer.close();
        } catch (IOException e) {
            // A failed write is logged to logcat only, and that record is lost.
            LedoSdkLog.w("AccountRecord", e.toString(), true, false);
        }
    }
}
