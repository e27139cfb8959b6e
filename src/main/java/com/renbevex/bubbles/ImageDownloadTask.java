/*
 * Downloads an interstitial image in the background into the push manager's files directory under
 * imageFileName. doInBackground fetches the first URL with a GET and streams a 200 response to the
 * file in 32 KB chunks. It then asks the push manager whether the file is valid and deletes it
 * when not. onPostExecute only logs the outcome.
 */
package com.renbevex.bubbles;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ImageDownloadTask extends AsyncTask<String, Void, Boolean> {
   final AppPushManager pushManager;

   ImageDownloadTask(AppPushManager appPushManager) {
      this.pushManager = appPushManager;
   }

   /**
    * Returns true when a valid file was written, and false on a non-200 response, an invalid file
    * or any exception.
    */
   private Boolean downloadImage(String... urls) {
      Boolean result;
      try {
         // The target path is fixed by imageFileName, so a new download overwrites any earlier
         // file.
         File file = new File(this.pushManager.context.getFilesDir(), this.pushManager.imageFileName);
         HttpURLConnection connection = null;
         try {
            // Only the first URL is used. With no arguments, urls[0] throws, and the catch below
            // turns that into false.
            connection = (HttpURLConnection)(new URL(urls[0])).openConnection();
            // Reads give up after 10 seconds without data and connecting after 15 seconds; either
            // timeout throws and yields false.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            int responseCode = connection.getResponseCode();
            Log.d("AppPushManager", "Interstitial image url response code : " + responseCode);
            if(responseCode == HttpURLConnection.HTTP_OK) {
               InputStream input = connection.getInputStream();
               byte[] buffer = new byte[32768];
               Log.d("AppPushManager", "Start download interstitial image ...");
               OutputStream output = new FileOutputStream(file);
               try {
                  while(true) {
                     int read = input.read(buffer);
                     // A return of -1 marks the end of the stream and ends the loop after
                     // flushing.
                     if(read <= 0) {
                        output.flush();
                        break;
                     }
                     output.write(buffer, 0, read);
                  }
               } finally {
                  // Closing in finally releases the file handle and the response stream even when a
                  // read or write throws.
                  output.close();
                  input.close();
               }

               // Validity is checked only after both streams are closed, so the file on disk is
               // complete when checked.
               if(this.pushManager.isImageValid()) {
                  result = true;
               } else {
                  Log.d("AppPushManager", "The interstitial image file is invalid.");
                  // Rebuilds the same path as the file above from the files directory and name.
                  String path = this.pushManager.context.getFilesDir() + "/" + this.pushManager.imageFileName;
                  boolean deleted = (new File(path)).delete();
                  Log.d("AppPushManager", "File deleted:" + deleted);
                  result = false;
               }
            } else {
               Log.d("AppPushManager", "Interstitial image download error, response : " + responseCode);
               result = false;
            }
         } catch (Exception e) {
            e.printStackTrace();
            // A partial file left by a failed read or write is removed, so no incomplete image
            // stays on disk.
            if(file.exists()) {
               Log.d("AppPushManager", "File deleted:" + file.delete());
            }
            // Any exception raised while downloading returns false, so onPostExecute logs failure.
            result = false;
         } finally {
            if(connection != null) {
               connection.disconnect();
            }
         }
      } catch (Exception e) {
         // Failures outside the inner block, such as in getFilesDir, also end in false.
         result = false;
      }
      return result;
   }

   @Override
   protected final Boolean doInBackground(String... params) {
      return this.downloadImage(params);
   }

   @Override
   protected final void onPostExecute(Boolean downloaded) {
      if(downloaded) {
         try {
            Log.d("AppPushManager", "Interstitial image file downloaded.");
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         Log.d("AppPushManager", "Failed to download interstitial image file.");
      }

   }
}
