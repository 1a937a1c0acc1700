/*
 * A FrameLayout that hosts a ViewPager and a page indicator, and pages through items by itself on
 * a timer. After inflation it finds or creates both children, attaches the shared adapter and puts
 * a DurationScroller into the pager. startAutoScroll posts message 0 to SlideHandler, and each
 * message moves one page and posts the next one, until stopAutoScroll or detaching removes it.
 * Touch handling pauses the timer while a finger is down and, depending on slideBorderMode,
 * changes what a drag past the first or last page does.
 */
package com.ixrarel.android.uiframwork.infinitIndicator;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.infinitIndicator.bean.IndicatorBean;
import com.ixrarel.android.uiframwork.infinitIndicator.indicator.AnimIndicator;
import com.ixrarel.android.uiframwork.infinitIndicator.indicator.IndicatorAdapter;
import com.ixrarel.android.uiframwork.infinitIndicator.indicator.PagerIndicator;
import com.ixrarel.android.uiframwork.infinitIndicator.listener.ProgressListener;
import com.ixrarel.mobile.android.util.log.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class InfiniteIndicatorLayout extends FrameLayout implements ProgressListener.Listener {
    /**
     * The adapter is created with the layout and reports data changes back through
     * refreshIndicator, because the layout registers itself as its listener.
     */
    public IndicatorAdapter adapter;
    private PagerIndicator pagerIndicator;
    /**
     * Delay between automatic slides, in milliseconds. It is read each time a slide is scheduled,
     * so a new value takes effect from the next one.
     */
    private long interval = 5 * 1000;
    private int direction = 1;
    private boolean infinite = true;
    private boolean stopScrollWhenTouch = true;
    private int slideBorderMode = 0;
    /**
     * autoScrolling is true while slides are being scheduled. pausedByTouch marks a stop caused by
     * ACTION_DOWN, so ACTION_UP restarts the timer only in that case.
     */
    private boolean autoScrolling = false;
    private boolean pausedByTouch = false;
    private float touchX = 0f;
    private float downX = 0;
    /**
     * Created in the constructor on the calling thread. The no-argument Handler constructor binds
     * it to that thread's Looper, so slides run there.
     */
    private final SlideHandler handler;
    private DurationScroller durationScroller = null;
    private Context context;
    private ViewPager viewPager;

    public InfiniteIndicatorLayout(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The handler and adapter are made here, but the child views are looked up only once inflation
     * has finished.
     */
    public InfiniteIndicatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        handler = new SlideHandler(this);
        adapter = new IndicatorAdapter(this.context);
        adapter.setListener(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * If several children are ViewPagers or indicators, the last one of each wins. A created
     * ViewPager is added at index 0 so it draws beneath the other children. A created
     * AnimIndicator is not added to the layout.
     */
    private void initViews() {
        for (int i = 0, cnt = getChildCount(); i < cnt; i++) {
            View childView = getChildAt(i);
            if (childView instanceof ViewPager) {
                viewPager = (ViewPager) childView;
            } else if (childView instanceof PagerIndicator) {
                pagerIndicator = (PagerIndicator) childView;
            }
        }
        if (viewPager == null) {
            viewPager = new ViewPager(getContext());
            addView(viewPager, 0);
        }
        if (pagerIndicator == null) {
            pagerIndicator = new AnimIndicator(getContext());
        }
        viewPager.setAdapter(adapter);
        // Must come after viewPager is set, because the reflective swap writes into that pager
        // instance.
        initScroller();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public <T extends IndicatorBean> void addItem(T object) {
        try {
            // Any exception from the adapter is logged as a warning and not rethrown.
            adapter.addItem(object);
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        adapter.notifyDataChanged();
        // Setting the adapter again makes the pager rebuild its pages from the adapter's new data.
        viewPager.setAdapter(adapter);
    }

    public void moveToStart() {
        if (infinite && adapter.getRealCount() > 1) {
            // Starts at a multiple of the real count, leaving room to move backward, e.g. 4 items
            // start at 200. Two items are not repeated by the adapter, so they start at 0.
            viewPager.setCurrentItem(adapter.getCount() > adapter.getRealCount() ? adapter.getRealCount() * 50 : 0);
        } else {
            // With zero or one item, or when looping is off, the adapter is switched to
            // non-looping as well and the pager goes to the first page.
            setInfinite(false);
            viewPager.setCurrentItem(0);
        }
    }

    public void startAutoScroll() {
        // With zero or one item nothing is scheduled and autoScrolling is left unchanged.
        if (adapter.getRealCount() > 1) {
            autoScrolling = true;
            postSlide(interval);
        }
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        pausedByTouch = false;
        handler.removeMessages(0);
    }

    public void setScrollDurationFactor(double durationFactor) {
        if (durationScroller != null) {
            durationScroller.setDurationFactor(durationFactor);
        }
    }

    private void postSlide(long delay) {
        // Removing first keeps at most one pending slide, so repeated startAutoScroll calls do not
        // stack up.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    private void scheduleNext() {
        postSlide(interval);
    }

    // Replaces the ViewPager's scroller through reflection so the scroll duration can be scaled
    private void initScroller() {
        try {
            // If any lookup or the cast fails, durationScroller stays null, and
            // setScrollDurationFactor then has no effect.
            Field interpolatorField = ViewPager.class.getDeclaredField("mScroller");
            interpolatorField.setAccessible(true);
            Field sInterpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolatorField.setAccessible(true);
            // sInterpolator is a static field, so it is read with a null target. Reusing it keeps
            // the pager's easing and changes only the duration.
            durationScroller = new DurationScroller(getContext(), (Interpolator) sInterpolatorField.get(null));
            interpolatorField.set(viewPager, durationScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example with 5 pages: going forward from page 4 gives next = 5, which equals count, so the
     * pager goes to page 0 if looping is on and otherwise stays put. Going back from page 0 gives
     * -1, which leads to page 4 under the same rule.
     */
    public void slideToNext() {
        PagerAdapter adapter = viewPager.getAdapter();
        int currentItem = viewPager.getCurrentItem();
        if (adapter != null) {
            int count = adapter.getCount();
            if (count > 1) {
                int next;
                if (direction == 0) {
                    next = currentItem - 1;
                } else {
                    next = currentItem + 1;
                }
                if (next < 0) {
                    if (infinite) {
                        viewPager.setCurrentItem(count - 1);
                    }
                } else if (next == count) {
                    if (infinite) {
                        viewPager.setCurrentItem(0);
                    }
                } else {
                    viewPager.setCurrentItem(next, true);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        if (stopScrollWhenTouch) {
            // stopAutoScroll clears pausedByTouch, so the flag must be set after the call.
            if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
                stopAutoScroll();
                pausedByTouch = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP && pausedByTouch) {
                pausedByTouch = false;
                startAutoScroll();
            }
        }
        // An edge drag is a drag to the right or in place on the first page, or to the left or in
        // place on the last page. Because && binds tighter than ||, each page check pairs with its
        // own direction test.
        if (slideBorderMode == 2 || slideBorderMode == 1) {
            touchX = event.getX();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = touchX;
            }
            int currentItem = viewPager.getCurrentItem();
            PagerAdapter adapter = viewPager.getAdapter();
            int pageCount = adapter == null ? 0 : adapter.getCount();
            if (currentItem == 0 && downX <= touchX || currentItem == pageCount - 1 && downX >= touchX) {
                // Mode 2 lets the parent take over the gesture. Mode 1 jumps to the mirrored page
                // (with 5 pages, 0 goes to 4 and 4 goes to 0) and keeps the parent from
                // intercepting.
                if (slideBorderMode == 2) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (pageCount > 1) {
                        viewPager.setCurrentItem(pageCount - currentItem - 1);
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void refreshIndicator() {
        // Called by the adapter through the listener. It does nothing until an indicator has been
        // bound to a pager.
        if (pagerIndicator != null && viewPager != null && pagerIndicator.getViewPager() != null) {
            pagerIndicator.refresh();
        }
    }

    public long getInterval() {
        return interval;
    }

    /**
     * 设置间隔时间
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getDirection() {
        // Any value other than 0 is reported as 1, matching how slideToNext treats it.
        return direction == 0 ? 0 : 1;
    }

    /**
     * 滚动方向
     * 0 为上一页，其他值为下一页
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean isInfinite() {
        return infinite;
    }

    /**
     * Keeps the layout's flag and the adapter's looping in step.
     */
    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
        adapter.setInfinite(infinite);
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    private void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public PagerIndicator getPagerIndicator() {
        return pagerIndicator;
    }

    public void bindIndicator() {
        // Positions the pager first, so the indicator reads the starting page when it attaches.
        moveToStart();
        pagerIndicator.setViewPager(viewPager);
    }

    public void setCustomIndicator(PagerIndicator customIndicator) {
        moveToStart();
        // Only the reference changes; the custom view is not added to this layout here.
        this.pagerIndicator = customIndicator;
        pagerIndicator.setViewPager(viewPager);
    }

    /**
     * 监听滚动
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // A null listener is ignored. The listener is registered on the indicator, not directly on
        // the pager.
        if (onPageChangeListener != null) {
            pagerIndicator.setOnPageChangeListener(onPageChangeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending slides so the queue stops calling into a detached layout. autoScrolling
        // keeps its value.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The handler is static and holds the layout weakly, so queued messages do not keep the layout
     * alive. Once the layout is collected, a message does nothing and the slide chain ends.
     */
    public static class SlideHandler extends Handler {
        public WeakReference<InfiniteIndicatorLayout> layoutRef;

        public SlideHandler(InfiniteIndicatorLayout layout) {
            this.layoutRef = new WeakReference<>(layout);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InfiniteIndicatorLayout layout = layoutRef.get();
            if (layout != null) {
                switch (msg.what) {
                    case 0:
                        // Each slide posts the next one, so the chain continues until message 0 is
                        // removed.
                        layout.slideToNext();
                        layout.scheduleNext();
                        break;
                }
            }
        }
    }
}
