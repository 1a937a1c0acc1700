/*
 * Shows a short message with an icon in a banner laid over an activity's window, just below a
 * given anchor view. The banner fades and slides in, then slides back out three seconds after the
 * last show. The constructor inflates the banner once and adds it to the window's decor view with
 * transparent content. Each show call sets the icon and text, moves the banner down with top
 * padding, and runs animateIn. Overlapping shows are counted in pendingCount so the hide runs only
 * when the last timer expires, and the visible flag stops the entrance from replaying while the
 * banner is already up.
 */
package com.ixrarel.android.uiframwork.toast;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class EventToast {
    LinearLayout toastView;
    ImageView icon;
    TextView message;
    AnimatorSet showAnimator;
    AnimatorSet hideAnimator;
    boolean visible = false;
    Context context;
    /**
     * Counts shows whose 3-second timer has not fired yet. For example, two shows 1 s apart give
     * 2, then 1 at 3 s, then 0 at 4 s, which starts the hide.
     */
    AtomicInteger pendingCount;
    /**
     * Tied to the looper of the thread that constructs the toast; that thread runs the hide
     * timers.
     */
    Handler handler;
    /**
     * Slide distance in pixels for both animations, converted from 32 dp by DensityUtil.
     */
    int translationDistance;
    LinearLayout contentLayout;

    public EventToast(Activity activity) {
        this.context = activity.getApplicationContext();
        this.pendingCount = new AtomicInteger(0);
        this.handler = new Handler();
        this.translationDistance = DensityUtil.dpToPx(32.0F);
        // This initial 48 dp top padding is replaced on every showAnchored call.
        this.attachToWindow(activity, DensityUtil.dpToPx(48.0F));
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void attachToWindow(Activity activity, int offsetY) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Inflated without a parent; the addView call below gives the banner full width and
        // wrap-content height.
        this.toastView = (LinearLayout) LinearLayout.inflate(activity, R.layout.layout_etoast, (ViewGroup) null);
        // Neither focusable nor clickable, so the overlay does not take focus or consume taps on
        // the activity beneath it.
        this.toastView.setFocusable(false);
        this.toastView.setClickable(false);
        this.toastView.setPadding(0, offsetY, 0, 0);
        this.contentLayout = (LinearLayout) this.toastView.findViewById(R.id.event_toast_layout_contentlayout);
        this.icon = (ImageView) this.toastView.findViewById(R.id.event_toast_layout_imgv);
        this.message = (TextView) this.toastView.findViewById(R.id.event_toast_layout_tv);
        // The content starts fully transparent, so nothing is seen until animateIn fades it in.
        this.contentLayout.setAlpha(0.0F);
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) this.contentLayout
                        .getLayoutParams();
        decorView.addView(this.toastView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showWithStringResId(View anchor, int iconResId, int messageId) {
        this.showAnchored(anchor, iconResId, this.context.getResources().getString(messageId));
    }

    public void showWithMessageResId(View anchor, int messageId) {
        this.showAnchored(anchor, R.drawable.ic_prompt_alert, this.context.getResources().getString(messageId));
    }

    public void showWithMessage(View anchor, String message) {
        this.showAnchored(anchor, R.drawable.ic_prompt_alert, message);
    }

    public void showAnchored(View anchor, int iconResId, String message) {
        this.icon.setImageResource(iconResId);
        this.message.setText(message);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // getLocationInWindow gives the anchor's top edge in window coordinates, and adding the
        // height places the banner at the anchor's bottom edge. For example, an anchor at y=200
        // that is 100 px tall gives a top padding of 300 px.
        int offsetY = location[1] + anchor.getHeight();
        this.toastView.setPadding(0, offsetY, 0, 0);
        this.animateIn();
    }

    private void animateIn() {
        // The show animator is built on first use and reused afterwards.
        if (this.showAnimator == null) {
            ObjectAnimator translateUp = ObjectAnimator
                            .ofFloat(this.contentLayout, "translationY", new float[]{(float) (-this.translationDistance),
                                            0.0F});
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.contentLayout, "alpha", new float[]{0.0F, 1.0F});
            this.showAnimator = new AnimatorSet();
            this.showAnimator.playTogether(translateUp, fadeIn);
        }

        this.pendingCount.addAndGet(1);
        // When the banner is already up, only the icon, text and timer are renewed; the entrance
        // animation is not replayed.
        if (!this.visible) {
            this.showAnimator.setDuration(250L).start();
        }

        // hide only once the last pending message has expired
        this.handler.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                if (EventToast.this.pendingCount.decrementAndGet() == 0) {
                    EventToast.this.animateOut();
                }

            }
        }, 3000L);
        // The flag is set right after starting the animation, so a second call made during the 250
        // ms entrance also skips it.
        this.visible = true;
    }

    public void animateOut() {
        // Built on first use. It ends at the show animator's start values, so the next show begins
        // from where the hide left the content.
        if (this.hideAnimator == null) {
            this.hideAnimator = new AnimatorSet();
            ObjectAnimator translateDown = ObjectAnimator
                            .ofFloat(this.contentLayout, "translationY", new float[]{0.0F,
                                            (float) (-this.translationDistance)});
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.contentLayout, "alpha", new float[]{1.0F, 0.0F});
            this.hideAnimator.playTogether(translateDown, fadeOut);
        }

        this.hideAnimator.setDuration(250L).start();
        // Clearing the flag lets the next show replay the entrance animation.
        this.visible = false;
    }
}
