package com.ixrarel.mobile.android.ui.im;

import static com.ixrarel.mobile.android.ui.im.TypedChat.LENA;
import static com.ixrarel.mobile.android.ui.im.TypedChat.last;
import static com.ixrarel.mobile.android.ui.im.TypedChat.panel;
import static com.ixrarel.mobile.android.ui.im.TypedChat.waitFor;
import static org.junit.Assert.assertArrayEquals;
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

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.im.activity.ChatPhotoReviewActivity;
import com.ixrarel.mobile.android.ui.im.activity.FileTransferImDetailActivity;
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
 * A chat's files over the typed login's chat session: a file, a camera picture and a voice (the talk button held and
 * released) the user sends reach the file server for lena and she is told; a file the server refuses shows failed; lena's voice and picture show and
 * their taps fetch them; at lena's login demo's file shows with its name and size, and her tap's download fetches it;
 * a voice's tap plays it (sent or received: its row shows it playing), the next tap stops it.
 * (In a JVM of its own: pom isolated.tests.)
 */
@RunWith(RobolectricTestRunner.class)
public class ChatUploadTest {

    private TypedChat user;

    @Before
    public void login() throws Exception {
        user = new TypedChat();
        // the device's player: a clip it is given plays 4 s
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(clip -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(4000, 0));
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

    /**
     * A touch of that action at the middle of the recorder's talk button, as the screen hands it to the recorder
     * (laid out with room for it: the chat's layout stacks its views, which leaves the panel none).
     */
    private static void talk(android.view.ViewGroup recorder, int action) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        recorder.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        recorder.layout(0, 0, 480, recorder.getMeasuredHeight());
        View button = recorder.findViewById(com.ixrarel.android.uiframwork.R.id.im_recordview_scalerecorderview);
        int[] at = new int[2], origin = new int[2];
        button.getLocationInWindow(at);
        recorder.getLocationInWindow(origin);
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent touch = android.view.MotionEvent.obtain(now, now, action,
                at[0] - origin[0] + button.getWidth() / 2f, at[1] - origin[1] + button.getHeight() / 2f, 0);
        recorder.dispatchTouchEvent(touch);
        touch.recycle();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The chat's camera: its shot (written where the chat asked) reviewed and sent; the picture as uploaded. */
    private ImRoutes.ChatFile takePicture(ChatActivity chat) throws Exception {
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
        return uploaded(ChatActivity.cacheDir);
    }

    /** The clip recorded with the talk button and sent on its release. */
    private static File recordVoice(ChatActivity chat) throws Exception {
        // the voice panel (the microphone allowed), its talk button held: the device records 4 s into the recorder's
        // file; the button released where it was pressed sends the clip
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.chat_button_add_operate).performClick();
        android.view.ViewGroup recorder = chat.findViewById(R.id.mainframe_linearlayout_bottoml_recorder_view);
        talk(recorder, android.view.MotionEvent.ACTION_DOWN);
        File clip = com.ixrarel.android.uiframwork.recorder.api.VoiceRecorderImpl.getInstance(chat).getRecordFile();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write("#!AMR\n".getBytes());
            for (int frame = 0; frame < 200; frame++) { // 20 ms frames of AMR-NB at 12.2 kbit/s
                out.write(0x3c);
                out.write(new byte[31]);
            }
        }
        talk(recorder, android.view.MotionEvent.ACTION_UP);
        return clip;
    }

    @Test
    public void aFileAPictureAndAVoiceReachLena() throws Exception {
        user.lenaWrites("send me what you have");
        ChatActivity chat = user.openFromTheMessages();

        choose(chat, file("budget.xlsx", 41000));
        uploaded(new File(RuntimeEnvironment.getApplication().getCacheDir(), "budget.xlsx"));

        ImRoutes.ChatFile picture = takePicture(chat);
        assertNotNull(toLena("id='" + picture.imageId + "'"));
        // its row shows when it was sent
        assertEquals(3, last(chat).mode);
        assertTrue(String.valueOf(last(chat).time), Math.abs(System.currentTimeMillis() - last(chat).time) < 600000);

        File clip = recordVoice(chat);
        ImRoutes.ChatFile voice = uploaded(clip);
        assertEquals("/au:" + voice.imageId + "/", toLena("/au:").text("body"));

        // demo's tap on his voice plays it (its row shows the progress in place of the icon); a second tap stops it
        ListView list = chat.findViewById(R.id.chat_listview_suc);
        assertEquals(4, last(chat).mode);
        int row = list.getAdapter().getCount() - 1;
        assertTrue(tap(list, row, R.id.chatitemaudio_pb_right));
        assertFalse(tap(list, row, R.id.chatitemaudio_pb_right));
    }

    /** The voice row tapped; whether it shows playing then (the progress beside its length in place of its icon). */
    private static boolean tap(ListView list, int row, int progress) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.chatitemaudio_rl_audio).performClick();
        return playing(list, row, progress);
    }

    private static boolean playing(ListView list, int row, int progress) {
        View shown = list.getAdapter().getView(row, null, list);
        return shown.findViewById(progress).getVisibility() == View.VISIBLE
                && shown.findViewById(R.id.chatitemaudio_imageview_mid).getVisibility() == View.GONE;
    }

    /** The chat's row (as the adapter shows it) of the message of that kind from the peer, or -1. */
    private static int received(ListView list, int mode) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object m = list.getAdapter().getItem(i);
            if (m instanceof ChatMessageBase && ((ChatMessageBase) m).mode == mode && ((ChatMessageBase) m).direction == 2) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aFileAPictureAndAVoiceSentWhileLenaIsAwayShowAtHerLoginAndHerTapsFetchThem() throws Exception {
        user.lenaWrites("send me the photo, the notes, and a word on it");
        ChatActivity chat = user.openFromTheMessages();
        File notes = file("trip-notes.pdf", 23456);
        choose(chat, notes);
        uploaded(notes);
        byte[] shot = takePicture(chat).held();
        File clip = recordVoice(chat);
        ImRoutes.ChatFile voice = uploaded(clip);
        toLena("/au:" + voice.imageId + "/");
        toLena("/au:" + uploaded(recordVoice(user.openFromTheMessages())).imageId + "/"); // a second voice (the chat opened again)

        // lena logs in: the messages tab's row of demo opens their chat, which shows the file, the picture and the voice
        user.opened.add(0, user.main);
        com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame lena = com.ixrarel.mobile.android.start.TypedLogin
                .relogin(user.opened, "lena", "lena2468");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        com.ixrarel.mobile.android.ui.message.BroadcastReceivedTest.tapRow(lena, "demo");
        ChatActivity hers = com.ixrarel.mobile.android.start.TypedLogin.open(user.opened, ChatActivity.class,
                com.ixrarel.mobile.android.start.TypedLogin.next(ChatActivity.class, 5));
        ListView list = hers.findViewById(R.id.chat_listview_suc);
        waitFor(() -> received(list, 3) >= 0 && received(list, 4) >= 0 && received(list, 7) >= 0);

        // the file's row shows its name and size; its tap opens the transfer's screen, whose download fetches it
        ChatMessageBase given = (ChatMessageBase) list.getAdapter().getItem(received(list, 7));
        View row = list.getAdapter().getView(received(list, 7), null, list);
        assertEquals("trip-notes.pdf", ((android.widget.TextView) row.findViewById(R.id.chatitemfile_tv_filename)).getText().toString());
        assertEquals("22.91K", ((android.widget.TextView) row.findViewById(R.id.chatitemfile_tv_fileSize)).getText().toString());
        row.findViewById(R.id.chatitemfile_rl_file).performClick();
        Intent detail = shadowOf(hers).getNextStartedActivity();
        assertEquals(FileTransferImDetailActivity.class.getName(), detail.getComponent().getClassName());
        ActivityController<FileTransferImDetailActivity> transfer = Robolectric.buildActivity(FileTransferImDetailActivity.class, detail).setup();
        user.opened.add(transfer);
        transfer.get().findViewById(R.id.download_file_btn).performClick();
        // (asked first, off wifi: the download's size, confirmed)
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.ixrarel.android.uiframwork.R.id.dialog_button_ok).performClick();
        waitFor(() -> given.handler.flag == 3 && new File(given.handler.detail.name).length() == notes.length());
        assertArrayEquals(java.nio.file.Files.readAllBytes(notes.toPath()),
                java.nio.file.Files.readAllBytes(new File(given.handler.detail.name).toPath()));

        // the voice's tap (fetching the clip if not there yet) plays it: the row shows it playing; her next tap stops it
        ChatMessageBase said = (ChatMessageBase) list.getAdapter().getItem(received(list, 4));
        list.getAdapter().getView(received(list, 4), null, list).findViewById(R.id.chatitemaudio_rl_audio).performClick();
        waitFor(() -> said.handler != null && said.handler.flag == 3 && new File(said.handler.detail.name).length() == clip.length());
        assertArrayEquals(java.nio.file.Files.readAllBytes(clip.toPath()),
                java.nio.file.Files.readAllBytes(new File(said.handler.detail.name).toPath()));
        waitFor(() -> playing(list, received(list, 4), R.id.chatitemaudio_pb_left));
        assertFalse(tap(list, received(list, 4), R.id.chatitemaudio_pb_left));
        // her tap on his second voice (the last row) plays it: only its row shows playing
        int second = list.getAdapter().getCount() - 1;
        list.getAdapter().getView(second, null, list).findViewById(R.id.chatitemaudio_rl_audio).performClick();
        waitFor(() -> playing(list, second, R.id.chatitemaudio_pb_left));
        assertFalse(playing(list, received(list, 4), R.id.chatitemaudio_pb_left));

        // the picture's tap opens the review, which fetches the picture
        ChatMessageBase picture = (ChatMessageBase) list.getAdapter().getItem(received(list, 3));
        list.getAdapter().getView(received(list, 3), null, list).findViewById(R.id.chatitemimage_rl_image).performClick();
        Intent open = shadowOf(hers).getNextStartedActivity();
        assertEquals(ChatPhotoReviewActivity.class.getName(), open.getComponent().getClassName());
        user.opened.add(Robolectric.buildActivity(ChatPhotoReviewActivity.class, open).setup());
        waitFor(() -> picture.leftPanel != null && picture.leftPanel.flag == 3
                && new File(picture.leftPanel.detail.name).length() == shot.length);
        assertArrayEquals(shot, java.nio.file.Files.readAllBytes(new File(picture.leftPanel.detail.name).toPath()));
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
