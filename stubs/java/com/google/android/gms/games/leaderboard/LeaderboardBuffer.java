/*
 * Stand-in for Google Play Games' LeaderboardBuffer, which no registry serves: only the members that the app
 * calls.
 */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardBuffer {
	void close();
}
