/*
 * Hosts the native game and connects it to Android services: ads, Flurry analytics, in-app
 * billing, game sign-in and push messages. Static methods ending in JNI or Jni, and a few others,
 * form the Java side of calls from the native game, and reach the running activity through
 * instance_, doing nothing while it is null. onCreate builds the managers and then sets instance_;
 * onStart and onStop open and close the sessions of each service and bracket the counting of
 * played time. A rating prompt is decided from played time and SharedPreferences flags, which are
 * written by the user's Rate, Later and Never choices.
 */
package com.renbevex.bubbles;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Bubbles extends Cocos2dxActivity {

	/**
	 * Both flags are constants that native code reads through isFacebookSupportedJni and
	 * isGooglePlaySupportedJni.
	 */
	private static final boolean isFacebookSupported_ = false;
	private static final boolean isGooglePlaySupported_ = true;

	private static AdsManager adsManager_ = null;
	private static GooglePlayIABManager googleIabManager_ = null;
	static GooglePlayGameManager googleGameManager_ = null;
	/**
	 * Assigned in onCreate only after the managers exist, so static entry points that see a
	 * non-null instance also see the managers.
	 */
	static Bubbles instance_ = null;
	private AppPushManager appPushManager;

	/**
	 * Base64 ciphertext that onCreate decrypts with encryptionPassword to get flurryApiKey.
	 */
	private String encryptedApiKey = "8Rm681fb8/ezIkL716q5PIrljEE4cQaXflm+zcH6YTw=";
	private String flurryApiKey = null;

	private boolean isGooglePlayServicesAvailable = false;
	private boolean googlePlayStoreInstalled = false;
	private String encryptionPassword = null;
	private long lastRatingDialogTime = 0;
	/**
	 * Seconds since the epoch. It is an instance field that is not saved, so it starts at 0 and
	 * the first onStart of each activity always downloads the config.
	 */
	private long lastDownloadTime = 0;

	// Shared preference key
	private static final String HAS_CHECKED_GOOGLE_PLAY_STORE = "kHasCheckedGooglePlayStore";
	private static final String HAS_USER_RATED_KEY = "kHasUserRated";
	private static final String LASTTIME_SHOW_RATING_DIALOG_TIME_KEY = "kLastTimeShowRatingDialog";
	private static final String USER_SELECT_NO_RATE_KEY = "kUserSelectNoRate";
	private static final String TOTAL_PLAYED_TIME_KEY = "kTotalPlayedTime";

	private static final String DEBUG_TAG = "Bubbles";

	// Google Play Store package names
	private static final String GooglePlayStorePackageNameOld = "com.google.market";
	private static final String GooglePlayStorePackageNameNew = "com.android.vending";

	// Time
	private static final long DOWNLOAD_CONFIG_MIN_INTERVAL_SECONDS = 86400; // 86400s = 1 day
	/**
	 * Loaded from preferences in onCreate and grown only by recordUserTotalPlayedTimeJni.
	 */
	private static long totalPlayedSeconds_ = 0;
	/**
	 * Baseline in epoch seconds. onStart resets it, so time while the activity is stopped is never
	 * counted.
	 */
	private static long lastTimeThatSaveUserPlayedTime_;

	static {
		System.loadLibrary("game");
	}

	// JNI functions
	static native boolean nativeOnNetworkIsAvailable();

	private static native boolean nativeIsInMainMenu();

	/**
	 * Walks every installed package and returns true as soon as either store package name matches.
	 */
	private boolean hasGooglePlayStore() {
		List<PackageInfo> packages = getApplication().getPackageManager().getInstalledPackages(0);

		for (PackageInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(GooglePlayStorePackageNameOld)
					|| packageInfo.packageName.equals(GooglePlayStorePackageNameNew)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A chain of early exits: no store, under 20 minutes played, or the user chose never, each
	 * gives false. Otherwise the result is true only if the user has not rated and the prompt was
	 * either never postponed or postponed at least a day ago. Any exception also yields false.
	 */
	private boolean shouldShowRatingRequest() {

		boolean result = false;

		try {
			if (googlePlayStoreInstalled == false) {
				return result;
			}

			// User total played time
			long timeMin = totalPlayedSeconds_ / 60;
			Log.d(DEBUG_TAG, "total played " + timeMin + " minutes.");
			if (timeMin < 20) // User should play at least 20 minutes.
			{
				Log.d(DEBUG_TAG, "Has not reached the minimum played minutes 20");
				return result;
			}

			SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
			boolean hasSelectNoToRate = sharedPreferences.getBoolean(
					Bubbles.USER_SELECT_NO_RATE_KEY, false);
			if (hasSelectNoToRate == true) {
				Log.d(DEBUG_TAG, "User denied to rate.");
				return result;
			}

			boolean hasRated = sharedPreferences
					.getBoolean(Bubbles.HAS_USER_RATED_KEY, false);
			Log.d(DEBUG_TAG, "User has " + (hasRated ? "rated." : "not rated."));
			if (!hasRated) {
				lastRatingDialogTime = sharedPreferences.getLong(
						LASTTIME_SHOW_RATING_DIALOG_TIME_KEY, 0);
				if (lastRatingDialogTime == 0) {
					Log.d(DEBUG_TAG,
							"Has not shown rating request dialog yet.");
					result = true;
				} else {
					// The stored time is in epoch seconds, written by onUserSelectRateLaterJNI.
					// Example: stored 1000 and now 50000 gives 49000 s, under 86400, so the result
					// is false.
					long currentTimeSeconds = System.currentTimeMillis() / 1000;
					long secondsSinceLastRatingDialog = currentTimeSeconds
							- lastRatingDialogTime;
					// The one-day config constant also serves as the cooldown between rating
					// prompts.
					if (secondsSinceLastRatingDialog < DOWNLOAD_CONFIG_MIN_INTERVAL_SECONDS) {
						Log.d(Bubbles.DEBUG_TAG,
								"Has not reached next show rating dialog time: "
										+ secondsSinceLastRatingDialog
										+ " seconds.");
						result = false;
					} else {
						Log.d(Bubbles.DEBUG_TAG,
								"Should show rating request dialog.");
						result = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// Schedules another network check after 2 seconds.
	static void recheckNetworkAvailability(Handler networkThreadHandler) {
		checkNetworkAvailability(networkThreadHandler, 2000);
	}

	// Remembers that the user chose to rate the app now.
	static void setUserRated(Bubbles context) {
		try {
			SharedPreferences sharedPreferences = context.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(Bubbles.HAS_USER_RATED_KEY, true);
			editor.commit();

			logEvent("REQUEST_RATING_NOW", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call starts a new NetworkTimeoutThread that is given the handler and the delay.
	 */
	static void checkNetworkAvailability(Handler networkThreadHandler,
			int timeoutMs) {
		NetworkTimeoutThread thread = new NetworkTimeoutThread(
				networkThreadHandler, timeoutMs);
		thread.start();
	}

	public static void checkNetworkAvailabilityJNI() {
		if (Bubbles.instance_ != null) {
			Bubbles context = Bubbles.instance_;
			try {
				// The check runs on the UI thread whichever thread calls in.
				context.runOnUiThread(new NetworkCheckRunnable(context));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void launchMarketForThisApp() {

		Log.d(DEBUG_TAG, "[JAVA] launchMarketForThisApp");

		try {
			if (instance_ != null) {
				instance_.runOnUiThread(new OpenMarketRunnable());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showLeaderBoard() {
		Log.d(DEBUG_TAG, "[JAVA] showLeaderBoard");
		if (Bubbles.googleGameManager_ != null) {
			Bubbles.instance_.runOnUiThread(new GameSignInRunnable());
		}
	}

	public static int getUserTotalPlayedMinutes() {
		// Truncates, so 179 s reports 2 minutes.
		return (int) (totalPlayedSeconds_ / 60);
	}

	/**
	 * Adds elapsed time only once at least 5 s have passed since the baseline. A shorter call
	 * leaves the baseline in place, so the time is kept for later. Example: baseline 100, a call
	 * at 103 changes nothing, a call at 106 adds 6 s, saves the total and moves the baseline to
	 * 106.
	 */
	public static void recordUserTotalPlayedTimeJni() {

		long currentTimeSeconds = System.currentTimeMillis() / 1000;
		if (currentTimeSeconds - lastTimeThatSaveUserPlayedTime_ >= 5) {
			totalPlayedSeconds_ = (currentTimeSeconds - lastTimeThatSaveUserPlayedTime_)
					+ totalPlayedSeconds_;
			SharedPreferences sharedPreferences = instance_
					.getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong(TOTAL_PLAYED_TIME_KEY, totalPlayedSeconds_);
			editor.commit();
			Log.d(DEBUG_TAG, "Java:Record user total played "
					+ totalPlayedSeconds_ + "s("
					+ (totalPlayedSeconds_ / 60) + "m)");

			lastTimeThatSaveUserPlayedTime_ = currentTimeSeconds;
		}
	}

	public static boolean shouldShowRatingRequestDialogJNI() {
		boolean result = false;
		if (Bubbles.instance_ != null) {
			result = Bubbles.instance_.shouldShowRatingRequest();
		}

		return result;
	}

	/**
	 * Saving the current epoch seconds restarts the one-day cooldown that shouldShowRatingRequest
	 * checks.
	 */
	public static void onUserSelectRateLaterJNI() {
		if (Bubbles.instance_ != null) {
			Bubbles context = Bubbles.instance_;
			try {
				long currentTimeSeconds = System.currentTimeMillis() / 1000;
				SharedPreferences sharedPreferences = context
						.getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putLong(Bubbles.LASTTIME_SHOW_RATING_DIALOG_TIME_KEY,
						currentTimeSeconds);
				editor.commit();

				logEvent("REQUEST_RATING_LATER", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Once set, shouldShowRatingRequest always returns false.
	 */
	public static void onUserSelectNoRateJNI() {
		if (Bubbles.instance_ != null) {
			Bubbles context = Bubbles.instance_;
			try {
				SharedPreferences sharedPreferences = context.getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean(Bubbles.USER_SELECT_NO_RATE_KEY, true);
				editor.commit();

				logEvent("REQUEST_RATING_NEVER", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * These analytics wrappers catch every exception, so a Flurry failure never reaches the native
	 * caller.
	 */
	public static void logEvent(String event, HashMap<String, String> map, boolean timed)
	{
		try {
			FlurryAgent.logEvent(event, map, timed);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void logEvent(String event, boolean timed) {
		try {
			FlurryAgent.logEvent(event, timed);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void logEndTimedEvent(final String event, HashMap<String,String> parameters) {
		try {
			FlurryAgent.endTimedEvent(event, parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isFacebookSupportedJni() {
		return isFacebookSupported_;
	}

	public static boolean isGooglePlaySupportedJni() {
		return isGooglePlaySupported_;
	}

	/**
	 * Ads come first. One try block then covers Play Services, the key, Flurry, played time and
	 * the store check; an exception there skips the rest of that block but not the creation of the
	 * billing and game managers below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Create ads.
		AdsManager.createInstance(this);
		Bubbles.adsManager_ = AdsManager.getInstance();

		try {
			// Init ads and config
			Bubbles.adsManager_.onCreate();

			// Check if Google Play Services is available (0 means success).
			int response = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			isGooglePlayServicesAvailable = response == 0;

			// Init encryption password.
			char[] alphabets = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G',
					'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
					'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

			// Builds a 20-letter password by stepping through the alphabet with a stride that
			// grows by one and wraps modulo 26. It is the same on every launch and must match the
			// key that produced encryptedApiKey.
			int stepValue = 5;
			int index = 10;
			this.encryptionPassword = new String();
			for (int i = 0; i < 20; ++i) {
				this.encryptionPassword += alphabets[index];
				index += stepValue;
				index %= 26;
				stepValue++;
			}

			// If key derivation fails, DataCypher returns the ciphertext unchanged; if decryption
			// fails, it returns ""; Flurry is then built with that value.
			this.flurryApiKey = DataCypher.decryptStringWithKey(
					this.encryptedApiKey, this.encryptionPassword);

			// Start Flurry.
			new FlurryAgent.Builder().withLogEnabled(
					BuildConfig.DEBUG).build(this, this.flurryApiKey);

			// Get user's total played seconds.
			SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
			Bubbles.totalPlayedSeconds_ = sharedPreferences
					.getLong(TOTAL_PLAYED_TIME_KEY, 0);
			Log.d(DEBUG_TAG, "User total played " + (Bubbles.totalPlayedSeconds_ / 60) + " minutes");

			// Check if Google Play store is installed.
			boolean hasCheckedPlayStore = sharedPreferences.getBoolean(
					Bubbles.HAS_CHECKED_GOOGLE_PLAY_STORE, false);

			// The store check runs on every launch; the preference flag only limits the install or
			// uninstall event to the first launch.
			this.googlePlayStoreInstalled = this.hasGooglePlayStore();

			if (!hasCheckedPlayStore) {
				if (this.googlePlayStoreInstalled) {
					logEvent("GOOGLE_PLAY_STORE_INSTALLED", false);
				} else {
					logEvent("GOOGLE_PLAY_STORE_UNINSTALLED", false);
				}

				@SuppressWarnings("resource")
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean(Bubbles.HAS_CHECKED_GOOGLE_PLAY_STORE, true);
				editor.commit();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Create billing service.
		GooglePlayIABManager.createInstance(this);
		Bubbles.googleIabManager_ = GooglePlayIABManager.getInstance();

		// Create game service.
		GooglePlayGameManager.createInstance(this);
		Bubbles.googleGameManager_ = GooglePlayGameManager.getInstance();

		try {
			Bubbles.instance_ = this;
			if (Bubbles.googleIabManager_ != null) {
				Bubbles.googleIabManager_.startSetup();
			}
			
			if (Bubbles.googleGameManager_ != null) {
				Bubbles.googleGameManager_.setListener();
			}
			
			AppPushManager.createInstance(this);
			this.appPushManager = AppPushManager.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		try {
			if (Bubbles.adsManager_ != null) {
				// Chartboost is told about the back press before the default back handling runs.
				Bubbles.adsManager_.chartboostBackPressed();
			}

			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dispose Google Play billing
		Bubbles.googleIabManager_.dispose();

		if (Bubbles.adsManager_ != null) {
			Bubbles.adsManager_.destroyAds();
		}

		// Kill process
		System.runFinalization();
		// Ending the process clears every static field, so the next launch builds all the managers
		// again.
		System.exit(0);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				Log.d(DEBUG_TAG, "Back button clicked.");
				// The push manager may consume the key first; then Chartboost is told. In the main
				// menu a quit dialog is shown and false is returned without calling super.
				// Elsewhere, or after an exception, the key falls through to super.
				if (this.appPushManager != null && this.appPushManager.handleBackPressed()) {
					return true;
				}

				if (Bubbles.adsManager_ != null) {
					Bubbles.adsManager_.chartboostBackPressed();
				}

				if (Bubbles.nativeIsInMainMenu()) {
					Log.d(DEBUG_TAG, "Confirm to exit");
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					AlertDialog alertDialog = builder
							.setMessage("Are you sure to quit the game?")
							.setPositiveButton("YES",
									new FinishActivityClickListener(this))
							.setNegativeButton("NO", new NoOpClickListener(this))
							.create();
					alertDialog.show();
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (Bubbles.adsManager_ != null) {
			Bubbles.adsManager_.onPause();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			long current = System.currentTimeMillis() / 1000;
			Log.d(DEBUG_TAG, "current time:" + current + " last download time:"
					+ lastDownloadTime);
			// Strictly more than one day must pass: 86400 s exactly does not trigger a download.
			if ((current - lastDownloadTime) > DOWNLOAD_CONFIG_MIN_INTERVAL_SECONDS) {
				Bubbles.adsManager_.downloadConfigFile();
				lastDownloadTime = current;
			}

			FlurryAgent.onStartSession(this);

			if (Bubbles.googleGameManager_ != null) {
				Bubbles.googleGameManager_.connect();
			}

			// The new baseline for played time; onStop adds the time since here.
			lastTimeThatSaveUserPlayedTime_ = current;

			if (Bubbles.adsManager_ != null) {
				Bubbles.adsManager_.startChartboostSession();
			}
			
			if (this.appPushManager != null) {
				this.appPushManager.onStart();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		try {
			FlurryAgent.onEndSession(this);

			if (Bubbles.googleGameManager_ != null) {
				Bubbles.googleGameManager_.disconnect();
			}

			// Adds the time since onStart if it is at least 5 s.
			Bubbles.recordUserTotalPlayedTimeJni();

			if (Bubbles.adsManager_ != null) {
				Bubbles.adsManager_.stopChartboostSession();
			}
			
			if (this.appPushManager != null) {
				this.appPushManager.onStop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int request, int response,
			Intent data) {
		super.onActivityResult(request, response, data);

		// Billing gets the result first; if it handles the result, the game manager never sees it.
		if (Bubbles.googleIabManager_ != null
				&& Bubbles.googleIabManager_.handleActivityResult(
						request, response, data)) {
			return;
		}
		
		if (Bubbles.googleGameManager_ != null) {
			Bubbles.googleGameManager_
					.handleActivityResult(request, response);
		}
	}

}
