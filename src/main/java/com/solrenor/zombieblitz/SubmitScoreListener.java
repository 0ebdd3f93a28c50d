/*
 * Handles the callback for a leaderboard score submission from the Play Games client, acting only
 * when the status equals STATUS_OK and doing nothing for any other status.
 */
package com.solrenor.zombieblitz;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

public class SubmitScoreListener
	implements OnScoreSubmittedListener
{
	@Override
	public void onScoreSubmitted(int _Status, SubmitScoreResult _Result)
	{
		if(_Status == GamesClient.STATUS_OK)
		{
			_Result.getPlayerId();
			_Result.getLeaderboardId();
			
			_Result.getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME);
		}
	}
}
