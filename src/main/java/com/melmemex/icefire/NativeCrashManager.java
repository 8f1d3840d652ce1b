/*
 * Every path here comes from getCrashesDir, under the external files folder. UpLoadSDCrash lists
 * the folder on the calling thread. One worker thread then posts the files one by one through
 * postFile, deleting each file the server accepted; a failed file stays for the next call. SDXLLog
 * writes beside the folder, not inside it, so its log is never listed as a crash.
 */
package com.melmemex.icefire;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash files on the device's storage: the crash folder that breakpad and CrashHandler write to,
 * their upload to the crash log server, and the game's own log of failures.
 */
public class NativeCrashManager {
	private static final String TAG = "NativeCrashManager";

	/**
	 * The crash folder under the app's external files folder, made when missing.
	 */
	public static String getCrashesDir() {
		File dir = new File(GameApp.getApp().getExternalFilesDir(null), "crashes");
		// The result of mkdirs is ignored, so the path is returned even if the folder could not be
		// made; listFiles then gives null, which UpLoadSDCrash treats as nothing to send.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * Sends each crash file to crash_log_url (POST, the file name as the name parameter) on a
	 * worker thread, and removes each file that the server took (HTTP 200).
	 */
	public static void UpLoadSDCrash() {
		final File[] files = new File(getCrashesDir()).listFiles();
		if (files == null || files.length == 0) {
			return;
		}
		// The url is read once on the calling thread, before the worker starts.
		final String url = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.crash_log_url"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (File file : files) {
					try {
						// URL-encoding the file name keeps the query valid when the name holds
						// spaces or other reserved characters; the file's whole content is the
						// request body.
						if (postFile(url + "?name=" + URLEncoder.encode(file.getName(), "UTF-8"), file)) {
							// Only an HTTP 200 deletes the file. An IOException for one file is
							// logged and the loop moves on to the next, so one bad file does not
							// stop the rest.
							file.delete();
						}
					} catch (IOException e) {
						Log.w(TAG, "crash file not sent: " + file, e);
					}
				}
			}
		}).start();
	}

	private static boolean postFile(String url, File file) throws IOException {
		InputStream in = new FileInputStream(file);
		// The file is read fully into memory before the connection opens; a read returning 0 or -1
		// ends the loop.
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			content.write(buffer, 0, n);
		}
		in.close();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Allows 5000 ms to connect.
		connection.setConnectTimeout(5000);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(content.toByteArray());
		out.close();
		// getResponseCode sends the request and waits for the reply; any status other than 200
		// returns false.
		boolean sent = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		connection.disconnect();
		return sent;
	}

	/**
	 * Appends a line with the time to sdxl.log beside the crash folder.
	 */
	public static synchronized void SDXLLog(String message) {
		// Synchronized on the class, so lines from concurrent callers are appended whole, one
		// after another. Locale.US keeps the time's digits ASCII on any device language.
		File log = new File(new File(getCrashesDir()).getParentFile(), "sdxl.log");
		try {
			FileWriter writer = new FileWriter(log, true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + message + "\n");
			writer.close();
		} catch (IOException e) {
			Log.w(TAG, "can't write " + log, e);
		}
	}
}
