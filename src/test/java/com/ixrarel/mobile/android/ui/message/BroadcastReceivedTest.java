package com.ixrarel.mobile.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.TreeItem;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.im.TypedChat;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.activity.BroadInfo;
import com.ixrarel.mobile.android.ui.message.activity.BroadList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.XmppStandIn;

/**
 * A broadcast received, from the typed login: demo's broadcast to lena (written by taps, BroadcastJobsTest.broadcast)
 * reaches her at her next login: her messages tab lists it, its row opens the broadcasts, the broadcast opens its
 * detail, where her reply is typed and sent; demo, logging in again, finds the reply under his broadcast. One test (its
 * logins in it): a JVM's earlier test would still hear the chat (MessageManager is made once per process).
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastReceivedTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void logout() {
        TypedLogin.logout(opened);
    }

    /** The messages tab's row that shows the text (laid out as the user scrolls it), tapped. */
    public static void tapRow(MainFrame frame, String text) throws InterruptedException {
        ((ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
        TypedChat.waitFor(() -> frame.findViewById(R.id.mess_listview_message) != null);
        android.support.v7.widget.RecyclerView rows = frame.findViewById(R.id.mess_listview_message);
        View[] row = new View[1];
        TypedChat.waitFor(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 480, 4000);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.texts(rows.getChildAt(i)).contains(text)) {
                    row[0] = rows.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
    }

    /** The messages tab's row that shows the text tapped: the broadcasts' list. */
    private BroadList broadcasts(MainFrame frame, String text) throws Exception {
        tapRow(frame, text);
        return TypedLogin.open(opened, BroadList.class, TypedLogin.next(BroadList.class, 5));
    }

    /** Waits until the conversation of that kind names that (the sync's fetch answered and kept). */
    public static void arrived(String chatType, String text) throws InterruptedException {
        TypedChat.waitFor(() -> {
            com.ixrarel.mobile.android.conversation.ChatSession kept =
                    com.ixrarel.mobile.android.app2.ChatDataManager.getInstance().getMessageStore().lookup(chatType, null);
            return kept != null && text.equals(kept.getLastMessage());
        });
    }

    /** The list's broadcast whose theme is that, once listed. */
    private static TreeItem listed(ListView rows, String theme) throws InterruptedException {
        TreeItem[] found = new TreeItem[1];
        TypedChat.waitFor(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Object item = rows.getAdapter().getItem(i);
                if (item instanceof TreeItem && theme.equals(((TreeItem) item).title)) found[0] = (TreeItem) item;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aBroadcastReachesItsMemberWhoseReplyReachesTheSender() throws Exception {
        // demo's typed login, its session up (the chat server names it) and its colleagues known
        opened.add(new TypedChat().main);
        XmppStandIn server = XmppStandIn.running();
        BroadcastJobsTest.broadcast((MainFrame) opened.get(0).get(), opened, "Fire drill", "At ten, by the stairs", "lena");
        assertNotNull(server.await("eicms:msg deliver", 5000));

        // lena logs in: told of it, her client fetches it; the messages tab lists it, its row opens the list, the
        // broadcast its detail
        MainFrame lena = TypedLogin.relogin(opened, "lena", "lena2468");
        arrived("brt", "Fire drill");
        BroadList list = broadcasts(lena, "Fire drill");
        ListView rows = list.findViewById(R.id.mess_sys_listview);
        TreeItem received = listed(rows, "Fire drill");
        assertEquals("demo", received.senderName);
        // its row shows when it came: today's time, not the epoch's day
        assertTrue(time(rows, received), time(rows, received).matches("\\d\\d:\\d\\d"));
        open(rows, received);
        BroadInfo info = TypedLogin.open(opened, BroadInfo.class, TypedLogin.next(BroadInfo.class, 5));
        ListView herDetail = info.findViewById(R.id.broad_info_listView);
        // her detail names the sender under his text
        List<String> shownBroadcast = shown(herDetail, "At ten, by the stairs");
        assertTrue(String.valueOf(shownBroadcast), shownBroadcast.contains("demo"));
        ((JVIEWEditText) info.findViewById(R.id.chat_edittext_edit)).setText("On my way");
        info.findViewById(R.id.chat_button_switch_voice_text_send_btn).performClick();
        XmppStandIn.Stanza reply = server.await("eicms:msg deliver", 5000);
        assertEquals("revert", reply.text("nc-type"));
        assertEquals("On my way", reply.text("body"));
        // her reply's row in her detail shows when she sent it, not the epoch's day
        List<String> shownOwn = shown(herDetail, "On my way");
        assertTrue(String.valueOf(shownOwn), shownOwn.stream().anyMatch(t -> t.matches("20\\d\\d-.*")));
        // and names her, its author
        assertTrue(String.valueOf(shownOwn), shownOwn.contains("lena"));

        // demo logs in again: his broadcast lists her reply
        MainFrame demo = TypedLogin.relogin(opened, "demo", "demo1234");
        arrived("brt", "On my way");
        ListView ownRows = broadcasts(demo, "On my way").findViewById(R.id.mess_sys_listview);
        TreeItem own = listed(ownRows, "Fire drill");
        TypedChat.waitFor(() -> own.children != null && !own.children.isEmpty());
        assertEquals("On my way", own.children.get(0).content);
        assertEquals("lena", own.children.get(0).senderName);
        assertTrue(own.children.size() == 1);
        // his row shows when it was answered (today), and opens the broadcast's detail: her reply, by her
        assertTrue(time(ownRows, own), time(ownRows, own).matches("\\d\\d:\\d\\d"));
        open(ownRows, own);
        ListView detail = TypedLogin.open(opened, BroadInfo.class, TypedLogin.next(BroadInfo.class, 5))
                .findViewById(R.id.broad_info_listView);
        List<String> shownReply = shown(detail, "On my way");
        assertTrue(String.valueOf(shownReply), shownReply.contains("lena"));
    }

    /** The texts of the detail's row that shows that text. */
    private static List<String> shown(ListView detail, String text) {
        for (int i = 0; i < detail.getAdapter().getCount(); i++) {
            List<String> shown = com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.texts(detail.getAdapter().getView(i, null, detail));
            if (shown.contains(text)) return shown;
        }
        throw new AssertionError("no row shows " + text);
    }

    private static int position(ListView rows, TreeItem item) {
        int position = 0;
        while (rows.getAdapter().getItem(position) != item) position++;
        return position;
    }

    /** The time that the list's row of the broadcast shows. */
    private static String time(ListView rows, TreeItem item) {
        View row = rows.getAdapter().getView(position(rows, item), null, rows);
        return ((android.widget.TextView) row.findViewById(R.id.sysitem_textview_time)).getText().toString();
    }

    /** The list's row of the broadcast tapped. */
    private static void open(ListView rows, TreeItem item) {
        int position = position(rows, item);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }
}
