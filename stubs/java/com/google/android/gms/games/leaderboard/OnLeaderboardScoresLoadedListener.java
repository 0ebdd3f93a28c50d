/*
 * Stand-in for Google Play Games' OnLeaderboardScoresLoadedListener, which no registry serves: only the members that the app
 * calls.
 */
package com.google.android.gms.games.leaderboard;

public interface OnLeaderboardScoresLoadedListener {
	void onLeaderboardScoresLoaded(int statusCode, LeaderboardBuffer leaderboard, LeaderboardScoreBuffer scores);
}
