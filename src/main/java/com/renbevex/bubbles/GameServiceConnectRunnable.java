package com.renbevex.bubbles;

/**
 * Signs the player in to the games client, with exceptions only printed so the caller's thread
 * keeps running.
 */
final class GameServiceConnectRunnable implements Runnable {
   final GooglePlayGameManager gameManager;

   GameServiceConnectRunnable(GooglePlayGameManager gameManager) {
      this.gameManager = gameManager;
   }

   @Override
   public final void run() {
      try {
         this.gameManager.gameService.beginUserInitiatedSignIn();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
