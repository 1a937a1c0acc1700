/*
 * Draws a pull-to-refresh header that hides above the list with a negative top padding and appears
 * as that padding shrinks during a drag. createView inflates the layout and measures its height.
 * onPullDown and onPullUp set the padding from the drag distance and advance the RefrechClock by
 * each move's change. updateState swaps texts and clock modes for each state, and reaching DONE
 * from a fully open header animates the padding back to hidden over 200 ms. The fields are
 * protected so subclasses can reuse the cached views.
 */
package com.ixrarel.android.uiframwork.listview.header;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.networkdisk.widget.RefrechClock;
import com.ixrarel.android.uiframwork.recorder.util.AnimationHelper;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;

import java.util.Calendar;

public class BaseRefreshHeader implements RefreshHeader {

    protected Context context ;
    protected LinearLayout container ;
    protected TextView tipsText ;// 提示语
    protected TextView lastUpdatedText ;// 上次刷新
    protected RefrechClock arrowView ;
    protected ProgressBar progressBar ;
    /**
     * Natural height from createView; a top padding of -headerHeight hides the whole header.
     */
    protected int headerHeight ;
    /**
     * Null means DONE shows the refreshok_pan resource.
     */
    private String doneText = null ;

    /**
     * updateState falls back to the matching string resource when one of these is null or empty.
     */
    protected String releaseText ;
    protected String pullDownText ;
    protected String refreshingText ;

    @Override
    public View createView(LayoutInflater inflater, Context context) {
        this.context = context ;
        container = (LinearLayout)inflater.inflate(R.layout.listview_header_pan, null);
        arrowView = (RefrechClock) container.findViewById(R.id.head_arrowImageView_pan);
        progressBar = (ProgressBar)container.findViewById(R.id.head_progressBar_pan);
        tipsText = (TextView)container.findViewById(R.id.head_tipsTextView_pan);
        lastUpdatedText = (TextView)container.findViewById(R.id.head_lastUpdatedTextView_pan);

        container.measure(0, 0);
        headerHeight = container.getMeasuredHeight();

        // 隐藏header
        container.setPadding(0, -1 * headerHeight, 0, 0);
        container.invalidate();
        return container;
    }

    @Override
    public int getHeaderHeight() {
        return headerHeight;
    }

    @Override
    public void updateState(int state, boolean refreshable, boolean refreshPending) {
        // A list that cannot refresh keeps the header collapsed and leaves the texts untouched.
        if (!refreshable) {
            container.setPadding(0, -1 * headerHeight, 0, 0);
            progressBar.setVisibility(View.GONE);
        } else {
            lastUpdatedText.setVisibility(View.GONE);
            // Made visible again on each update, because the DONE animation ends by setting GONE.
            container.setVisibility(View.VISIBLE);
            switch (state) {
                // The cases are the raw state values: 0 RELEASE_To_REFRESH, 1 PULL_To_REFRESH, 2
                // REFRESHING, 3 DONE. LOAD_MORE (4) falls to default and changes only the
                // visibility set above.
                case 0:
                    // 松开出现的界面
                    arrowView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tipsText.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(releaseText)) {
                        tipsText.setText(R.string.refresh_lose);
                    } else {
                        tipsText.setText(releaseText);
                    }
                    break;
                case 1:
                    // 下拉刷新界面
                    progressBar.setVisibility(View.GONE);
                    tipsText.setVisibility(View.VISIBLE);
                    arrowView.setIdle();
                    if (TextUtils.isEmpty(pullDownText)) {
                        tipsText.setText(R.string.refresh_down);
                    } else {
                        tipsText.setText(pullDownText);
                    }
                    break;
                case 2:
                    // 正在刷新界面
                    container.setPadding(0, 0, 0, 0);
                    progressBar.setVisibility(View.GONE);
                    arrowView.startTicking();
                    if (TextUtils.isEmpty(refreshingText)) {
                        tipsText.setText(R.string.refreshing);
                    } else {
                        tipsText.setText(refreshingText);
                    }
                    break;
                case 3:
                    // 刷新完毕，未刷新界面
                    hideWithAnimation();
                    if (doneText != null) {
                        tipsText.setText(doneText);
                    } else {
                        tipsText.setText(R.string.refreshok_pan);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void hideWithAnimation() {
        // A header that is not at zero padding, because it is still mid-drag or already hidden,
        // snaps straight to hidden; only a fully open header animates.
        if (container.getPaddingTop() != 0) {
            container.setPadding(0, -1 * headerHeight, 0, 0);
        } else {
            AnimationHelper.startTransformAnimation(arrowView, new AnimationHelper.TransformListener() {
                @Override
                public void onAnimationInit(Animation animation) {
                    animation.setDuration(200);
                }

                @Override
                public void onTransform(float interpolatedTime, Transformation tranform) {
                    // Padding follows interpolatedTime: with headerHeight 80, 0.5 gives -40 and 1
                    // gives -80.
                    container.setPadding(0, (int)(-1 * interpolatedTime * headerHeight), 0, 0);
                    // At the end the clock stops and the container goes GONE until the next
                    // refreshable updateState shows it again.
                    if (interpolatedTime == 1) {
                        progressBar.setVisibility(View.GONE);
                        arrowView.stopTicking();
                        container.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onPullDown(int lastY, int nowY, int downY, int factor) {
        // 箭头旋转
        rotateArrow(nowY - lastY);
        // Padding grows from -headerHeight by the drag divided by factor. With headerHeight 80, a
        // drag of 100 and factor 2 it is -30, and the header is fully open at a 160 px drag.
        container.setPadding(0, -1 * headerHeight + (nowY - downY) / factor, 0, 0);
        container.invalidate();
    }

    @Override
    public void onPullUp(int lastY, int nowY, int downY, int factor) {
        rotateArrow(nowY - lastY);
        // The same formula as onPullDown, so the header keeps following the finger past the
        // release threshold.
        container.setPadding(0, (nowY - downY) / factor - headerHeight, 0, 0);
        container.invalidate();
    }

    @Override
    public void showLastTime(boolean isVisible) {
        StringBuilder lastTxt = new StringBuilder();
        // The argument is not read; each call shows the line with the current time, and the next
        // refreshable updateState hides it again.
        lastUpdatedText.setVisibility(View.VISIBLE);
        lastTxt.append(TimeFormatter.formatTime(context, Calendar.getInstance().getTimeInMillis()));
        lastUpdatedText.setText(context.getResources().getString(R.string.refresh_last_time) + " " + lastTxt);
    }

    @Override
    public void reset() {
    }

    @Override
    public void releaseViews() {
        // After this every view field is null, so no other method that uses the views may be
        // called on this header.
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        tipsText = null;
        lastUpdatedText = null;
        arrowView = null;
        progressBar = null;
    }

    protected void rotateArrow(int factor) {
        // Turns the clock by the change since the last move, and only while the clock is visible.
        if (arrowView != null && arrowView.getVisibility() == View.VISIBLE) {
            arrowView.advance(factor);
        }
    }

    @Override
    public View getHeaderView() {
        return container;
    }

    @Override
    public void setReleaseText(String releaseText) {
        this.releaseText = releaseText;
    }

    @Override
    public void setPullDownText(String pullDownText) {
        this.pullDownText = pullDownText;
    }

    @Override
    public void setRefreshingText(String refreshingText) {
        this.refreshingText = refreshingText;
    }

    @Override
    public void setTextColor(int color) {
        tipsText.setTextColor(color);
    }

    @Override
    public void setDoneText(String doneText) {
        this.doneText = doneText;
    }

}
