/*
 * Tests the app push flow: a config served by the game server starts icon and image downloads, a
 * flashing badge opens a dialog, and an image saved on one start is shown as a full-screen view on
 * the next start. Before each test the shipped server files are served, and serveWith can swap one
 * of them for a bad config or icon. withBadge and withPushView build on each other, because the
 * push view needs the image that was saved while the badge was up. Assertions read fields of the
 * push manager singleton and the log lines that GameRun captured.
 */
package com.renbevex.bubbles;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import gameserver.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppPushTest {

	/**
	 * configStartsIconAndImageDownloads expects the shipped config to carry this URL, and
	 * assertOpened expects every opened intent to carry it too.
	 */
	private static final String URL = "https://example.com/bubbles";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void serveShipped() throws Exception {
		// This runs before each test, so every test starts from the shipped files unless it calls
		// serveWith, which serves a different root.
		GameServer.serve(new File("stubs/server"));
	}

	private static AppPushManager push() {
		return AppPushManager.getInstance();
	}

	/** Serves the shipped server files with one of them replaced. */
	private void serveWith(String name, String content) throws Exception {
		// The folder is new on each call, so Files.copy never hits an existing target, and the
		// TemporaryFolder rule deletes it after the test.
		File root = folder.newFolder();
		for (File file : new File("stubs/server").listFiles()) {
			Files.copy(file.toPath(), new File(root, file.getName()).toPath());
		}
		// The other shipped files were copied first, so only the named file differs from what the
		// game normally downloads.
		Files.write(new File(root, name).toPath(), content.getBytes());
		GameServer.serve(root);
	}

	private static ActivityController<Bubbles> withBadge() throws Exception {
		ActivityController<Bubbles> controller = GameRun.start();
		// The image must also be valid, because withPushView's restart can only show an image that
		// was already saved.
		assertTrue(GameRun.until(() -> push().badgeView != null && push().isImageValid()));
		return controller;
	}

	/** The push's image was saved on the first start; the next start shows it full-screen. */
	private static ActivityController<Bubbles> withPushView() throws Exception {
		ActivityController<Bubbles> controller = withBadge();
		// The second onStart is where the saved image is attached, and the non-null parent proves
		// that it was.
		controller.stop().start();
		assertNotNull(push().pushView.getParent());
		return controller;
	}

	/** The push view's image (0) or close button (1). */
	private static View pushChild(int index) {
		return ((ViewGroup) push().pushView.getChildAt(0)).getChildAt(index);
	}

	private static void idle() {
		// This runs main-looper tasks due within one second of simulated time, such as posted
		// toggles or view removals, without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void assertOpened(Bubbles bubbles) {
		Intent intent = shadowOf(bubbles).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(URL, intent.getDataString());
		assertTrue(GameRun.logged("FlurryAgent", "logEvent APP_PUSH_URL_OPENED"));
	}

	@Test
	public void configStartsIconAndImageDownloads() throws Exception {
		GameRun.start();
		assertTrue(GameRun.until(() -> push().isIconFileValid() && push().isImageValid()));
		assertEquals("New bubbles", push().title);
		assertEquals(URL, push().pushUrl);
	}

	@Test
	public void configWithoutAnImageIsIgnored() throws Exception {
		// This config has no image attribute, so it must be rejected before any download: the
		// title stays null and no icon request logs a response code.
		serveWith("app_push.xml", "<push id=\"2\" title=\"t\" message=\"m\" url=\"" + URL + "\" icon=\"i\" positive=\"p\"/>");
		GameRun.start();
		assertTrue(GameRun.until(() -> GameRun.logged("AppPushManager", "Config file is invalid.")));
		assertNull(push().title);
		assertFalse(GameRun.logged("AppPushManager", "Icon url response code"));
	}

	@Test
	public void badgeFlashesUntilStop() throws Exception {
		ActivityController<Bubbles> controller = withBadge();
		assertSame(controller.get().findViewById(android.R.id.content), push().badgeView.getParent());
		// The test waits for both states to show that the badge keeps toggling rather than just
		// hiding once.
		assertTrue(GameRun.until(() -> push().badgeView.getVisibility() == View.INVISIBLE));
		assertTrue(GameRun.until(() -> push().badgeView.getVisibility() == View.VISIBLE));

		controller.stop();
		// The sleep and idle let any toggle already in flight land before the reference visibility
		// is read.
		Thread.sleep(100);
		idle();
		int visibility = push().badgeView.getVisibility();
		// Fifteen checks 100 ms apart cover about 1.5 s, and each must see the same visibility,
		// which shows the flashing has stopped.
		for (int i = 0; i < 15; i++) {
			Thread.sleep(100);
			idle();
			assertEquals(visibility, push().badgeView.getVisibility());
		}
	}

	@Test
	public void invalidIconIsDeletedAndGivesNoBadge() throws Exception {
		// The text "no picture" fails image validation, so the downloaded file must be deleted and
		// no badge built.
		serveWith("app_push_icon.png", "no picture");
		GameRun.start();
		assertTrue(GameRun.until(() -> GameRun.logged("AppPushManager", "Failed to download icon file.")));
		assertTrue(GameRun.logged("AppPushManager", "The icon file is invalid."));
		assertFalse(new File(push().context.getFilesDir(), push().iconFileName).exists());
		assertNull(push().badgeView);
	}

	@Test
	public void badgeShowsDialogWhosePositiveButtonOpensUrl() throws Exception {
		ActivityController<Bubbles> controller = withBadge();
		View badge = push().badgeView;
		badge.performClick();
		idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("New bubbles", shadowOf(dialog).getTitle());
		String html = shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("A new bubble pack is out.") && html.contains(push().imageFileName));
		assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// Clicking the badge removes it from the content view while the dialog is up.
		assertNull(badge.getParent());
		assertTrue(GameRun.logged("game", "nativeOnAppPushDialogShowUp"));

		assertEquals("Open", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertOpened(controller.get());
	}

	@Test
	public void laterAndCancelMarkThatPushHandled() throws Exception {
		String config = new String(Files.readAllBytes(new File("stubs/server/app_push.xml").toPath()));
		for (String id : new String[] { "1", "2" }) {
			// Serving id 1 and then id 2 makes each pass a push that has not been handled yet.
			serveWith("app_push.xml", config.replace("id=\"1\"", "id=\"" + id + "\""));
			withBadge();
			push().badgeView.performClick();
			idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (id.equals("1")) {
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			} else {
				dialog.cancel();
			}
			idle();
			// With the icon deleted, its absence after the next start shows that the handled push
			// was skipped before download, not served from the old file.
			new File(push().context.getFilesDir(), push().iconFileName).delete();

			GameRun.start();
			assertTrue(GameRun.until(() -> GameRun.logged("AppPushManager", "Push " + id + " was handled.")));
			assertFalse(new File(push().context.getFilesDir(), push().iconFileName).exists());
			assertNull(push().badgeView);
		}
		// Each pass logs one dismissal, one from Later and one from cancel.
		assertEquals(2, GameRun.count("FlurryAgent", "logEvent APP_PUSH_DISMISSED"));
	}

	@Test
	public void closeButtonSlidesPushViewAwayForGood() throws Exception {
		ActivityController<Bubbles> controller = withPushView();
		View view = push().pushView;
		assertTrue(GameRun.logged("FlurryAgent", "logEvent APP_PUSH_VIEW_SHOWN"));
		ImageButton close = (ImageButton) pushChild(1);
		assertEquals(R.drawable.push_close, shadowOf(close.getDrawable()).getCreatedFromResId());

		close.performClick();
		idle();
		assertNull(view.getParent());
		assertTrue(GameRun.logged("FlurryAgent", "logEvent APP_PUSH_DISMISSED"));
		GameRun.settle();
		// After settling, the closed push must not return as a badge either.
		assertNull("no badge for the closed push", push().badgeView);
		controller.stop().start();
		assertNull(push().pushView);
	}

	@Test
	public void tappingPushImageOpensUrl() throws Exception {
		ActivityController<Bubbles> controller = withPushView();
		View view = push().pushView;
		pushChild(0).performClick();
		// The intent is checked before idle because it starts during the click, while the view's
		// removal is posted to the looper.
		assertOpened(controller.get());
		idle();
		assertNull(view.getParent());
	}

	@Test
	public void backKeyClosesPushViewBeforeItAsksToQuit() throws Exception {
		Bubbles bubbles = withPushView().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed by closing the push view and shows no quit dialog, and
		// the second returns false and asks to quit.
		assertTrue(bubbles.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		idle();
		assertNull(push().pushView);

		assertFalse(bubbles.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		assertEquals("Are you sure to quit the game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
