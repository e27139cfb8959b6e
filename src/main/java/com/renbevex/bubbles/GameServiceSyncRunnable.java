package com.renbevex.bubbles;

/**
 * Signs the player out of the games client, disconnects it and tells the game; any failure is
 * only printed.
 */
final class GameServiceSyncRunnable implements Runnable {
   final GooglePlayGameManager gameManager;

   GameServiceSyncRunnable(GooglePlayGameManager gameManager) {
      this.gameManager = gameManager;
   }

   @Override
   public final void run() {
      try {
         this.gameManager.gameService.signOut();
         this.gameManager.disconnect();
         GooglePlayGameManager.nativeOnGooglePlusSignedOutSuccess();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
