package com.ixrarel.android.uiframwork.pull2refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-to-refresh frame of the screens' lists. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    private PtrClockRefreshFrameLayout frame;
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new PtrClockRefreshFrameLayout(activity);
        frame.addView(new ListView(activity));
        activity.setContentView(frame);
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 480, 800);
        frame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrame f) {
                refreshes++;
            }
        });
    }

    private void pull(float distance) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + distance * i / 10, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
    }

    @Test
    public void longPullRefreshesUntilComplete() {
        pull(600);

        assertEquals(1, refreshes);
        assertTrue(frame.isRefreshing());
        pull(600);
        assertEquals("no second refresh while one runs", 1, refreshes);

        frame.refreshComplete();
        assertFalse(frame.isRefreshing());
        assertEquals(PtrFrameLayout.PTR_STATUS_INIT, frame.getStatus());
    }

    @Test
    public void slowPullRefreshesToo() {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 600; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 10 + i, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));

        assertEquals(1, refreshes);
    }

    @Test
    public void shortPullOrDisabledFrameDoesNotRefresh() {
        pull(40);
        assertEquals(0, refreshes);
        assertFalse(frame.isRefreshing());

        frame.setRefreshEnabled(false);
        pull(600);
        assertEquals(0, refreshes);
    }

    @Test
    public void refreshHandlerOfTheOtherScreensIsToldToo() {
        final RefreshFrame[] told = new RefreshFrame[1];
        frame.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefresh(RefreshFrame f) {
                told[0] = f;
            }
        });

        frame.autoRefresh();

        assertEquals(frame, told[0]);
        assertTrue(frame.isRefreshing());
    }
}
