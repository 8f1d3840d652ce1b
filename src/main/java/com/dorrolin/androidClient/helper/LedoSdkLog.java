/*
 * Static helpers that print a tagged line to logcat when asked and, when asked to save, add it to
 * the SDK log file prefixed with its level.
 */
package com.dorrolin.androidClient.helper;

import android.util.Log;

import com.dorrolin.androidClient.loggather.LogRecord;

/**
 * The SDK's log: each line goes to logcat (print) and/or the SDK's log file (save).
 */
public class LedoSdkLog {

    public static void i(String tag, String msg, boolean print, boolean save) {
        if (print) {
            Log.i(tag, msg);
        }
        Save("I", tag, msg, save);
    }

    public static void w(String tag, String msg, boolean print, boolean save) {
        if (print) {
            Log.w(tag, msg);
        }
        Save("W", tag, msg, save);
    }

    private static void Save(String level, String tag, String msg, boolean save) {
        // Until LogRecord is created, lines asked to be saved are silently dropped.
        if (save && LogRecord.GetLogRecord() != null) {
            LogRecord.GetLogRecord().Write(level + "/" + tag + ": " + msg);
        }
    }
}
