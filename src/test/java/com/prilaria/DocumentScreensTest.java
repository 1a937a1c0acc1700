package com.prilaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.upload.model.LabelPoint;
import com.ixrarel.upload.model.TaskInfo;

import control.annotation.Subcriber;
import eb.eventbus.ThreadMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The documents from the typed login, opened from the apps page (module 105) as a user opens them, against the disk's
 * stand-in: the disks listed, a disk's folders browsed, a search, a disk's details, a file's preview and download,
 * the transfers page's pause and resume.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentScreensTest {
    private final Documents docs = new Documents();

    @Before
    public void login() throws Exception {
        docs.login("demo", "demo1234");
    }

    @After
    public void logout() throws Exception {
        docs.logout();
    }

    private static Predicate<Object> isFile(String fileId) {
        return o -> o instanceof TaskInfo && fileId.equals(((TaskInfo) o).fsid);
    }

    @Test
    public void theDisksFoldersAreBrowsed() throws Exception {
        String diskId = docs.server.addDisk("Team documents");
        String folderId = docs.server.addFolder(diskId, "Contracts");
        String fileId = docs.server.addFile(folderId, "lease.pdf", new byte[] {1, 2});
        EBDocuFragment disk = docs.openDisk(diskId, folderId);
        Thread.sleep(500);
        // the folder's row: its page, with its file
        Documents.row(disk.listView, isFile(folderId)).performClick();
        Documents.idleUntil("the folder's page did not open", () -> EBDocuMentActivity.fragments.size() == 2);
        EBDocuFragment folder = EBDocuMentActivity.fragments.get(1);
        Documents.idleUntil("the folder's file was not listed", () -> folder.listView != null
                && folder.listView.getAdapter() != null && Documents.row(folder.listView, isFile(fileId)) != null);
    }

    @Test
    public void aSearchListsTheFilesWhoseNameHoldsTheWordAndSaysWhenNoneDoes() throws Exception {
        String diskId = docs.server.addDisk("Search disk");
        String fileId = docs.server.addFile(diskId, "quarterly-" + System.nanoTime() + ".pdf", new byte[] {1});
        // the search row atop the documents screen's disks
        ListView disks = (ListView) docs.documents().findViewById(R.id.lv_docupan);
        docs.waitForDisk(disks, diskId);
        Documents.row(disks, "CO_SEARCH"::equals).findViewById(R.id.eb_search_item_ll).performClick();
        EBDocuSearchActivity search = docs.open(EBDocuSearchActivity.class, docs.next(EBDocuSearchActivity.class));
        EditText word = (EditText) search.findViewById(R.id.et_docu_searchuser_edittext);
        word.setText("QUARTERLY-");
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        final ListView list = (ListView) search.findViewById(R.id.lv_docu_docupan_search);
        Documents.idleUntil("the file was not found", () -> list.getAdapter() != null && Documents.row(list, isFile(fileId)) != null);
        assertEquals(View.GONE, search.findViewById(R.id.tv_docu_search_find_result).getVisibility());

        word.setText("no-such-file-" + System.nanoTime());
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Documents.idleUntil("no answer", () -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_docu_search_find_result).getVisibility());
    }

    @Test
    public void aDisksDetailsShowItsNameAndCountItsFoldersAndFiles() throws Exception {
        String diskId = docs.server.addDisk("Details disk");
        docs.server.addFolder(diskId, "Minutes");
        String fileId = docs.server.addFile(diskId, "a.txt", new byte[] {1, 2});
        // the disk page's title: its details
        EBDocuFragment page = docs.openDisk(diskId, fileId);
        page.getView().findViewById(R.id.tv_title_detailinfo).performClick();
        EBDocuDetailInfoActivity details = docs.open(EBDocuDetailInfoActivity.class, docs.next(EBDocuDetailInfoActivity.class));
        final TextView name = (TextView) details.findViewById(R.id.tv_docudetail_panname);
        final TextView contents = (TextView) details.findViewById(R.id.tv_docudetail_include);
        String counted = "1" + details.getString(R.string.IDS_COMPAN_PAN_DETAIL_00008) + "1"
                + details.getString(R.string.IDS_COMPAN_PAN_DETAIL_00009);
        // the disk's row of a list that the disk's sync posts on the same tag names it first, with no counts
        Documents.idleUntil("the details never came with their counts",
                () -> "Details disk".equals(name.getText().toString()) && counted.equals(contents.getText().toString()));
    }

    @Test
    public void aFilesPreviewLoadsTheServersPageForTheUser() throws Exception {
        String diskId = docs.server.addDisk("Preview disk");
        String fileId = docs.server.addFile(diskId, "notes.txt", "the notes".getBytes(StandardCharsets.UTF_8));
        // the file's row on its disk page (a tap past the page's rapid-click guard)
        EBDocuFragment disk = docs.openDisk(diskId, fileId);
        Thread.sleep(500);
        Documents.row(disk.listView, isFile(fileId)).performClick();
        EBFilePreViewActivity preview = docs.open(EBFilePreViewActivity.class, docs.next(EBFilePreViewActivity.class));
        final WebView page = (WebView) preview.findViewById(R.id.wv_filepreview);
        Documents.idleUntil("no page was loaded", () -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(docs.server.diskUrl().replace("mgt/", "preview/" + fileId + "?")));
        // the user and the company of the typed login
        assertTrue(url, url.contains("&uid=1001&cid=2001"));
        assertEquals("notes.txt", ((TextView) preview.findViewById(R.id.eb_title_title_tv)).getText().toString());
    }

    /** The download events that the transfers page takes. */
    public static class Downloads {
        final List<Object> events = new CopyOnWriteArrayList<>();

        @Subcriber(tag = "task_download_key", threadMode = ThreadMode.Async)
        public void onDownload(Object e) {
            events.add(e);
        }
    }

    @Test
    public void aFileIsDownloadedFromItsDisksPageWithProgress() throws Exception {
        String diskId = docs.server.addDisk("Download disk");
        String name = "report-" + System.nanoTime() + ".txt";
        byte[] content = new byte[300 * 1024 + 7];
        new java.util.Random(3).nextBytes(content);
        String fileId = docs.server.addFile(diskId, name, content);
        Downloads downloads = new Downloads();
        NetdiskEventPoster.eventBus.register(downloads);

        EBDocuFragment disk = docs.openDisk(diskId, fileId);
        Documents.row(disk.listView, isFile(fileId)).findViewById(R.id.ll_pan_expan_download).performClick();

        File saved = docs.downloaded(name);
        // done: saved, and no longer among the downloads under way
        Documents.idleUntil("the file was not downloaded", () -> saved.exists() && saved.length() == content.length
                && docs.manager().getActiveDownloads().stream().noneMatch(d -> fileId.equals(d.name)));
        assertTrue(java.util.Arrays.equals(content, Files.readAllBytes(saved.toPath())));
        NetdiskEventPoster.eventBus.unregister(downloads);
        assertTrue("no progress was shown", downloads.events.stream().anyMatch(e -> e instanceof LabelPoint
                && ((LabelPoint) e).y == content.length && ((LabelPoint) e).x > 0 && ((LabelPoint) e).x < content.length));

        // downloaded already: its download action asks whether to download it again
        Documents.row(disk.listView, isFile(fileId)).findViewById(R.id.ll_pan_expan_download).performClick();
        android.app.Dialog asked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("This file is downloaded already. Download it again?",
                ((TextView) asked.findViewById(com.ixrarel.android.uiframwork.R.id.dialog_TextView_text)).getText().toString());
    }

    @Test
    public void selectedFilesFlyToTheTransfersCountAndLeaveNoLayerOnTheScreen() throws Exception {
        String diskId = docs.server.addDisk("Selection disk");
        String name = "plan-" + System.nanoTime() + ".txt";
        String fileId = docs.server.addFile(diskId, name, new byte[] {4, 5, 6});
        EBDocuFragment disk = docs.openDisk(diskId, fileId);
        EBDocuMentActivity activity = docs.documents();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int layers = decor.getChildCount();
        // a long press selects the file; the bottom bar's download
        Documents.row(disk.listView, isFile(fileId)).performLongClick();
        activity.findViewById(R.id.btn_pan_bottom_download).performClick();
        File saved = docs.downloaded(name);
        Documents.idleUntil("the file was not downloaded", () -> saved.exists() && saved.length() == 3);
        // the file's icon flies over the screen to the count, and its layer goes when it lands
        Documents.idleUntil("a layer stayed over the screen", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return decor.getChildCount() == layers;
        });
    }

    /** The transfers page's "pause all"/"resume all" button once it reads the text and takes a click. */
    private static TextView waitForButton(EBDocuMentActivity activity, int text) throws InterruptedException {
        String want = activity.getString(text);
        Documents.idleUntil("the button never read " + want, () -> {
            TextView b = (TextView) activity.findViewById(R.id.file_trans_down_stop_tv);
            return b != null && want.equals(b.getText().toString()) && b.isClickable();
        });
        return (TextView) activity.findViewById(R.id.file_trans_down_stop_tv);
    }

    @Test
    public void theTransfersPagePausesAndResumesADownload() throws Exception {
        String diskId = docs.server.addDisk("Transfer disk");
        byte[] content = new byte[1024 * 1024];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31 + 7);
        }
        String name = "movie-" + System.nanoTime() + ".mp4";
        String fileId = docs.server.addFile(diskId, name, content);
        File saved = docs.downloaded(name);
        EBDocuFragment disk = docs.openDisk(diskId, fileId);
        EBDocuMentActivity activity = docs.documents();

        List<StandInServer.Request> received = StandInServer.start().received;
        int before = received.size();
        docs.server.hold("download");
        try {
            // the file's download action, its first block under way
            Documents.row(disk.listView, isFile(fileId)).findViewById(R.id.ll_pan_expan_download).performClick();
            Documents.idleUntil("no block was asked for", () -> {
                synchronized (received) {
                    return received.subList(before, received.size()).stream().anyMatch(r ->
                            r.path.startsWith("/serv/") && "download".equals(r.query.get("action")));
                }
            });
            // the transfers tab: "pause all"
            activity.findViewById(R.id.ll_file_transport).performClick();
            waitForButton(activity, R.string.IDS_FILE_TRANS_00007).performClick();
            waitForButton(activity, R.string.IDS_FILE_TRANS_00022);
            assertTrue("not stopped", docs.manager().getActiveDownloads().stream().anyMatch(d -> fileId.equals(d.name) && d.status == 2));
        } finally {
            docs.server.release();
        }
        assertEquals("1", ((TextView) activity.findViewById(R.id.file_trans_downing_count)).getText().toString());

        // "resume all"
        activity.findViewById(R.id.file_trans_down_stop_tv).performClick();
        Documents.idleUntil("the download did not finish", () -> saved.exists() && saved.length() == content.length);
        assertTrue(java.util.Arrays.equals(content, Files.readAllBytes(saved.toPath())));
    }
}
