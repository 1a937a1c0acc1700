package com.ixrarel.mobile.android.ui.option.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.person.adapter.ListDialogAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The language list of the language screen: its rows carry the type (0 simplified Chinese, 1 traditional Chinese,
 * 2 English) that the screen switches on, and only the selected row shows its check mark. The friend's action sheets
 * (ListDialogAdapter) keep each row's index in the same field.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionListAdapterTest {

    @Test
    public void languageRowsCarryTheTypeTheScreenReadsAndOneCheckMark() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OptionListAdapter adapter = new OptionListAdapter(activity);
        adapter.reload();
        adapter.setSelectedIndex(2);

        assertEquals(3, adapter.getCount());
        String[] names = {"简体中文", "繁體中文", "English"};
        FrameLayout parent = new FrameLayout(activity);
        for (int i = 0; i < 3; i++) {
            ListItem item = (ListItem) adapter.getItem(i);
            assertEquals(i, item.type);
            View row = adapter.getView(i, null, parent);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.dialog_text)).getText().toString());
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.dialog_imageView).getVisibility());
        }
    }

    @Test
    public void friendActionSheetsListTheirRowsByType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListDialogAdapter info = new ListDialogAdapter(activity, 1);
        ListDialogAdapter org = new ListDialogAdapter(activity, 2);

        assertEquals(2, info.getCount());
        assertEquals("Delete friend", ((ListItem) info.getItem(1)).text);
        assertEquals(1, ((ListItem) info.getItem(1)).type);
        assertEquals(3, org.getCount());
        assertEquals("Call", ((ListItem) org.getItem(2)).text);
    }

    @Test
    public void anActionSheetWithAButtonShownStopsItsRowsSelecting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListDialog sheet = new ListDialog(activity);
        ListDialogAdapter info = new ListDialogAdapter(activity, 1);
        sheet.setAdapter(info);
        assertTrue(info.isSelectable());
        sheet.setOkVisible(true);
        assertFalse(info.isSelectable());
    }
}
