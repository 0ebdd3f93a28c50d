/*
 * Stand-in for Google Play Games' LeaderboardScore, which no registry serves: only the members that the app
 * calls.
 */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {
	String getDisplayRank();

	String getDisplayScore();

	String getScoreHolderDisplayName();
}
