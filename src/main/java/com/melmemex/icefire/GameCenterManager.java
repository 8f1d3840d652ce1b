/*
 * A static bridge: initGameAppImpl must run before the first AuthenticateLocalPlayer or
 * ReportAchievementPercent, which forward to the stored game activity and throw
 * NullPointerException otherwise. Achievement percents are kept in a map that
 * onReceivedAchievements replaces whole.
 */
package com.melmemex.icefire;

import java.util.HashMap;

/**
 * The engine's way to Google Play games achievements: it signs in and reports progress through
 * the game activity, and reads the loaded achievements' percents after onReceivedAchievements.
 */
public class GameCenterManager {
	private static GameApp m_gameAppImpl = null;
	/**
	 * Starts empty, so every lookup returns -1 until achievements arrive.
	 */
	private static HashMap<String, Double> m_achievements = new HashMap<String, Double>();

	public static void initGameAppImpl(GameApp gameAppImpl) {
		m_gameAppImpl = gameAppImpl;
	}

	public static void AuthenticateLocalPlayer(boolean bShow) {
		m_gameAppImpl.AuthenticateLocalPlayer(bShow);
	}

	public static void ReportAchievementPercent(String achievementId, double percent) {
		m_gameAppImpl.ReportAchievementPercent(achievementId, percent);
	}

	/**
	 * Runs on the GL thread: keeps the percents of the loaded achievements and tells the engine.
	 */
	public static void onReceivedAchievements(HashMap<String, Double> achievements) {
		// Replaced, not merged; the caller's map is kept by reference.
		m_achievements = achievements;
		GameJNILib.onReceivedAchievements();
	}

	/**
	 * The percent of a loaded achievement, -1 for one that was not loaded.
	 */
	public static double getAchievementPercent(String achievementId) {
		Double percent = m_achievements.get(achievementId);
		// A loaded achievement at 0 gives 0.0, while an unknown id or a null entry gives -1.
		return percent == null ? -1 : percent;
	}
}
