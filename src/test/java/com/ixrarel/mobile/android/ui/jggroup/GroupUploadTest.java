package com.ixrarel.mobile.android.ui.jggroup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.pub.common.MediaPicker;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.TypedChat;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.XmppStandIn;
import standin.ImRoutes;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A group's file, picture and voice, sent from the group chat (a group created after the typed login, opened by its
 * row in the group list): the facade makes its upload task
 * (FileTransferControl), whose task is created on the IM server for the group (create-task, its gid), whose bytes reach
 * the file server it names (the stand-in's /serv/, over https) and which is committed for the group (commit-formal,
 * its form naming the group); a voice is then sent to the group as its "/au:" message.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupUploadTest {

    private TypedChat user;
    private XmppStandIn eim;
    private TypedGroup group;

    @Before
    public void login() throws Exception {
        user = new TypedChat();
        eim = user.server;
    }

    @After
    public void logout() {
        user.close();
    }

    /** A group created after the login, opened by its row in the group list: its chat. */
    private JGGroupChatActivity openGroup() throws Exception {
        group = new TypedGroup(user, "Hikers");
        return group.open().get();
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

    /** Waits until the file server holds the whole file of that name and the IM server took its commit. */
    private static ImRoutes.ChatFile awaitCommitted(File f) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            ImRoutes.ChatFile held = ImRoutes.byName(f.getName());
            if (held != null && held.held().length == f.length() && held.committed) {
                return held;
            }
        }
        throw new AssertionError("the file server did not get " + f.getName());
    }

    /** The commit-formal the IM server got for the task sid: the group it names (its form) or null. */
    private String committedFor(String sid) {
        for (XmppStandIn.Stanza s : eim.received) {
            if ("eicms:ft commit-formal".equals(s.action()) && sid.equals(s.text("sid"))) {
                XmppStandIn.Stanza form = s.find("form");
                return form == null ? null : form.attr("type") + " " + form.text;
            }
        }
        return null;
    }

    @Test
    public void aFileChosenInTheGroupReachesTheFileServerForTheGroup() throws Exception {
        JGGroupChatActivity chat = openGroup();
        File file = localFile("group-plan.pdf", 25000);

        // the more panel's file entry opens the file chooser; its answer carries the chosen paths
        MediaPicker.pickMedia(chat, 1);
        Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("choiceChatFileResult", paths));

        ImRoutes.ChatFile held = awaitCommitted(file);
        assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), held.held());
        assertEquals("group", held.form);
        assertEquals(group.id, held.to);
        assertEquals("1001@2001", held.sender);
        // the commit names the group the file is for, and the row shows the file sent (flag 3)
        assertEquals("group " + group.id, committedFor(held.sid));
        ImGroupChat sent = (ImGroupChat) lastRow(chat);
        for (long end = System.currentTimeMillis() + 5000; sent.handler.flag != 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(3, sent.handler.flag);

        // the group's chat left and opened again from the group list shows the file (once its upload is kept done)
        for (long end = System.currentTimeMillis() + 5000; ServiceLocator.getAccountStore().getItem(sent.handler.id).getStatus() != 3
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        user.opened.get(user.opened.size() - 1).pause().stop().destroy();
        JGGroupChatActivity again = group.open().get();
        ListView rows = again.findViewById(R.id.jggroupchat_listview);
        TextView name = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.chatitemfile_tv_filename);
        assertEquals(7, ((ImGroupChat) lastRow(again)).mode);
        assertEquals("group-plan.pdf", name.getText().toString());
    }

    @Test
    public void aFileTheServerRefusesIsShownFailedInTheGroup() throws Exception {
        JGGroupChatActivity chat = openGroup();
        File empty = localFile("group-empty.txt", 0);

        MediaPicker.pickMedia(chat, 1);
        Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(empty.getPath());
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("choiceChatFileResult", paths));

        ImGroupChat sent = (ImGroupChat) lastRow(chat);
        assertNotNull("no upload task", sent.handler);
        for (long end = System.currentTimeMillis() + 10000; sent.handler.flag != 4 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the create-task refused (its answer's code): the task failed (flag 4, kept so) and no byte was sent
        assertEquals(4, sent.handler.flag);
        assertEquals(4, ServiceLocator.getAccountStore().getItem(sent.handler.id).getStatus());
        assertEquals(null, ImRoutes.byName(empty.getName()));
    }

    @Test
    public void aVoiceRecordedInTheGroupIsUploadedThenSentToTheGroup() throws Exception {
        JGGroupChatActivity chat = openGroup();
        File voice = localFile("group-hello.amr", 6000);
        int before = eim.received.size();

        // the recorder's send: its recording, long enough, is handed to the screen
        java.lang.reflect.Field recorderField = JGGroupChatActivity.class.getDeclaredField("imRecorderView");
        recorderField.setAccessible(true);
        Object recorder = recorderField.get(chat);
        java.lang.reflect.Field callbackField = recorder.getClass().getDeclaredField("callback");
        callbackField.setAccessible(true);
        ((com.ixrarel.android.uiframwork.recorder.widget.IxrarelImRecorderView.RecorderCallback) callbackField.get(recorder))
                .onRecordComplete(voice.getPath(), 3f);

        ImRoutes.ChatFile held = awaitCommitted(voice);
        assertArrayEquals(java.nio.file.Files.readAllBytes(voice.toPath()), held.held());
        assertEquals(group.id, held.to);
        XmppStandIn.Stanza told = null;
        for (long end = System.currentTimeMillis() + 10000; told == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = before; i < eim.received.size(); i++) {
                XmppStandIn.Stanza s = eim.received.get(i);
                if ("message".equals(s.name) && String.valueOf(s.text("body")).startsWith("/au:")) told = s;
            }
        }
        assertNotNull("no voice message to the group", told);
        assertEquals("group", told.attr("type"));
        assertEquals(group.id, told.attr("gid"));
        assertEquals("/au:" + held.imageId + "/", told.text("body"));
    }

    @Test
    public void aPhotoReviewedInTheGroupReachesTheFileServerForTheGroup() throws Exception {
        JGGroupChatActivity chat = openGroup();
        File photo = localFile("group-view.jpg", 12000);

        // a shot or a gallery photo goes to the review screen; its send hands the photo back (request 4)
        com.ixrarel.mobile.android.ui.im.activity.ImageReviewLauncher.startImageReview(chat, photo.getPath(), true, false, 4, chat.getPageTag());
        Intent review = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(review, Activity.RESULT_OK, new Intent().putExtra("GUID", review.getSerializableExtra("GUID")));

        ImRoutes.ChatFile held = awaitCommitted(photo);
        assertArrayEquals(java.nio.file.Files.readAllBytes(photo.toPath()), held.held());
        assertEquals(group.id, held.to);
        // the thumbnail's task (the message's handler) went, named by its id; the compressed and the original ones
        // of the same photo are kept beside it
        ImGroupChat sent = (ImGroupChat) lastRow(chat);
        assertEquals(sent.handler.id, held.imageId);
        assertEquals("group " + group.id, committedFor(held.sid));
        assertEquals(3, sent.leftPanel.width);
        assertEquals(2, sent.rightPanel.width);
        assertEquals(sent.handler.id, sent.rightPanel.title);
        assertEquals(photo.getPath(), ServiceLocator.getAccountStore().getItem(sent.rightPanel.id).getFilePath());
    }
}
