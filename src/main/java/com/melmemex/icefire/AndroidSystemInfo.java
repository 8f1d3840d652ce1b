/*
 * Reduces the default locale to a short language tag and splits Chinese into two tags by script or
 * region.
 */
package com.melmemex.icefire;

import java.util.Locale;

/**
 * Facts about the device that the game reads.
 */
public class AndroidSystemInfo {
	/**
	 * The system language as the game names languages: "cn" for simplified Chinese, "zh" for
	 * traditional Chinese (Taiwan, Hong Kong, Macau or the Hant script), else the ISO language code,
	 * e.g. "en".
	 */
	public static String getLanguage() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		if (language.equals("zh")) {
			String country = locale.getCountry();
			// A script or any one of the three regions is enough: zh_TW gives "zh" without a
			// script, zh_CN gives "cn", and zh with no country gives "cn".
			if (locale.getScript().equals("Hant") || country.equals("TW") || country.equals("HK") || country.equals("MO")) {
				return "zh";
			}
			return "cn";
		}
		return language;
	}
}
