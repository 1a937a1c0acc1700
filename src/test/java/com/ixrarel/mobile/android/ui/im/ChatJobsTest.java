package com.ixrarel.mobile.android.ui.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.mgt.activity.ChoiceLocalFileActivity;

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

/** The chat's sends of what a chooser gives back, as the single chat (opened by the message list's intent) takes it. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private ActivityController<ChatActivity> chat;

    @Before
    public void login() {
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c9";
        UserSession.getInstance().setCurrentAccount(login);
        ImLocContact self = new ImLocContact();
        self.accountId = "a1";
        UserSession.getInstance().setUser(self);
    }

    @After
    public void logout() {
        if (chat != null && !chat.get().isDestroyed()) {
            chat.pause().stop().destroy();
        }
        UserSession.getInstance().reset();
        ChatActivity.currentChatTarget = null;
    }

    private ChatActivity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("JID", "u2@c9");
        intent.putExtra("CHAT", "SUC");
        MessageBase peer = new ImLocContact();
        peer.jid = "u2@c9";
        peer.name = "Peer";
        ChatActivity.currentChatTarget = peer;
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        return chat.get();
    }

    private static Object lastRow(Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.chat_listview_suc)).getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getItem(adapter.getCount() - 1);
    }

    /** ButterKnife's click guard is shared by every screen: a click of an earlier test may have left it closed. */
    private static void openClickGuard() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aFileChosenIsSentAsAFileMessage() throws Exception {
        ChatActivity activity = openChat();
        // the send button with nothing typed opens the bottom panel; its file entry opens the file chooser
        openClickGuard();
        activity.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.chat_gridview_item);
        int file = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((com.ixrarel.mobile.android.ui.im.model.ListItem) grid.getAdapter().getItem(i)).index == 4) {
                file = i;
            }
        }
        grid.performItemClick(grid, file, file);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChoiceLocalFileActivity.class.getName(), chooser.intent.getComponent().getClassName());

        // the chooser hands back the chosen paths (MultiFileChooser)
        File chosen = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.pdf");
        try (FileOutputStream out = new FileOutputStream(chosen)) {
            out.write(new byte[]{'%', 'P', 'D', 'F'});
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(chosen.getPath());
        Intent result = new Intent();
        result.putStringArrayListExtra("choiceChatFileResult", paths);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        ConversationInfo sent = (ConversationInfo) lastRow(activity);
        assertEquals("u2@c9", sent.jid);
        assertEquals(7, sent.msgType);
    }
}
