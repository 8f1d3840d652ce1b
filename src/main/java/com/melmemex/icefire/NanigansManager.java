/*
 * Passes each key and value unchanged to StoreProductManager.SetNaniLog, which does the storing.
 */
package com.melmemex.icefire;

/**
 * The Nanigans event log: kept with the game's other analytics events in FaceBookEvent.ini.
 */
public class NanigansManager {
	public static void SetNaniLog(String keyName, String logValue) {
		StoreProductManager.SetNaniLog(keyName, logValue);
	}
}
