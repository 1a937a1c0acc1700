package com.ixrarel.mobile.android.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.AbstractEntry;
import com.ixrarel.mobile.android.model.ImFileMessage;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.im.TypedChat;
import com.ixrarel.mobile.android.ui.jggroup.TypedGroup;
import com.ixrarel.mobile.android.ui.share.adapter.ShareAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.XmppStandIn;

/**
 * A link shared to the program (ACTION_SEND with text) to a group conversation, after the typed login: the share
 * screen's groups entry lists the user's groups (its first tab) and chat rooms (its second); the one tapped and the
 * send confirmed, the link reaches the chat server as the group's message or the room's (groupchat).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToGroupsTest {

    private TypedChat user;

    @Before
    public void login() throws Exception {
        user = new TypedChat();
    }

    @After
    public void logout() {
        user.close();
    }

    @Test
    public void aDepartmentOpenedWithAHiddenPersonListsItsPeopleBeforeItsSubdepartment() {
        ShareAdapter adapter = new ShareAdapter(RuntimeEnvironment.getApplication());
        ImFileMessage sales = new ImFileMessage();
        sales.name = "Sales";
        sales.code = "7";
        ImFileMessage east = new ImFileMessage();
        east.name = "East";
        east.code = "8";
        east.parent = sales;
        sales.attributes.put("east", east);
        for (String name : new String[] {"ann", "bob", "cy"}) {
            ImLocContact person = new ImLocContact();
            person.name = name;
            person.title = name + "@2001";
            // bob is of the kind that the list leaves out
            person.kind = (byte) ("bob".equals(name) ? 2 : 1);
            sales.contacts.put(name, person);
        }
        adapter.setObjectList(new ArrayList<>(Arrays.asList((Object) sales)));
        // opened by its row, closed, then opened again as the selected department
        adapter.onSelect(sales);
        assertEquals("[Sales, ann, cy, East]", rows(adapter).toString());
        adapter.onSelect(sales);
        adapter.expandSelected(sales);
        assertEquals("[Sales, ann, cy, East]", rows(adapter).toString());
    }

    private static List<String> rows(ShareAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((AbstractEntry) adapter.getItem(i)).name);
        }
        return rows;
    }

    /** The name under which the share screen's recent conversations list the target, or null. */
    private String recent;

    /** The share screen's groups entry, the tab's row of that conversation tapped and the send confirmed. */
    private List<XmppStandIn.ChatMessage> share(int tab, String target) throws Exception {
        int before = user.server.chatMessages().size();
        Intent intent = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://example.org/" + target);
        ShareActivity activity = TypedLogin.open(user.opened, ShareActivity.class, intent);
        // the entries' row (the contacts, unions, friends, groups ...): its groups entry
        ListView entries = activity.findViewById(R.id.org_listview_section);
        recent = null;
        for (int p = 0; p < entries.getAdapter().getCount(); p++) {
            Object item = entries.getAdapter().getItem(p);
            if (item instanceof ChatSession && target.equals(((ChatSession) item).getTargetId())) {
                recent = ((android.widget.TextView) entries.getAdapter().getView(p, null, entries)
                        .findViewById(R.id.share_textview_name)).getText().toString();
            }
        }
        int first = 0;
        while (!"FOURITEM".equals(entries.getAdapter().getItem(first))) first++;
        ListView grid = entries.getAdapter().getView(first, null, entries).findViewById(R.id.commlist_grid);
        grid.performItemClick(grid, 3, 3);
        ShadowLooper.idleMainLooper();
        ViewGroup pages = activity.findViewById(R.id.vPager);
        ListView rows = pages.getChildAt(tab).findViewById(R.id.list_view);
        View row = null;
        for (int p = 0; p < rows.getAdapter().getCount(); p++) {
            Object item = rows.getAdapter().getItem(p);
            if (item instanceof ChatSession && target.equals(((ChatSession) item).getTargetId())) {
                row = rows.getAdapter().getView(p, null, rows);
            }
        }
        assertNotNull(target + " is not offered", row);
        row.performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        TypedChat.waitFor(() -> user.server.chatMessages().size() > before);
        List<XmppStandIn.ChatMessage> sent = user.server.chatMessages();
        return sent.subList(before, sent.size());
    }

    @Test
    public void aSharedLinkSentToARoomReachesTheServer() throws Exception {
        // a room the user made from the messages tab: the app keeps it with the rooms once the server answers its join
        String room = TypedChat.newChat(user.main.get(), user.opened, "lena", "otto").getStringExtra("ROOMID");

        List<XmppStandIn.ChatMessage> sent = share(1, room);
        // the share screen's recent conversations list the room, which has no name, as a group chat
        assertEquals("Group chat", recent);
        assertEquals(room, sent.get(0).to);
        assertEquals("groupchat", sent.get(0).type);
        assertEquals("https://example.org/" + room, sent.get(0).body);
    }

    @Test
    public void aSharedLinkSentToAGroupReachesTheServer() throws Exception {
        // a group the user created from the contacts tab's group list
        String group = new TypedGroup(user, "Hikers").id;

        List<XmppStandIn.ChatMessage> sent = share(0, group);
        assertEquals("group", sent.get(0).type);
        assertEquals("https://example.org/" + group, sent.get(0).body);
    }
}
