/*
 * Starts the Bubbles activity under Robolectric with a fake host around it, and helps tests wait
 * for its asynchronous work. start clears the managers' static instance_ fields, makes sure
 * GameServer serves stubs/server, installs the Play Store and Play services packages, makes a
 * PlayStore and, if asked, binds it as the billing service, then resumes the activity and calls
 * settle. settle and until idle the main looper for at most 10 seconds. count and logged search
 * Robolectric's captured log.
 */
package com.renbevex.bubbles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.android.vending.billing.PlayStore;

import gameserver.GameServer;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Does the host's part for the tests and the start: the phone's store, the server, the activity. */
final class GameRun {

	/**
	 * Replaced by every start, whether it is bound or not.
	 */
	static PlayStore store;

	static ActivityController<Bubbles> start() throws Exception {
		return start(true);
	}

	static ActivityController<Bubbles> start(boolean withStore) throws Exception {
		for (Class<?> manager : new Class<?>[] { GooglePlayIABManager.class, GooglePlayGameManager.class,
				AdsManager.class, AppPushManager.class }) {
			// Nulls each manager's static instance_ field by reflection, so nothing from an
			// earlier start carries over; getDeclaredField throws if a class lacks that field.
			java.lang.reflect.Field instance = manager.getDeclaredField("instance_");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// root stays non-null after the first serve, so later starts reuse the running server.
		if (GameServer.root() == null) {
			GameServer.serve(new File("stubs/server"));
		}
		Application application = RuntimeEnvironment.getApplication();
		// The GooglePlayServicesUtil here reports success only when the gms package is installed.
		for (String name : new String[] { "com.android.vending", "com.google.android.gms" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(application.getPackageManager()).installPackage(info);
		}
		store = new PlayStore(application);
		if (withStore) {
			shadowOf(application).setComponentNameAndServiceForBindService(
					new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
					store);
		}
		ActivityController<Bubbles> controller = Robolectric.buildActivity(Bubbles.class).create().start().resume();
		settle();
		return controller;
	}

	/** Runs the main looper until the background tasks have been quiet for a while. */
	static void settle() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10000;
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Five quiet checks in a row, 100 ms apart, are needed, and one busy check resets the
			// count, so settling takes at least about half a second.
			quiet = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() ? quiet + 1 : 0;
			sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(50);
		}
		// Timed out after 10 seconds without the condition holding.
		return false;
	}

	static int count(String tag, String text) {
		int found = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg != null && item.msg.contains(text)) {
				found++;
			}
		}
		return found;
	}

	static boolean logged(String tag, String text) {
		return count(tag, text) > 0;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
