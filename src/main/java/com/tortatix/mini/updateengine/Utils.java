/*
 * loadConfig and saveConfig form a read, change, write cycle on one file. UpdateEngineActivity
 * loads update.ini, sets keys and saves the whole set back, so keys it does not touch survive.
 * Neither method throws on I/O errors: a failed load yields an empty set and a failed save is only
 * logged.
 */
package com.tortatix.mini.updateengine;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Settings files of the update engine (key=value, java.util.Properties format).
 */
public class Utils {
	/**
	 * Writes the whole set to path, making its folder when missing; a write error is only logged.
	 */
	public static void saveConfig(String path, Properties properties) {
		File file = new File(path);
		// The folder is made first, so the first save of a new file can succeed.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// With a null comment, store writes only its timestamp comment line before the
				// entries.
				properties.store(out, null);
			} finally {
				// Closed in finally, whether or not store succeeded.
				out.close();
			}
		} catch (IOException e) {
			Log.e("Utils", "can't write " + path, e);
		}
	}

	/**
	 * The settings in path; none when it is missing or can't be read.
	 */
	public static Properties loadConfig(String path) {
		// A missing or unreadable file gives this empty Properties rather than null, so callers
		// can use getProperty with a default directly.
		Properties properties = new Properties();
		try {
			InputStream in = new FileInputStream(path);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.i("Utils", "no settings in " + path);
		}
		return properties;
	}
}
