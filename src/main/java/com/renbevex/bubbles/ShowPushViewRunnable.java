/*
 * Builds and shows the full-screen push view: a black background holding the downloaded image,
 * centred, and a close button at the top right. The view is added over the activity's content and
 * slides up from the bottom. Any push view already stored on the manager is removed first. The
 * click listeners get this runnable and reach pushManager through it. After adding the view, it
 * notifies the manager with onPushViewAdded and then onPushViewShown.
 */
package com.renbevex.bubbles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

final class ShowPushViewRunnable implements Runnable 
{
	final AppPushManager pushManager;
	
	ShowPushViewRunnable(AppPushManager pushManager) 
	{
		this.pushManager = pushManager;
	}

	@Override
	public void run() 
	{
		try
		{
			if (pushManager.pushView != null)
			{
				AppPushManager.removePushView(pushManager);
			}
			pushManager.pushView = new RelativeLayout(pushManager.context);
			
			RelativeLayout backgroundLayout = new RelativeLayout(pushManager.context);
			ViewGroup.LayoutParams backgroundParams = 
				new ViewGroup.LayoutParams (
					ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.MATCH_PARENT);
			backgroundLayout.setLayoutParams(backgroundParams);
			backgroundLayout.setBackgroundColor(Color.BLACK);
			
			pushManager.pushView.addView(backgroundLayout);
			
			backgroundLayout.setOnClickListener(new PushBackgroundClickListener(this));
			
			ImageView imageView = new ImageView(pushManager.context);
			// decodeFile returns null when the file is missing or can't be decoded.
			// bitmap.getWidth below then throws into the final catch, and nothing is added to the
			// activity.
			final Bitmap bitmap = BitmapFactory.decodeFile(pushManager.context.getFilesDir() + 
					"/" + pushManager.imageFileName);
			imageView.setImageBitmap(bitmap);
					
			Display display = pushManager.activity.getWindowManager().getDefaultDisplay();
			Point size;
			int w=0;
			int h=0;
			// Below API 13 the display size comes from getWidth and getHeight; from API 13 on,
			// getSize fills a Point.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){        
			    w = display.getWidth();  // deprecated
			    h = display.getHeight(); // deprecated
			} else {        
			    size = new Point();
			    display.getSize(size);
			    w = size.x;
			    h = size.y;               
			}
			
			// stretch an image narrower than the screen to the screen width
			int imageW = bitmap.getWidth();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				if (imageW < w)
				{
					// For example, a 540-pixel-wide image on a 1080-pixel screen gets a scale of
					// 2.0 on both axes, which keeps its aspect ratio. setScaleX and setScaleY
					// exist only from API 11, hence the version check. An image as wide as the
					// screen or wider keeps a scale of 1.
					float scale = (float) (1.0 * w / imageW);
					imageView.setScaleX(scale);
					imageView.setScaleY(scale);
				}
			}
			
			RelativeLayout.LayoutParams innerParams = 
					new RelativeLayout.LayoutParams (
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);  // width and height
			
			innerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			innerParams.addRule(RelativeLayout.CENTER_VERTICAL);
			
			imageView.setOnClickListener(new PushImageClickListener(this));
			backgroundLayout.addView(imageView, innerParams);
			
			innerParams = new RelativeLayout.LayoutParams (
					RelativeLayout.LayoutParams.WRAP_CONTENT, // width
					RelativeLayout.LayoutParams.WRAP_CONTENT);  // height
			
			innerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			ImageButton imageButton = new ImageButton(pushManager.context);
			imageButton.setImageResource(R.drawable.push_close);
			imageButton.setPadding(0, 0, 0, 0);
			imageButton.setBackgroundColor(Color.TRANSPARENT);
			
			imageButton.setOnClickListener(new PushCloseClickListener(this));
			
			backgroundLayout.addView(imageButton, innerParams);
			LinearLayout.LayoutParams wholeParams = 
					new LinearLayout.LayoutParams (
							ViewGroup.LayoutParams.MATCH_PARENT, // width
							ViewGroup.LayoutParams.MATCH_PARENT);
			
			pushManager.activity.addContentView(pushManager.pushView, wholeParams);
			
			// The view starts h pixels below its final place, a full screen height down, and moves
			// to 0 in 300 ms. setFillAfter keeps it at the end position.
			TranslateAnimation translateAnimation = new TranslateAnimation(
					0.0f, 0.0f, h, 0.0f);
			translateAnimation.setFillAfter(true);
			translateAnimation.setDuration(300);
			
			pushManager.pushView.startAnimation(translateAnimation);
			pushManager.onPushViewAdded();
			
			AppPushManager.onPushViewShown(pushManager);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
