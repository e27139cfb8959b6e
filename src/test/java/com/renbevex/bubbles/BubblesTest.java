/*
 * Tests the Bubbles activity and its static bridge methods: manager creation on start, the network
 * check, the rating-prompt rules, played-time recording, the back key, analytics forwarding,
 * sign-in and the leaderboard, the routing of activity results, and the XML parser. The helpers
 * write directly to the "Bubbles" shared preferences to set up played time and rating timestamps
 * before a start. Outcomes are checked through GameRun's captured log lines and counts, started
 * intents, and the latest alert dialog.
 */
package com.renbevex.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BubblesTest {

	/**
	 * The tests use the same preferences file that the game reads, so values written here are seen
	 * at the next start.
	 */
	private static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Bubbles", Context.MODE_PRIVATE);
	}

	private static void setPlayedMinutes(long minutes) {
		// The time is stored in seconds, so 7 minutes is written as 420.
		preferences().edit().putLong("kTotalPlayedTime", minutes * 60).commit();
	}

	@Test
	public void startCreatesManagersAndLogsStoreCheckOnce() throws Exception {
		setPlayedMinutes(7);
		ActivityController<Bubbles> game = GameRun.start();
		assertNotNull(AdsManager.getInstance());
		assertNotNull(GooglePlayIABManager.getInstance());
		assertNotNull(GooglePlayGameManager.getInstance());
		assertNotNull(AppPushManager.getInstance());
		assertTrue(GameRun.logged("FlurryAgent", "onStartSession"));
		assertEquals(7, Bubbles.getUserTotalPlayedMinutes());

		game.pause().stop();
		// A second start after stop must not log the store check again, so the count stays at 1.
		GameRun.start();
		assertEquals(1, GameRun.count("FlurryAgent", "GOOGLE_PLAY_STORE_INSTALLED"));
	}

	@Test
	public void networkCheckReportsBothAnswers() throws Exception {
		GameRun.start();
		// m.google.com is this machine (src/test/resources/hosts): nothing listens on port 80 yet.
		Bubbles.checkNetworkAvailabilityJNI();
		assertTrue(GameRun.until(() -> GameRun.logged("Bubbles", "network is unavailable")));
		assertFalse(GameRun.logged("game", "nativeOnNetworkIsAvailable"));

		// The server binds loopback port 80 and answers 204 with no body (length -1), which the
		// check reports as available.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		try {
			Bubbles.checkNetworkAvailabilityJNI();
			assertTrue(GameRun.until(() -> GameRun.logged("game", "nativeOnNetworkIsAvailable")));
		} finally {
			// Stopping the server in finally frees port 80 even when the assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void ratingRequestFollowsItsRules() throws Exception {
		// 19 minutes, 1140 seconds, is just under the 20-minute minimum for the prompt.
		setPlayedMinutes(19);
		GameRun.start();
		assertFalse("under 20 minutes", Bubbles.shouldShowRatingRequestDialogJNI());

		setPlayedMinutes(20);
		GameRun.start();
		assertTrue(Bubbles.shouldShowRatingRequestDialogJNI());

		Bubbles.onUserSelectRateLaterJNI();
		assertFalse("later, less than a day ago", Bubbles.shouldShowRatingRequestDialogJNI());
		// Backdating the rate-later stamp by 86400 seconds, one day, makes the prompt due again.
		long dayAgo = System.currentTimeMillis() / 1000 - 86400;
		preferences().edit().putLong("kLastTimeShowRatingDialog", dayAgo).commit();
		assertTrue("later, a day ago", Bubbles.shouldShowRatingRequestDialogJNI());

		// Declining stops the prompt for good and logs it to analytics.
		Bubbles.onUserSelectNoRateJNI();
		assertFalse("declined", Bubbles.shouldShowRatingRequestDialogJNI());
		assertTrue(GameRun.logged("FlurryAgent", "REQUEST_RATING_NEVER"));
	}

	@Test
	public void ratingNeedsTheStoreAndStopsOnceRated() throws Exception {
		setPlayedMinutes(30);
		Bubbles game = GameRun.start().get();
		// Opening the store listing for the app marks it as rated, so the prompt stops.
		Bubbles.launchMarketForThisApp();
		GameRun.settle();
		Intent market = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.renbevex.bubbles", market.getDataString());
		assertFalse("rated", Bubbles.shouldShowRatingRequestDialogJNI());

		// With the store package removed, the next activity created finds no store and keeps the
		// prompt off.
		shadowOf(game.getPackageManager()).removePackage("com.android.vending");
		Robolectric.buildActivity(Bubbles.class).create();
		assertFalse("no store", Bubbles.shouldShowRatingRequestDialogJNI());
	}

	@Test
	public void playTimeCountsFromFiveSecondsAndSurvivesRestart() throws Exception {
		setPlayedMinutes(0);
		GameRun.start();
		// The static baseline, in seconds, is set by reflection so the elapsed time is exact.
		Field baseline = Bubbles.class.getDeclaredField("lastTimeThatSaveUserPlayedTime_");
		baseline.setAccessible(true);
		long now = System.currentTimeMillis() / 1000;
		// 3 seconds elapsed is below the five-second minimum, so the stored total stays 0 instead
		// of -1's absent default.
		baseline.setLong(null, now - 3);
		Bubbles.recordUserTotalPlayedTimeJni();
		assertEquals(0, preferences().getLong("kTotalPlayedTime", -1));

		// 125 seconds elapsed is stored, and getUserTotalPlayedMinutes reports it as 2 whole
		// minutes.
		baseline.setLong(null, now - 125);
		Bubbles.recordUserTotalPlayedTimeJni();
		assertEquals(2, Bubbles.getUserTotalPlayedMinutes());
		// After a restart the total is read back from preferences, unchanged.
		GameRun.start();
		assertEquals(2, Bubbles.getUserTotalPlayedMinutes());
	}

	@Test
	public void backKeyInMainMenuAsksToQuit() throws Exception {
		Bubbles game = GameRun.start().get();
		// The Chartboost cache task runs synchronously before the back press, and Chartboost is
		// then expected to have received onBackPressed.
		new ChartboostCacheTask(AdsManager.getInstance()).run();
		// In the main menu, back returns false and shows the quit dialog, whose positive button
		// finishes the activity.
		assertFalse(game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure to quit the game?", shadowOf(dialog).getMessage().toString());
		assertTrue(GameRun.logged("Chartboost", "onBackPressed"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameRun.settle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void analyticsReachFlurryAndStopEndsSession() throws Exception {
		ActivityController<Bubbles> game = GameRun.start();
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("level", "3");
		Bubbles.logEvent("LEVEL_START", parameters, true);
		Bubbles.logEndTimedEvent("LEVEL_START", parameters);
		// The parameter map appears as {level=3}, and a timed event ends with "timed".
		assertTrue(GameRun.logged("FlurryAgent", "logEvent LEVEL_START {level=3} timed"));
		assertTrue(GameRun.logged("FlurryAgent", "endTimedEvent LEVEL_START {level=3}"));
		game.pause().stop();
		assertTrue(GameRun.logged("FlurryAgent", "onEndSession"));
	}

	@Test
	public void signInOutAndScoresOnlyWhileSignedIn() throws Exception {
		Bubbles game = GameRun.start().get();
		// This score is submitted before sign-in, and the board intent later carries 120, so it
		// was not kept.
		GooglePlayGameManager.submitLeaderBoardBestScoreJni(900);
		GooglePlayGameManager.onUserRequestToLogInGooglePlusJni();
		assertTrue(GameRun.until(() -> GameRun.logged("game", "nativeOnGooglePlusSignedInSuccess")));
		GooglePlayGameManager.submitLeaderBoardBestScoreJni(120);

		Bubbles.showLeaderBoard();
		GameRun.settle();
		ShadowActivity.IntentForResult board = shadowOf(game).getNextStartedActivityForResult();
		// The leaderboard is started with request code 2000 and carries the best score as an
		// extra.
		assertEquals(2000, board.requestCode);
		assertEquals(120, board.intent.getLongExtra("bestScore", 0));

		GooglePlayGameManager.onUserRequestToLogOutGooglePlusJni();
		GameRun.settle();
		assertFalse(GooglePlayGameManager.getInstance().gameService.isSignedIn());
		assertTrue(GameRun.logged("game", "nativeOnGooglePlusSignedOutSuccess"));
	}

	@Test
	public void leaderboardWhileSignedOutPromptsToSignIn() throws Exception {
		GameRun.start();
		Bubbles.showLeaderBoard();
		GameRun.settle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(context.getString(R.string.leaderboard_login_instruction), shadowOf(prompt).getMessage().toString());
		assertEquals(context.getString(R.string.leaderboard_button_no),
				prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The positive button starts sign-in.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(GameRun.until(() -> GameRun.logged("game", "nativeOnGooglePlusSignedInSuccess")));
	}

	@Test
	public void activityResultsGoToBillingFirst() throws Exception {
		Bubbles game = GameRun.start().get();
		assertTrue(GooglePlayIABManager.requestToPurchaseRemoveAdsJni());
		// Code 1001 with a purchase pending is handled by billing and not passed on to the game
		// manager.
		game.onActivityResult(1001, 0, new Intent());
		assertFalse(GameRun.logged("GooglePlayGameManager", "onActivityResult 1001"));
		// Code 2000 with -1 (Activity.RESULT_OK) is passed on to the game manager.
		game.onActivityResult(2000, -1, new Intent());
		assertTrue(GameRun.logged("GooglePlayGameManager", "onActivityResult 2000 -1"));
	}

	@Test
	public void xmlParserKeepsAttributesAndChildren() {
		XMLObject root = XMLParser.parseXml(new ByteArrayInputStream(
				"<config version=\"2\"><item id=\"a\">first</item><group><leaf/></group></config>".getBytes()));
		assertEquals("config", root.getName());
		assertEquals("2", root.getAttributes().get("version"));
		List<?> children = root.getChildren();
		assertEquals(2, children.size());
		XMLObject item = (XMLObject) children.get(0);
		assertEquals("a", item.getAttributes().get("id"));
		assertEquals("first", item.text);
		XMLObject group = (XMLObject) children.get(1);
		assertEquals("leaf", ((XMLObject) group.getChildren().get(0)).getName());
		// An element with no attributes yields null instead of an empty map.
		assertNull(group.getAttributes());
		try {
			// A null stream must fail with an IOException.
			XMLParser.parseXml(null);
			fail("a null stream is an error");
		} catch (Exception e) {
			assertTrue(e instanceof IOException);
		}
	}
}
