package com.prilaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.mgt.AppsPage;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.NetdiskRoutes;

/**
 * A netdisk test's start: the typed login, then the apps page's documents channel (module 105) tapped, the documents
 * screen that it opens; the screens opened after it, and the end (screens closed, the login forgotten).
 */
public final class Documents {
    NetdiskRoutes server;
    ActivityController<MainFrame> frame;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    public void login(String account, String password) throws Exception {
        frame = TypedLogin.as(account, password);
        server = NetdiskRoutes.get();
        EBDocuMentActivity.fragments.clear();
    }

    /** The apps page's documents channel tapped: the documents screen, which asks the server for the disks. */
    EBDocuMentActivity openDocuments() throws InterruptedException {
        return open(EBDocuMentActivity.class, AppsPage.open(frame.get(), 105));
    }

    public void logout() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        frame.pause().stop().destroy();
        FileBrowserState.selectedItems.clear();
        LocalFileFragment.selectMode = false;
        LocalFileFragment.multiSelect = false;
        EBDocuMentActivity.fragments.clear();
        TypedLogin.logout();
        if (NetDiskManager.getExistingInstance() != null) {
            NetDiskManager.getExistingInstance().release();
        }
    }

    public NetdiskRoutes server() {
        return server;
    }

    /** The documents screen that the apps page opened (opened now when it is not yet). */
    public EBDocuMentActivity documents() throws InterruptedException {
        return screens.isEmpty() ? openDocuments() : (EBDocuMentActivity) screens.get(0).get();
    }

    /** The disk as the program runs it for the user logged in. */
    public NetDiskManager manager() {
        return NetDiskManager.getExistingInstance();
    }

    /** Where the user's downloads are saved. */
    File downloaded(String name) {
        return new File(AppUtils.baseDir + File.separator + UserSession.getInstance().getJid() + "/netdisk/download/" + name);
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** The next screen of that class that the app started. */
    Intent next(Class<? extends Activity> screen) throws InterruptedException {
        Intent next = TypedLogin.next(screen, 5);
        if (next == null) {
            throw new AssertionError(screen.getSimpleName() + " was not opened");
        }
        return next;
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(what);
    }

    /** The list's row whose item the test picks, bound as the list binds it; null when none. */
    static View row(ListView list, Predicate<Object> pick) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (pick.test(adapter.getItem(i))) {
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    /** Waits until the disks' list holds the disk. */
    void waitForDisk(ListView list, String diskId) throws InterruptedException {
        idleUntil("the disk never reached the list", () -> row(list, o -> o instanceof SyncResponse
                && diskId.equals(((SyncResponse) o).taskId)) != null);
    }

    /** The disk's row tapped on the documents screen: the disk's page, once it lists the file or folder. */
    EBDocuFragment openDisk(String diskId, String itemId) throws Exception {
        ListView disks = (ListView) documents().findViewById(R.id.lv_docupan);
        waitForDisk(disks, diskId);
        row(disks, o -> o instanceof SyncResponse && diskId.equals(((SyncResponse) o).taskId)).performClick();
        idleUntil("the disk's page did not open", () -> EBDocuMentActivity.fragments.size() == 1);
        EBDocuFragment page = EBDocuMentActivity.fragments.get(0);
        idleUntil("the item was not listed", () -> page.listView != null && page.listView.getAdapter() != null
                && row(page.listView, o -> o instanceof TaskInfo && itemId.equals(((TaskInfo) o).fsid)) != null);
        return page;
    }
}
