package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play games' leaderboard calls; not the real library. It keeps each
 * leaderboard's best score in memory and answers the leaderboard screen's intent.
 */
public final class Leaderboards {

	private static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	private static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
	private static final String EXTRA_BEST_SCORE = "bestScore";

	private final Map<String, Long> bestScores = new HashMap<String, Long>();

	/** Submits a score; the leaderboard keeps the best one. */
	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		Long best = bestScores.get(leaderboardId);
		// Higher always wins here; real leaderboards can rank lower scores as better.
		if (best == null || score > best) {
			bestScores.put(leaderboardId, score);
		}
	}

	/** The intent that shows a leaderboard with its best score. */
	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
		intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		Long best = bestScores.get(leaderboardId);
		if (best != null) {
			intent.putExtra(EXTRA_BEST_SCORE, best.longValue());
		}
		return intent;
	}
}
