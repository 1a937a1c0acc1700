package com.ixrarel.mobile.android.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;
import com.ixrarel.mobile.android.ui.location.activity.AMapLocationActivity;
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

import standin.XmppStandIn;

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
        com.ixrarel.mobile.android.pub.AppState.connectState = 0;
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

    private static void waitFor(android.view.View view, int visibility) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; view.getVisibility() != visibility
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(visibility, view.getVisibility());
    }

    /**
     * The user's location send from a chat: the bottom panel's location entry (2) opens the map by the chat's intent;
     * the map loads with the device's fix (39.9101, 116.4001), the user centres it there (the current-location
     * button), the centre's address comes back from the reverse geocoding with the send button, and the user sends.
     * Returns the message the chat server received then.
     */
    private static XmppStandIn.Stanza sendALocation(Activity activity, XmppStandIn eim) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9101);
        fix.setLongitude(116.4001);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        // connected (a screen of an earlier test may have left "not connected", 4, in this static)
        com.ixrarel.mobile.android.pub.AppState.connectState = 1;
        openClickGuard();
        activity.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.chat_gridview_item);
        int location = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((com.ixrarel.mobile.android.ui.im.model.ListItem) grid.getAdapter().getItem(i)).index == 2) {
                location = i;
            }
        }
        grid.performItemClick(grid, location, location);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AMapLocationActivity.class.getName(), picker.intent.getComponent().getClassName());
        ActivityController<AMapLocationActivity> map = Robolectric.buildActivity(AMapLocationActivity.class,
                picker.intent).setup();
        try {
            android.view.View current = map.get().findViewById(R.id.location_imageview_current);
            waitFor(current, android.view.View.VISIBLE);
            android.view.View send = map.get().findViewById(R.id.title_button_oper);
            waitFor(send, android.view.View.VISIBLE);
            openClickGuard();
            current.performClick();
            for (int i = 0; i < 10; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            waitFor(send, android.view.View.VISIBLE);
            assertEquals("39.910100, 116.400100",
                    ((android.widget.TextView) map.get().findViewById(R.id.g_tv_snippet)).getText().toString());
            int before = eim.received.size();
            openClickGuard();
            send.performClick();
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                for (int i = before; i < eim.received.size(); i++) {
                    if ("message".equals(eim.received.get(i).name)) {
                        return eim.received.get(i);
                    }
                }
            }
            return null;
        } finally {
            if (!map.get().isDestroyed()) {
                map.pause().stop().destroy();
            }
        }
    }

    @Test
    public void aLocationPickedOnTheMapIsSentToThePeer() throws Exception {
        XmppStandIn eim = EimConnection.open(UserSession.getInstance().getLoginInfo());
        try {
            XmppStandIn.Stanza sent = sendALocation(openChat(), eim);
            assertNotNull(sent);
            assertEquals("u2@c9", sent.attr("to").replaceAll("/.*", ""));
            assertEquals(39.9101, Double.parseDouble(sent.text("latitude")), 1e-6);
            assertEquals(116.4001, Double.parseDouble(sent.text("longitude")), 1e-6);
        } finally {
            EimConnection.close();
        }
    }

    @Test
    public void aLocationPickedInAGroupChatIsSentToTheGroup() throws Exception {
        XmppStandIn eim = EimConnection.open(UserSession.getInstance().getLoginInfo());
        ActivityController<JGGroupChatActivity> group = null;
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), JGGroupChatActivity.class);
            intent.putExtra("GROUPNAME", "Team");
            intent.putExtra("GROUPID", "g7@group.c9");
            group = Robolectric.buildActivity(JGGroupChatActivity.class, intent).setup();
            XmppStandIn.Stanza sent = sendALocation(group.get(), eim);
            assertNotNull(sent);
            assertEquals("group", sent.attr("type"));
            assertEquals("g7@group.c9", sent.attr("gid"));
            assertEquals("0", sent.text("type"));
            assertEquals(39.9101, Double.parseDouble(sent.text("latitude")), 1e-6);
            assertEquals(116.4001, Double.parseDouble(sent.text("longitude")), 1e-6);
        } finally {
            if (group != null && !group.get().isDestroyed()) {
                group.pause().stop().destroy();
            }
            EimConnection.close();
        }
    }
}
