package com.ixrarel.android.uiframwork.filebrowser;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 用户文件选择界面特有的动画实现
 *
 */
public class PageSlideAnimator {
	/**
	 * Read from the view's display metrics on every update, so they follow a rotation.
	 */
	private static float screenWidth = 0;
	private static float screenHeight = 0;

	private static void updateScreenSize(View view) {
		screenWidth = view.getResources().getDisplayMetrics().widthPixels;
		screenHeight = view.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 文件浏览器界面切换动画
	 * 
	 * @param fromView 需要离开屏幕的视图
	 * @param toView 需要显示的视图
	 * @param toLeft true表示由右往左 false表示由左往右
	 */
	public static void animateSwitch(View fromView, View toView, boolean toLeft) {

		// The leaving view slides a full screen width out; on a 1080 pixel screen with toLeft it
		// moves from 0 to -1080.
		if (fromView != null) {
			updateScreenSize(fromView);
			TranslateAnimation anim = null;
			if (toLeft) {
				anim = new TranslateAnimation(0, -screenWidth, 0, 0);
			} else {
				anim = new TranslateAnimation(0, screenWidth, 0, 0);
			}
			anim.setRepeatCount(0);
			// Both halves use 300 ms, so they run in step.
			anim.setDuration(300);
			fromView.startAnimation(anim);
		}

		// The entering view starts one width away on the opposite side and slides to 0, so both
		// views move in the same direction.
		if (toView != null) {

			updateScreenSize(toView);
			TranslateAnimation anim = null;
			if (toLeft) {
				anim = new TranslateAnimation(screenWidth, 0, 0, 0);
			} else {
				anim = new TranslateAnimation(-screenWidth, 0, 0, 0);
			}
			anim.setRepeatCount(0);
			anim.setDuration(300);
			toView.startAnimation(anim);
		}

	}
}
