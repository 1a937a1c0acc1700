package com.prilaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.management.session.SessionConfig;
import com.ixrarel.mobile.android.management.session.SessionOwner;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.prilaria.filetree.model.FileNode;
import com.prilaria.updownload.bean.ProgressRecord;
import com.ixrarel.upload.model.SyncResponse;

import app.data.GlobalConfig;
import control.EBEventBus;

import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.NetdiskRoutes;

/** The disk's jobs as the program opens them, against the disk's stand-in: a disk chosen as the place to save to. */
@RunWith(RobolectricTestRunner.class)
public class NetdiskJobsTest {
    private NetdiskRoutes server;
    private NetDiskManager manager;
    private final java.util.List<ActivityController<?>> screens = new java.util.ArrayList<>();

    @Before
    public void login() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = NetdiskRoutes.get();
        UrlConfigManager.getInstance().init(context, true);
        HashMap<String, String> urls = new HashMap<>();
        urls.put("mgtdefault", server.diskUrl());
        UrlConfigManager.getInstance().getUrlConfig().addMgtUrlConfig(urls);
        AppUtils.baseDir = context.getFilesDir().getAbsolutePath();
        EBDocuMentActivity.fragments.clear();
        NetdiskEventPoster.eventBus = EBEventBus.createEventBus(true);
        GlobalConfig.account = new SessionConfig();
        GlobalConfig.account.owner = new SessionOwner();
        manager = NetDiskManager.getInstance(context);
        manager.switchUser("u1@corp", "User One", "token", "org");
        LoginInfo login = new LoginInfo();
        login.jid = "u1@corp";
        UserSession.getInstance().setCurrentAccount(login);
    }

    @After
    public void logout() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        manager.destroy();
        UserSession.getInstance().reset();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    private static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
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
    private static View row(ListView list, Predicate<Object> pick) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (pick.test(adapter.getItem(i))) {
                return adapter.getView(i, null, list);
            }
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
        Activity documents = open(EBDocuMentActivity.class, null);
        ListView disks = (ListView) documents.findViewById(R.id.lv_docupan);
        idleUntil("the disks were not listed", () -> row(disks, disk(editable)) != null);

        // "save to the disk", as the chat screens start it
        ChoiceNetPathActivity.start(documents);
        Intent intent = shadowOf(documents).getNextStartedActivityForResult().intent;
        ChoiceNetPathActivity choice = open(ChoiceNetPathActivity.class, intent);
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
}
