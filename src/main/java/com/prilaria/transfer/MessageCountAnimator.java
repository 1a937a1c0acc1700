/*
 * Flies a view from a start point to the transfer count badge, shrinking it on the way, then
 * pulses the badge. Each flight adds a full-screen transparent layer to the window's decor view
 * and places the view in it with margins. It then runs a combined move and scale animation, and at
 * the end removes the layer and starts the badge pulse. The container field holds only the most
 * recent layer, so each flight cleans up through the moving view's own parent.
 */
package com.prilaria.transfer;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.prilaria.EBDocuMentActivity;
import com.prilaria.R;
import com.prilaria.updownload.widget.FileTransCountTextView;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class MessageCountAnimator {

    private ViewGroup container;
    EBDocuMentActivity activity;

    public MessageCountAnimator(EBDocuMentActivity activity) {
        this.activity = activity;
    }

    /**
     * startLocation is read as [x, y], and the two values become the view's left and top margins
     * in the LinearLayout overlay.
     */
    public View placeView(ViewGroup parent, View moveView, int[] startLocation) {
        int x = startLocation[0];
        int y = startLocation[1];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        moveView.setLayoutParams(params);
        return moveView;
    }
    /**
     * Adds a match-parent, transparent LinearLayout on top of the decor view and gives it a
     * generated id.
     */
    private ViewGroup addOverlayLayer() {
        ViewGroup decor = (ViewGroup)this.activity.getWindow().getDecorView();
        LinearLayout containerLayer = new LinearLayout(this.activity);
        LinearLayout.LayoutParams parma = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        containerLayer.setLayoutParams(parma);
        containerLayer.setId(DisplayUtil.generateViewId());
        containerLayer.setBackgroundResource(android.R.color.transparent);
        decor.addView(containerLayer);
        return containerLayer;
    }
    /**
     * Each call adds one overlay layer on the decor view; it is removed when the flight ends.
     */
    public void animateToMsgCount(View moveView, int[] startLocation) {
        this.container = null;
        this.container = this.addOverlayLayer();
        // moveView must not already have a parent, since addView throws for a child that has one.
        this.container.addView(moveView);
        View addedView = this.placeView(this.container,moveView, startLocation);

        int[] endLoc = new int[2];
        final FileTransCountTextView msgCountTextView = (FileTransCountTextView)this.activity.findViewById(R.id.mainframe_TextView_msgCount);
        msgCountTextView.getLocationInWindow(endLoc);
        // Offsets are relative to the start point: starting at (100, 900) with the badge at (600,
        // 60), the view moves 500 right and 840 up.
        int endX = endLoc[0] - startLocation[0];
        int endY = endLoc[1] - startLocation[1];
        // Horizontal and vertical moves are separate animations so each gets its own interpolator:
        // linear across and accelerating vertically, which bends the path into a curve.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, (float)endX, 0.0F, 0.0F);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setRepeatCount(0);
        translateAnimation.setFillAfter(true);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float)endY);
        translateAnimation1.setInterpolator(new AccelerateInterpolator(2.0F));
        translateAnimation1.setRepeatCount(0);
        translateAnimation.setFillAfter(true);
        // Shrinks to 20% about the view's centre; type 1 is Animation.RELATIVE_TO_SELF.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.2F, 1.0F, 0.2F, 1, 0.5F, 1, 0.5F);
        scaleAnimation.setInterpolator(new AccelerateInterpolator(1.0F));
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setFillAfter(true);
        // AnimationSet(false) lets each child keep its own interpolator, while setDuration on the
        // set applies 800 ms to all three.
        AnimationSet animation = new AnimationSet(false);
        animation.setFillAfter(false);
        animation.addAnimation(scaleAnimation);
        animation.addAnimation(translateAnimation1);
        animation.addAnimation(translateAnimation);
        animation.setDuration(800L);
        addedView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                moveView.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Removing the moving view's parent takes away the whole overlay layer added for
                // this flight.
                moveView.setVisibility(View.GONE);
                ((ViewGroup) activity.getWindow().getDecorView()).removeView((View) moveView.getParent());
                // The badge grows to 1.5 times about its bottom centre, then reverses: repeat
                // count 1 with mode 2 (REVERSE) gives one grow and one shrink, 600 ms in all.
                ScaleAnimation endScaleAnimation = new ScaleAnimation(1.0F, 1.5F, 1.0F, 1.5F, 1, 0.5F, 1, 1.0F);
                endScaleAnimation.setDuration(300L);
                endScaleAnimation.setRepeatCount(1);
                endScaleAnimation.setRepeatMode(2);
                msgCountTextView.startAnimation(endScaleAnimation);
            }
        });
    }
}
