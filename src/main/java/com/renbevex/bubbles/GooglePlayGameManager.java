/*
 * Wraps a single GameHelper for Google Play Games sign-in and one leaderboard, kept as a singleton
 * that Bubbles creates in onCreate. The order is setListener in onCreate, then connect in onStart
 * and disconnect in onStop, while activity results come in through handleActivityResult. Static
 * Jni methods called from the native game post runnables to the activity's UI thread or submit
 * scores. Successful sign-in is reported back to native code; failed sign-in is only logged.
 */
package com.renbevex.bubbles;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.google.games.GameHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GooglePlayGameManager implements GameHelper.GameHelperListener {

	/**
	 * The single leaderboard, used both to submit scores and to open the leaderboard screen.
	 */
	private static final String LEADERBOARD_ID = "CgkIg7ytstEGEAIQAA";
	private static final String TAG = "GooglePlayGameManager";
	private static GooglePlayGameManager instance_ = null;
	/**
	 * Request code for the leaderboard screen; the result comes back through
	 * Bubbles.onActivityResult.
	 */
	private static final int REQUEST_LEADERBOARD = 2000;
	private Cocos2dxActivity activity = null;
	GameHelper gameService = null;

	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_PLUS = 2;
	/**
	 * Only CLIENT_GAMES is used here, as the value of clientType given to GameHelper.
	 */
	public static final int CLIENT_ALL = 11;
	protected int clientType = CLIENT_GAMES;

	private static native void nativeOnGooglePlusSignedInSuccess();

	static native void nativeOnGooglePlusSignedOutSuccess();

	public static GooglePlayGameManager getInstance() {
		return instance_;
	}

	/**
	 * The first call wins; later calls with another activity keep the first instance.
	 */
	public static void createInstance(Cocos2dxActivity activity) {
		if (instance_ == null) {
			instance_ = new GooglePlayGameManager(activity);
		}
	}

	/**
	 * If GameHelper creation throws, gameService stays null and the later calls on it fail inside
	 * their own try blocks.
	 */
	private GooglePlayGameManager(Cocos2dxActivity activity) {
		try {
			this.activity = activity;
			this.gameService = new GameHelper(this.activity,
					this.clientType);
			this.gameService.enableDebugLog(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers this object for the sign-in callbacks; Bubbles calls it in onCreate, before
	 * connect runs from onStart.
	 */
	public final void setListener() {
		try {
			this.gameService.setup(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void connect() {
		try {
			this.gameService.onStart(this.activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void disconnect() {
		try {
			this.gameService.onStop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onSignInSucceeded() {
		Log.d(GooglePlayGameManager.TAG, "Google+ signed in success.");
		// Only success is passed to native code; a failure below is just logged.
		GooglePlayGameManager.nativeOnGooglePlusSignedInSuccess();
	}

	@Override
	public final void onSignInFailed() {
		Log.d(GooglePlayGameManager.TAG, "Google+ signed in failed.");
	}

	public static void onUserRequestToLogInGooglePlusJni() {
		Log.d(GooglePlayGameManager.TAG, "onUserRequestToLogInGooglePlus");

		if (GooglePlayGameManager.instance_ != null) {
			try {
				GooglePlayGameManager instance = GooglePlayGameManager.instance_;
				if (instance.gameService != null) {
					// Skipped while the singleton or gameService is null; the connect itself runs
					// on the UI thread.
					instance.activity
							.runOnUiThread(new GameServiceConnectRunnable(
									instance));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void onUserRequestToLogOutGooglePlusJni() {
		Log.d(GooglePlayGameManager.TAG, "onUserRequestToLogOutGooglePlus");

		if (GooglePlayGameManager.instance_ != null) {
			try {
				GooglePlayGameManager instance = GooglePlayGameManager.instance_;
				if (instance.gameService != null) {
					instance.activity
							.runOnUiThread(new GameServiceSyncRunnable(
									instance));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The score is sent only while gameService.isSignedIn() returns true. Otherwise it is dropped
	 * without retrying.
	 */
	public static void submitLeaderBoardBestScoreJni(int score) {
		if (GooglePlayGameManager.instance_ != null) {
			try {
				GooglePlayGameManager instance = GooglePlayGameManager.instance_;
				// Signed-in state is checked on each call, so a score sent before sign-in ends is
				// lost.
				if (instance.gameService.isSignedIn()) {
					Log.d(TAG, "submitLeaderBoardBestScoreJni:" + score);
					Games.Leaderboards.submitScore(instance.gameService.getApiClient(),
							GooglePlayGameManager.LEADERBOARD_ID, score);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * When gameService.isSignedIn() returns false, a prompt is shown instead of the leaderboard. Its
	 * buttons are handled by the log-in listeners.
	 */
	public final void showLeaderBoardUi() {
		Log.d(TAG, "showLeaderBoard");

		if (this.gameService.isSignedIn()) {
			Intent intent = Games.Leaderboards.getLeaderboardIntent(
					this.gameService.getApiClient(),
					GooglePlayGameManager.LEADERBOARD_ID);
			// Uses REQUEST_LEADERBOARD, so the result is later sent on to GameHelper by
			// handleActivityResult.
			activity.startActivityForResult(intent,
					GooglePlayGameManager.REQUEST_LEADERBOARD);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.leaderboard_login_instruction);
			builder.setPositiveButton(R.string.leaderboard_button_yes,
					new LogInConfirmClickListener(this));
			builder.setNegativeButton(R.string.leaderboard_button_no,
					new LogInCancelClickListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	public final void handleActivityResult(int requestCode,
			int responseCode) {

		try {
			Log.d(TAG, "onActivityResult " + requestCode + " " + responseCode);
			// Only the request and response codes are passed on; the result Intent is not.
			this.gameService.onActivityResult(requestCode, responseCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
