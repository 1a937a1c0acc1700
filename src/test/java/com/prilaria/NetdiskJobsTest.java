package com.prilaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.c.db.NetDiskDatabase;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ui.option.activity.LoacationFIleActivity;
import com.prilaria.filetree.model.FileNode;
import com.prilaria.model.ItemInfo;
import com.prilaria.updownload.bean.ProgressRecord;
import com.ixrarel.upload.model.ProgressEvent;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskInfo;

import control.annotation.Subcriber;
import eb.eventbus.ThreadMode;


import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.NetdiskRoutes;
import standin.StandInServer;

/**
 * The disk's jobs from the typed login, as the program opens them, against the disk's stand-in: a disk chosen as the
 * place to save to, my files of today, the week before and before, the local files by kind, a local file uploaded to
 * the disk chosen for it, a file picked in the storage uploaded into the disk open, an upload paused and resumed,
 * files picked in my files' storage browser.
 */
@RunWith(RobolectricTestRunner.class)
public class NetdiskJobsTest {
    private final Documents docs = new Documents();
    private NetdiskRoutes server;

    @Before
    public void login() throws Exception {
        docs.login("demo", "demo1234");
        server = docs.server;
    }

    @After
    public void logout() throws Exception {
        docs.logout();
    }

    private static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        Documents.idleUntil(what, done);
    }

    private static View row(ListView list, Predicate<Object> pick) {
        return Documents.row(list, pick);
    }

    /** The person page's "my files" (the "me" tab, its row), as a user opens them. */
    private LoacationFIleActivity openMyFiles() throws Exception {
        ((android.view.ViewGroup) docs.frame.get().findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        docs.frame.get().findViewById(com.ixrarel.mobile.android.ixrarel.R.id.personal_myfiles).performClick();
        LoacationFIleActivity files = docs.open(LoacationFIleActivity.class, docs.next(LoacationFIleActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        return files;
    }

    private static LocalFileFragment localFiles(android.support.v4.app.FragmentActivity screen) {
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalFileFragment) return (LocalFileFragment) f;
        }
        return null;
    }

    private static Predicate<Object> disk(String diskId) {
        return o -> {
            Object source = o instanceof FileNode ? ((FileNode) o).getSource() : o;
            return source instanceof SyncResponse && diskId.equals(((SyncResponse) source).taskId);
        };
    }

    @Test
    public void aDiskTheUserMayUploadToIsChosenAsThePlaceToSaveTo() throws Exception {
        String editable = server.addDisk("Shared files");
        String readOnly = server.addDisk("Handbook", "R");
        // the documents screen fetches the disk list and keeps it
        Activity documents = docs.openDocuments();
        ListView disks = (ListView) documents.findViewById(R.id.lv_docupan);
        idleUntil("the disks were not listed", () -> row(disks, disk(editable)) != null);

        // "save to the disk", as the chat screens start it
        ChoiceNetPathActivity.start(documents);
        Intent intent = shadowOf(documents).getNextStartedActivityForResult().intent;
        ChoiceNetPathActivity choice = docs.open(ChoiceNetPathActivity.class, intent);
        ListView places = (ListView) choice.findViewById(R.id.net_path_list_lv);
        idleUntil("no disk to save to", () -> row(places, disk(editable)) != null);
        assertNull("a read-only disk is no place to save to", row(places, disk(readOnly)));

        row(places, disk(editable)).performClick();
        choice.findViewById(R.id.eb_bottom_right_tv).performClick();
        assertTrue(choice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        ProgressRecord chosen = (ProgressRecord) shadowOf(choice).getResultIntent().getSerializableExtra("PathChoiceResultWhat");
        assertEquals(editable, ((SyncResponse) chosen.payload).taskId);
    }

    /** The disk as the apps page started it for the user (the documents opened from there first). */
    private NetDiskManager manager() throws InterruptedException {
        docs.documents();
        return docs.manager();
    }

    /** Downloads a file of the disk as its page's download action does, and waits until it is a local file. */
    private String download(String diskId, String name, byte[] content) throws Exception {
        TaskInfo file = new TaskInfo();
        file.fsid = server.addFile(diskId, name, content);
        file.title = name;
        file.finished = true;
        file.taskId = diskId;
        file.fileName = "cabinet";
        file.filePath = diskId;
        file.errorMsg = "1";
        NetDiskManager disk = manager();
        disk.addTaskInfo(file.fsid, file);
        File saved = docs.downloaded(name);
        idleUntil("not downloaded: " + name, () -> saved.length() == content.length
                && localNames(disk.getTasksInRange(0, System.currentTimeMillis())).contains(name)
                && disk.getActiveDownloads().stream().noneMatch(d -> file.fsid.equals(d.name)));
        return file.fsid;
    }

    private static List<String> localNames(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object o : items) {
            if (o instanceof DiskItem) names.add(((DiskItem) o).owner);
        }
        return names;
    }

    private static List<Object> items(ListAdapter adapter) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) out.add(adapter.getItem(i));
        return out;
    }

    /** Dates a local file's download back, as a download of an earlier day is stored. */
    private void downloadedAt(String name, long millis) throws Exception {
        java.lang.reflect.Method sql = NetDiskDatabase.class.getDeclaredMethod("executeSqlWithArgs", String.class, Object[].class);
        sql.setAccessible(true);
        assertTrue((Boolean) sql.invoke(manager().getDatabase(), "update ND_LocalFiles set DownloadDate=? where FName=?",
                new Object[] {DateUtils2.formatMillis(millis), name}));
    }

    /** Which of the names the recent page's group of that title holds (the other tests' downloads are there too). */
    private static List<String> group(ListAdapter adapter, String title, String... names) {
        List<String> in = new ArrayList<>();
        for (Object o : items(adapter)) {
            if (o instanceof ItemInfo && title.equals(((ItemInfo) o).name)) in = localNames(((ItemInfo) o).extra.getList());
        }
        in.retainAll(Arrays.asList(names));
        return in;
    }

    @Test
    public void myFilesListTodayAndTheWeekBeforeApartFromOlderFiles() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // the users' days begin at their own midnight, not the stored dates' (UTC)
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            String diskId = server.addDisk("Mine");
            String[] names = new String[4];
            for (int i = 0; i < names.length; i++) {
                names[i] = "file" + i + "-" + System.nanoTime() + ".docx";
                download(diskId, names[i], new byte[] {(byte) i});
            }
            Calendar midnight = Calendar.getInstance();
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            Calendar weekStart = (Calendar) midnight.clone();
            weekStart.add(Calendar.DAY_OF_MONTH, -7);
            downloadedAt(names[0], midnight.getTimeInMillis());       // today's first moment
            downloadedAt(names[1], midnight.getTimeInMillis() - 1);   // yesterday's last
            downloadedAt(names[2], weekStart.getTimeInMillis());      // the week's first
            downloadedAt(names[3], weekStart.getTimeInMillis() - 1);  // before the week

            // "my files" on the person page
            LoacationFIleActivity files = openMyFiles();
            LocalFileFragment local = localFiles(files);
            ListAdapter recent = local.recentDownloadFragment.getAdapter();
            assertEquals(Arrays.asList(names[0]), group(recent, files.getString(R.string.IDS_COMPAN_PAN_LOCALFILE_00001), names));
            assertEquals(Arrays.asList(names[1], names[2]), group(recent, files.getString(R.string.IDS_COMPAN_PAN_LOCALFILE_00002), names));
            // the older file is only on the pages of its kind
            local.rootView.findViewById(R.id.eb_tv_today).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(localNames(items(local.todayFragment.getAdapter())).containsAll(Arrays.asList(names)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void todaysLocalFilesAreListedAndByKind() throws Exception {
        String diskId = server.addDisk("Mine");
        String doc = "plan-" + System.nanoTime() + ".docx";
        String zip = "photos-" + System.nanoTime() + ".zip";
        download(diskId, doc, new byte[] {1, 2, 3});
        download(diskId, zip, new byte[] {4, 5});
        // the documents' local files tab
        EBDocuMentActivity documents = docs.openDocuments();
        documents.findViewById(R.id.ll_local_file).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocalFileFragment local = documents.getLocalFileFragment();
        // the recent page: today's group, open, with both (the latest first)
        List<Object> recent = items(local.recentDownloadFragment.getAdapter());
        assertEquals(documents.getString(R.string.IDS_COMPAN_PAN_LOCALFILE_00001), ((ItemInfo) recent.get(0)).name);
        List<String> today = localNames(recent);
        assertTrue(today.toString(), today.indexOf(zip) >= 0 && today.indexOf(zip) < today.indexOf(doc));

        // the documents page lists the docx, the page of the other kinds the zip
        local.rootView.findViewById(R.id.eb_tv_today).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> docs = localNames(items(local.todayFragment.getAdapter()));
        assertTrue(docs.toString(), docs.contains(doc) && !docs.contains(zip));
        local.rootView.findViewById(R.id.eb_tv_before).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> others = localNames(items(local.beforeFragment.getAdapter()));
        assertTrue(others.toString(), others.contains(zip) && !others.contains(doc));
    }

    /** The upload events that the transfers page takes. */
    public static class Uploads {
        final List<Object> events = new CopyOnWriteArrayList<>();

        @Subcriber(tag = "task_upload_key", threadMode = ThreadMode.Async)
        public void onUpload(Object e) {
            events.add(e);
        }
    }

    @Test
    public void aLocalFileIsUploadedToTheDiskChosenForIt() throws Exception {
        String inbox = server.addDisk("Inbox");
        String archive = server.addDisk("Archive");
        byte[] content = new byte[600 * 1024];
        new Random(7).nextBytes(content);
        String name = "minutes-" + System.nanoTime() + ".pdf";
        String original = download(inbox, name, content);
        Uploads uploads = new Uploads();
        NetdiskEventPoster.eventBus.register(uploads);

        EBDocuMentActivity documents = docs.openDocuments();
        ListView disks = (ListView) documents.findViewById(R.id.lv_docupan);
        idleUntil("the disks were not listed", () -> row(disks, disk(archive)) != null);
        // the local files' tab, its multi-select, the file's row, "upload to the disk"
        documents.findViewById(R.id.ll_local_file).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocalFileFragment local = documents.getLocalFileFragment();
        local.rightTitleText.performClick();
        ListView recent = local.recentDownloadFragment.getListView();
        row(recent, o -> o instanceof DiskItem && name.equals(((DiskItem) o).owner)).performClick();
        // the multi-select's bar shows in place of the tab bar
        assertTrue("the upload button is not shown", documents.findViewById(R.id.btn_pan_bottom_multiselect).isShown());
        assertFalse("the tab bar still shows", documents.findViewById(R.id.ll_comp_pan).isShown());
        documents.findViewById(R.id.btn_pan_bottom_multiselect).performClick();

        Intent choose = shadowOf(documents).getNextStartedActivityForResult().intent;
        ChoiceNetPathActivity choice = docs.open(ChoiceNetPathActivity.class, choose);
        ListView places = (ListView) choice.findViewById(R.id.net_path_list_lv);
        idleUntil("no disk to save to", () -> row(places, disk(archive)) != null);
        row(places, disk(archive)).performClick();
        choice.findViewById(R.id.eb_bottom_right_tv).performClick();
        shadowOf(documents).receiveResult(choose, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());

        idleUntil("the file did not reach the disk", () -> {
            for (String id : server.find(name)) {
                if (!id.equals(original) && archive.equals(server.parent(id)) && Arrays.equals(content, server.content(id))) return true;
            }
            return false;
        });
        NetdiskEventPoster.eventBus.unregister(uploads);
        boolean partly = false;
        for (Object e : uploads.events) {
            partly |= e instanceof ProgressEvent && ((ProgressEvent) e).progress < ((ProgressEvent) e).max;
        }
        assertTrue("no progress was shown", partly);
        assertEquals(2, server.find(name).size());
    }

    @Test
    public void aFilePickedInTheStorageIsUploadedIntoTheDiskOpen() throws Exception {
        String diskId = server.addDisk("Scans");
        String fileId = server.addFile(diskId, "cover.txt", new byte[] {1});
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage/Scans");
        assertTrue(folder.mkdirs());
        String name = "scan-" + System.nanoTime() + ".txt";
        byte[] content = "page one".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        Files.write(new File(folder, name).toPath(), content);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the disk's page: its upload button, the menu's "local file", the storage icon
        EBDocuFragment disk = docs.openDisk(diskId, fileId);
        row(disk.listView, "CO_FILE_SEARCH"::equals).findViewById(R.id.btn_search_upload).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_folder_lv);
        menu.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        docs.documents().getLocalFileFragment().rootView.findViewById(R.id.iv_title_sd).performClick();
        Intent show = docs.next(com.prilaria.filebrowser.EBFileShowActivity.class);
        docs.open(com.prilaria.filebrowser.EBFileShowActivity.class, show);
        // a storage's folder, as EBFileShowActivity.openFolder opens it (the storages are the device's), its file, "OK"
        FileBrowserState.storagePath = folder.getPath();
        com.prilaria.filebrowser.EBFileMainActivity.title = "Scans";
        com.prilaria.filebrowser.EBFileMainActivity browser = docs.open(com.prilaria.filebrowser.EBFileMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.prilaria.filebrowser.EBFileMainActivity.class)
                        .putExtra("isOnlyDeleteWhat", show.getBooleanExtra("isOnlyDeleteWhat", false)));
        for (android.support.v4.app.Fragment f : browser.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ixrarel.android.uiframwork.filebrowser.FileBrowserFragment) {
                ((com.ixrarel.android.uiframwork.filebrowser.FileBrowserFragment) f).getAdapter()
                        .getView(0, null, new android.widget.FrameLayout(browser)).performClick();
            }
        }
        browser.findViewById(R.id.btn_list_main_bottom_sure).performClick();

        idleUntil("the file did not reach the disk", () -> {
            for (String id : server.find(name)) {
                if (diskId.equals(server.parent(id)) && Arrays.equals(content, server.content(id))) return true;
            }
            return false;
        });
    }

    /** The upload page's "pause all"/"resume all" button once it reads the text and takes a click. */
    private static TextView uploadButton(EBDocuMentActivity documents, int text) throws InterruptedException {
        String want = documents.getString(text);
        TextView[] button = new TextView[1];
        idleUntil("the upload page's button never read " + want, () -> {
            for (android.support.v4.app.Fragment head : documents.getSupportFragmentManager().getFragments()) {
                if (!head.isAdded()) continue;
                for (android.support.v4.app.Fragment page : head.getChildFragmentManager().getFragments()) {
                    if (page instanceof com.prilaria.updownload.fragment.EBFileUpLoadFragment && page.getView() != null) {
                        button[0] = (TextView) page.getView().findViewById(R.id.file_trans_down_stop_tv);
                    }
                }
            }
            return button[0] != null && want.equals(button[0].getText().toString()) && button[0].isClickable();
        });
        return button[0];
    }

    @Test
    public void anUploadIsPausedAndResumedOnTheTransfersPage() throws Exception {
        String diskId = server.addDisk("Backups");
        byte[] content = new byte[900 * 1024];
        new Random(9).nextBytes(content);
        String name = "backup-" + System.nanoTime() + ".bin";
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "docs/" + name);
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), content);
        // an upload started as the documents screen starts one, its first block under way
        List<StandInServer.Request> received = StandInServer.start().received;
        int before = received.size();
        String taskId = com.ixrarel.mobile.android.ac.codec.StringUtils.generate();
        EBDocuMentActivity documents;
        server.hold("upload");
        try {
            manager().uploadFile(true, taskId, local.getPath(), diskId, 0, name);
            idleUntil("no block was sent", () -> {
                synchronized (received) {
                    return received.subList(before, received.size()).stream()
                            .anyMatch(r -> "upload".equals(r.query.get("action")));
                }
            });
            // the documents' transfers tab, its upload page: "pause all", then it reads "resume all"
            documents = docs.openDocuments();
            documents.findViewById(R.id.ll_file_transport).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            documents.findViewById(R.id.eb_file_transport_up_tab_tv).performClick();
            uploadButton(documents, R.string.IDS_FILE_TRANS_00007).performClick();
            uploadButton(documents, R.string.IDS_FILE_TRANS_00022);
        } finally {
            server.release();
        }
        assertTrue("the upload finished before it was paused", server.find(name).isEmpty());
        uploadButton(documents, R.string.IDS_FILE_TRANS_00022).performClick();

        idleUntil("the upload did not finish", () -> {
            for (String id : server.find(name)) {
                if (Arrays.equals(content, server.content(id))) return true;
            }
            return false;
        });
        // no block was sent twice: the resumed upload went on from the offset that the server held
        long sent = 0;
        synchronized (received) {
            for (StandInServer.Request r : received.subList(before, received.size())) {
                if (r.path.startsWith("/serv/") && "upload".equals(r.query.get("action"))
                        && String.valueOf(content.length).equals(r.query.get("size"))) {
                    sent += NetdiskRoutes.filePart(r.body).length;
                }
            }
        }
        assertEquals(content.length, sent);
    }

    @Test
    public void aRetriedUploadWhoseCopyIsGoneStoresTheErrorItShows() throws Exception {
        String diskId = server.addDisk("Receipts");
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "docs/receipt.txt");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), new byte[] {1, 2, 3});
        String taskId = com.ixrarel.mobile.android.ac.codec.StringUtils.generate();
        NetDiskManager manager = manager();
        manager.uploadFile(true, taskId, local.getPath(), diskId, 0, "receipt.txt");
        idleUntil("the upload did not finish", () -> !server.find("receipt.txt").isEmpty()
                && manager.getFinishedUploads().stream().anyMatch(i -> taskId.equals(i.name)));
        // the upload's kept copy is gone, then the transfers page's retry
        for (DiskItem item : manager.getFinishedUploads()) {
            if (taskId.equals(item.name)) assertTrue(new File(item.title).delete());
        }
        Uploads uploads = new Uploads();
        NetdiskEventPoster.eventBus.register(uploads);
        manager.restartUpload(taskId);
        idleUntil("no error was shown", () -> uploads.events.stream().anyMatch(e -> e instanceof com.ixrarel.upload.model.PostErrorEvent));
        NetdiskEventPoster.eventBus.unregister(uploads);
        for (Object e : uploads.events) {
            if (e instanceof com.ixrarel.upload.model.PostErrorEvent) {
                assertEquals("-401", ((com.ixrarel.upload.model.PostErrorEvent) e).errorCode);
            }
        }
        assertEquals(-401, manager.getDatabase().getUploadTask(taskId).version);
    }

    @Test
    public void filesPickedInMyFilesStorageBrowserAreHandedBack() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage/Documents");
        assertTrue(folder.mkdirs());
        File plan = new File(folder, "plan.txt");
        Files.write(plan.toPath(), "week plan".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoacationFIleActivity files = openMyFiles();
        // the local files' multi-select (as a row's long click enters it, the storage icon stays), the storage icon
        LocalFileFragment local = localFiles(files);
        local.onSelectionChanged(true, com.prilaria.transfer.FileTransferUtil.OperationType.type_layout_longclick);
        local.rootView.findViewById(R.id.iv_title_sd).performClick();
        docs.open(com.prilaria.filebrowser.EBFileShowActivity.class, docs.next(com.prilaria.filebrowser.EBFileShowActivity.class));
        // a storage's folder, as EBFileShowActivity.openFolder opens it (the storages are the device's)
        com.ixrarel.android.uiframwork.filebrowser.FileBrowserState.storagePath = folder.getPath();
        com.prilaria.filebrowser.EBFileMainActivity.title = "Documents";
        com.prilaria.filebrowser.EBFileMainActivity browser = docs.open(com.prilaria.filebrowser.EBFileMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.prilaria.filebrowser.EBFileMainActivity.class)
                        .putExtra("isOnlyDeleteWhat", true));
        com.ixrarel.android.uiframwork.filebrowser.FileBrowserFragment list = null;
        for (android.support.v4.app.Fragment f : browser.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ixrarel.android.uiframwork.filebrowser.FileBrowserFragment) {
                list = (com.ixrarel.android.uiframwork.filebrowser.FileBrowserFragment) f;
            }
        }
        list.getAdapter().getView(0, null, new android.widget.FrameLayout(browser)).performClick();
        // the bar's count lists the files chosen so far
        browser.findViewById(R.id.tv_list_main_bottom_text).performClick();
        EBAlreadySelectedFileActivity chosen = docs.open(EBAlreadySelectedFileActivity.class, docs.next(EBAlreadySelectedFileActivity.class));
        ListView rows = (ListView) chosen.findViewById(R.id.lv_alreadyselect);
        View picked = row(rows, o -> o instanceof com.ixrarel.android.uiframwork.filebrowser.FileItem);
        assertEquals("plan.txt", ((TextView) picked.findViewById(R.id.tv_alreadyselect_text)).getText().toString());
        browser.findViewById(R.id.btn_list_main_bottom_sure).performClick();

        // my files hand the picked file back to their caller and close
        assertTrue(files.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());
        assertEquals(Arrays.asList(plan.getPath()), shadowOf(files).getResultIntent().getStringArrayListExtra("choiceChatFileResult"));
    }
}
