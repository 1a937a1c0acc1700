/*
 * Draws a pull-to-refresh header with a tip text, a flipping arrow, a progress bar during refresh
 * and an optional last-updated line. createView inflates the layout, caches its child views and
 * builds two half-turn arrow animations. updateState then maps each state to a text and an arrow
 * turn, and arrowFlipped remembers whether the arrow is currently turned up. The drag callbacks
 * are empty, so this header's layout does not follow the finger. createView must run before
 * updateState, showLastTime or setTextColor, which all use the cached views.
 */
package com.ixrarel.android.uiframwork.listview.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;

import java.util.Calendar;

public class ArrowRefreshHeader implements RefreshHeader {

    private View headerView ;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView tipsText;
    private TextView lastUpdatedText;

    /**
     * Measured with unspecified specs in createView and only reported through getHeaderHeight.
     */
    private int headerHeight ;

    private String releaseText;
    private String pullDownText;
    private String refreshingText;
    private String doneText = null ;

    private Animation flipUpAnim ;
    private Animation flipDownAnim ;
    /**
     * True after rotateUp, so a return to PULL_To_REFRESH plays flipDownAnim. It is false after
     * rotateDown or showRefreshing, so PULL_To_REFRESH from rest only sets the text.
     */
    private boolean arrowFlipped ;

    /**
     * Shared by both flip animations; because it is static and not final, a change affects headers
     * created afterwards.
     */
    static int animationDuration = 150 ;
    Context context ;

    @Override
    public View createView(LayoutInflater inflater, Context context) {
        this.context = context ;
        // The inflater argument is not used; the layout is inflated from the context.
        headerView = LayoutInflater.from(context).inflate(R.layout.header, null);
        tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        arrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
        lastUpdatedText = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
        // Hidden until showLastTime(true).
        lastUpdatedText.setVisibility(View.GONE);
        lastUpdatedText.setText(context.getResources().getString(R.string.refresh_last_time));
        LinearInterpolator lir = new LinearInterpolator();

        // Turns from 0 to -180 degrees about the center and holds the end angle; flipDownAnim
        // turns from -180 back to 0.
        flipUpAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnim.setInterpolator(lir);
        flipUpAnim.setDuration(animationDuration);
        flipUpAnim.setFillAfter(true);
        flipDownAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnim.setInterpolator(lir);
        flipDownAnim.setDuration(animationDuration);
        flipDownAnim.setFillAfter(true);

        // measure(0, 0) passes unspecified specs, which gives the layout's natural height.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        return headerView ;
    }

    @Override
    public int getHeaderHeight() {
        return headerHeight;
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public void updateState(int headerState, boolean refreshable, boolean refreshPending) {
        // A list that cannot refresh always shows the pull-down look, whatever the state.
        if (!refreshable) {
            showPullDown();
        } else {
            switch(headerState) {
                case RefreshHeader.PULL_To_REFRESH:
                    if (arrowFlipped) {
                        rotateDown();
                    } else {
                        showPullDown();
                    }
                    break;
                case RefreshHeader.RELEASE_To_REFRESH:
                    rotateUp();
                    break;
                case RefreshHeader.REFRESHING:
                    showRefreshing();
                    break;
                case RefreshHeader.DONE:
                    showPullDown();
                    break;
            }
        }
    }

    /**
     * Used for DONE and for lists that cannot refresh: the arrow is shown and the progress bar is
     * hidden.
     */
    public void showPullDown() {
        tipsText.setText(pullDownText);
        arrowImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void rotateDown() {
        tipsText.setText(pullDownText);
        // clearAnimation first, so a turn still playing is replaced rather than run on top of.
        arrowImage.clearAnimation();
        arrowImage.startAnimation(flipDownAnim);
        arrowFlipped = false;
    }

    public void showRefreshing() {
        tipsText.setText(refreshingText);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.INVISIBLE);
        // Reset so the next pull starts from an unturned arrow and does not play flipDownAnim.
        arrowFlipped = false;
        progressBar.setVisibility(View.VISIBLE);
    }

    public void rotateUp() {
        tipsText.setText(releaseText);
        arrowImage.clearAnimation();
        arrowImage.startAnimation(flipUpAnim);
        arrowFlipped = true;
    }

    @Override
    public void onPullDown(int lastY, int nowY, int downY, int factor) {

    }

    @Override
    public void onPullUp(int lastY, int nowY, int downY, int factor) {

    }

    @Override
    public void showLastTime(boolean visible) {
        // When visible, stamps the current time, formatted by TimeFormatter, after the
        // refresh_last_time label.
        lastUpdatedText.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            StringBuilder lastTxt = new StringBuilder();
            lastTxt.append(TimeFormatter.formatTime(context, Calendar.getInstance().getTimeInMillis()));
            lastUpdatedText.setText(context.getResources().getString(R.string.refresh_last_time) + " " + lastTxt);
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void releaseViews() {

    }

    @Override
    public void setReleaseText(String r) {
        releaseText = r;
    }

    @Override
    public void setPullDownText(String p) {
        pullDownText = p;
    }

    @Override
    public void setRefreshingText(String r) {
        refreshingText = r;
    }

    @Override
    public void setTextColor(int color) {
        // Needs createView first, because tipsText is set there.
        tipsText.setTextColor(color);
    }

    @Override
    public void setDoneText(String done) {
        doneText = done ;
    }

}
