package com.ixrarel.mobile.android.ui.im;

import static com.ixrarel.mobile.android.ui.im.TypedChat.LENA;
import static com.ixrarel.mobile.android.ui.im.TypedChat.last;
import static com.ixrarel.mobile.android.ui.im.TypedChat.panel;
import static com.ixrarel.mobile.android.ui.im.TypedChat.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.im.activity.ChatPhotoReviewActivity;
import com.ixrarel.mobile.android.ui.im.activity.ImageReView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import standin.ImRoutes;
import standin.StandInServer;
import standin.XmppStandIn;

/**
 * A chat's files over the typed login's chat session: a file, a camera picture and a voice the user sends reach the
 * file server for lena and she is told; a file the server refuses shows failed; lena's voice and picture show and
 * their taps fetch them. (In a JVM of its own: pom isolated.tests.)
 */
@RunWith(RobolectricTestRunner.class)
public class ChatUploadTest {

    private TypedChat user;

    @Before
    public void login() throws Exception {
        user = new TypedChat();
    }

    @After
    public void logout() {
        user.close();
    }

    private static File file(String name, int size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31 + 7);
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    /** Waits until the file server holds the whole file of that name and the chat server took its commit. */
    private static ImRoutes.ChatFile uploaded(File f) throws Exception {
        waitFor(() -> ImRoutes.byName(f.getName()) != null && ImRoutes.byName(f.getName()).committed
                && ImRoutes.byName(f.getName()).held().length == f.length());
        ImRoutes.ChatFile held = ImRoutes.byName(f.getName());
        assertArrayEquals(java.nio.file.Files.readAllBytes(f.toPath()), held.held());
        assertEquals(LENA, held.to);
        assertEquals("1001@2001", held.sender);
        return held;
    }

    /** The message to lena the chat server got that holds what is named, waiting for it. */
    private XmppStandIn.Stanza toLena(String what) throws Exception {
        XmppStandIn.Stanza[] found = new XmppStandIn.Stanza[1];
        waitFor(() -> {
            for (XmppStandIn.Stanza s : user.server.received) {
                if ("message".equals(s.name) && s.attr("to").startsWith(LENA) && s.xml().contains(what)) {
                    found[0] = s;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void choose(ChatActivity chat, File f) throws Exception {
        ShadowActivity.IntentForResult chooser = panel(chat, 4);
        Intent chosen = new Intent();
        chosen.putStringArrayListExtra("choiceChatFileResult", new ArrayList<>(Arrays.asList(f.getPath())));
        shadowOf(chat).receiveResult(chooser.intent, Activity.RESULT_OK, chosen);
    }

    @Test
    public void aFileAPictureAndAVoiceReachLena() throws Exception {
        user.lenaWrites("send me what you have");
        ChatActivity chat = user.openFromTheMessages();

        choose(chat, file("budget.xlsx", 41000));
        uploaded(new File(RuntimeEnvironment.getApplication().getCacheDir(), "budget.xlsx"));

        // the camera writes its shot where the chat asked, the review sends it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult camera = panel(chat, 1);
        android.net.Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(80, 60, android.graphics.Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xff2e7d32);
        try (java.io.OutputStream out = chat.getContentResolver().openOutputStream(output)) {
            shot.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult review = shadowOf(chat).getNextStartedActivityForResult();
        // a device with room for the pictures (sending needs more than 5 MB free)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ActivityController<ImageReView> reviewer = Robolectric.buildActivity(ImageReView.class, review.intent).setup();
        user.opened.add(reviewer);
        reviewer.get().findViewById(R.id.textview_send).performClick();
        waitFor(() -> reviewer.get().isFinishing());
        shadowOf(chat).receiveResult(review.intent, shadowOf(reviewer.get()).getResultCode(), shadowOf(reviewer.get()).getResultIntent());
        waitFor(() -> ChatActivity.cacheDir != null);
        ImRoutes.ChatFile picture = uploaded(ChatActivity.cacheDir);
        assertNotNull(toLena("id='" + picture.imageId + "'"));
        // its row shows when it was sent
        assertEquals(3, last(chat).mode);
        assertTrue(String.valueOf(last(chat).time), Math.abs(System.currentTimeMillis() - last(chat).time) < 600000);

        // what the recorder hands the chat when a clip is recorded (its file and length in seconds)
        File clip = file("clip7.amr", 14000);
        Object recorder = chat.findViewById(R.id.mainframe_linearlayout_bottoml_recorder_view);
        java.lang.reflect.Field callback = recorder.getClass().getDeclaredField("callback");
        callback.setAccessible(true);
        ((com.ixrarel.android.uiframwork.recorder.widget.IxrarelImRecorderView.RecorderCallback) callback.get(recorder))
                .onRecordComplete(clip.getPath(), 4f);
        ImRoutes.ChatFile voice = uploaded(clip);
        assertEquals("/au:" + voice.imageId + "/", toLena("/au:").text("body"));
    }

    @Test
    public void aFileTheServerRefusesShowsFailedAndLenasVoiceAndPictureAreFetched() throws Exception {
        byte[] voice = java.nio.file.Files.readAllBytes(file("lena-note.amr", 9000).toPath());
        ImRoutes.ChatFile hers = ImRoutes.sentBy(LENA, "1001@2001", "lena-note.amr", voice);
        byte[] photo = java.nio.file.Files.readAllBytes(file("lena-photo.jpg", 22000).toPath());
        ImRoutes.ChatFile herPhoto = ImRoutes.sentBy(LENA, "1001@2001", "lena-photo.jpg", photo);
        user.lenaWrites("listen to this");
        ChatActivity chat = user.openFromTheMessages();
        // the device's storage is there (the fetches write to it)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);

        // an empty file: its create-task is refused, the task shows failed and no byte goes out
        File empty = file("empty.txt", 0);
        choose(chat, empty);
        ChatMessageBase sent = last(chat);
        assertNotNull(sent.handler);
        waitFor(() -> sent.handler.flag == 4);
        assertNull(ImRoutes.byName(empty.getName()));

        // lena's voice ("/au:<id>/", as her client sends it after the upload) shows as a voice; its tap fetches it
        user.lenaWrites("/au:" + hers.imageId + "/");
        waitFor(() -> last(chat).mode == 4);
        // its row shows when it came
        assertTrue(String.valueOf(last(chat).time), Math.abs(System.currentTimeMillis() - last(chat).time) < 600000);
        ListView list = chat.findViewById(R.id.chat_listview_suc);
        ListAdapter rows = list.getAdapter();
        ChatMessageBase shown = last(chat);
        rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.chatitemaudio_rl_audio).performClick();
        File local = new File(shown.handler.detail.name);
        waitFor(() -> shown.handler.flag == 3 && local.length() == voice.length);
        assertArrayEquals(voice, java.nio.file.Files.readAllBytes(local.toPath()));
        boolean served = false;
        for (StandInServer.Request r : StandInServer.start().received.toArray(new StandInServer.Request[0])) {
            served |= r.path.equals("/serv/" + hers.fsid) && "download".equals(r.query.get("action"));
        }
        assertTrue(served);

        // lena's picture as the server brings it (its image id, type and thumbnail): shown as a picture; its tap opens
        // the review, which fetches the picture
        byte[] thumbnail = java.util.Arrays.copyOf(photo, 500);
        user.lenaSends("<x xmlns='eicms:thumb_msg'><type>image/jpeg</type><imgid>" + herPhoto.imageId
                + "</imgid><include_photo>1</include_photo><binval>"
                + java.util.Base64.getEncoder().encodeToString(thumbnail) + "</binval></x>");
        waitFor(() -> last(chat).mode == 3);
        ChatMessageBase picture = last(chat);
        rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.chatitemimage_rl_image).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatPhotoReviewActivity.class.getName(), open.getComponent().getClassName());
        user.opened.add(Robolectric.buildActivity(ChatPhotoReviewActivity.class, open).setup());
        File shownPhoto = new File(picture.leftPanel.detail.name);
        waitFor(() -> picture.leftPanel.flag == 3 && shownPhoto.length() == photo.length);
        assertArrayEquals(photo, java.nio.file.Files.readAllBytes(shownPhoto.toPath()));
    }
}
