package com.ixrarel.mobile.android.ui.jggroup;

import static com.ixrarel.mobile.android.ui.im.TypedChat.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.ui.im.TypedChat;
import com.ixrarel.mobile.android.ui.im.model.PopMenuItem;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.XmppStandIn;

/**
 * A group chat (a group created after the typed login, opened by its row in the group list) reopened shows its earlier
 * messages read back from the device, and a read-back message can be revoked.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupHistoryTest {

    private TypedChat user;
    private XmppStandIn eim;
    private TypedGroup team;
    private ActivityController<JGGroupChatActivity> group;

    @Before
    public void login() throws Exception {
        user = new TypedChat();
        eim = user.server;
    }

    @After
    public void logout() {
        user.close();
    }

    /** The group chat opened by its row in the group list (the group created after the login, the first time). */
    private JGGroupChatActivity open() throws Exception {
        if (team == null) {
            team = new TypedGroup(user, "Team");
        }
        group = team.open();
        return group.get();
    }

    private static ListView list(JGGroupChatActivity activity) {
        return activity.findViewById(R.id.jggroupchat_listview);
    }

    /** The shown row of that client id, or null. */
    private static int shown(JGGroupChatActivity activity, String clientId) {
        ListAdapter rows = list(activity).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof ImGroupChat && clientId.equals(((ImGroupChat) rows.getItem(i)).clientId)) {
                return i;
            }
        }
        return -1;
    }

    private static TextView bubble(JGGroupChatActivity activity, int position) {
        return list(activity).getAdapter().getView(position, null, list(activity)).findViewById(R.id.chatitem_edittext_msg);
    }

    /** A text sent and a reply received, the group chat closed: the client id of the sent one. */
    private String talk() throws Exception {
        JGGroupChatActivity activity = open();
        ((EditText) activity.findViewById(R.id.chat_edittext_edit)).setText("minutes attached");
        activity.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        XmppStandIn.Stanza message = user.sent("message", "body", "minutes attached");
        eim.send("<message from='1005@2001/pc' to='1001@2001/mga' gid='" + team.id + "' id='h2' client_id='MM.1700000000141'"
                + " t='" + (System.currentTimeMillis() + 1000) + "'><from name='Bo'/><body face='0'>thanks, read them</body></message>");
        waitFor(() -> shown(activity, "MM.1700000000141") >= 0);
        // the open chat shows the reply after the text, with its sender's name
        int theirs = shown(activity, "MM.1700000000141");
        assertTrue(theirs > shown(activity, message.attr("client_id")));
        assertEquals("Bo", ((TextView) list(activity).getAdapter().getView(theirs, null, list(activity))
                .findViewById(R.id.chatitem_textview_name)).getText().toString());
        group.pause().stop().destroy();
        return message.attr("client_id");
    }

    @Test
    public void aReopenedGroupShowsItsSentAndReceivedMessages() throws Exception {
        String sent = talk();

        JGGroupChatActivity again = open();
        waitFor(() -> shown(again, "MM.1700000000141") >= 0);
        int mine = shown(again, sent);
        int theirs = shown(again, "MM.1700000000141");
        assertEquals("minutes attached", bubble(again, mine).getText().toString());
        assertEquals(1, ((ImGroupChat) list(again).getAdapter().getItem(mine)).state);
        assertEquals("thanks, read them", bubble(again, theirs).getText().toString());
        assertEquals("Bo", ((TextView) list(again).getAdapter().getView(theirs, null, list(again))
                .findViewById(R.id.chatitem_textview_name)).getText().toString());
    }

    @Test
    public void aReadBackMessageRevokedFromItsMenuReachesTheServer() throws Exception {
        String sent = talk();

        JGGroupChatActivity again = open();
        waitFor(() -> shown(again, sent) >= 0);
        int mine = shown(again, sent);
        bubble(again, mine).performLongClick();
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popedit_gridView);
        int revoke = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((PopMenuItem) grid.getAdapter().getItem(i)).type == 14) {
                revoke = i;
            }
        }
        grid.performItemClick(grid, revoke, revoke);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(com.ixrarel.android.uiframwork.R.id.dialog_button_ok).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        XmppStandIn.Stanza asked = user.sent("eicms:group revoke", "client_id", sent);
        assertEquals(team.id, asked.text("gid"));
        waitFor(() -> ((ImGroupChat) list(again).getAdapter().getItem(shown(again, sent))).mode == 13);
        assertEquals(13, ((ImGroupChat) list(again).getAdapter().getItem(shown(again, sent))).mode);
    }
}
