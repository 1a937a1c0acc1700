package com.ixrarel.mobile.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.im.TypedChat;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.activity.UniversalMessageList;
import com.ixrarel.mobile.android.ui.message.adapter.MessageListAdapter3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The helper's messages after a typed login (demo), by the tap on its row in the messages tab (the system and union
 * notices received: SystemNoticeTest, UnionNoticeTest). (In a JVM of its own: pom isolated.tests.)
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeInfoTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void login() throws Exception {
        opened.add(TypedLogin.as("demo", "demo1234"));
    }

    @After
    public void logout() {
        TypedLogin.logout(opened);
    }

    private <A extends Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    @Test
    public void theHelpersMessagesOpenFromTheirRowInTheMessagesTab() throws Exception {
        // the helper's conversation, which the user database holds from its start
        MainFrame frame = (MainFrame) opened.get(0).get();
        ((ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
        RecyclerView[] list = new RecyclerView[1];
        int[] helper = {-1};
        TypedChat.waitFor(() -> {
            list[0] = frame.findViewById(R.id.mess_listview_message);
            MessageListAdapter3 rows = list[0] == null ? null : (MessageListAdapter3) list[0].getAdapter();
            for (int i = 0; rows != null && i < rows.getItemCount(); i++) {
                if ("ixrarel_helper".equals(rows.getItem(i).getChatType()) && list[0].findViewHolderForAdapterPosition(i) != null) {
                    helper[0] = i;
                }
            }
            return helper[0] >= 0;
        });
        list[0].findViewHolderForAdapterPosition(helper[0]).itemView.performClick();
        Intent next = TypedLogin.next(UniversalMessageList.class, 5);
        assertEquals("ixrarel_helper", next.getStringExtra("message_type"));
        assertFalse(open(UniversalMessageList.class, next).isFinishing());
    }
}
