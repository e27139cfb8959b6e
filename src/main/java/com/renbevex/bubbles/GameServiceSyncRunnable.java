package com.renbevex.bubbles;

/**
 * Syncs the games client; any failure is only printed.
 */
final class GameServiceSyncRunnable implements Runnable {
   final GooglePlayGameManager gameManager;

   GameServiceSyncRunnable(GooglePlayGameManager gameManager) {
      this.gameManager = gameManager;
   }

   @Override
   public final void run() {
      try {
         this.gameManager.gameService.sync();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
