package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * Stand-in for Google Play games' entry points; not the real library. Only the leaderboards are
 * called.
 */
public final class Games {

	public static final Leaderboards Leaderboards = new Leaderboards();
}
