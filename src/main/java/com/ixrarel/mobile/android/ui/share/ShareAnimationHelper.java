/*
 * Slides two views horizontally as a pair over 300 ms by one full screen width: the left view
 * always leaves and the right view always arrives. The screen size sits in static fields that each
 * call reloads from the view's own resources before use.
 */
package com.ixrarel.mobile.android.ui.share;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class ShareAnimationHelper {
	private static float screenWidth = 0;
	private static float screenHeight = 0;

	private static void loadScreenSize(View v) {
		// Screen size is read from the current display metrics on every call, so it follows a
		// rotation.
		screenWidth = v.getResources().getDisplayMetrics().widthPixels;
		screenHeight = v.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * With isRightToLeft true, vLeft moves from 0 to -width and vRight comes in from +width to 0;
	 * with false both directions flip. A null view is skipped, so one view can be animated alone.
	 */
	public static void slidePair(View vLeft, View vRight, boolean isRightToLeft) {
		if (vLeft != null) {
			loadScreenSize(vLeft);

			TranslateAnimation trans;

			if (isRightToLeft)
				trans = new TranslateAnimation(0, -screenWidth, 0, 0);
			else
				trans = new TranslateAnimation(0, screenWidth, 0, 0);

			trans.setRepeatCount(0);
			trans.setDuration(300);

			vLeft.startAnimation(trans);
		}

		if (vRight != null) {
			loadScreenSize(vRight);

			TranslateAnimation trans;

			if (isRightToLeft)
				trans = new TranslateAnimation(screenWidth, 0, 0, 0);
			else
				trans = new TranslateAnimation(-screenWidth, 0, 0, 0);

			trans.setRepeatCount(0);
			trans.setDuration(300);

			vRight.startAnimation(trans);
		}
	}
}
