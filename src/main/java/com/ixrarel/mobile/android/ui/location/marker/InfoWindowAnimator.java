/*
 * Swaps info window content with a vertical slide. animateSwitch stores the outgoing and incoming
 * views in shared fields and starts the hide slide on the outgoing one. A listener attached only
 * to the hide animation then starts the show slide and makes the incoming view visible. A second
 * switch before the hide ends replaces the pair that the listener will use.
 */
package com.ixrarel.mobile.android.ui.location.marker;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import cn.dalderel.nuwa.Hack;

/**
 * infowindow动画
 */

public class InfoWindowAnimator
{
    private Animation showAnimation = null;

    private Animation hideAnimation = null;

    private View animatedView = null;

    private View nextView = null;

    /**
     * 构造方法
     * @param animationDuration 动画持续时间
     * @param animationHeight 默认高度
     */
    public InfoWindowAnimator(int animationDuration, int animationHeight)
    {
        // Offsets are Y pixels. With a height of 100, the show slide goes from -100 to 0 and the
        // hide slide goes from 0 to -100.
        showAnimation = new TranslateAnimation(0, 0, -animationHeight, 0);
        hideAnimation = new TranslateAnimation(0, 0, 0, -animationHeight);
        showAnimation.setInterpolator(new AccelerateInterpolator());
        hideAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setDuration(animationDuration);
        hideAnimation.setDuration(animationDuration);
        // Only the hide animation has a listener, so the end of the show slide triggers nothing.
        hideAnimation.setAnimationListener(new AnimationEndListener());
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    /**
     * 动画切换
     * @param from 将要隐藏的view
     * @param to 显示的view
     */
    public void animateSwitch(View from, View to)
    {
        animatedView = from;
        nextView = to;
        // With a null outgoing view no animation starts, so the incoming view is never made
        // visible.
        if (animatedView != null)
        {
            animatedView.startAnimation(hideAnimation);
        }
    }

    private class AnimationEndListener implements Animation.AnimationListener
    {
        private AnimationEndListener()
        {
            if (Boolean.FALSE)
            {
                System.out.println(Hack.class);
            }
        }

        public void onAnimationStart(Animation animation)
        {
        }

        public void onAnimationEnd(Animation animation)
        {
            // The show slide runs on the view that was just hidden; the incoming view is only
            // switched to visible.
            if (animatedView != null && animation == hideAnimation)
            {
                if (animatedView != null)
                {
                    animatedView.startAnimation(showAnimation);
                }
                nextView.setVisibility(View.VISIBLE);
            }
        }

        public void onAnimationRepeat(Animation animation)
        {
        }
    }
}
