/*
 * A list view with a pull-down refresh header and a load-more trigger at the bottom, driven by one
 * integer pullState taken from the State constants. onTouchEvent follows a drag that starts while
 * the list is at its top and moves pullState among DONE, PULL_TO_REFRESH and RELEASE_TO_REFRESH.
 * During the drag it slides the header in by a third of the drag distance. Releasing past the
 * threshold enters REFRESHING and calls the refresh listener. When scrolling stops on the last
 * row, onScrollStateChanged enters LOADING and calls the load listener. Callers end a cycle with
 * refreshComplete or resetState, since REFRESHING and LOADING block further pulls and loads until
 * pullState returns to DONE.
 */
package com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseListView;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ui.worklog.R;

public class DateCustomListView extends JUIBaseListView implements AbsListView.OnScrollListener
{

    private boolean isPulling;
    private boolean canRefresh = true;
    private boolean canLoad = true;
    private boolean wasReleased;

    private boolean isFlipped;
    /**
     * Y from which the current drag is measured; it follows the finger whenever the finger rises
     * above it.
     */
    private int startY;
    /**
     * Cached from onScroll; a pull only starts while this is 0, meaning the list is scrolled to
     * its top.
     */
    private int firstVisibleItem;
    private int pullState;
    private LinearLayout headerLayout;
    private ProgressBar headerProgressBar;
    private ImageView arrowImageView;
    private TextView tipsTextView;
    private RotateAnimation rotateDownAnimation;
    private RotateAnimation rotateUpAnimation;
    /**
     * Measured header height less 10; the header is hidden by a top padding of minus this value.
     */
    private int headerHeight;

    private VisibleRangeListener visibleRangeListener;
    private JUIBaseCustomListView.OnRefreshListener refreshListener;
    private JUIBaseCustomListView.OnLoadListener loadListener;

    public DateCustomListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initView(context);

        boolean canUse = false;
        if (canUse)
        {
            System.out.println(Hack.class);
        }
    }

    public DateCustomListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initView(context);

        boolean canUse = false;
        if (canUse)
        {
            System.out.println(Hack.class);
        }
    }

    public DateCustomListView(Context context)
    {
        super(context);

        initView(context);

        boolean canUse = false;
        if (canUse)
        {
            System.out.println(Hack.class);
        }
    }

    private void initView(Context context)
    {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so measureView has to supply layout params before the header's
        // height can be read.
        headerLayout = (LinearLayout) inflater.inflate(R.layout.date_header, null);
        arrowImageView = (ImageView) headerLayout.findViewById(R.id.header_arrowImageView);

        headerProgressBar = (ProgressBar) headerLayout.findViewById(R.id.header_progressBar);
        tipsTextView = (TextView) headerLayout.findViewById(R.id.header_tipsTextView);

        this.measureView(headerLayout);
        // Example: a header measuring 70 pixels with no padding of its own gives headerHeight 60,
        // and the padding of -60 below leaves only 10 pixels of it on screen.
        headerHeight = headerLayout.getMeasuredHeight() - 10;

        headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
        headerLayout.invalidate();
        // Added as a non-selectable header, so it takes position 0 and is included in getCount.
        this.addHeaderView(headerLayout, null, false);
        this.setFooterDividersEnabled(false);
        this.setOnScrollListener(this);

        // The arrow turns to -180 degrees when the drag passes the release threshold; fillAfter
        // keeps it turned after the 250 ms run, and rotateDownAnimation turns it back.
        rotateUpAnimation = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200);
        rotateDownAnimation.setFillAfter(true);

        // Starts in DONE with no drag in progress; firstVisibleItem -1 blocks any pull until
        // onScroll reports the top.
        pullState = 3;
        isPulling = false;
        isFlipped = false;
        firstVisibleItem = -1;
    }

    /**
     * Measures a view that has no parent yet: a positive fixed height is measured exactly,
     * otherwise the height is UNSPECIFIED so the view reports its full content height; missing
     * params default to full width and wrapped height.
     */
    private void measureView(View child)
    {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null)
        {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int lpWidth = params.width;
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lpWidth);

        int lpHeight = params.height;

        int childHeightSpec;

        if (lpHeight > 0)
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        }
        else
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch (scrollState)
        {
            // Work happens only when scrolling stops, so the range callback and load-more fire
            // once per scroll rather than on every frame.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (this.visibleRangeListener != null)
                {
                    this.visibleRangeListener.onVisibleRangeChanged(getFirstVisiblePosition(), getLastVisiblePosition());
                }

                // Load-more is skipped while a refresh or load runs, so a second request cannot
                // start before refreshComplete or resetState.
                if ((this.getLastVisiblePosition() == this.getCount() - 1) && pullState != State.REFRESHING
                        && pullState != State.LOADING)
                {
                    // onLoadMore sets LOADING only when a load listener is set and loading is
                    // enabled; otherwise pullState is left as it was.
                    this.onLoadMore();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A drag only arms when the list is at its top; startY then becomes the origin for
                // measuring the pull.
                if (firstVisibleItem == 0 && !isPulling)
                {
                    this.startY = (int) event.getY();
                    isPulling = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never triggers a refresh; a partly pulled header is simply
                // hidden again.
                if (pullState == State.PULL_TO_REFRESH || pullState == State.RELEASE_TO_REFRESH)
                {
                    pullState = State.DONE;
                    updateHeaderState(pullState);
                }
                isPulling = false;
                isFlipped = false;
                wasReleased = false;
                break;
            case MotionEvent.ACTION_UP:
                // Releasing short of the threshold hides the header; releasing past it pins the
                // header open in REFRESHING and calls the refresh listener. The two checks cannot
                // both fire, because the first moves pullState to DONE.
                if (pullState == State.PULL_TO_REFRESH)
                {
                    pullState = State.DONE;
                    updateHeaderState(pullState);
                }
                if (pullState == State.RELEASE_TO_REFRESH)
                {
                    pullState = State.REFRESHING;
                    updateHeaderState(pullState);
                    onRefresh();
                }
                isPulling = false;
                isFlipped = false;
                wasReleased = false;

                break;

            case MotionEvent.ACTION_MOVE:
                int tmpY = (int) event.getY();
                // A drag that began lower in the list arms here once the list reaches its top,
                // with the current Y as origin.
                if (!isPulling && firstVisibleItem == 0)
                {
                    isPulling = true;
                    this.startY = tmpY;
                }
                // Moving above the origin pulls the origin up with the finger, so a later downward
                // move counts from the highest point reached.
                if (tmpY - startY < 0)
                {
                    startY = tmpY;
                }
                // The three state checks below run in sequence on one move, so a state set by one
                // block is tested again by the next; REFRESHING and LOADING skip the whole block.
                if (pullState != State.REFRESHING && pullState != State.LOADING && isPulling)
                {
                    if (pullState == State.RELEASE_TO_REFRESH)
                    {
                        // Dropping back under the threshold returns to PULL_TO_REFRESH, which then
                        // turns the arrow back down because wasReleased is set.
                        if (tmpY - startY > 0 && (tmpY - startY) / 3 < headerHeight + 10)
                        {
                            pullState = State.PULL_TO_REFRESH;
                            updateHeaderState(pullState);
                        }
                        else if (tmpY - startY <= 0)
                        {
                            pullState = State.DONE;
                            updateHeaderState(pullState);
                        }
                    }
                    if (pullState == State.PULL_TO_REFRESH)
                    {

                        // The drag distance is divided by 3 and compared with the full measured
                        // header height. Example: headerHeight 60 needs (tmpY - startY) / 3 >= 70,
                        // so at least 210 pixels of finger travel.
                        if ((tmpY - startY) / 3 >= headerHeight + 10)
                        {
                            pullState = State.RELEASE_TO_REFRESH;

                            wasReleased = true;
                            updateHeaderState(pullState);

                        }
                        else if (tmpY - startY <= 0)
                        {
                            pullState = State.DONE;
                            updateHeaderState(pullState);
                        }
                    }
                    if (pullState == State.DONE)
                    {
                        // Any downward movement from DONE starts a new pull.
                        if (tmpY - startY > 0)
                        {
                            pullState = State.PULL_TO_REFRESH;
                            updateHeaderState(pullState);
                            isFlipped = true;
                        }
                    }
                    // The top padding follows a third of the drag: with headerHeight 60, a
                    // 90-pixel drag gives padding -30, so half of the hidden part is in view. Past
                    // the threshold the padding turns positive and the header stretches. Neither
                    // branch runs while refresh is disabled.
                    if (pullState == State.RELEASE_TO_REFRESH && canRefresh)
                    {
                        headerLayout.setPadding(0, (tmpY - startY) / 3 - headerHeight, 0, 0);
                        headerLayout.invalidate();
                    }
                    else if (pullState == State.PULL_TO_REFRESH && canRefresh)
                    {
                        headerLayout.setPadding(0, -1 * headerHeight + (tmpY - startY) / 3, 0, 0);
                        headerLayout.invalidate();
                    }
                }
                break;
            default:
                break;
        }
        // The base list handling always runs as well, so the list keeps scrolling normally under
        // the pull logic.
        return super.onTouchEvent(event);
    }

    /**
     * Applies the header look for a state; with refresh disabled it ignores the state, keeps the
     * header hidden and returns before the tips text is set.
     */
    public void updateHeaderState(int state)
    {

        if (!this.canRefresh)
        {
            this.headerLayout.setPadding(0, -1 * headerHeight, 0, 0);

            this.headerProgressBar.setVisibility(View.GONE);
            arrowImageView.clearAnimation();
            isPulling = false;
            return;
        }

        switch (state)
        {

            case State.DONE:
                headerLayout.setPadding(0, -1 * headerHeight, 0, 0);

                headerProgressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                isPulling = false;

                break;
            case State.RELEASE_TO_REFRESH:

                arrowImageView.setVisibility(View.VISIBLE);
                headerProgressBar.setVisibility(View.GONE);

                tipsTextView.setVisibility(View.VISIBLE);

                arrowImageView.clearAnimation();

                // The arrow animation is cleared first so the up rotation always starts from 0
                // degrees.
                arrowImageView.startAnimation(rotateUpAnimation);
                break;
            case State.PULL_TO_REFRESH:

                headerProgressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);

                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);

                // Only a drag that first passed the threshold plays the down rotation; a fresh
                // pull from DONE shows the arrow still.
                if (wasReleased)
                {
                    wasReleased = false;
                    arrowImageView.clearAnimation();

                    arrowImageView.startAnimation(rotateDownAnimation);
                }
                break;
            case State.REFRESHING:
                // Zero padding shows the header at its full height while the refresh runs.
                headerLayout.setPadding(0, 0, 0, 0);
                headerProgressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.GONE);
                break;
        }

        tipsTextView.setText(R.string.load_date);

    }

    public void setOnRefreshListener(JUIBaseCustomListView.OnRefreshListener refreshListener)
    {
        this.refreshListener = refreshListener;
    }

    /**
     * Reached only on release from RELEASE_TO_REFRESH; the listener must later call
     * refreshComplete, as nothing in this class leaves REFRESHING by itself.
     */
    private void onRefresh()
    {
        if (refreshListener != null && canRefresh)
        {

            refreshListener.onRefresh();
        }
    }

    /**
     * Ends a refresh: returns to DONE and hides the header.
     */
    public void refreshComplete()
    {
        pullState = State.DONE;

        updateHeaderState(pullState);
    }

    public void setOnLoadListener(JUIBaseCustomListView.OnLoadListener loadListener)
    {
        this.loadListener = loadListener;
    }

    private void onLoadMore()
    {
        if (loadListener != null && canLoad)
        {
            // LOADING is set before the callback, so a listener that finishes at once can still
            // clear it with resetState.
            pullState = State.LOADING;

            loadListener.onLoad();
        }
    }

    private interface State
    {
        /**
         * 释放
         */
        int RELEASE_TO_REFRESH = 0;

        /**
         * 下拉
         */
        int PULL_TO_REFRESH = 1;

        /**
         * 刷新
         */
        int REFRESHING = 2;

        /**
         * 结束
         */
        int DONE = 3;

        /**
         * 加载
         */
        int LOADING = 4;
    }

    public static abstract interface VisibleRangeListener
    {
        public abstract void onVisibleRangeChanged(int start, int end);
    }

    /**
     * Ends a load cycle; unlike refreshComplete it leaves the header display untouched.
     */
    public void resetState()
    {
        pullState = State.DONE;
    }

    public void setTipsTextSize(int size)
    {
        tipsTextView.setTextSize(size);
    }

    /**
     * Takes effect on the next move or state update; when false, the next updateHeaderState call
     * hides the header.
     */
    public void setCanRefreshable(boolean canRefresh)
    {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadable(boolean canLoad)
    {
        this.canLoad = canLoad;
    }

}
