package com.google.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Google Play games sign-in helper; not the real library and no Google account.
 * A player who signed in once is signed in again at every start until signOut(); the listener
 * hears of it later on the main looper, as from the real service.
 */
public final class GameHelper {

	/** Hears the sign-in results. */
	public interface GameHelperListener {

		void onSignInFailed();

		void onSignInSucceeded();
	}

	private static final String TAG = "GameHelper";
	private static final String SIGNED_IN_KEY = "signedIn";

	private final SharedPreferences preferences;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final GoogleApiClient apiClient = new GoogleApiClient();
	private final int clients;
	private boolean debugLog;
	private boolean connected;
	private GameHelperListener listener;

	public GameHelper(Activity activity, int clients) {
		this.preferences = activity.getSharedPreferences("games", Context.MODE_PRIVATE);
		this.clients = clients;
	}

	public void enableDebugLog(boolean enabled) {
		debugLog = enabled;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	/** Starts with the activity: a player who signed in before is signed in again. */
	public void onStart(Activity activity) {
		connected = preferences.getBoolean(SIGNED_IN_KEY, false);
		log("start, clients " + clients + ", signed in: " + connected);
		report();
	}

	public void onStop() {
		connected = false;
		log("stop");
	}

	public boolean isSignedIn() {
		return connected;
	}

	/** The client that leaderboard calls go through. */
	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	/** An activity result that the sign-in flow may have started. */
	public void onActivityResult(int requestCode, int responseCode) {
		log("activity result " + requestCode + " " + responseCode);
	}

	/** The player asks to sign in. */
	public void beginUserInitiatedSignIn() {
		// Sign-in succeeds at once here; the real helper opens Google's sign-in flow, which can
		// fail.
		preferences.edit().putBoolean(SIGNED_IN_KEY, true).commit();
		connected = true;
		log("signed in");
		report();
	}

	/** The player asks to sign out. */
	public void signOut() {
		preferences.edit().putBoolean(SIGNED_IN_KEY, false).commit();
		connected = false;
		log("signed out");
	}

	private void report() {
		final GameHelperListener target = listener;
		final boolean signedIn = connected;
		if (target == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (signedIn) {
					target.onSignInSucceeded();
				} else {
					target.onSignInFailed();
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
