package com.ixrarel.android.uiframwork.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The file browser: browse folders, pick a file, open it. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

    private Activity activity;
    private File root;
    private FileBrowserMainLayout browser;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new File(activity.getFilesDir(), "browse");
        new File(root, "docs").mkdirs();
        write(new File(root, "docs/notes.txt"), "notes");
        write(new File(root, "report.pdf"), "%PDF");
        FileBrowserState.selectedItems.clear();
        FileBrowserMainLayout.setRootPath(root.getPath());
        browser = new FileBrowserMainLayout(activity);
        activity.setContentView(browser);
    }

    @After
    public void tearDown() {
        FileBrowserState.selectedItems.clear();
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private ListAdapter adapter() {
        return ((ListView) browser.findViewById(R.id.lv_filebrowser)).getAdapter();
    }

    private int indexOf(String name) {
        for (int i = 0; i < adapter().getCount(); i++) {
            if (name.equals(((FileItem) adapter().getItem(i)).name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private View row(String name) {
        return adapter().getView(indexOf(name), null, (ListView) browser.findViewById(R.id.lv_filebrowser));
    }

    @Test
    public void folderOpensAndFileIsPickedAndOpened() {
        assertEquals(2, adapter().getCount());

        row("docs").performClick();
        assertEquals(new File(root, "docs").getPath(), browser.getCurrentPath());
        assertEquals(1, adapter().getCount());

        row("notes.txt").performClick();
        assertEquals(1, FileBrowserState.selectedItems.size());
        assertTrue(((TextView) browser.findViewById(R.id.tv_filebrowser_select)).getText().toString().endsWith("1"));
        row("notes.txt").performClick();
        assertTrue("a second tap unpicks the file", FileBrowserState.selectedItems.isEmpty());

        row("notes.txt").findViewById(R.id.iv_pan_item_icon).performClick();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("text/plain", opened.getType());
        assertEquals("content", opened.getData().getScheme());
    }

    @Test
    public void eachFileRowIsTitledByItsOwnType() throws Exception {
        write(new File(root, "data.xyz"), "raw");
        browser.loadPath(root.getPath());

        // rows bound one after another, an unknown type next to a known one
        assertEquals("data.xyz", ((TextView) row("data.xyz").findViewById(R.id.tv_pan_text)).getText().toString());
        assertEquals("report", ((TextView) row("report.pdf").findViewById(R.id.tv_pan_text)).getText().toString());
        assertEquals("data.xyz", ((TextView) row("data.xyz").findViewById(R.id.tv_pan_text)).getText().toString());
    }

    @Test
    public void unreadableFolderKeepsTheCurrentListing() {
        browser.loadPath(new File(root, "missing").getPath());

        assertEquals(root.getPath(), browser.getCurrentPath());
        assertEquals(2, adapter().getCount());
    }

    @Test
    public void missingFileIsNotOpened() {
        assertFalse(com.ixrarel.android.uiframwork.widget.FileOpener.openFile(activity, new File(root, "gone.doc").getPath()));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}
