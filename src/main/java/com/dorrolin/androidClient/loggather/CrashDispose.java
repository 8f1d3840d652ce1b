/*
 * CreateCrashDispose makes the single instance and the log file. init must then be called to
 * install it as the default handler, keeping the handler it replaces.
 */
package com.dorrolin.androidClient.loggather;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Writes an uncaught exception's stack into the SDK's log file, then hands it to the handler that
 * was set before.
 */
public class CrashDispose implements Thread.UncaughtExceptionHandler {

    private static CrashDispose mInstance = null;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static void CreateCrashDispose(Context context) {
        if (mInstance == null) {
            mInstance = new CrashDispose();
            LogRecord.CreateLogRecord(context);
        }
    }

    public static CrashDispose GetCrashDispose() {
        return mInstance;
    }

    public void init(Activity activity) {
        // The previous handler is kept so the usual crash handling still runs after the stack is
        // logged.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Written first and synchronously, so the trace is saved before the previous handler runs.
        LogRecord.GetLogRecord().Write("crash in " + thread.getName() + ": " + Log.getStackTraceString(ex));
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
