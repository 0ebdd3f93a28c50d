/*
 * Collects leaderboard scores from a Play Games load callback into tab-separated "rank, score,
 * name" lines and lets other threads read them by position. The callback rebuilds the list and
 * then opens a shared condition variable, and GetScore blocks on it until that happens. Calling
 * reset closes the condition again, so later reads wait for the next callback.
 */
package com.solrenor.zombieblitz;

import android.os.ConditionVariable;

import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;

import java.util.ArrayList;

public class MyListener
	implements OnLeaderboardScoresLoadedListener
{
	protected ArrayList< String > m_ScoreList;
	protected ConditionVariable condition;
	
	public MyListener()
	{
		m_ScoreList = new ArrayList< String >();
		condition = new ConditionVariable();
		// The condition starts closed, so GetScore called before the first callback waits instead
		// of reading an empty list.
		condition.close();
	}
	
	public void reset()
	{
		condition.close();
	}
	
	@Override
	public void onLeaderboardScoresLoaded(int _StatusCode, LeaderboardBuffer _Leaderboard, LeaderboardScoreBuffer _Scores)
	{
		m_ScoreList.clear();
		
		int score_count = _Scores.getCount();
		
		for(int idx = 0; idx < score_count; ++idx)
		{
			LeaderboardScore lb_score = _Scores.get(idx);
			
			String rank = lb_score.getDisplayRank();
			String name = lb_score.getScoreHolderDisplayName();
			String score = lb_score.getDisplayScore();
			
			m_ScoreList.add(rank + "\t" + score + "\t" + name);
		}
		
		_Leaderboard.close();
		_Scores.close();
		
		condition.open();
	}
	
	public String GetScore(int _Position)
	{
		// Waits until the scores have been loaded.
		condition.block();
		// Positions past the end give an empty string; with 3 loaded scores, position 5 returns
		// "".
		return _Position < m_ScoreList.size() ? (m_ScoreList.get(_Position)) : (""); 
	}
}
