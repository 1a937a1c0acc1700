package com.ixrarel.mobile.android.ui.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.im.activity.ImageReView;
import com.ixrarel.mobile.android.ui.im.activity.IxrarelPhotoChoiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.XmppStandIn;
import standin.ImRoutes;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A chat's picture, file and voice, sent from the single chat or the room as the user sends them: the file's task is
 * created on the IM server (create-task), its bytes reach the file server it names (the stand-in's /serv/, over
 * https), the task is committed on the IM server (commit-formal) and the peer or the room is told (the picture's
 * notice, the voice's "/au:" message).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatUploadTest {

    private ActivityController<ChatActivity> chat;
    private XmppStandIn eim;

    @Before
    public void login() throws Exception {
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c9";
        UserSession.getInstance().setCurrentAccount(login);
        ImLocContact self = new ImLocContact();
        self.accountId = "a1";
        UserSession.getInstance().setUser(self);
        eim = EimConnection.open(UserSession.getInstance().getLoginInfo());
        // usable for the file transfers, as the chat session's result marks it (IqHandler.SessionHandler)
        com.ixrarel.mobile.android.support.ConnectionState.pendingOp = 1;
    }

    @After
    public void logout() {
        if (chat != null && !chat.get().isDestroyed()) {
            chat.pause().stop().destroy();
        }
        EimConnection.close();
        com.ixrarel.mobile.android.support.ConnectionState.pendingOp = 0;
        UserSession.getInstance().reset();
        ChatActivity.currentChatTarget = null;
    }

    private ChatActivity openRoom(String roomId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("CHAT", "MUC");
        intent.putExtra("ROOMID", roomId);
        intent.putExtra("NAME", "Room");
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        // the room's data is read in the background when the screen opens (loadMucRoom)
        java.lang.reflect.Field room = ChatActivity.class.getDeclaredField("mucInfo");
        room.setAccessible(true);
        for (long end = System.currentTimeMillis() + 5000; room.get(chat.get()) == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return chat.get();
    }

    private ChatActivity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("JID", "u2@c9");
        intent.putExtra("CHAT", "SUC");
        MessageBase peer = new ImLocContact();
        peer.jid = "u2@c9";
        peer.title = "u2@c9";
        peer.name = "Peer";
        ChatActivity.currentChatTarget = peer;
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        return chat.get();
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

    private static byte[] bytes(File f) throws Exception {
        return java.nio.file.Files.readAllBytes(f.toPath());
    }

    /** ButterKnife's click guard is shared by every screen: a click of an earlier test may have left it closed. */
    private static void openClickGuard() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** The bottom panel's entry of the index given, clicked; the screen it opens for a result. */
    private static ShadowActivity.IntentForResult clickPanelEntry(Activity activity, int index) throws Exception {
        openClickGuard();
        activity.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.chat_gridview_item);
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((com.ixrarel.mobile.android.ui.im.model.ListItem) grid.getAdapter().getItem(i)).index == index) {
                position = i;
            }
        }
        grid.performItemClick(grid, position, position);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The message the chat server gets next (after the count of stanzas given) whose body the test names, or null. */
    private XmppStandIn.Stanza awaitMessage(int before, String what) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = before; i < eim.received.size(); i++) {
                XmppStandIn.Stanza s = eim.received.get(i);
                if ("message".equals(s.name) && String.valueOf(describe(s)).contains(what)) {
                    return s;
                }
            }
        }
        return null;
    }

    /** A message's body, or its picture notice's image id and status. */
    private static String describe(XmppStandIn.Stanza message) {
        XmppStandIn.Stanza x = message.find("x");
        XmppStandIn.Stanza ft = x == null ? null : x.find("ft");
        XmppStandIn.Stanza image = ft == null ? null : ft.find("image");
        return image != null ? "image " + image.attr("id") + " " + image.attr("status") : message.text("body");
    }

    /** What the voice recorder hands the chat when a clip is recorded (its file and length in seconds). */
    private static void recordVoice(Activity activity, File clip) throws Exception {
        Object recorder = activity.findViewById(R.id.mainframe_linearlayout_bottoml_recorder_view);
        java.lang.reflect.Field callback = recorder.getClass().getDeclaredField("callback");
        callback.setAccessible(true);
        ((com.ixrarel.android.uiframwork.recorder.widget.IxrarelImRecorderView.RecorderCallback) callback.get(recorder))
                .onRecordComplete(clip.getPath(), 3f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the file server holds the whole file of that name and the chat server took its commit. */
    private static ImRoutes.ChatFile awaitUploaded(File f) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            ImRoutes.ChatFile held = ImRoutes.byName(f.getName());
            if (held != null && held.held().length == f.length() && held.committed) {
                return held;
            }
        }
        throw new AssertionError("the file server did not get " + f.getName());
    }

    @Test
    public void aFileChosenReachesTheFileServerForThePeer() throws Exception {
        ChatActivity activity = openChat();
        ShadowActivity.IntentForResult chooser = clickPanelEntry(activity, 4);
        File chosen = file("plan.pdf", 25000);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(chosen.getPath());
        Intent result = new Intent();
        result.putStringArrayListExtra("choiceChatFileResult", paths);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, result);

        ImRoutes.ChatFile held = awaitUploaded(chosen);
        assertArrayEquals(bytes(chosen), held.held());
        assertEquals("chat", held.form);
        assertEquals("u2@c9", held.to);
        assertEquals("u1@c9", held.sender);
    }

    @Test
    public void aPictureDrawnReachesTheFileServerAndThePeerIsTold() throws Exception {
        ChatActivity activity = openChat();
        ShadowActivity.IntentForResult board = clickPanelEntry(activity, 3);
        File drawing = file("drawing.jpg", 30000);
        com.ixrarel.android.uiframwork.photochoice.model.PhotoItem photo = new com.ixrarel.android.uiframwork.photochoice.model.PhotoItem();
        photo.setSendPath(drawing.getPath());
        photo.setSelect(true);
        com.ixrarel.mobile.android.ui.im.model.CanvasParams params = new com.ixrarel.mobile.android.ui.im.model.CanvasParams();
        params.photoList = new ArrayList<>();
        params.photoList.add(photo);
        Intent result = new Intent();
        result.putExtra("GUID", params);
        int before = eim.received.size();
        shadowOf(activity).receiveResult(board.intent, Activity.RESULT_OK, result);

        ImRoutes.ChatFile held = awaitUploaded(drawing);
        assertArrayEquals(bytes(drawing), held.held());
        assertEquals("u2@c9", held.to);
        XmppStandIn.Stanza told = awaitMessage(before, "image " + held.imageId);
        assertNotNull(told);
        assertEquals("u2@c9", told.attr("to"));
        assertEquals("image " + held.imageId + " success", describe(told));
    }

    /** A real picture (a small JPEG), as a camera or the gallery holds one, written to the stream. */
    private static void picture(java.io.OutputStream out) throws Exception {
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xff336699);
        shot.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** The picture the chat sent (the one whose file went out) reached the file server for the peer or the room. */
    private static ImRoutes.ChatFile assertPictureUploadedTo(String to) throws Exception {
        File sent = null;
        for (long end = System.currentTimeMillis() + 10000; sent == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            sent = ChatActivity.cacheDir;
        }
        assertNotNull(sent);
        ImRoutes.ChatFile held = awaitUploaded(sent);
        assertArrayEquals(bytes(sent), held.held());
        assertEquals(to, held.to);
        return held;
    }

    /** ... and the peer was told that the picture is there. */
    private void assertPictureSentToThePeer(int before) throws Exception {
        ImRoutes.ChatFile held = assertPictureUploadedTo("u2@c9");
        XmppStandIn.Stanza told = awaitMessage(before, "image " + held.imageId);
        assertNotNull(told);
        assertEquals("u2@c9", told.attr("to"));
        assertEquals("image " + held.imageId + " success", describe(told));
    }

    @Test
    public void aPictureTakenWithTheCameraIsReviewedThenReachesThePeer() throws Exception {
        ChatActivity activity = openChat();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult camera = clickPanelEntry(activity, 1);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes its shot where the chat asked, then answers
        android.net.Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        picture(activity.getContentResolver().openOutputStream(output));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        ShadowActivity.IntentForResult review = shadowOf(activity).getNextStartedActivityForResult();
        // a device with room for the pictures (sending needs more than 5 MB free)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ActivityController<ImageReView> reviewer = Robolectric.buildActivity(ImageReView.class, review.intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        int before = eim.received.size();
        reviewer.get().findViewById(R.id.textview_send).performClick();
        for (long end = System.currentTimeMillis() + 10000; !reviewer.get().isFinishing() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity reviewed = shadowOf(reviewer.get());
        shadowOf(activity).receiveResult(review.intent, reviewed.getResultCode(), reviewed.getResultIntent());
        reviewer.destroy();
        assertPictureSentToThePeer(before);
    }

    /** The first view of that type in the tree. */
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The chat's gallery opened from its panel, the picture on the device's storage shown there and tapped. */
    private ActivityController<IxrarelPhotoChoiceActivity> pickFromGallery(ChatActivity activity) throws Exception {
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // a picture where the chooser looks for them on the device's storage (the media store holds none here)
        java.lang.reflect.Field storage = com.ixrarel.android.uiframwork.photochoice.loader.MediaScanner.class.getDeclaredField("externalPath");
        storage.setAccessible(true);
        File shot = new File((String) storage.get(null), "DCIM/Camera/IMG_0001.jpg");
        shot.getParentFile().mkdirs();
        picture(new FileOutputStream(shot));
        clickPanelEntry(activity, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(IxrarelPhotoChoiceActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<IxrarelPhotoChoiceActivity> chooser = Robolectric.buildActivity(IxrarelPhotoChoiceActivity.class, open).setup();

        GridView photos = find(chooser.get().getWindow().getDecorView(), GridView.class);
        for (long end = System.currentTimeMillis() + 10000; photos.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(shot.getPath(), ((com.ixrarel.android.uiframwork.photochoice.model.PhotoItem) photos.getAdapter().getItem(0)).getPath());
        photos.performItemClick(photos, 0, 0);
        return chooser;
    }

    /** Clicks a button as a user can: only when it takes clicks. */
    private static void tap(Activity activity, int id) {
        android.view.View button = activity.findViewById(id);
        org.junit.Assert.assertTrue(button.isClickable());
        button.performClick();
    }

    private static void awaitFinished(Activity screen) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !screen.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPictureChosenFromTheGalleryIsCompressedThenReachesThePeer() throws Exception {
        ChatActivity activity = openChat();
        ActivityController<IxrarelPhotoChoiceActivity> chooser = pickFromGallery(activity);
        int before = eim.received.size();
        tap(chooser.get(), com.prilaria.R.id.photo_choice_send_btn);
        awaitFinished(chooser.get());
        chooser.pause().stop().destroy();
        assertPictureSentToThePeer(before);
    }

    @Test
    public void aPictureChosenThenPreviewedIsSentFromThePreview() throws Exception {
        ChatActivity activity = openChat();
        ActivityController<IxrarelPhotoChoiceActivity> chooser = pickFromGallery(activity);
        tap(chooser.get(), com.prilaria.R.id.photo_choice_preview_btn);
        ShadowActivity.IntentForResult preview = shadowOf(chooser.get()).getNextStartedActivityForResult();
        ActivityController<ImageReView> reviewer = Robolectric.buildActivity(ImageReView.class, preview.intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        int before = eim.received.size();
        tap(reviewer.get(), R.id.textview_send);
        awaitFinished(reviewer.get());
        // the preview closes the chooser with it
        assertEquals(true, chooser.get().isFinishing());
        reviewer.pause().stop().destroy();
        chooser.pause().stop().destroy();
        assertPictureSentToThePeer(before);
    }

    @Test
    public void aPictureChosenFromTheGalleryInARoomReachesTheRoom() throws Exception {
        String roomId = com.ixrarel.mobile.android.app2.MessageIdGenerator.getInstance().generateId();
        ChatActivity activity = openRoom(roomId);
        ActivityController<IxrarelPhotoChoiceActivity> chooser = pickFromGallery(activity);
        tap(chooser.get(), com.prilaria.R.id.photo_choice_send_btn);
        awaitFinished(chooser.get());
        chooser.pause().stop().destroy();
        // the room's file: its members get it from the server (no notice is sent for a room's picture)
        assertEquals("muc", assertPictureUploadedTo(roomId).form);
    }

    @Test
    public void aVoiceRecordedIsUploadedThenSentToThePeer() throws Exception {
        ChatActivity activity = openChat();
        File clip = file("clip1.amr", 12000);
        int before = eim.received.size();
        recordVoice(activity, clip);

        ImRoutes.ChatFile held = awaitUploaded(clip);
        assertArrayEquals(bytes(clip), held.held());
        XmppStandIn.Stanza voice = awaitMessage(before, "/au:");
        assertNotNull(voice);
        assertEquals("u2@c9", voice.attr("to").replaceAll("/.*", ""));
        assertEquals("/au:" + held.imageId + "/", describe(voice));
    }

    @Test
    public void aVoiceRecordedInARoomIsUploadedThenSentToTheRoom() throws Exception {
        // a room's id as the app makes them (its creation time first)
        String roomId = com.ixrarel.mobile.android.app2.MessageIdGenerator.getInstance().generateId();
        ChatActivity activity = openRoom(roomId);
        File clip = file("clip2.amr", 9000);
        int before = eim.received.size();
        recordVoice(activity, clip);

        ImRoutes.ChatFile held = awaitUploaded(clip);
        assertArrayEquals(bytes(clip), held.held());
        assertEquals("muc", held.form);
        assertEquals(roomId, held.to);
        XmppStandIn.Stanza voice = awaitMessage(before, "/au:");
        assertNotNull(voice);
        assertEquals("groupchat", voice.attr("type"));
        assertEquals(roomId, voice.attr("to"));
        assertEquals("/au:" + held.imageId + "/", describe(voice));
    }

    @Test
    public void aFileTheServerRefusesIsShownFailed() throws Exception {
        ChatActivity activity = openChat();
        ShadowActivity.IntentForResult chooser = clickPanelEntry(activity, 4);
        File empty = file("empty.txt", 0);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(empty.getPath());
        Intent result = new Intent();
        result.putStringArrayListExtra("choiceChatFileResult", paths);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, result);

        ChatMessageBase sent = lastSent(activity);
        assertNotNull(sent.handler);
        for (long end = System.currentTimeMillis() + 10000; sent.handler.flag != 4 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the create-task refused: the file's task failed (flag 4, the row shows it failed) and no byte was sent
        assertEquals(4, sent.handler.flag);
        assertEquals(null, ImRoutes.byName(empty.getName()));
    }

    private static ChatMessageBase lastSent(Activity activity) {
        android.widget.ListAdapter adapter = ((android.widget.ListView) activity.findViewById(R.id.chat_listview_suc)).getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (ChatMessageBase) adapter.getItem(adapter.getCount() - 1);
    }
}
