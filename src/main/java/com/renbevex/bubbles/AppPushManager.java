/*
 * Fetches a push config on every start and, for a push the player has not handled, downloads its
 * icon and image into app files. The icon becomes a badge button at the top left, which a daemon
 * Timer flashes every half second. A push counts as handled once its id is stored in the
 * activity's private preferences, and from then on that id gets no badge or view. hidePushView
 * slides the push view down off the screen, and removePushView detaches it afterwards.
 */
package com.renbevex.bubbles;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

/**
 * The game server's push: its icon becomes a flashing badge that opens a dialog, and on a later
 * start its saved image slides up full-screen, until the player has handled it.
 */
public class AppPushManager
{
	/**
	 * Only one id is stored, so any push with a different id counts as unhandled.
	 */
	private static final String HANDLED_PUSH_ID_KEY = "app_push_handled_id";

	private static AppPushManager instance_ = null;

	Activity activity;
	Context context;

	String title;
	String message;
	String positiveButtonText;
	String negativeButtonText;
	String pushUrl;
	/**
	 * Files under getFilesDir; the validity checks and the badge decode them by these names.
	 */
	String iconFileName = "app_push_icon.png";
	String imageFileName = "app_push_image.png";

	ImageButton badgeView;
	RelativeLayout pushView;

	/**
	 * Null until a config is applied; onStart tests it before calling isPushHandled, which
	 * dereferences it.
	 */
	private String pushId;
	private Timer flashTimer;

	private AppPushManager(Activity activity)
	{
		this.activity = activity;
		this.context = activity.getApplicationContext();
	}

	public static void createInstance(Activity activity)
	{
		if (instance_ == null)
		{
			instance_ = new AppPushManager(activity);
		}
	}

	public static AppPushManager getInstance()
	{
		return instance_;
	}

	static native void nativeOnAppPushDialogShowUp();

	void onStart()
	{
		new DownloadConfigTask(this).execute(context.getString(R.string.app_push_config_url));

		// pushId here comes from an earlier download, because this start's download has only just
		// begun.
		if (pushId != null && !isPushHandled() && isImageValid())
		{
			activity.runOnUiThread(new ShowPushViewRunnable(this));
		}
	}

	void onStop()
	{
		stopFlashing();
	}

	String downloadConfigFileFromUrl(String url) throws IOException
	{
		// The same blocking fetch the ads config uses.
		return AdsManager.downloadUrl(url);
	}

	boolean parseConfigFile(String text)
	{
		// Only checks validity; applyConfigFile parses the text again to read the values.
		return readPush(text) != null;
	}

	/**
	 * The attributes of the config's push element, or null when the root is no push element or
	 * lacks a needed attribute.
	 */
	private static HashMap readPush(String text)
	{
		try
		{
			XMLObject push = XMLParser.parseXml(new ByteArrayInputStream(text.getBytes("UTF-8")));
			HashMap attributes = push.getAttributes();
			if (!"push".equals(push.getName()) || attributes == null)
			{
				return null;
			}

			// negative is not in this list, so negativeButtonText may be null.
			for (String name : new String[] { "id", "title", "message", "url", "icon", "image", "positive" })
			{
				if (attributes.get(name) == null)
				{
					return null;
				}
			}
			return attributes;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	static void applyConfigFile(AppPushManager manager, String text)
	{
		HashMap push = readPush(text);
		// Expects text that parseConfigFile accepted, because readPush returns null for any other
		// text.
		manager.pushId = (String) push.get("id");
		manager.title = (String) push.get("title");
		manager.message = (String) push.get("message");
		manager.pushUrl = (String) push.get("url");
		manager.positiveButtonText = (String) push.get("positive");
		manager.negativeButtonText = (String) push.get("negative");

		// A push that is already handled downloads nothing.
		if (manager.isPushHandled())
		{
			Log.d("AppPushManager", "Push " + manager.pushId + " was handled.");
			return;
		}

		new DownloadIconTask(manager).execute((String) push.get("icon"));
		new ImageDownloadTask(manager).execute((String) push.get("image"));
	}

	private boolean isPushHandled()
	{
		return pushId.equals(activity.getPreferences(Context.MODE_PRIVATE).getString(HANDLED_PUSH_ID_KEY, null));
	}

	boolean isIconFileValid()
	{
		// A file counts as valid only when Android can decode it into a bitmap; a missing or
		// partial file decodes to null.
		return BitmapFactory.decodeFile(context.getFilesDir() + "/" + iconFileName) != null;
	}

	boolean isImageValid()
	{
		return BitmapFactory.decodeFile(context.getFilesDir() + "/" + imageFileName) != null;
	}

	void onIconDownloaded()
	{
		// A push handled while its icon was on the way gets no badge.
		if (isPushHandled())
		{
			return;
		}
		// The badge is made once; a later icon download only replaces its bitmap.
		if (badgeView == null)
		{
			badgeView = new ImageButton(activity);
			badgeView.setBackgroundColor(Color.TRANSPARENT);
			badgeView.setOnClickListener(new AppPushBadgeClickListener(this));
			activity.addContentView(badgeView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.LEFT));
			Log.d("AppPushManager", "Badge added.");

			// A push view that is up stays above the new badge.
			if (pushView != null)
			{
				onPushViewAdded();
			}
		}
		badgeView.setImageBitmap(BitmapFactory.decodeFile(context.getFilesDir() + "/" + iconFileName));

		// Cancels any earlier timer so only one flash task runs. Timer(true) runs on a daemon
		// thread; the first flash comes after 500 ms, then one every 500 ms.
		stopFlashing();
		flashTimer = new Timer(true);
		flashTimer.schedule(new BadgeFlashTask(this), 500, 500);
	}

	private void stopFlashing()
	{
		if (flashTimer != null)
		{
			flashTimer.cancel();
			flashTimer = null;
		}
	}

	void showAppPushDialog()
	{
		activity.runOnUiThread(new AppPushDialogTask(this));
	}

	void prepareDialog()
	{
		// Expects badgeView to be non-null and attached to a parent; onPushHandled checks for null
		// before calling it.
		stopFlashing();
		((ViewGroup) badgeView.getParent()).removeView(badgeView);
		badgeView = null;
	}

	static void onAppPushDialogShown(AppPushManager manager)
	{
		Bubbles.logEvent("APP_PUSH_DIALOG_SHOWN", false);
	}

	static void onPushViewShown(AppPushManager manager)
	{
		Bubbles.logEvent("APP_PUSH_VIEW_SHOWN", false);
	}

	static void onPushDismissed(AppPushManager manager)
	{
		Bubbles.logEvent("APP_PUSH_DISMISSED", false);
	}

	static void onPushUrlOpened(AppPushManager manager)
	{
		Bubbles.logEvent("APP_PUSH_URL_OPENED", false);
	}

	static void onPushHandled(AppPushManager manager)
	{
		// commit() writes synchronously, so the handled id is stored before the badge is removed.
		manager.activity.getPreferences(Context.MODE_PRIVATE).edit()
				.putString(HANDLED_PUSH_ID_KEY, manager.pushId).commit();
		// Its badge goes too, so the push is not offered again.
		if (manager.badgeView != null)
		{
			manager.prepareDialog();
		}
	}

	void onPushViewAdded()
	{
		pushView.bringToFront();
	}

	void hidePushView()
	{
		// Moves the view down by its own height, from 0 to getHeight() on the y axis over 300 ms.
		// setFillAfter keeps it off screen when the animation ends.
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, pushView.getHeight());
		animation.setFillAfter(true);
		animation.setDuration(300);
		animation.setAnimationListener(new PushAnimationListener(this));
		pushView.startAnimation(animation);
	}

	static void removePushView(AppPushManager manager)
	{
		((ViewGroup) manager.pushView.getParent()).removeView(manager.pushView);
		manager.pushView = null;
	}

	/**
	 * While the push view is up, the back key hides it and counts as the close button.
	 */
	boolean handleBackPressed()
	{
		if (pushView == null)
		{
			return false;
		}

		// Starts the slide-out, stores the handled id, then logs the dismissal; returning true
		// tells the caller the back key was used.
		hidePushView();
		onPushHandled(this);
		onPushDismissed(this);
		return true;
	}
}
