package com.prilaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.upload.model.SyncResponse;

import control.EBEventBus;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

import standin.NetdiskRoutes;

/** The documents screen, launched from the manifest, lists the disks that the server holds. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsScreenTest {
    private NetdiskRoutes server;
    private NetDiskManager manager;
    private ActivityController<EBDocuMentActivity> controller;

    @Before
    public void login() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = NetdiskRoutes.get();
        UrlConfigManager.getInstance().init(context, true);
        HashMap<String, String> urls = new HashMap<>();
        urls.put("mgtdefault", server.diskUrl());
        UrlConfigManager.getInstance().getUrlConfig().addMgtUrlConfig(urls);
        AppUtils.baseDir = context.getFilesDir().getAbsolutePath();
        NetdiskEventPoster.eventBus = EBEventBus.createEventBus(true);
        manager = NetDiskManager.getInstance(context);
        manager.switchUser("u1@corp", "User One", "token", "org");
    }

    @After
    public void logout() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        manager.destroy();
    }

    /** Runs the main looper until the list holds an item matching the disk, or 10 s pass. */
    private SyncResponse waitForDisk(ListView list, String diskId) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof SyncResponse && diskId.equals(((SyncResponse) item).taskId)) {
                    return (SyncResponse) item;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the disk never reached the list");
    }

    @Test
    public void theDisksOfTheServerAreListed() throws Exception {
        String diskId = server.addDisk("Team documents");

        controller = Robolectric.buildActivity(EBDocuMentActivity.class).setup();
        EBDocuMentActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.lv_docupan);

        SyncResponse disk = waitForDisk(list, diskId);
        assertEquals("Team documents", disk.chatId);
    }
}
