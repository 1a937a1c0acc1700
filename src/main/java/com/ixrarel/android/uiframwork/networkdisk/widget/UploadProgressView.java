/*
 * Inflates the upload row and slides its content vertically with a Scroller. hide() scrolls from 0
 * to minus the getViewHight() value, and show() scrolls back to 0. computeScroll applies each step
 * and notifies the listener when the scroll lands. The first onMeasure jumps straight to the
 * hidden offset and clears shown, and the shown flag makes repeated show or hide calls no-ops.
 * showDeleteButton and hideDeleteButton animate the progress view's right margin between 0 and
 * slideDistance, and they reveal or hide the delete icon only at the end.
 */
package com.ixrarel.android.uiframwork.networkdisk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.recorder.util.AnimationHelper;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;

public class UploadProgressView extends RelativeLayout {
  protected NetProcessView processView;
  protected ImageView deleteView;
  protected TextView statusTv;
  protected TextView progressTv;

  /**
   * Right margin, in pixels from DensityUtil.dpToPx(40), that the progress view reaches when the
   * delete button is showing.
   */
  int slideDistance;
  private Scroller scroller;
  ScrollShowListener scrollShowListener;

  /**
   * Stays 0 until the view has been measured; onMeasure refreshes it on every pass.
   */
  private int cachedViewHeight;
  private int animDuration = 200;
  /**
   * Starts true, but the first onMeasure sets it to false together with the hidden scroll offset.
   */
  boolean shown = true;
  boolean firstMeasure = true;

  public UploadProgressView(Context context) {
    super(context);
    initView(context);
    setupDefaults();
  }

  private void initView(Context context) {
    scroller = new Scroller(context);
    slideDistance = DensityUtil.dpToPx(40.0F);
    View view = LayoutInflater.from(context).inflate(R.layout.widget_fieltrans_upload, null);
    this.addView(view);
    processView = (NetProcessView) view.findViewById(R.id.file_trans_file_progress_npv);
    deleteView = (ImageView) view.findViewById(R.id.file_trans_file_delete_npv);
    statusTv = (TextView) view.findViewById(R.id.file_trans_file_status_tv);
    progressTv = (TextView) view.findViewById(R.id.file_trans_file_progress_tv);
  }

  private void setupDefaults() {

  }

  public NetProcessView getUploadProcessView() {
    return processView;
  }

  public ImageView getDeleteView() {
    return deleteView;
  }

  public TextView getUploadSatusTv() {
    return statusTv;
  }

  public TextView getUploadProcessTv() {
    return progressTv;
  }

  public void showDeleteButton() {

    AnimationHelper.startTransformAnimation(this, new AnimationHelper.TransformListener() {

      @Override public void onAnimationInit(Animation anim) {
        anim.setDuration(animDuration);
        anim.setInterpolator(new DecelerateInterpolator());
      }

      @Override public void onTransform(float now, Transformation t) {
        RelativeLayout.LayoutParams params = (LayoutParams) processView.getLayoutParams();
        // The margin grows with animation progress: if slideDistance is 80 px, now = 0.5 gives a
        // 40 px margin.
        params.rightMargin = (int) (slideDistance * now);//根据动画进度ui进度跟着变化
        processView.setLayoutParams(params);

        // The delete icon appears only when progress reaches exactly 1, at full image alpha 255,
        // after the margin has finished opening.
        if (now == 1f) {
          deleteView.setVisibility(View.VISIBLE);
          deleteView.setAlpha((int) (255 * now));
        }
      }
    });

    Animation animation = new AlphaAnimation(250, 0);
  }

  public void hideDeleteButton() {

    AnimationHelper.startTransformAnimation(this, new AnimationHelper.TransformListener() {

      @Override public void onAnimationInit(Animation anim) {
        anim.setDuration(animDuration);
        anim.setInterpolator(new DecelerateInterpolator());
      }

      @Override public void onTransform(float now, Transformation t) {
        RelativeLayout.LayoutParams params = (LayoutParams) processView.getLayoutParams();
        // Reverses progress, so the margin shrinks from slideDistance to 0 as now goes to 1.
        float mapped = 1 - now;
        params.rightMargin = (int) (slideDistance * mapped);//根据动画进度ui进度跟着变化

        processView.setLayoutParams(params);

        // The icon stays visible while the margin closes and is hidden only at the end, with
        // mapped = 0 giving alpha 0.
        if (now == 1f) {
          deleteView.setVisibility(View.INVISIBLE);
          deleteView.setAlpha((int) (255 * mapped));
        }
      }
    });
  }

  public void show() {
    if (!shown) {
      shown = true;
      // Starts one full size below and moves by +size, so the slide ends at scroll Y 0.
      slideTo(-getViewHight(), getViewHight());
    }
  }

  public void hide() {
    if (shown) {
      shown = false;
      // Moves by -size from 0. A negative scroll Y draws the content shifted down by that amount,
      // out of the view's bounds.
      slideTo(0, -getViewHight());
    }
  }

  public void slideTo(int from, int to) {
    // The duration uses integer division on to - from: show gives |h - (-h)| / h = 2, so 400 ms,
    // and hide gives |-h - 0| / h = 1, so 200 ms.
    scroller.startScroll(0, from, 0, to, Math.abs(to - from) / getViewHight() * animDuration);
    postInvalidate();
  }

  private int getViewHight() {
    // Before measurement the fallback 768 is returned but not cached, so later calls read the
    // measured value again.
    if (cachedViewHeight <= 0) {
      cachedViewHeight = getMeasuredWidth();
      if (cachedViewHeight <= 0) {
        return 768;//默认高度
      }
    }
    return cachedViewHeight;
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    cachedViewHeight = getMeasuredWidth();

    // start out scrolled away (hidden) on the first measure
    if (firstMeasure) {
      shown = false;
      // With zero duration, the next computeScroll jumps straight to -size and reports shown =
      // false to the listener.
      scroller.startScroll(0, 0, 0, -getViewHight(), 0);
      firstMeasure = false;
    }
  }

  @Override public void computeScroll() {
    if (scroller.computeScrollOffset()) {
      scrollTo(scroller.getCurrX(), scroller.getCurrY());
      // When the step lands on the final Y, the listener is told the current shown state, which
      // drives the cover's visibility.
      if (scroller.getFinalY() == scroller.getCurrY()) {
        if (scrollShowListener != null) {
          scrollShowListener.onShowChanged(shown);
        }
      }
      // Requests another frame so computeScroll keeps running until computeScrollOffset returns
      // false.
      postInvalidate();
    }

    super.computeScroll();
  }

  interface ScrollShowListener {
    void onShowChanged(boolean shown);
  }

  public void setiScrollerShowListener(ScrollShowListener scrollShowListener) {
    this.scrollShowListener = scrollShowListener;
  }
}
