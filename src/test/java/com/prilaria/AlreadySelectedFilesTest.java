package com.prilaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.filebrowser.FileItem;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.LoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list of the files already chosen for sending: it shows the shared selection, and a row's delete drops it. */
@RunWith(RobolectricTestRunner.class)
public class AlreadySelectedFilesTest {

    @Before
    public void login() {
        // the documents are a logged-in user's
        LoginInfo login = new LoginInfo();
        login.jid = "u1@corp";
        UserSession.getInstance().setCurrentAccount(login);
    }

    @After
    public void tearDown() {
        FileBrowserState.selectedItems.clear();
        UserSession.getInstance().setCurrentAccount(null);
    }

    @Test
    public void chosenFileIsListedAndItsDeleteEmptiesTheSelection() {
        FileItem file = new FileItem();
        file.key = "/sdcard/report.pdf";
        file.name = "report.pdf";
        file.size = 2048;
        FileBrowserState.selectedItems.clear();
        FileBrowserState.selectedItems.put(file.key, file);

        EBAlreadySelectedFileActivity activity =
                Robolectric.buildActivity(EBAlreadySelectedFileActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_alreadyselect);
        ListAdapter adapter = list.getAdapter();
        int row = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == file) {
                row = i;
            }
        }
        assertTrue("the chosen file is listed", row >= 0);
        View rowView = adapter.getView(row, null, list);
        assertEquals("report.pdf", ((TextView) rowView.findViewById(R.id.tv_alreadyselect_text)).getText().toString());

        rowView.findViewById(R.id.iv_alreadyselect_del).performClick();

        assertTrue(FileBrowserState.selectedItems.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_alreadyselected_nopan).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
