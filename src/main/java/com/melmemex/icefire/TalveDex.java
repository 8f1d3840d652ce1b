/*
 * InitAnalyzerSDK stores the context that RecordEventOnlyOnce passes with every event, so it must
 * run first. RemoveAnalyzerSDKInstance ends the core instance but keeps the stored context.
 */
package com.melmemex.icefire;

import android.content.Context;

import com.TalveDex.Interface.TalveDexCore;
import com.TalveDex.Util.RecordEventUtil;

/**
 * The game's analytics, handed on to the TalveDex analyzer: started with crash capture, events
 * recorded once per game activity.
 */
public class TalveDex {
	private static Context sContext = null;

	public static void InitAnalyzerSDK(Context context) {
		sContext = context;
		TalveDexCore.CreateInstance(context, true);
	}

	public static void RecordEventOnlyOnce(String event) {
		RecordEventUtil.recordOneTimeUntilEnd(event, sContext);
	}

	public static void RemoveAnalyzerSDKInstance() {
		TalveDexCore.RemoveInstance();
	}
}
