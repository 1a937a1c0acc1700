package com.ixrarel.android.uiframwork.networkdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.AbstractSlideExpandableListAdapter;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.ActionSlideExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The network disk's file list: a row's toggle and actions reach the listener; one row's action area is open at most. */
@RunWith(RobolectricTestRunner.class)
public class ActionSlideListTest {

    private static final int TOGGLE = View.generateViewId();
    private static final int AREA = View.generateViewId();
    private static final int DOWNLOAD = View.generateViewId();

    private static class Files extends BaseAdapter {
        final String[] names = {"a.doc", "b.pdf", "c.txt"};

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            TextView name = new TextView(parent.getContext());
            name.setText(names[position]);
            row.addView(name);
            View toggle = new View(parent.getContext());
            toggle.setId(TOGGLE);
            row.addView(toggle, new LinearLayout.LayoutParams(40, 40));
            LinearLayout area = new LinearLayout(parent.getContext());
            area.setId(AREA);
            View download = new View(parent.getContext());
            download.setId(DOWNLOAD);
            area.addView(download, new LinearLayout.LayoutParams(40, 40));
            row.addView(area, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40));
            return row;
        }
    }

    private View row(ActionSlideExpandableListView list, int position) {
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    @Test
    public void rowActionsReachTheListenerAndOneRowIsOpenAtMost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionSlideExpandableListView list = new ActionSlideExpandableListView(activity);
        activity.setContentView(list);
        list.setAdapter(new Files(), TOGGLE, AREA);
        List<String> clicks = new ArrayList<>();
        list.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick(View itemView, View clickedView, int position) {
                clicks.add(position + ":" + (clickedView.getId() == DOWNLOAD ? "download" : "toggle"));
            }
        }, DOWNLOAD, TOGGLE);
        ShadowLooper.idleMainLooper();
        list.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();

        AbstractSlideExpandableListAdapter slide = (AbstractSlideExpandableListAdapter)
                ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View second = row(list, 1);
        assertEquals(View.GONE, second.findViewById(AREA).getVisibility());
        second.findViewById(TOGGLE).performClick();
        row(list, 2).findViewById(DOWNLOAD).performClick();
        assertEquals(List.of("1:toggle", "2:download"), clicks);

        // the fragment answers a toggle by opening the row's area
        slide.bindExpandable(second.findViewById(AREA), 1, second.findViewById(TOGGLE));
        assertTrue(slide.isAnyItemExpanded());
        assertEquals(View.VISIBLE, second.findViewById(AREA).getVisibility());
        View third = row(list, 2);
        slide.bindExpandable(third.findViewById(AREA), 2, third.findViewById(TOGGLE));
        assertEquals(View.VISIBLE, third.findViewById(AREA).getVisibility());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, second.findViewById(AREA).getVisibility());
        slide.collapseLastOpen();
        assertFalse(slide.isAnyItemExpanded());
    }
}
