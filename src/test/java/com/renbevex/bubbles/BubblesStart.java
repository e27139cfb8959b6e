package com.renbevex.bubbles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README: mvn -B test -Dtest=BubblesStart): does the host's part and no more. Starts
 * the game as a phone would, lets its background work finish, then has the player leave and come
 * back once, printing the app's log. It asserts nothing; it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class BubblesStart {

	@Test
	public void play() throws Exception {
		// This routes the app's log to stdout, so it is printed between the section markers.
		ShadowLog.stream = System.out;
		System.out.println("== start");
		ActivityController<Bubbles> game = GameRun.start();
		System.out.println("== the player leaves");
		game.pause().stop();
		// Settling between steps keeps each step's background log inside its own section.
		GameRun.settle();
		System.out.println("== the player comes back");
		game.restart().resume();
		GameRun.settle();
		System.out.println("== end");
	}
}
