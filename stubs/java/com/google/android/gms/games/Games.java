/*
 * Stand-in for Google Play games services (Play services are not served; a sign-in and games
 * service is not rebuilt): the API, its scope and the achievements that the player holds, which only
 * a test's own call sets (Games.Achievements.set).
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;

public final class Games {
    public static final Api API = new Api("games");
    public static final Scope SCOPE_GAMES = new Scope("games");
    public static final Achievements Achievements = new Achievements();
}
