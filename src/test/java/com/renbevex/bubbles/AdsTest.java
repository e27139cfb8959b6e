/*
 * Robolectric tests that run the game against a local server serving an ads config, then call
 * AdsManager's Jni entry points and move the main looper's clock forward. Each test starts the
 * game through start, waits until a config is applied, and checks log lines counted by GameRun as
 * well as the banner container's children, read through reflection. idle moves looper time
 * forward, so the 30 s banner refresh, the 10 s retry and the 60 s interstitial interval pass
 * without real waiting.
 */
package com.renbevex.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.inmobi.monetization.IMBanner;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyViewNotifier;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String shipped() throws Exception {
		// The config text most tests serve, either unchanged or edited by string replacement.
		return Files.readString(new File("stubs/server/ads_config.xml").toPath());
	}

	/** Serves the given ads config (null: none, so the download fails) and starts the game. */
	private ActivityController<Bubbles> start(String config) throws Exception {
		File root = folder.newFolder();
		// With no file written, the served folder has no config and the download fails.
		if (config != null) {
			Files.writeString(new File(root, "ads_config.xml").toPath(), config);
		}
		GameServer.serve(root);
		ActivityController<Bubbles> game = GameRun.start();
		// "Config applied." is logged only when a saved config exists, so start fails unless this
		// or an earlier download left a valid file.
		assertTrue(GameRun.until(() -> GameRun.logged("AdsManager", "Config applied.")));
		return game;
	}

	private static File saved() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "ads_config.xml");
	}

	private static ViewGroup banners() throws Exception {
		// bannerContainer is private, so the test reads it through reflection.
		Field container = AdsManager.class.getDeclaredField("bannerContainer");
		container.setAccessible(true);
		return (ViewGroup) container.get(AdsManager.getInstance());
	}

	private static void idle(int seconds) {
		// Runs the tasks due within the given time, then any task posted with no delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(String text) {
		assertTrue(text, GameRun.until(() -> GameRun.logged("AdsManager", text)));
	}

	/** Lays out the game's screen and checks that the banner is a 50 dp strip at its bottom centre. */
	private static void assertBottomStrip(ActivityController<Bubbles> game, View banner) {
		game.visible();
		idle(0);
		View screen = game.get().getWindow().getDecorView();
		int[] at = new int[2];
		banner.getLocationInWindow(at);
		// AdSize.BANNER is 50 dp high. The width check below holds only when the left and right
		// gaps are equal, that is, when the banner is centred.
		assertEquals(Math.round(50 * screen.getResources().getDisplayMetrics().density), banner.getHeight());
		// The banner's bottom edge is flush with the bottom of the screen.
		assertEquals(screen.getHeight(), at[1] + banner.getHeight());
		assertEquals(screen.getWidth(), 2 * at[0] + banner.getWidth());
	}

	@Test
	public void validConfigIsSavedAndApplied() throws Exception {
		start(shipped());
		assertTrue(GameRun.logged("AdsManager", "Config file is valid."));
		// The saved file matches the served text character for character.
		assertEquals(shipped(), Files.readString(saved().toPath()));
		assertEquals("test-admob-interstitial", AdsManager.getInstance().admobInterstitialId);
	}

	@Test
	public void invalidOrMissingConfigLeavesTheSavedOneApplied() throws Exception {
		// Fills the saved file first with a config that differs only in its interstitial id, so
		// the test can tell which config was applied.
		String config = shipped().replace("test-admob-interstitial", "saved-interstitial");
		try (FileOutputStream output = new FileOutputStream(saved())) {
			output.write(config.getBytes());
		}
		// Without bannerShows the download is invalid and must not replace the saved file.
		start(shipped().replace("bannerShows=\"2\"", ""));
		assertTrue(GameRun.logged("AdsManager", "Config file is invalid."));
		assertEquals(config, Files.readString(saved().toPath()));
		assertEquals("saved-interstitial", AdsManager.getInstance().admobInterstitialId);

		// A second start in the same test with no served file: the download fails, and the saved
		// config still applies.
		start(null);
		assertTrue(GameRun.logged("AdsManager", "Failed to download config file."));
		assertEquals("saved-interstitial", AdsManager.getInstance().admobInterstitialId);
	}

	@Test
	public void bannerShowsOnlyWhileAskedAndSwitchesNetworks() throws Exception {
		ActivityController<Bubbles> game = start(shipped());
		waitFor("[admob] banner ads loaded");
		ViewGroup banners = banners();
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banners.getLayoutParams()).gravity);
		View admob = banners.getChildAt(0);
		assertTrue(admob instanceof AdView);
		assertEquals(View.INVISIBLE, admob.getVisibility());
		AdsManager.showBannerAdsJni();
		idle(0);
		assertEquals(View.VISIBLE, admob.getVisibility());
		assertBottomStrip(game, admob);
		AdsManager.hideBannerAdsJni();
		idle(0);
		assertEquals(View.INVISIBLE, admob.getVisibility());

		// bannerShows="2": one more AdMob request, then two of InMobi, then AdMob again.
		idle(30);
		// At 30 s the second AdMob request reuses the same view.
		assertEquals(admob, banners.getChildAt(0));
		// At 60 s the network changes, and one InMobi view replaces the AdMob view.
		idle(30);
		assertEquals(1, banners.getChildCount());
		View inmobi = banners.getChildAt(0);
		assertTrue(inmobi instanceof IMBanner);
		// Made while the banner was not wanted, so it starts hidden.
		assertEquals(View.INVISIBLE, inmobi.getVisibility());
		AdsManager.showBannerAdsJni();
		idle(0);
		assertEquals(View.VISIBLE, inmobi.getVisibility());
		assertBottomStrip(game, inmobi);
		// Hidden and shown again before the UI thread runs: the banner stays wanted.
		AdsManager.hideBannerAdsJni();
		AdsManager.showBannerAdsJni();
		// Two more rounds follow: the second InMobi request, then the switch back to AdMob, whose
		// new view shows at once because the banner is still wanted.
		idle(60);
		assertEquals(1, banners.getChildCount());
		assertTrue(banners.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, banners.getChildAt(0).getVisibility());
	}

	@Test
	public void interstitialsKeepTheIntervalAndRotateOnDismissal() throws Exception {
		start(shipped());
		AdsManager ads = AdsManager.getInstance();
		waitFor("[admob] interstitial ads loaded");
		// The AdMob interstitial is shown and closed during idle(0), which reaches the native
		// dismiss callback.
		AdsManager.showInterstitialAdsJni();
		idle(0);
		assertTrue(GameRun.logged("AdsManager", "[admob] interstitial ads closed"));
		assertEquals(1, GameRun.count("game", "nativeOnInterstitialAdsDismissScreen"));
		// Five seconds give the next network's request time to finish caching.
		idle(5);
		waitFor("Chartboost did cache interstitial ads.");

		// interstitialInterval="60"
		AdsManager.showInterstitialAdsJni();
		idle(0);
		assertTrue(GameRun.logged("AdsManager", "Too soon for another interstitial ad."));
		assertFalse(GameRun.logged("AdsManager", "Chartboost did show interstitial ads"));
		// Moves the last show back by exactly the interval. With last = 1000 and now = 1000, 1000
		// - 940 = 60 is not below 60, so the show goes through.
		ads.lastInterstitialTime -= 60;
		AdsManager.showInterstitialAdsJni();
		idle(0);
		assertEquals(2, GameRun.count("game", "nativeOnInterstitialAdsDismissScreen"));
		idle(5);
		waitFor("[inmobi] interstitial ads loaded.");

		ads.lastInterstitialTime -= 60;
		AdsManager.showInterstitialAdsJni();
		idle(0);
		assertEquals(3, GameRun.count("game", "nativeOnInterstitialAdsDismissScreen"));
		idle(5);
		// Three dismissals bring the rotation back to AdMob, which gives a second AdMob request.
		assertEquals(2, GameRun.count("AdsManager", "[Admob] Request interstitial ads."));
	}

	@Test
	public void failedInterstitialIsRetriedLaterOnTheNextNetwork() throws Exception {
		// An empty AdMob interstitial id makes the AdMob load fail.
		start(shipped().replace("test-admob-interstitial", ""));
		waitFor("[admob] interstitial ads failed to load");
		// At 9 s the retry is not yet due; at 10 s it runs and caches on Chartboost.
		idle(9);
		assertFalse(GameRun.logged("AdsManager", "Request chartboost interstitial ads."));
		idle(1);
		waitFor("Chartboost did cache interstitial ads.");
	}

	@Test
	public void nothingIsAskedForAfterDisableAds() throws Exception {
		start(shipped());
		waitFor("[admob] banner ads loaded");
		waitFor("[admob] interstitial ads loaded");
		AdsManager.showBannerAdsJni();
		AdsManager.showInterstitialAdsJni();
		idle(0);
		// disableAds posts the removal of both banners, which the next idle runs.
		AdsManager.getInstance().disableAds();
		idle(0);
		assertEquals(0, banners().getChildCount());

		int bannerRequests = GameRun.count("AdsManager", "Request current banner ads");
		// Two minutes would cover four refresh rounds if any were still scheduled.
		idle(120);
		// A last time of 0 passes the interval check, so only adsDisabled can stop the show.
		AdsManager.getInstance().lastInterstitialTime = 0;
		AdsManager.showInterstitialAdsJni();
		AdsManager.showBannerAdsJni();
		idle(0);
		assertEquals(bannerRequests, GameRun.count("AdsManager", "Request current banner ads"));
		assertFalse(GameRun.logged("AdsManager", "Request chartboost interstitial ads."));
		// Still 0, so no interstitial was shown.
		assertEquals(0, AdsManager.getInstance().lastInterstitialTime);
		assertEquals(0, banners().getChildCount());
	}

	@Test
	public void lifecycleReachesTheAdNetworks() throws Exception {
		ActivityController<Bubbles> game = start(shipped());
		waitFor("[admob] interstitial ads loaded");
		AdsManager.showInterstitialAdsJni();
		idle(5);
		// Waits for Chartboost to start a session with the config's app id.
		assertTrue(GameRun.until(() -> GameRun.logged("Chartboost", "startSession test-chartboost-app")));

		game.pause();
		assertTrue(GameRun.logged("AdMob", "banner paused"));
		game.stop();
		assertTrue(GameRun.logged("Chartboost", "onStop"));
		game.restart();
		// restart runs onStart again, which makes two Chartboost starts in all.
		assertEquals(2, GameRun.count("Chartboost", "onStart"));
		game.get().onBackPressed();
		assertTrue(GameRun.logged("Chartboost", "onBackPressed"));

		// After destroyAds no banner round runs, even 60 s later.
		AdsManager.getInstance().destroyAds();
		assertEquals(0, banners().getChildCount());
		int bannerRequests = GameRun.count("AdsManager", "Request current banner ads");
		idle(60);
		assertEquals(bannerRequests, GameRun.count("AdsManager", "Request current banner ads"));
	}

	@Test
	public void closingTapjoyViewLogsThePoints() throws Exception {
		start(shipped());
		assertTrue(GameRun.logged("Tapjoy", "connect test-tapjoy-app"));
		// Reads the notifier set in onConfigLoadFinished through reflection and reports that view
		// type 3 closed; 3 maps to "offer wall".
		Field notifier = TapjoyConnect.class.getDeclaredField("viewNotifier");
		notifier.setAccessible(true);
		((TapjoyViewNotifier) notifier.get(TapjoyConnect.getTapjoyConnectInstance())).viewWillClose(3);
		assertTrue(GameRun.logged("AdsManager", "[tapJoy]viewWillClose: offer wall"));
		assertTrue(GameRun.logged("AdsManager", "[tapJoy] points balance: 0"));
	}
}
