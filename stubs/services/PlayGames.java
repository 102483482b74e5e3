/*
 * Each call here only writes an info log; nothing signs in, opens a screen or reaches Play Games
 * services.
 */
package services;

import android.util.Log;

/**
 * Stand-in for Google Play Games services, which are not rebuilt here: each call is logged.
 */
public final class PlayGames {
    private static final String TAG = "PlayGames";

    public static void signIn() {
        Log.i(TAG, "sign in");
    }

    public static void signOut() {
        Log.i(TAG, "sign out");
    }

    public static void showAchievements() {
        Log.i(TAG, "show achievements");
    }

    public static void unlockAchievement(int code) {
        Log.i(TAG, "unlock achievement " + code);
    }

    public static void showLeaderboard() {
        Log.i(TAG, "show leaderboard");
    }

    public static void submitScore(int code, int score, int stage) {
        Log.i(TAG, "submit score " + score + " to leaderboard " + code + " stage " + stage);
    }
}
