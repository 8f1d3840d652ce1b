/*
 * Resolves resource names given as strings to ids, by reflection on a generated R class.
 */
package com.melmemex.icefire;

import android.util.Log;

/**
 * Helpers of the game shell.
 */
public class Utils {
	/**
	 * The id that a name such as "R.string.app_name" has in the R class rClass (its nested class
	 * string, field app_name); 0 when there is no such resource.
	 */
	public static int getResourceId(Class<?> rClass, String name) {
		String[] parts = name.split("\\.");
		// A name without exactly three dot-separated parts starting with R, such as "R.layout", is
		// rejected with 0.
		if (parts.length != 3 || !parts[0].equals("R")) {
			Log.e("Utils", "not a resource name: " + name);
			return 0;
		}
		try {
			// "R.string.app_name" loads the nested class rClass$string and reads its static int
			// field app_name; a missing class or field ends in the catch and gives 0.
			Class<?> type = Class.forName(rClass.getName() + "$" + parts[1]);
			return type.getField(parts[2]).getInt(null);
		} catch (Exception e) {
			Log.w("Utils", "no resource " + name);
			return 0;
		}
	}
}
