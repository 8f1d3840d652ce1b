/*
 * A process-wide singleton. Once installed as the default uncaught-exception handler, it writes
 * each crash to a timestamped text file with the thread name and stack trace. It then lets the
 * earlier handler run, so the usual crash behavior still happens.
 */
package com.melmemex.icefire;

import android.util.Log;

import java.io.File;
import java.io.PrintWriter;

/**
 * Writes each uncaught Java exception to a file in the crash folder (sent by
 * NativeCrashManager.UpLoadSDCrash at the next start), then hands it to the handler that was
 * there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Created lazily under the class lock, so all callers share one instance and one saved
	 * handler.
	 */
	private static CrashHandler sInstance = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler = null;

	public static synchronized CrashHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CrashHandler();
		}
		return sInstance;
	}

	/**
	 * Installs this handler once; a second init keeps the handler that the first one saved.
	 */
	public void init() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Comparing with this stops a repeat init from saving itself as the earlier handler, which
		// would make uncaughtException call itself without end.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The millisecond timestamp in the name keeps files from different crashes apart.
		File file = new File(NativeCrashManager.getCrashesDir(), "java_crash_" + System.currentTimeMillis() + ".txt");
		try {
			PrintWriter writer = new PrintWriter(file, "UTF-8");
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			// A write failure is only logged, so the saved handler still runs.
			Log.e("CrashHandler", "can't write " + file, e);
		}
		// With no earlier handler the method just returns and the thread ends.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
