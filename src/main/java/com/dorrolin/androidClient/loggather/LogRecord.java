/*
 * One instance per process writes to a log file in the app's private files. CreateLogRecord must
 * run first, as CrashDispose does; until then GetLogRecord returns null.
 */
package com.dorrolin.androidClient.loggather;

import android.content.Context;
import android.os.Build;

import com.dorrolin.androidClient.manager.XmlManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log file (files/ledo/ledo_sdk.log): one timestamped line per entry.
 */
public class LogRecord {

    private static LogRecord mInstance = null;
    private final File mFile;

    private LogRecord(Context context) {
        File dir = new File(context.getFilesDir(), "ledo");
        dir.mkdirs();
        mFile = new File(dir, "ledo_sdk.log");
    }

    public static void CreateLogRecord(Context context) {
        if (mInstance == null) {
            mInstance = new LogRecord(context.getApplicationContext());
        }
    }

    public static LogRecord GetLogRecord() {
        return mInstance;
    }

    public synchronized void Write(String line) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The US
        // locale keeps the digits Western whatever the device language.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try {
            // Append mode keeps earlier entries, and closing after every line writes each entry
            // out before the call returns.
            FileWriter writer = new FileWriter(mFile, true);
            writer.write(time + " " + line + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Writes the device's model, Android version, language and the device id the server knows. */
    public void WriterDeviceImformation() {
        // An empty id is written when XmlManager has not been created.
        String deviceId = XmlManager.GetXmlManager() == null ? "" : XmlManager.GetXmlManager().GetDeviceId();
        Write("device model=" + Build.MANUFACTURER + " " + Build.MODEL + " android=" + Build.VERSION.RELEASE
              + " language=" + Locale.getDefault() + " deviceid=" + deviceId);
    }
}
