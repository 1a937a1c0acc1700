package com.ixrarel.mobile.android.ui.mgt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.mgt.activity.MoreApp;
import com.ixrarel.mobile.android.ui.mgt.adapter.MoreAppAdapter;

import java.util.concurrent.TimeUnit;

/**
 * The main frame's apps page (its tab tapped) and the channel of a module tapped there, as a user opens an app.
 */
public final class AppsPage {

    private AppsPage() {
    }

    /** Taps the apps tab, then the module's channel once the server's list shows it; the screen that the tap started. */
    public static Intent open(MainFrame frame, long moduleId) throws InterruptedException {
        listed(frame, moduleId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(frame).getNextStartedActivity();
    }

    /** Taps the apps tab; the module's channel's row once the server's list shows it. */
    public static View listed(MainFrame frame, long moduleId) throws InterruptedException {
        ((ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(2).performClick();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            RecyclerView list = null;
            // the apps page's list (its binding's recycler_view; the contacts tab names its list so too)
            for (Fragment page : frame.getSupportFragmentManager().getFragments()) {
                if (page instanceof MoreApp && page.getView() != null) {
                    list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
                }
            }
            View row = list == null ? null : row(list, moduleId);
            if (row != null) {
                return row;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the apps page never listed module " + moduleId);
    }

    /** The channel's row, laid out as the page shows it; null while the list holds none. */
    private static View row(RecyclerView list, long moduleId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        MoreAppAdapter adapter = (MoreAppAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            if (position >= 0 && adapter.isChannelItem(position)
                    && ((JMOChannel) adapter.getItem(position).getSourceObj()).moduleID == moduleId) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
