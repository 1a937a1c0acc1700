package com.ixrarel.mobile.android.ui.im;

import static com.ixrarel.mobile.android.ui.im.TypedChat.panel;
import static com.ixrarel.mobile.android.ui.im.TypedChat.shown;
import static com.ixrarel.mobile.android.ui.im.TypedChat.type;
import static com.ixrarel.mobile.android.ui.im.TypedChat.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.location.activity.AMapLocationActivity;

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

import standin.XmppStandIn;

/**
 * A location from the single chat after a typed login: sent with the device's fix, one of the peer's shown, and the
 * chat opened again showing its texts, file and location in order. (In a JVM of its own: pom isolated.tests.)
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLocationTest {

    private TypedChat user;

    @Before
    public void login() throws Exception {
        user = new TypedChat();
    }

    @After
    public void logout() {
        user.close();
    }

    /** The map opened from the chat's panel over the chat, the device's fix its centre, its send tapped. */
    private void sendALocation(ChatActivity chat, double latitude, double longitude) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowActivity.IntentForResult picker = panel(chat, 2);
        user.controller(chat).pause();
        ActivityController<AMapLocationActivity> map = Robolectric.buildActivity(AMapLocationActivity.class, picker.intent).setup();
        user.opened.add(map);
        TextView address = map.get().findViewById(R.id.g_tv_snippet);
        // the stand-in's geocoder names a place by its coordinates (fixes inside the map data's area: outside it the
        // app asks the address of an outside server its code names, nominatim.openstreetmap.org)
        String at = String.format(java.util.Locale.US, "%.6f, %.6f", latitude, longitude);
        waitFor(() -> map.get().findViewById(R.id.title_button_oper).getVisibility() == View.VISIBLE
                && at.equals(address.getText().toString()));
        map.get().findViewById(R.id.title_button_oper).performClick();
        assertTrue(map.get().isFinishing());
        map.pause().stop().destroy();
        user.controller(chat).resume();
    }

    /** The place of the location message the chat server got last. */
    private XmppStandIn.Stanza sentPlace() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (int i = user.server.received.size() - 1; i >= 0; i--) {
                XmppStandIn.Stanza x = user.server.received.get(i).find("x");
                if (x != null && "eicms:location".equals(x.attr("xmlns"))) {
                    return x.find("location").find("info");
                }
            }
        }
        throw new AssertionError("no location sent");
    }

    @Test
    public void aLocationGoesWithTheDevicesFixAndOneComesBack() throws Exception {
        user.lenaWrites("where are you?");
        ChatActivity chat = user.openFromTheMessages();
        sendALocation(chat, 31.230416, 121.473701);

        XmppStandIn.Stanza place = sentPlace();
        assertEquals(31.230416, Double.parseDouble(place.text("latitude")), 1e-6);
        assertEquals(121.473701, Double.parseDouble(place.text("longitude")), 1e-6);
        assertEquals("31.230416, 121.473701", place.text("text"));
        // its row is timed as sent (within a minute of her text: no time of its own), not 1970
        android.widget.ListView list = chat.findViewById(R.id.chat_listview_suc);
        int own = 0;
        while (!(list.getAdapter().getItem(own) instanceof ConversationInfo) || ((ConversationInfo) list.getAdapter().getItem(own)).mode != 6) {
            own++;
        }
        TextView sentAt = list.getAdapter().getView(own, null, list).findViewById(R.id.chatitemlocation_textview_time);
        assertEquals("", sentAt.getVisibility() == View.VISIBLE ? sentAt.getText().toString() : "");

        user.lenaSends("<body face='0'></body><x xmlns='eicms:location'><location><type>1</type><info><longitude>13.377704"
                + "</longitude><latitude>52.516275</latitude><timestamp>1700000000000</timestamp><text>Pariser Platz"
                + "</text></info></location></x>");
        waitFor(() -> shown(chat).size() == 3);
        assertEquals(Arrays.asList("0 2 where are you?", "6 1 31.230416, 121.473701", "6 2 Pariser Platz"), shown(chat));
        assertEquals(52.516275, TypedChat.last(chat).location.latitude, 1e-6);
        // the messages tab's row for her tells of her location
        String located = chat.getString(R.string.IDS_MESSAGE_00076);
        waitFor(() -> com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.texts(
                user.main.get().findViewById(R.id.mess_listview_message)).contains(located));
    }

    @Test
    public void aNewChatLeftAfterALocationKeepsThePeersNameInTheMessages() throws Exception {
        // a chat with lena begun from the messages tab's new chat (no conversation yet): a text, then a location
        ChatActivity chat = com.ixrarel.mobile.android.start.TypedLogin.open(user.opened, ChatActivity.class,
                TypedChat.newChat(user.main.get(), user.opened, "lena"));
        type(chat, "meet me here");
        waitFor(() -> user.toLena().contains("meet me here"));
        sendALocation(chat, 22.543096, 114.057865);
        sentPlace();
        // the back key leaves it: the messages tab's row of the chat names lena and tells of the location
        chat.onBackPressed();
        String located = chat.getString(R.string.IDS_MESSAGE_00076);
        android.support.v7.widget.RecyclerView rows = user.main.get().findViewById(R.id.mess_listview_message);
        waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                java.util.List<String> row = com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.texts(rows.getChildAt(i));
                if (row.contains(located)) {
                    return row.contains("lena");
                }
            }
            return false;
        });
    }

    @Test
    public void theChatOpenedAgainShowsItsHistoryInOrder() throws Exception {
        user.lenaWrites("send me the plan");
        ChatActivity chat = user.openFromTheMessages();
        type(chat, "here it comes");
        File plan = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan-v2.pdf");
        try (FileOutputStream out = new FileOutputStream(plan)) {
            out.write(new byte[]{'%', 'P', 'D', 'F', '-', '1', '.', '4'});
        }
        ShadowActivity.IntentForResult chooser = panel(chat, 4);
        Intent chosen = new Intent();
        chosen.putStringArrayListExtra("choiceChatFileResult", new ArrayList<>(Arrays.asList(plan.getPath())));
        shadowOf(chat).receiveResult(chooser.intent, Activity.RESULT_OK, chosen);
        sendALocation(chat, 30.572815, 104.066801);
        sentPlace();
        user.controller(chat).pause().stop().destroy();

        ChatActivity again = user.openFromTheMessages();
        waitFor(() -> shown(again).size() == 4);
        assertEquals(Arrays.asList("0 2 send me the plan", "0 1 here it comes", "7 1 plan-v2.pdf", "6 1 30.572815, 104.066801"),
                shown(again));
    }
}
