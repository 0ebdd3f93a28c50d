/*
 * Tests MyListener and SubmitScoreListener with hand-made buffers and results in place of a Games
 * connection. GetScore blocks until a page of scores has been loaded. For that reason each call
 * runs on another thread, and the test checks that it has not returned before
 * onLeaderboardScoresLoaded delivers. closed records which buffers the listener closed.
 */
package com.solrenor.zombieblitz;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class LeaderboardListenersTest {

	private final List<String> closed = new ArrayList<String>();

	/**
	 * The score at position n, counting from 0, shows rank "#n+1" and 1000 - n points, so "Ann" at
	 * 0 shows "#1" and "1000 pts".
	 */
	private LeaderboardScoreBuffer scores(final String... names) {
		return new LeaderboardScoreBuffer() {
			public int getCount() {
				return names.length;
			}

			public LeaderboardScore get(final int position) {
				return new LeaderboardScore() {
					public String getDisplayRank() {
						return "#" + (position + 1);
					}

					public String getDisplayScore() {
						return (1000 - position) + " pts";
					}

					public String getScoreHolderDisplayName() {
						return names[position];
					}
				};
			}

			public void close() {
				closed.add("scores");
			}
		};
	}

	private final LeaderboardBuffer leaderboard = new LeaderboardBuffer() {
		public void close() {
			closed.add("leaderboard");
		}
	};

	@Test
	public void aLoadedPageBecomesLinesAndResetWaitsForTheNextLoad() throws Exception {
		MyListener listener = new MyListener();
		CompletableFuture<String> first = CompletableFuture.supplyAsync(() -> listener.GetScore(0));
		Thread.sleep(50);
		assertEquals(false, first.isDone());

		listener.onLeaderboardScoresLoaded(GamesClient.STATUS_OK, leaderboard, scores("Ann", "Bob"));
		// Each line joins rank, score and name with tabs; a position past the page gives an empty
		// string.
		assertEquals("#1\t1000 pts\tAnn", first.get(5, TimeUnit.SECONDS));
		assertEquals("#2\t999 pts\tBob", listener.GetScore(1));
		assertEquals("", listener.GetScore(2));
		// Both the leaderboard buffer and the score buffer must be closed once the page has been
		// read.
		assertEquals(2, closed.size());

		// After reset, GetScore blocks again until the next page arrives, and the old page is
		// gone: with only "Cy" loaded, position 1 is empty.
		listener.reset();
		CompletableFuture<String> next = CompletableFuture.supplyAsync(() -> listener.GetScore(0));
		Thread.sleep(50);
		assertEquals(false, next.isDone());
		listener.onLeaderboardScoresLoaded(GamesClient.STATUS_OK, leaderboard, scores("Cy"));
		assertEquals("#1\t1000 pts\tCy", next.get(5, TimeUnit.SECONDS));
		assertEquals("", listener.GetScore(1));
	}

	@Test
	public void aSubmittedScoreIsReadOnlyOnSuccess() {
		final List<String> read = new ArrayList<String>();
		SubmitScoreResult result = new SubmitScoreResult() {
			public String getPlayerId() {
				read.add("player");
				return "p1";
			}

			public String getLeaderboardId() {
				read.add("leaderboard");
				return "l1";
			}

			public Object getScoreResult(int timeSpan) {
				read.add("span " + timeSpan);
				return null;
			}
		};
		// Any status other than STATUS_OK must leave the result unread.
		new SubmitScoreListener().onScoreSubmitted(GamesClient.STATUS_OK + 1, result);
		assertEquals(0, read.size());
		new SubmitScoreListener().onScoreSubmitted(GamesClient.STATUS_OK, result);
		// On success the player id, the leaderboard id and the score for time span 2 are read, in
		// that order.
		assertEquals("[player, leaderboard, span 2]", read.toString());
	}
}
