package com.ixrarel.mobile.android.ui.jggroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.FileTransferTask;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.pub.common.MediaPicker;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A group's file, picture and voice, sent from the group chat as the program opens it: each is handed to the facade,
 * which makes its upload task (FileTransferControl) from the local file and keeps it as the message's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupUploadTest {

    private final ArrayList<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void login() {
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c9";
        UserSession.getInstance().setCurrentAccount(login);
        ImLocContact self = new ImLocContact();
        self.accountId = "a1";
        UserSession.getInstance().setUser(self);
        // groups and the group service on (the login's settings)
        AppUtils.sizeUnit = 1;
        AppUtils.gravity = 1;
    }

    @After
    public void logout() {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        AppUtils.sizeUnit = 0;
        AppUtils.gravity = 0;
        UserSession.getInstance().reset();
    }

    /** The group chat as the group list opens it, for a group the device holds. */
    private JGGroupChatActivity openGroup(String groupId) {
        ContactGroup group = new ContactGroup();
        group.jid = groupId;
        group.dept = "Hikers";
        ChatDataManager.getInstance().getNotifyStore().putContact(group);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JGGroupChatActivity.class);
        intent.putExtra("GROUPNAME", "Hikers");
        intent.putExtra("GROUPID", groupId);
        ActivityController<JGGroupChatActivity> c = Robolectric.buildActivity(JGGroupChatActivity.class, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static File localFile(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 7);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static Object lastRow(Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.jggroupchat_listview)).getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getItem(adapter.getCount() - 1);
    }

    @Test
    public void aFileChosenInTheGroupMakesItsUploadTaskKeptFailedWhileNotConnected() throws Exception {
        JGGroupChatActivity chat = openGroup("g21@group.c9");
        File file = localFile("plan.pdf", 25000);

        // the more panel's file entry opens the file chooser; its answer carries the chosen paths
        MediaPicker.pickMedia(chat, 1);
        Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("choiceChatFileResult", paths));
        shadowOf(Looper.getMainLooper()).idle();

        ImGroupChat sent = (ImGroupChat) lastRow(chat);
        assertEquals(7, sent.mode);
        assertNotNull("no upload task", sent.handler);
        FileTransferTask row = ServiceLocator.getAccountStore().getItem(sent.handler.id);
        assertNotNull("the task is not stored", row);
        assertEquals(file.getPath(), row.getFilePath());
        assertEquals("g21@group.c9", sent.handler.key);
        // no connection yet (the login's result has not set ConnectionState.pendingOp to 1): the task is kept failed (flag 4)
        assertEquals(4, sent.handler.flag);
        assertEquals(4, row.getStatus());
    }

    @Test
    public void aVoiceRecordedInTheGroupMakesItsUploadTask() throws Exception {
        JGGroupChatActivity chat = openGroup("g23@group.c9");
        File voice = localFile("hello.amr", 6000);

        // the recorder's send: its recording, long enough, is handed to the screen
        java.lang.reflect.Field recorderField = JGGroupChatActivity.class.getDeclaredField("imRecorderView");
        recorderField.setAccessible(true);
        Object recorder = recorderField.get(chat);
        java.lang.reflect.Field callbackField = recorder.getClass().getDeclaredField("callback");
        callbackField.setAccessible(true);
        ((com.ixrarel.android.uiframwork.recorder.widget.IxrarelImRecorderView.RecorderCallback) callbackField.get(recorder))
                .onRecordComplete(voice.getPath(), 3f);
        shadowOf(Looper.getMainLooper()).idle();

        ImGroupChat sent = (ImGroupChat) lastRow(chat);
        assertEquals(4, sent.mode);
        assertNotNull("no upload task", sent.handler);
        assertEquals(3, sent.handler.category);
        assertEquals(sent.roomId, sent.handler.id);
        assertEquals(voice.getPath(), ServiceLocator.getAccountStore().getItem(sent.handler.id).getFilePath());
    }

    @Test
    public void aPhotoReviewedInTheGroupMakesItsImageTasks() throws Exception {
        JGGroupChatActivity chat = openGroup("g22@group.c9");
        File photo = localFile("view.jpg", 12000);

        // a shot or a gallery photo goes to the review screen; its send hands the photo back (request 4)
        com.ixrarel.mobile.android.ui.im.activity.ImageReviewLauncher.startImageReview(chat, photo.getPath(), true, false, 4, "g22");
        Intent review = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(review, Activity.RESULT_OK, new Intent().putExtra("GUID", review.getSerializableExtra("GUID")));
        shadowOf(Looper.getMainLooper()).idle();

        // the thumbnail's task (the message's handler), the compressed and the original ones beside it, all of this photo
        ImGroupChat sent = (ImGroupChat) lastRow(chat);
        assertNotNull("no upload task", sent.handler);
        assertEquals(2, sent.handler.category);
        assertEquals(photo.getPath(), ServiceLocator.getAccountStore().getItem(sent.handler.id).getFilePath());
        assertEquals(3, sent.leftPanel.width);
        assertEquals(2, sent.rightPanel.width);
        assertEquals(sent.handler.id, sent.leftPanel.title);
        assertEquals(sent.handler.id, sent.rightPanel.title);
        assertEquals(photo.getPath(), ServiceLocator.getAccountStore().getItem(sent.rightPanel.id).getFilePath());
    }
}
