/*
 * Stand-in for a Google Play games achievement (Play services are not served): a test creates it
 * with its progress; setting steps moves an incremental one on and unlocks it at its total.
 */
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String achievementId;
    private final int type;
    private final int totalSteps;
    private int state;
    private int currentSteps;

    public Achievement(String achievementId, int type, int state, int currentSteps, int totalSteps) {
        this.achievementId = achievementId;
        this.type = type;
        this.state = state;
        this.currentSteps = currentSteps;
        this.totalSteps = totalSteps;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public int getType() {
        return type;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    /** Progress only grows, up to the total, which unlocks the achievement. */
    synchronized void setSteps(int steps) {
        if (type == TYPE_INCREMENTAL && steps > currentSteps) {
            currentSteps = Math.min(steps, totalSteps);
            if (currentSteps == totalSteps) {
                state = STATE_UNLOCKED;
            }
        }
    }
}
