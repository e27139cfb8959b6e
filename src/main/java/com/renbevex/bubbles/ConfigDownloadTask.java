/*
 * Downloads the ads configuration in the background from the first URL passed to execute. It saves
 * the configuration to app-private storage only when it is non-empty and AdsManager.isConfigValid
 * accepts it. The download runs in doInBackground, while validation, writing and the finish
 * callback run in onPostExecute. The manager is notified of completion whether the download
 * failed, was invalid or was written.
 */
package com.renbevex.bubbles;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

final class ConfigDownloadTask extends AsyncTask<String, Void, String>
{
    private final AdsManager adsManager;

    ConfigDownloadTask(AdsManager adsManager)
    {
        this.adsManager = adsManager;
    }

    private String downloadConfig(String... urls)
    {
        try
        {
            // Get config file content.
            return AdsManager.downloadUrl(urls[0]);
        }
        catch (IOException e)
        {
            // An IOException becomes an empty string, which onPostExecute treats as a failed
            // download.
            return "";
        }
    }

    @Override
    protected final String doInBackground(String... urls)
    {
        return this.downloadConfig(urls);
    }

    @Override
    protected final void onPostExecute(String value)
    {
        // An empty response body is handled the same as a failed download.
        if (value.length() > 0)
        {
            try
            {
                Log.d("AdsManager", "Config file downloaded.");

                if (AdsManager.isConfigValid(value))
                {
                    Log.d("AdsManager", "Config file is valid.");

                    // Get the context.
                    Context context = this.adsManager.context;

                    // Create config file output stream.
                    FileOutputStream outputStream = context.openFileOutput(
                            this.adsManager.configFileName,
                            Context.MODE_PRIVATE
                    );

                    // Write the new config file.
                    outputStream.write(value.getBytes());
                    outputStream.close();
                }
                else
                {
                    Log.d("AdsManager", "Config file is invalid.");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Log.d("AdsManager", "Failed to download config file.");
        }

        // On config load finished.
        AdsManager.onConfigLoadFinished(this.adsManager);
    }
}
