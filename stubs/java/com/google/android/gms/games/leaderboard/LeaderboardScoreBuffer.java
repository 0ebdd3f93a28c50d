/*
 * Stand-in for Google Play Games' LeaderboardScoreBuffer, which no registry serves: only the members that the app
 * calls.
 */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScoreBuffer {
	int getCount();

	LeaderboardScore get(int position);

	void close();
}
