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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.EimStandIn;
import standin.ImRoutes;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A chat's picture, file and voice, sent from the single chat or the room as the user sends them: the file's task is
 * applied for on the IM server (create-task), its bytes reach the file server (the stand-in's /eimft/upload) and the
 * peer or the room is told (the picture's notice, the voice's "/au:" message).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatUploadTest {

    private ActivityController<ChatActivity> chat;
    private EimStandIn eim;

    @Before
    public void login() throws Exception {
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c9";
        UserSession.getInstance().setCurrentAccount(login);
        ImLocContact self = new ImLocContact();
        self.accountId = "a1";
        UserSession.getInstance().setUser(self);
        eim = EimConnection.open(UserSession.getInstance().getLoginInfo());
    }

    @After
    public void logout() {
        if (chat != null && !chat.get().isDestroyed()) {
            chat.pause().stop().destroy();
        }
        EimConnection.close();
        UserSession.getInstance().reset();
        ChatActivity.currentChatTarget = null;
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

    /** Waits until the file server holds the whole file of that name. */
    private static ImRoutes.ChatFile awaitUploaded(File f) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            ImRoutes.ChatFile held = ImRoutes.byName(f.getName());
            if (held != null && held.held().length == f.length()) {
                return held;
            }
        }
        StringBuilder seen = new StringBuilder();
        for (EimStandIn.Stanza st : EimStandIn.start().received) seen.append(st.action()).append("; ");
        for (standin.StandInServer.Request r : standin.StandInServer.start().received) seen.append(r.path).append("; ");
        throw new AssertionError("the file server did not get " + f.getName() + " DEBUG " + seen + " files " + ImRoutes.FILES.keySet()
            + " pending=" + com.ixrarel.mobile.android.support.ConnectionState.pendingOp + " tasks=" + dbg());
    }

    static String dbg() {
        StringBuilder b = new StringBuilder();
        com.ixrarel.mobile.android.logic.fileload.filetrans.FileTransManager m = com.ixrarel.mobile.android.logic.fileload.filetrans.FileTransManager.instance;
        if (m == null) return "no manager";
        try {
            java.lang.reflect.Field f = m.getClass().getDeclaredField("sessionCache");
            f.setAccessible(true);
            java.util.Map<?, ?> cache = (java.util.Map<?, ?>) f.get(m);
            for (Object o : cache.values()) {
                com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2 ss = (com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2) o;
                b.append(ss.packet.id).append(" flag=").append(ss.packet.flag).append(" name=").append(ss.packet.name).append(" url=").append(ss.url).append(" kind=").append(ss.kind).append(", ");
            }
        } catch (Exception e) { b.append(e); }
        return b.toString();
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
}
