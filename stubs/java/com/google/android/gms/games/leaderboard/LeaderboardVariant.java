/*
 * Stand-in for Google Play Games' LeaderboardVariant, which no registry serves: only the members that the app
 * calls.
 */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {
	int TIME_SPAN_ALL_TIME = 2;
}
