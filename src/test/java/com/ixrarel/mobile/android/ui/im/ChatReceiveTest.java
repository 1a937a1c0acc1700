package com.ixrarel.mobile.android.ui.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.im.activity.ChatPhotoReviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.XmppStandIn;
import standin.ImRoutes;
import standin.StandInServer;

/**
 * A reply of the peer that carries a file, received while the single chat is open: it is shown as its bubble, and
 * the user's tap fetches its bytes from the file server (the IM server names the place: download_img_file) into the
 * local file the bubble's task names.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatReceiveTest {

    private ActivityController<ChatActivity> chat;
    private XmppStandIn eim;

    @Before
    public void login() throws Exception {
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c9";
        login.resource = "mga";
        UserSession.getInstance().setCurrentAccount(login);
        ImLocContact self = new ImLocContact();
        self.accountId = "a1";
        UserSession.getInstance().setUser(self);
        eim = EimConnection.open(login);
        // usable for the file transfers, as the chat session's result marks it (IqHandler.SessionHandler)
        com.ixrarel.mobile.android.support.ConnectionState.pendingOp = 1;
        // connected (a screen of an earlier test may have left "not connected", 4, in this static)
        com.ixrarel.mobile.android.pub.AppState.connectState = 1;
        // the device's storage, where a received file is kept
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @After
    public void logout() {
        if (chat != null && !chat.get().isDestroyed()) {
            chat.pause().stop().destroy();
        }
        EimConnection.close();
        com.ixrarel.mobile.android.support.ConnectionState.pendingOp = 0;
        com.ixrarel.mobile.android.pub.AppState.connectState = 0;
        UserSession.getInstance().reset();
        ChatActivity.currentChatTarget = null;
    }

    /** The single chat with u2@c9, as the message list opens it. */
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

    private static ListAdapter rows(ChatActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.chat_listview_suc)).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The position of the row of that client id, or -1. */
    private static int position(ListAdapter rows, String clientId) {
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            if (item instanceof ChatMessageBase && clientId.equals(((ChatMessageBase) item).clientId)) {
                return i;
            }
        }
        return -1;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static byte[] clip(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 13 + 5);
        }
        return bytes;
    }

    @Test
    public void aVoiceThePeerSendsIsShownAndItsTapFetchesItsBytes() throws Exception {
        ChatActivity activity = openChat();
        byte[] voice = clip(9000);
        ImRoutes.ChatFile sent = ImRoutes.sentBy("u2@c9", "u1@c9", "clip.amr", voice);
        // the peer's voice message, as its client sends it after the upload ("/au:<id>/")
        eim.send("<message from='u2@c9/pc' to='u1@c9/mga' type='chat' id='v1' client_id='MM.1700000000101'"
                + " t='1700000000101'><from name='Bo'/><body face='0'>/au:" + sent.imageId + "/</body></message>");
        waitFor(() -> position(rows(activity), "MM.1700000000101") >= 0);
        int at = position(rows(activity), "MM.1700000000101");
        assertTrue(at >= 0);
        // shown as a voice (the list's view type 4: the voice bubble)
        assertEquals(4, rows(activity).getItemViewType(at));
        ChatMessageBase shown = (ChatMessageBase) rows(activity).getItem(at);
        assertNotNull(shown.handler);

        ListView list = activity.findViewById(R.id.chat_listview_suc);
        rows(activity).getView(at, null, list).findViewById(R.id.chatitemaudio_rl_audio).performClick();

        File local = new File(shown.handler.detail.name);
        waitFor(() -> shown.handler.flag == 3 && local.length() == voice.length);
        assertEquals(3, shown.handler.flag);
        assertArrayEquals(voice, java.nio.file.Files.readAllBytes(local.toPath()));
        // the bytes came from the file server's place the IM server named
        boolean served = false;
        for (StandInServer.Request r : StandInServer.start().received.toArray(new StandInServer.Request[0])) {
            served |= r.path.equals("/serv/" + sent.fsid) && "download".equals(r.query.get("action"));
        }
        assertTrue(served);
        XmppStandIn.Stanza asked = eim.await("eicms:ft download_img_file", 1000);
        assertNotNull(asked);
        assertEquals(sent.imageId, asked.text("imgid"));
    }

    @Test
    public void aPictureThePeerSendsShowsItsThumbnailAndItsReviewFetchesThePicture() throws Exception {
        ChatActivity activity = openChat();
        byte[] picture = clip(20000);
        byte[] thumbnail = clip(600);
        ImRoutes.ChatFile sent = ImRoutes.sentBy("u2@c9", "u1@c9", "photo.jpg", picture);
        // the peer's picture as the server brings it: its image id, type and thumbnail (eicms:thumb_msg)
        eim.send("<message from='u2@c9/pc' to='u1@c9/mga' type='chat' id='p1' client_id='MM.1700000000201'"
                + " t='1700000000201'><from name='Bo'/><x xmlns='eicms:thumb_msg'><type>image/jpeg</type><imgid>"
                + sent.imageId + "</imgid><include_photo>1</include_photo><binval>"
                + java.util.Base64.getEncoder().encodeToString(thumbnail) + "</binval></x></message>");
        waitFor(() -> position(rows(activity), "MM.1700000000201") >= 0);
        int at = position(rows(activity), "MM.1700000000201");
        assertTrue(at >= 0);
        // shown as a picture (the list's view type 3) whose thumbnail is kept from the message
        assertEquals(3, rows(activity).getItemViewType(at));
        ChatMessageBase shown = (ChatMessageBase) rows(activity).getItem(at);
        assertEquals(3, shown.handler.flag);
        assertArrayEquals(thumbnail, java.nio.file.Files.readAllBytes(new File(shown.handler.detail.name).toPath()));

        // the tap opens the chat's picture review, which fetches the picture (its copy for the screen: the
        // compressed image's task)
        ListView list = activity.findViewById(R.id.chat_listview_suc);
        rows(activity).getView(at, null, list).findViewById(R.id.chatitemimage_rl_image).performClick();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatPhotoReviewActivity.class.getName(), review.getComponent().getClassName());
        ActivityController<ChatPhotoReviewActivity> shownReview = Robolectric.buildActivity(ChatPhotoReviewActivity.class, review).setup();
        try {
            File local = new File(shown.leftPanel.detail.name);
            waitFor(() -> shown.leftPanel.flag == 3 && local.length() == picture.length);
            assertEquals(3, shown.leftPanel.flag);
            assertArrayEquals(picture, java.nio.file.Files.readAllBytes(local.toPath()));
            boolean served = false;
            for (StandInServer.Request r : StandInServer.start().received.toArray(new StandInServer.Request[0])) {
                served |= r.path.equals("/dlthumbnail/" + sent.fsid);
            }
            assertTrue(served);
        } finally {
            shownReview.pause().stop().destroy();
        }
    }
}
