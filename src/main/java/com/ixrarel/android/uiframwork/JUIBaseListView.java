/*
 * ListView that keeps its own counts of header and footer views and shows or hides a separate
 * empty view by comparing getCount to those counts. The check runs in setEmptyView and on every
 * getChildCount call, so it is re-evaluated whenever children are counted during layout and
 * drawing. The empty view is handled here and is not passed to ListView. The two constructors that
 * take attributes turn off over-scroll on Gingerbread and later, and hideSoftInput closes the
 * keyboard for this view's window.
 */
package com.ixrarel.android.uiframwork;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 封装的ListView, 显示空界面
 */
public class JUIBaseListView extends ListView {

    /**
     * Both counts rise on each add and fall on each remove, clamped at zero; together they give
     * the non-item rows included in getCount.
     */
    private int headerCount = 0;//添加header数量
    private int footerCount = 0;//添加footer数量
    protected boolean isScrolling = false;
    public Context context;
    /**
     * True when the list holds no adapter items; it is also set when drawing the children throws.
     */
    boolean isEmptyState = false;
    View emptyView = null;

    /**
     * <p>
     * Constructor
     * </p>
     */
    public JUIBaseListView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * <p>
     * Constructor
     * </p>
     */
    public JUIBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * <p>
     * Constructor
     * </p>
     */
    public JUIBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // Any exception from drawing the children is caught, and the list is flagged empty
            // instead of failing the draw.
            super.dispatchDraw(canvas);
        } catch (Exception ex) {
            isEmptyState = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
        headerCount++;
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(v, data, isSelectable);
        headerCount++;
    }

    @Override
    public boolean removeHeaderView(View v) {
        headerCount--;
        if (headerCount < 0) {
            headerCount = 0;
        }
        return super.removeHeaderView(v);
    }

    @Override
    public void addFooterView(View v) {
        super.addFooterView(v);
        footerCount++;
    }

    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        super.addFooterView(v, data, isSelectable);
        footerCount++;
    }

    @Override
    public boolean removeFooterView(View v) {
        footerCount--;
        if (footerCount < 0) {
            footerCount = 0;
        }
        return super.removeFooterView(v);
    }

    @Override
    public void setEmptyView(View v) {
        // The previous empty view is set to GONE before it is replaced, so the old one does not
        // stay on screen.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        emptyView = v;
        int count = getCount();
        // getCount includes header and footer rows. Example: 1 header, 1 footer and no items give
        // 2 <= 2, which counts as empty.
        isEmptyState = count <= this.getHeaderAndFootCount();
        updateEmptyViewVisibility(isEmptyState);
    }

    public int getHeaderAndFootCount() {
        return headerCount + footerCount;
    }

    @Override
    public int getChildCount() {
        // Recomputes the empty state as a side effect on each call, then returns the normal child
        // count.
        int count = getCount();
        isEmptyState = count <= this.getHeaderAndFootCount();
        updateEmptyViewVisibility(isEmptyState);
        return super.getChildCount();
    }

    /**
     * 根据列表是否为空切换空界面的显示
     */
    private void updateEmptyViewVisibility(boolean isEmpty) {
        // When the list is GONE, the empty view is made INVISIBLE. When the list is shown, the
        // empty view appears only if the list is empty and not filtering. Visibility is set only
        // when it differs, and hiding uses INVISIBLE, so the empty view keeps its layout space.
        if (getVisibility() == View.GONE) {
            if (emptyView != null && emptyView.getVisibility() != View.INVISIBLE) {
                emptyView.setVisibility(View.INVISIBLE);
            }
            return;
        }
        if (!isInFilterMode() && isEmpty) {
            if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null && emptyView.getVisibility() != View.INVISIBLE) {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves open a keyboard that the user opened explicitly.
        imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public boolean getIsScroll() {
        return isScrolling;
    }
}
