package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK; not the real SDK. It sends nothing and logs each session
 * step and event under the tag "FlurryAgent".
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void logEvent(String event, Map<String, String> parameters, boolean timed) {
		Log.d(TAG, "logEvent " + event + " " + parameters + (timed ? " timed" : ""));
	}

	public static void logEvent(String event, boolean timed) {
		Log.d(TAG, "logEvent " + event + (timed ? " timed" : ""));
	}

	public static void endTimedEvent(String event, Map<String, String> parameters) {
		Log.d(TAG, "endTimedEvent " + event + " " + parameters);
	}

	public static void onStartSession(Context context) {
		Log.d(TAG, "onStartSession");
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "onEndSession");
	}

	public static final class Builder {

		private boolean logEnabled;

		public Builder withLogEnabled(boolean enabled) {
			logEnabled = enabled;
			return this;
		}

		public void build(Context context, String apiKey) {
			Log.d(TAG, "init, log " + (logEnabled ? "on" : "off"));
		}
	}
}
