/*
 * Plays a 300 ms horizontal slide on two views at once: one slides out by a full screen width
 * while the other slides in from the opposite edge, so both move in the same direction. The screen
 * size is kept in static fields that are refreshed from each view just before its animation is
 * built.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

import cn.dalderel.nuwa.Hack;

public class ViewSlideHelper {

    /**
     * Static and shared by all calls; initScreenSize overwrites them before each use.
     */
    private static float screenWidth = 0;
    private static float screenHeight = 0;

    public ViewSlideHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads the display size on every call, so it follows a rotation.
     */
    private static void initScreenSize(View view) {
        screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        screenHeight = view.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 平移隐藏/显示 2个View
     *
     * @param towardsLeft 方向
     */
    public static void slideViews(View goneView, View rightView, boolean towardsLeft) {

        if (goneView != null) {
            initScreenSize(goneView);

            TranslateAnimation translateAnimation;
            // Moving left, the outgoing view goes from 0 to -screenWidth, e.g. to -1080 on a
            // 1080-pixel-wide screen.
            if (towardsLeft) {
                translateAnimation = new TranslateAnimation(0, -screenWidth, 0, 0);
            } else {
                translateAnimation = new TranslateAnimation(0, screenWidth, 0, 0);
            }
            translateAnimation.setRepeatCount(0);
            translateAnimation.setDuration(300);
            // No fill-after is set, so when the animation ends the view is drawn at its layout
            // position again; visibility is not changed here.
            goneView.startAnimation(translateAnimation);
        }

        if (rightView != null) {
            initScreenSize(rightView);

            TranslateAnimation translateAnimation;
            // Moving left, the incoming view starts one screen width to the right and ends at 0,
            // matching the outgoing view's direction.
            if (towardsLeft) {
                translateAnimation = new TranslateAnimation(screenWidth, 0, 0, 0);
            } else {
                translateAnimation = new TranslateAnimation(-screenWidth, 0, 0, 0);
            }
            translateAnimation.setRepeatCount(0);
            translateAnimation.setDuration(300);
            rightView.startAnimation(translateAnimation);
        }


    }
}
