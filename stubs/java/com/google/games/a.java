package com.google.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Google Play games sign-in helper (its obfuscated name); not the real library
 * and no Google account. A player who signed in once is signed in again at every start until
 * sync() signs them out; the listener hears of it later on the main looper, as from the real
 * service.
 */
public final class a {

	private static final String TAG = "GameHelper";
	private static final String SIGNED_IN_KEY = "signedIn";

	private final SharedPreferences preferences;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int clients;
	private boolean debugLog;
	private boolean connected;
	private c listener;

	public a(Activity activity, int clients) {
		this.preferences = activity.getSharedPreferences("games", Context.MODE_PRIVATE);
		this.clients = clients;
	}

	/** Turns the helper's debug log on or off. */
	public void a(boolean enabled) {
		debugLog = enabled;
	}

	/** Sets the listener that hears the sign-in results. */
	public void a(c listener) {
		this.listener = listener;
	}

	/** Starts with the activity: a player who signed in before is signed in again. */
	public void a(Activity activity) {
		connected = preferences.getBoolean(SIGNED_IN_KEY, false);
		log("start, clients " + clients + ", signed in: " + connected);
		report();
	}

	/** Stops with the activity. */
	public void c() {
		connected = false;
		log("stop");
	}

	/** Whether the player is signed in now. */
	public boolean b() {
		return connected;
	}

	/** The client that leaderboard calls go through. */
	public a a() {
		return this;
	}

	/** An activity result that the sign-in flow may have started. */
	public void a(int requestCode, int responseCode) {
		log("activity result " + requestCode + " " + responseCode);
	}

	/** The player asks to sign in. */
	public void connect() {
		preferences.edit().putBoolean(SIGNED_IN_KEY, true).commit();
		connected = true;
		log("signed in");
		report();
	}

	/** The player asks to sign out. */
	public void sync() {
		preferences.edit().putBoolean(SIGNED_IN_KEY, false).commit();
		connected = false;
		log("signed out");
	}

	private void report() {
		final c target = listener;
		final boolean signedIn = connected;
		if (target == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (signedIn) {
					target.e();
				} else {
					target.w_();
				}
			}
		});
	}

	private void log(String message) {
		if (debugLog) {
			Log.d(TAG, message);
		}
	}
}
