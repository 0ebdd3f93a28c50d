/*
 * Stand-in for Google Play Games' SubmitScoreResult, which no registry serves: only the members that the app
 * calls.
 */
package com.google.android.gms.games.leaderboard;

public interface SubmitScoreResult {
	String getPlayerId();

	String getLeaderboardId();

	Object getScoreResult(int timeSpan);
}
