package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine's activity; not the real engine. It keeps the running activity
 * for getContext() and shows a plain FrameLayout where the engine would draw the game.
 */
public class Cocos2dxActivity extends Activity {

	private static Context context_ = null;

	public static Context getContext() {
		return context_;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context_ = this;
		setContentView(new FrameLayout(this));
	}
}
