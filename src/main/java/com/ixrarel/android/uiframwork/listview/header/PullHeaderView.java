/*
 * Builds and drives the header row of a pull-to-refresh list. createView inflates the layout,
 * measures its natural height, and hides it above the list with a negative top padding equal to
 * that height. The owning list moves it with onPullDown/onPullUp while dragging. It calls
 * updateState to switch the arrow, spinner and tip text between states 0 to 3. Text set through
 * the setters is kept in fields, with string resources used when a field is null. createView must
 * run before any other method, since every view field and the context come from it; releaseViews
 * drops them again.
 */
package com.ixrarel.android.uiframwork.listview.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.util.TimeFormatter;

import java.util.Calendar;

/**
 * Header view for the pull down refresh list.
 */
public class PullHeaderView implements RefreshHeader {

    private LinearLayout headerLayout;
    private TextView tipsTextView;
    private TextView lastUpdatedTextView;
    private ImageView arrowImageView;
    private ProgressBar progressBar;

    /**
     * Natural height of the header: a top padding of -headerHeight hides it fully, and 0 shows it
     * fully.
     */
    private int headerHeight;

    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;

    private String pullText;
    private String releaseText;
    private String loadingText;
    private String failText = null;

    /**
     * Set in createView; used for the fallback strings and the last-update label.
     */
    Context context;

    public PullHeaderView() {
    }

    @Override
    public View createView(LayoutInflater inflater, Context context) {
        this.context = context;
        headerLayout = (LinearLayout) inflater.inflate(R.layout.header, null);
        arrowImageView = (ImageView) headerLayout.findViewById(R.id.head_arrowImageView);
        progressBar = (ProgressBar) headerLayout.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headerLayout.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headerLayout.findViewById(R.id.head_lastUpdatedTextView);
        // Measures with an unspecified size so the height is the layout's natural height before it
        // is attached to a list.
        headerLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        headerHeight = headerLayout.getMeasuredHeight();
        // Shifting the content up by its own height keeps the header out of sight until the user
        // pulls.
        headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
        headerLayout.invalidate();

        context.getResources().getString(R.string.IDS_PRODUCTDYNAMIC_00001);

        // Both rotations pivot at the arrow's centre, and fillAfter keeps the final angle, so the
        // arrow stays turned after the 250 ms (up) or 200 ms (down) run.
        rotateUpAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200);
        rotateDownAnimation.setFillAfter(true);
        return headerLayout;
    }

    /**
     * Updates the header for the given refresh state.
     *
     * @param state refresh state, 0 to 3
     */
    @Override
    public void updateState(int state, boolean enable, boolean animate) {
        // A disabled header is hidden again and its spinner and arrow animation stopped, whatever
        // the state.
        if (!enable) {
            headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
            progressBar.setVisibility(View.GONE);
            arrowImageView.clearAnimation();
            return;
        }

        headerLayout.setVisibility(View.VISIBLE);
        switch (state) {
            // State 0 turns the arrow from 0 to 180 degrees and shows pullText, or a resource
            // string when pullText is null.
            case 0:
                headerLayout.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(rotateUpAnimation);
                if (pullText != null) {
                    tipsTextView.setText(pullText);
                } else {
                    tipsTextView.setText(context.getResources().getString(R.string.IDS_OTHER_00094));
                }
                lastUpdatedTextView.setVisibility(View.GONE);
                break;
            // State 1 runs the turn back to 0 degrees only when animate is true; otherwise the
            // arrow is left with no rotation applied.
            case 1:
                headerLayout.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                if (animate) {
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(rotateDownAnimation);
                }
                if (releaseText != null) {
                    tipsTextView.setText(releaseText);
                } else {
                    tipsTextView.setText(context.getResources().getString(R.string.IDS_OTHER_00094));
                }
                lastUpdatedTextView.setVisibility(View.GONE);
                break;
            // State 2 swaps the arrow for the spinner; INVISIBLE keeps the arrow's layout space
            // while hiding it.
            case 2:
                headerLayout.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.INVISIBLE);
                if (loadingText != null) {
                    tipsTextView.setText(loadingText);
                } else {
                    tipsTextView.setText(context.getResources().getString(R.string.IDS_OTHER_00094));
                }

                lastUpdatedTextView.setVisibility(View.GONE);
                break;
            // State 3 hides the header again and shows failText or a second resource string; any
            // other state value only makes the layout visible.
            case 3:
                headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                if (failText != null) {
                    tipsTextView.setText(failText);
                } else {
                    tipsTextView.setText(context.getResources().getString(R.string.IDS_OTHER_00093));
                }
                lastUpdatedTextView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPullDown(int state, int scrollY, int ratioY, int divider) {
        // Top padding follows the drag. With headerHeight 120, scrollY 300, ratioY 60 and divider
        // 2, the padding is -120 + 240 / 2 = 0, so the header is fully shown. divider must not be
        // 0, or the integer division throws.
        headerLayout.setPadding(0, -1 * headerHeight + (scrollY - ratioY) / divider, 0, 0);
    }

    @Override
    public void onPullUp(int state, int scrollY, int ratioY, int divider) {
        headerLayout.setPadding(0, -1 * headerHeight + (scrollY - ratioY) / divider, 0, 0);
    }

    @Override
    public void releaseViews() {
        // Afterwards every view field is null, so updateState, showLastTime and setTextColor must
        // not run until createView is called again.
        if (headerLayout != null) {
            headerLayout.removeAllViews();
            headerLayout = null;
        }
        tipsTextView = null;
        lastUpdatedTextView = null;
        arrowImageView = null;
        progressBar = null;

        rotateUpAnimation = null;
        rotateDownAnimation = null;
    }

    @Override
    public void showLastTime(boolean show) {
        // The label shows the current time at this call, formatted by TimeFormatter and prefixed
        // with the refresh_last_time string.
        StringBuilder sb = new StringBuilder();
        if (show) {
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            Calendar date = Calendar.getInstance();
            String str = TimeFormatter.formatTime(context, date.getTimeInMillis());
            sb.append(str);
            lastUpdatedTextView.setText(context.getResources().getString(R.string.refresh_last_time) + " " + sb);
        } else {
            // Hiding the label also sets the tip text size to 15, in the scaled-pixel unit
            // setTextSize uses by default.
            tipsTextView.setTextSize(15);
            lastUpdatedTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public int getHeaderHeight() {
        return headerHeight;
    }

    @Override
    public View getHeaderView() {
        return headerLayout;
    }

    /**
     * Stores the text used in state 0.
     */
    @Override
    public void setReleaseText(String text) {
        this.pullText = text;
    }

    /**
     * Stores the text used in state 1.
     */
    @Override
    public void setPullDownText(String text) {
        this.releaseText = text;
    }

    /**
     * Stores the text used in state 2.
     */
    @Override
    public void setRefreshingText(String text) {
        this.loadingText = text;
    }

    /**
     * Stores the text used in state 3.
     */
    @Override
    public void setDoneText(String text) {
        this.failText = text;
    }

    @Override
    public void setTextColor(int color) {
        tipsTextView.setTextColor(color);
    }

}
