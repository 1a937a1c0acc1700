/*
 * Draws a header that stays fully open on a white background instead of hiding above the list. It
 * reuses BaseRefreshHeader's inflation and cached views, then zeroes the top padding. Its
 * updateState never changes the padding, drags only turn the RefrechClock, and DONE stops the
 * clock and restores the pull-down text instead of animating away. Default texts come from the
 * _pan string resources.
 */
package com.ixrarel.android.uiframwork.listview.header;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;

import java.util.Calendar;

public class PanRefreshHeader extends BaseRefreshHeader {

    @Override
    public View createView(LayoutInflater inflater, Context context) {
        // super.createView sets the hiding padding, which the next line undoes.
        container = (LinearLayout)super.createView(inflater, context);
        container.setPadding(0, 0, 0, 0);
        container.setBackgroundColor(context.getResources().getColor(R.color.white));
        return container ;
    }

    @Override
    public void updateState(int state, boolean refreshable, boolean refreshPending) {
        // A list that cannot refresh only hides the progress bar; the header stays open.
        if (!refreshable) {
            progressBar.setVisibility(View.GONE);
        } else {
            lastUpdatedText.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            // Same raw state values as the parent: 0 release, 1 pull, 2 refreshing, 3 done;
            // LOAD_MORE changes only the visibility above.
            switch (state) {
                case 0:
                    // 松开出现的界面
                    arrowView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tipsText.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(releaseText)) {
                        tipsText.setText(R.string.refresh_lose_pan);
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
                        tipsText.setText(R.string.refresh_down_pan);
                    } else {
                        tipsText.setText(pullDownText);
                    }
                    break;
                case 2:
                    // 正在刷新界面
                    progressBar.setVisibility(View.GONE);
                    arrowView.startTicking();
                    if (TextUtils.isEmpty(refreshingText)) {
                        tipsText.setText(R.string.refreshing_pan);
                    } else {
                        tipsText.setText(refreshingText);
                    }
                    break;
                case 3:
                    // 刷新完毕，未刷新界面
                    container.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    arrowView.stopTicking();
                    // Always the pull-down resource here; custom pull-down and done texts are not
                    // used at DONE.
                    tipsText.setText(R.string.refresh_down_pan);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPullDown(int lastY, int nowY, int downY, int factor) {
        // 箭头旋转
        rotateArrow(nowY - lastY);
        // The drag distance and factor are not used, so the header only redraws and never moves.
        container.invalidate();
    }

    @Override
    public void onPullUp(int lastY, int nowY, int downY, int factor) {
        rotateArrow(nowY - lastY);
        container.invalidate();
    }

    @Override
    public void showLastTime(boolean isVisible) {
        StringBuilder lastTxt = new StringBuilder();
        // Shows the current time after the refresh_last_time label, like the parent, but only when
        // asked.
        if (isVisible) {
            lastUpdatedText.setVisibility(View.VISIBLE);
            lastTxt.append(TimeFormatter.formatTime(context, Calendar.getInstance().getTimeInMillis()));
            lastUpdatedText.setText(context.getResources().getString(R.string.refresh_last_time) + " " + lastTxt);
        } else {
            // Hiding the time line also sets the tip to 15, in sp, the unit setTextSize(float)
            // uses.
            tipsText.setTextSize(15);
            lastUpdatedText.setVisibility(View.GONE);
        }
    }
}
