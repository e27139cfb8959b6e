/*
 * Opens the leaderboard screen through the static Bubbles game manager whenever run.
 */
package com.renbevex.bubbles;

final class GameSignInRunnable implements Runnable {
   @Override
   public final void run() {
      Bubbles.googleGameManager_.showLeaderBoardUi();
   }
}
