package com.prilaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;

import com.ixrarel.android.uiframwork.ActivityStack;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserFragment;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.prilaria.filebrowser.EBFileMainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Choosing local files (the local tab's file browser, as ChoiceLocalFileActivity takes its result): the
 * folder that the storage list opens (EBFileShowActivity.openFolder) is listed, a file row chosen, and
 * "sure" hands the chosen file's path to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFileChoiceTest {
    private ActivityController<EBFileMainActivity> controller;

    @After
    public void close() {
        LocalFileFragment.selectMode = false;
        FileBrowserState.selectedItems.clear();
        EBFileMainActivity.setPathsCallback(null);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aFileChosenInTheOpenedFolderIsHandedToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = new File(app.getFilesDir(), "storage/Documents");
        assertTrue(folder.mkdirs());
        File plan = new File(folder, "plan.txt");
        Files.write(plan.toPath(), "week plan".getBytes(StandardCharsets.UTF_8));

        UiConfig.stackManager = ActivityStack.getInstance(app); // as the program's BaseActivity screens set it
        final List<String> chosen = new ArrayList<>();
        EBFileMainActivity.setPathsCallback(new EBFileMainActivity.PathsCallback() {
            @Override
            public void onPathsSelected(ArrayList<String> paths) {
                chosen.addAll(paths);
            }
        });
        LocalFileFragment.selectMode = true;
        // as EBFileShowActivity.openFolder opens a storage's folder
        FileBrowserState.storagePath = folder.getPath();
        EBFileMainActivity.title = "Documents";
        Intent intent = new Intent(app, EBFileMainActivity.class).putExtra("isOnlyDeleteWhat", false);
        controller = Robolectric.buildActivity(EBFileMainActivity.class, intent).setup();
        EBFileMainActivity screen = controller.get();

        FileBrowserFragment browser = null;
        for (Object f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof FileBrowserFragment) {
                browser = (FileBrowserFragment) f;
            }
        }
        assertEquals(1, browser.getAdapter().getCount());
        browser.getAdapter().getView(0, null, new FrameLayout(screen)).performClick();
        assertEquals(1, FileBrowserState.selectedItems.size());

        screen.findViewById(R.id.btn_list_main_bottom_sure).performClick();
        assertEquals(1, chosen.size());
        assertEquals(plan.getPath(), chosen.get(0));
        assertTrue(screen.isFinishing());
    }
}
