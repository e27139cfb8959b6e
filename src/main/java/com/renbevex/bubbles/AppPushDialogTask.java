/*
 * Builds and shows the app push alert dialog from the title, image file name, message and button
 * texts stored on the push manager. The body is a small HTML page, with the image floated left of
 * the message, rendered in a WebView. The button, cancel and WebView client listeners receive this
 * task so they can reach the manager. After showing, it notifies the manager and then native code.
 * Any exception stops the remaining steps and is only printed.
 */
package com.renbevex.bubbles;

import android.app.AlertDialog;
import android.util.Log;
import android.webkit.WebView;

final class AppPushDialogTask implements Runnable
{
    final AppPushManager appPushManager;

    AppPushDialogTask(AppPushManager appPushManager)
    {
        this.appPushManager = appPushManager;
    }

    @Override
    public final void run()
    {
        try
        {
            Log.d("AppPushManager", "Show app push dialog.");

            AlertDialog.Builder builder = new AlertDialog.Builder(appPushManager.activity);

            builder.setTitle(appPushManager.title);

            // Add webview component with image and message.
            WebView webView = new WebView(appPushManager.activity);

            // The image is read from the app's internal files directory, so it must already be
            // saved there under imageFileName when the dialog runs.
            String urlString = appPushManager.context.getFilesDir() + "/" + appPushManager.imageFileName;
            String htmlString =
                    "<html>" +
                        "<img src=\"" +
                        "file://" +
                        urlString +
                        "\" align=\"left\"/>" +
                        appPushManager.message +
                    "</html>";

            // Load the HTML content.
            webView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
            webView.setWebViewClient(new OwnerWebViewClient(this));

            builder.setView(webView);

            // Without a negative text, only the positive button is added.
            if (appPushManager.negativeButtonText != null)
            {
                builder.setNegativeButton(appPushManager.negativeButtonText, new PushOkClickListener(this));
            }

            builder.setPositiveButton(appPushManager.positiveButtonText, new PushOpenUrlClickListener(this));

            builder.setOnCancelListener(new PushCancelListener(this));

            appPushManager.prepareDialog();
            builder.show();

            AppPushManager.onAppPushDialogShown(appPushManager);
            AppPushManager.nativeOnAppPushDialogShowUp();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
