package com.ixrarel.mobile.android.ui.im;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.BroadcastJobsTest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.XmppStandIn;

/**
 * The single chat of the chat tests, as a user reaches it after the typed login (demo, 1001@2001): a colleague (lena,
 * 1005@2001) writes through the chat server, the messages tab lists her conversation, its row's tap opens the chat.
 */
public final class TypedChat {

    public static final String LENA = "1005@2001";

    public final ActivityController<MainFrame> main;
    public final XmppStandIn server;
    public final List<ActivityController<?>> opened = new ArrayList<>();
    /** The messages the chat server had carried before this login (it lives as long as the JVM). */
    private final int before;
    /** The stanzas the chat server had received before this login. */
    private final int received;

    /** Logs demo in and waits until the login's chat session is up (the chat server names it). */
    public TypedChat() throws Exception {
        main = TypedLogin.as("demo", "demo1234");
        server = XmppStandIn.running();
        before = server.chatMessages().size();
        received = server.received.size();
        waitFor(() -> server.chatSessions().contains("1001@2001/mga"));
        // the session's permissions answered (they may create groups): the message list's reload that they post
        // (event_mainmsg_changed, shown 400 ms later) has come before the test's messages
        waitFor(() -> com.ixrarel.mobile.android.config.AppUtils.thumbType == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screens opened, the main frame closed, then the typed login's logout (a test's @After). */
    public void close() {
        opened.add(main);
        TypedLogin.logout(opened);
    }

    /** The messages tab's "+" menu, its entry at that place tapped (0 new chat, 1 new broadcast). */
    public static void messagesMenu(MainFrame frame, int entry) throws InterruptedException {
        ((ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
        waitFor(() -> frame.findViewById(R.id.title_button_oper) != null);
        TypedLogin.openClickGuard();
        frame.findViewById(R.id.title_button_oper).performClick();
        ListView menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_item_list);
        menu.performItemClick(menu, entry, entry);
    }

    /** The messages tab's "+" new chat, the people of those names ticked in the chooser: the chat (one's, or a new room's) that the app starts. */
    public static Intent newChat(MainFrame frame, List<ActivityController<?>> opened, String... names) throws InterruptedException {
        messagesMenu(frame, 0);
        NewChooseUserActivity chooser = TypedLogin.open(opened, NewChooseUserActivity.class,
                TypedLogin.next(NewChooseUserActivity.class, 5));
        RecyclerView people = chooser.findViewById(R.id.rv_new_choose_user_list);
        for (String name : names) {
            waitFor(() -> BroadcastJobsTest.row(people, name) != null);
            BroadcastJobsTest.row(people, name).findViewById(R.id.rl_new_choose_item).performClick();
        }
        TypedLogin.openClickGuard();
        chooser.findViewById(R.id.tv_new_choose_select_ok).performClick();
        Intent opens = TypedLogin.next(ChatActivity.class, 10);
        assertNotNull("the new chat did not open", opens);
        return opens;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** What lena's client sends the user through the chat server (the message's inner xml). */
    public void lenaSends(String inner) {
        lenaSends("MM." + System.nanoTime(), inner);
    }

    /** The same under the client id that her client gives the message (a revoke names it again). */
    public void lenaSends(String clientId, String inner) {
        assertTrue(server.send("<message from='" + LENA + "/pc' to='1001@2001/mga' type='chat' id='l" + System.nanoTime()
                + "' client_id='" + clientId + "' t='" + System.currentTimeMillis() + "'><from name='lena'/>"
                + inner + "</message>") > 0);
    }

    public void lenaWrites(String text) {
        lenaSends("<body face='0'>" + text + "</body>");
    }

    /** The messages tab, the row of lena's conversation tapped: the chat that opens. */
    public ChatActivity openFromTheMessages() throws Exception {
        MainFrame frame = main.get();
        ((ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
        waitFor(() -> row(frame.findViewById(R.id.mess_listview_message), "lena") != null);
        row(frame.findViewById(R.id.mess_listview_message), "lena").performClick();
        Intent open = TypedLogin.next(ChatActivity.class, 5);
        assertNotNull(open);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
        opened.add(chat);
        return chat.get();
    }

    /** The shown row of the message list whose title is that, or null. */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name_textview);
            if (name != null && title.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    ActivityController<ChatActivity> controller(ChatActivity chat) {
        for (ActivityController<?> c : opened) {
            if (c.get() == chat) {
                return (ActivityController<ChatActivity>) c;
            }
        }
        throw new AssertionError("not opened here");
    }

    /** The chat's messages as they show: each one's kind (mode), side (1 the user's, 2 the peer's) and its text. */
    static List<String> shown(ChatActivity chat) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = chat.findViewById(R.id.chat_listview_suc);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ConversationInfo) {
                ConversationInfo m = (ConversationInfo) adapter.getItem(i);
                View view = adapter.getView(i, null, list);
                TextView text = view.findViewById(m.mode == 6 ? R.id.chatitemlocation_textview_position
                        : m.mode == 7 ? R.id.chatitemfile_tv_filename : m.mode == 13 ? R.id.chatitem_revoke_tv_name
                        : R.id.chatitem_edittext_msg);
                out.add(m.mode + " " + m.direction + " " + (text == null ? "" : text.getText()));
            }
        }
        return out;
    }

    /** The chat's last message. */
    static ConversationInfo last(ChatActivity chat) {
        ListAdapter adapter = ((ListView) chat.findViewById(R.id.chat_listview_suc)).getAdapter();
        return (ConversationInfo) adapter.getItem(adapter.getCount() - 1);
    }

    static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_edittext_edit)).setText(text);
        chat.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chat's "+" panel, its entry of that index tapped: the screen it opens for a result. */
    static ShadowActivity.IntentForResult panel(ChatActivity chat, int index) throws Exception {
        TypedLogin.openClickGuard();
        chat.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = chat.findViewById(R.id.chat_gridview_item);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((com.ixrarel.mobile.android.ui.im.model.ListItem) grid.getAdapter().getItem(i)).index == index) {
                grid.performItemClick(grid, i, i);
            }
        }
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /** The texts the chat server carried from the user to lena since this login. */
    List<String> toLena() {
        List<String> texts = new ArrayList<>();
        for (XmppStandIn.ChatMessage m : server.chatMessages().subList(before, server.chatMessages().size())) {
            if (m.from.equals("1001@2001") && m.to.startsWith(LENA) && m.body != null && !m.body.isEmpty()) {
                texts.add(m.body);
            }
        }
        return texts;
    }

    /**
     * The stanza of that action (a message: "message") that the user's client sent since this login with that text in
     * that child, waited for: the server holds others (earlier tests' messages and revokes, receipts).
     */
    public XmppStandIn.Stanza sent(String action, String child, String text) throws InterruptedException {
        XmppStandIn.Stanza[] found = new XmppStandIn.Stanza[1];
        waitFor(() -> {
            for (int i = received; i < server.received.size(); i++) {
                XmppStandIn.Stanza s = server.received.get(i);
                if (action.equals(s.action()) && text.equals(s.text(child))) {
                    found[0] = s;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
