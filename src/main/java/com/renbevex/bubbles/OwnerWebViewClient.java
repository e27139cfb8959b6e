/*
 * Keeps link navigation inside the WebView: each requested URL is loaded in place, and returning
 * true tells the system the load was handled.
 */
package com.renbevex.bubbles;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class OwnerWebViewClient extends WebViewClient 
{
	final AppPushDialogTask owner;
	
	OwnerWebViewClient(AppPushDialogTask owner) 
	{
		this.owner = owner;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) 
	{
		// Load every URL inside this WebView
		view.loadUrl(url);
		return true;
	}
}
