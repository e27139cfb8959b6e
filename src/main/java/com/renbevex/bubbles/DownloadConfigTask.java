/*
 * Downloads a config file on a background thread through the push manager, then on the UI thread
 * checks it with parseConfigFile and applies it only when that check passes. An empty string
 * stands for any failed download, so a file that downloads with an empty body is also reported as
 * a failure.
 */
package com.renbevex.bubbles;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

final class DownloadConfigTask extends AsyncTask<String, Void, String> 
{
	final AppPushManager pushManager;
	
    DownloadConfigTask(AppPushManager pushManager) 
    {
		super();
		this.pushManager = pushManager;
	}

	/**
	 * Only the first URL is used. An IOException gives back "" instead of propagating, and
	 * onPostExecute reads that as a failed download.
	 */
	private String downloadConfigFile(String... urls) 
    {
    	String configContents = "";
    	
        try 
        {
			configContents = pushManager.downloadConfigFileFromUrl(urls[0]);
		} 
        catch (IOException e) 
        {
			// leave the contents empty on failure
		}
        
        return configContents;
    }
    
	@Override
	protected String doInBackground(String... params) 
	{
		return downloadConfigFile(params);
	}

	protected void onPostExecute(String result) 
	{
		if(result.length() > 0)
		{
			try 
			{
               	Log.d("AppPushManager", "Config file downloaded.");
				if (pushManager.parseConfigFile(result))
				{
					Log.d("AppPushManager", "Config file is valid.");
					AppPushManager.applyConfigFile(pushManager, result);
				}
            	else
            	{
            		Log.d("AppPushManager", "Config file is invalid.");
            	}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		else
		{
			Log.d("AppPushManager", "Failed to download config file.");
		}
	}
}
