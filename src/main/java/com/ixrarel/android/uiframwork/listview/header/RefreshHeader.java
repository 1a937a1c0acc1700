package com.ixrarel.android.uiframwork.listview.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public interface RefreshHeader {

    /**
     * The numbers are part of the contract: PanRefreshHeader and BaseRefreshHeader switch on 0 to
     * 3, not on these names.
     */
    public static final int PULL_To_REFRESH = 1;// 下拉刷新的状态
    public static final int RELEASE_To_REFRESH = 0;// 释放刷新的状态
    public static final int REFRESHING = 2;// 正在刷新的状态
    public static final int DONE = 3;// 刷新完成或未刷新的状态
    /**
     * Used only as list state; headers are never sent this value.
     */
    public static final int LOAD_MORE = 4;// 加载更多

    /**
     * Returns the view to add to the list; the other methods need it to have been called first.
     */
    View createView(LayoutInflater inflater, Context context);

    int getHeaderHeight();

    /**
     * headerState<br>
     * 0(RELEASE_To_REFRESH)：    松开刷新<br>
     * 1(PULL_To_REFRESH)：    下拉刷新<br>
     * 2(REFRESHING)：    正在刷新<br>
     * 3(DONE)：    刷新完毕
     *
     * @param headerState
     */
    void updateState(int headerState, boolean refreshable, boolean refreshPending);

    /**
     * 下拉的方法
     *
     * @param lastY 上次的位置
     * @param nowY 当前的位置
     * @param downY 手按下的位置
     * @param factor 因子 h = (nowY - downY) / factor;
     */
    void onPullDown(int lastY, int nowY, int downY, int factor);

    /**
     * 上拉的方法
     *
     * @param lastY 上次的位置
     * @param nowY 当前的位置
     * @param downY 手按下的位置
     * @param factor 因子 h = (nowY - downY) / factor;
     */
    void onPullUp(int lastY, int nowY, int downY, int factor);

    /**
     * 显示上次刷新时间
     *
     * @param visible
     */
    void showLastTime(boolean visible);

    void reset();

    void releaseViews();

    void setReleaseText(String r);

    void setPullDownText(String p);

    void setRefreshingText(String r);

    void setTextColor(int color);

    void setDoneText(String done);

    View getHeaderView();

}
