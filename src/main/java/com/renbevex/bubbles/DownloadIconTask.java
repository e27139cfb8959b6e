/*
 * Downloads the push icon with an HTTP GET on a background thread into the app's files directory
 * under the manager's iconFileName, then checks it with isIconFileValid. A file that fails the
 * check, or a transfer that throws, is deleted. The Boolean result decides on the UI thread
 * whether onIconDownloaded is called.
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

final class DownloadIconTask extends AsyncTask<String, Void, Boolean> 
{
	final AppPushManager pushManager;
	
    DownloadIconTask(AppPushManager pushManager) 
	{
		super();
		this.pushManager = pushManager;
	}

	/**
	 * Only srcUrl[0] is used. The result is true only for a 200 response whose saved file passes
	 * validation, and every other path leaves ret false. The outer catch handles failures outside
	 * the inner try, such as building the File.
	 */
	private Boolean downloadIconFile(String... srcUrl) 
    {
    	boolean ret = false;
    	
    	try
    	{
	        File file = new File(
	        		pushManager.context.getFilesDir(), pushManager.iconFileName); 
	        
	        HttpURLConnection conn = null;
	        try 
	        {
	        	URL url = new URL(srcUrl[0]);
	        	conn = (HttpURLConnection) 
	        			url.openConnection();
	        	
	        	// Timeouts are in milliseconds: 10 s for reading and 15 s for connecting. A
	        	// timeout throws into the catch below, which deletes any partial file.
	        	conn.setReadTimeout(10000);
	    		conn.setConnectTimeout(15000);
	    		conn.setRequestMethod("GET");
	    		conn.setDoInput(true);
	        	
	        	// Starts the query
	        	conn.connect();
	        	int response = conn.getResponseCode();
	    	    Log.d("AppPushManager", "Icon url response code : " + response);
	        	
	        	if (response == HttpURLConnection.HTTP_OK)
	        	{
		        	InputStream input = conn.getInputStream();
		        	
		        	byte readBuffer[] = new byte[1024 * 32];
		        	int countRead;
		        	
		        	Log.d("AppPushManager", "Start download icon...");
		        	// Closed in finally so the file handle and the response stream are released even
		        	// if a read fails.
		        	OutputStream os = new FileOutputStream(file);
		        	try
		        	{
				        // Each read copies at most 32768 bytes. The loop ends when read returns -1
				        // at end of stream, or 0.
				        while((countRead = input.read(readBuffer)) > 0)
				        {
					        os.write(readBuffer, 0, countRead); 
				        }
				        
				        os.flush();
		        	}
		        	finally
		        	{
		        		os.close();
		        		input.close();
		        	}
			    	
			    	if (pushManager.isIconFileValid())
			    	{
			    		ret = true;
			    	}
			    	else
			    	{
			    		Log.d("AppPushManager", "The icon file is invalid.");
			    		// This is the same path as file above, so the file just written is the one
			    		// removed.
			    		String targetFileName = 
			    				pushManager.context.getFilesDir() + 
			    				"/" + 
			    				pushManager.iconFileName;
			    		
			    		File targetFile = new File(targetFileName);
			    		boolean deleteRet = targetFile.delete();
			    		Log.d("AppPushManager", "File deleted:" + deleteRet);
			    		
			    		ret = false;
			    	}
	        	}
	        	else
	        	{
	        		Log.d("AppPushManager", "Icon download error, response : " + response);
	        		ret = false;
	        	}
	        }
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    	if (file.exists())
		    	{
		    		boolean deleteRet = file.delete();
		    		Log.d("AppPushManager", "File deleted:" + deleteRet);
		    	}
		    	ret = false;
		    }
		    finally
		    {
		    	if (conn != null)
		    	{
		    		conn.disconnect();
		    	}
		    }
    	}
    	catch(Exception e)
    	{
    		ret = false;
    	}
    	
        return ret;
    }
    
	@Override
	protected Boolean doInBackground(String... params) 
	{
		return downloadIconFile(params);
	}

	/**
	 * The unboxing cannot fail, because downloadIconFile always returns a boxed true or false.
	 * Exceptions from onIconDownloaded are printed, not propagated.
	 */
	protected void onPostExecute(Boolean isSuccess) 
	{
		if (isSuccess)
		{
			try 
			{
				Log.d("AppPushManager", "Icon file downloaded.");
				pushManager.onIconDownloaded();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		else
		{
			Log.d("AppPushManager", "Failed to download icon file.");
		}
	}
}
