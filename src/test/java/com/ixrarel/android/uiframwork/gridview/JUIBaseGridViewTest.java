package com.ixrarel.android.uiframwork.gridview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The grid that shows its own empty view. */
@RunWith(RobolectricTestRunner.class)
public class JUIBaseGridViewTest {

    @Test
    public void aSingleItemHidesTheEmptyView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JUIBaseGridView grid = new JUIBaseGridView(activity, null);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"one"}));
        View empty = new View(activity);
        grid.setEmptyView(empty);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);

        assertEquals(1, grid.getChildCount());
        assertEquals(View.INVISIBLE, empty.getVisibility());
    }
}
