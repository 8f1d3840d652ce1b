/*
 * Stand-in for Google Play games' achievements service (Play services are not served): it holds the
 * player's achievements, which only a test's own call sets (set), answers load() from them and moves
 * them on with setSteps(). Without a connected client, load() fails and setSteps() does nothing.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Achievements {
    private final List<Achievement> held = new ArrayList<Achievement>();

    public interface LoadAchievementsResult {
        Status getStatus();

        AchievementBuffer getAchievements();
    }

    /** A test's own call: the achievements that the player holds, in place of any set before. */
    public synchronized void set(Achievement... achievements) {
        held.clear();
        Collections.addAll(held, achievements);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        final Status status = new Status(client.isConnected() ? 0 : ConnectionResult.SIGN_IN_REQUIRED);
        final AchievementBuffer buffer = new AchievementBuffer(
                status.isSuccess() ? new ArrayList<Achievement>(held) : new ArrayList<Achievement>());
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public AchievementBuffer getAchievements() {
                return buffer;
            }
        });
    }

    public synchronized void setSteps(GoogleApiClient client, String achievementId, int numSteps) {
        if (client.isConnected()) {
            for (Achievement achievement : held) {
                if (achievement.getAchievementId().equals(achievementId)) {
                    achievement.setSteps(numSteps);
                }
            }
        }
    }
}
