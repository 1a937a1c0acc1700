package com.ixrarel.mobile.android.ui.jggroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.ixrarel.mobile.android.start.TypedLogin.openClickGuard;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.im.TypedChat;
import com.ixrarel.mobile.android.ui.im.activity.MucListJGGroupActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupCreateActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupRecvMsgInfoActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupRecvMsgListActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupStatusActivity;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupListAdapter;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A group as a user reaches it after the typed login: the contacts tab's groups entry opens the group list, whose
 * create entry (its empty list's) creates the group on the chat server; the success page closed, the group list shows
 * the group's row, whose tap opens the group chat ({@link #open()}).
 */
public final class TypedGroup {

    /** The group's id, as the chat server named it. */
    public final String id;
    private final String name;
    private final TypedChat user;
    private final ActivityController<MucListJGGroupActivity> list;
    /** The success page that the creation opened (closed unless the test keeps it). */
    public final ActivityController<JGGroupStatusActivity> status;

    public TypedGroup(TypedChat user, String name) throws Exception {
        this(user, name, false);
    }

    /** The group created; the success page kept open when keep says so. */
    public TypedGroup(TypedChat user, String name, boolean keep) throws Exception {
        this.user = user;
        this.name = name;
        // a first start holds no group: an earlier test's group stays in this process's group cache (and the server lists
        // those that the user made, once the login's group list came)
        TypedChat.waitFor(() -> com.ixrarel.mobile.android.config.AppUtils.maxRetries == 2);
        com.ixrarel.mobile.android.app2.ChatDataManager.getInstance().getNotifyStore().clear();
        // the contacts tab's groups entry opens once the login's group settings and the company's resources came
        TypedChat.waitFor(() -> com.ixrarel.mobile.android.config.AppUtils.sizeUnit == 1
                && com.ixrarel.mobile.android.config.AppUtils.gravity == 1);
        com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.contactsEntry(user.main.get(), 3);
        list = controller(MucListJGGroupActivity.class, TypedLogin.next(MucListJGGroupActivity.class, 5));

        // the groups page's create entry (its list is empty)
        ((ViewGroup) list.get().findViewById(R.id.vPager)).getChildAt(0).findViewById(R.id.content_create_textview).performClick();
        ActivityController<JGGroupCreateActivity> create = controller(JGGroupCreateActivity.class,
                TypedLogin.next(JGGroupCreateActivity.class, 5));
        TypedLogin.left(list);
        ((EditText) create.get().findViewById(R.id.jggroup_create_name_edit)).setText(name);
        openClickGuard();
        create.get().findViewById(R.id.titlepb_button_oper).performClick();
        // the server's answer opens the success page, with the new group
        Intent done = TypedLogin.next(JGGroupStatusActivity.class, 10);
        assertNotNull("no success page followed the creation", done);
        assertEquals(2, done.getIntExtra("statusType", 0));
        id = done.getStringExtra("groupdata");
        status = controller(JGGroupStatusActivity.class, done);
        TypedLogin.left(create);
        if (!keep) {
            status.get().findViewById(R.id.titlepb_button_return).performClick();
            TypedLogin.left(status);
        }
    }

    private <A extends android.app.Activity> ActivityController<A> controller(Class<A> screen, Intent intent) {
        assertNotNull(screen.getSimpleName() + " was not opened", intent);
        ActivityController<A> c = Robolectric.buildActivity(screen, intent).setup();
        user.opened.add(c);
        return c;
    }

    /** The group list shown again (the screen above it closed), the group's row tapped: the group chat that opens. */
    public ActivityController<JGGroupChatActivity> open() throws Exception {
        list.restart().resume();
        ViewGroup pagesD = list.get().findViewById(R.id.vPager);
        TypedChat.waitFor(() -> row(list.get(), name) != null);
        row(list.get(), name).performClick();
        ActivityController<JGGroupChatActivity> chat = controller(JGGroupChatActivity.class,
                TypedLogin.next(JGGroupChatActivity.class, 5));
        TypedLogin.left(list);
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** The group list's row that shows the group's name, or null. */
    static View row(MucListJGGroupActivity list, String name) {
        ViewGroup pages = list.findViewById(R.id.vPager);
        for (int p = 0; p < pages.getChildCount(); p++) {
            RecyclerView rows = pages.getChildAt(p).findViewById(R.id.list_view);
            for (int i = 0; rows != null && rows.getAdapter() instanceof GroupListAdapter && i < rows.getChildCount(); i++) {
                TextView shown = rows.getChildAt(i).findViewById(R.id.name_textview);
                if (name.equals(shown.getText().toString())) {
                    return rows.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The messages tab's row of the group notices (its title that), tapped: the notices' list, which holds some. */
    public static ListView notices(TypedChat user, MainFrame frame, String title) throws Exception {
        ((ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
        TypedChat.waitFor(() -> frame.findViewById(R.id.mess_listview_message) != null);
        View notice = com.ixrarel.mobile.android.ui.person.FriendJobsTest.row(frame.findViewById(R.id.mess_listview_message), title);
        assertNotNull("the notice is not among the messages", notice);
        notice.performClick();
        ListView rows = TypedLogin.open(user.opened, JGGroupRecvMsgListActivity.class,
                TypedLogin.next(JGGroupRecvMsgListActivity.class, 5)).findViewById(R.id.jggroup_recvmsg_listview);
        TypedChat.waitFor(() -> laidOut(rows).getChildCount() > rows.getHeaderViewsCount());
        return rows;
    }

    /** The notices' row at (0 the newest) tapped: the notice's detail that opens. */
    public static JGGroupRecvMsgInfoActivity detail(TypedChat user, ListView rows, int at) throws Exception {
        int position = rows.getHeaderViewsCount() + at;
        rows.performItemClick(laidOut(rows).getChildAt(position), position, rows.getItemIdAtPosition(position));
        return TypedLogin.open(user.opened, JGGroupRecvMsgInfoActivity.class, TypedLogin.next(JGGroupRecvMsgInfoActivity.class, 5));
    }

    /** The detail's refuse tapped, the detail left: once the server answered, the notices' row at shows refused. */
    public static void refuse(JGGroupRecvMsgInfoActivity detail, ListView rows, int at) throws InterruptedException {
        assertEquals(View.VISIBLE, detail.findViewById(R.id.jinoalnotifymsg_rl_btn).getVisibility());
        detail.findViewById(R.id.jinoalnotifymsg_btn_refuse).performClick();
        detail.findViewById(R.id.titlepb_button_return).performClick();
        TypedChat.waitFor(() -> ((TextView) laidOut(rows).getChildAt(rows.getHeaderViewsCount() + at).findViewById(R.id.tv_jggrouptext))
                .getText().toString().equals(rows.getContext().getString(R.string.IDS_JGGROUP_0050)));
    }

    /** The notice's accept tapped: once the server answered, it shows accepted. */
    public static void accept(ListView rows) throws InterruptedException {
        rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.jggroup_recvmsg_item_btn).performClick();
        TypedChat.waitFor(() -> laidOut(rows).getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.tv_jggrouptext)
                .getVisibility() == View.VISIBLE);
        assertEquals(rows.getContext().getString(R.string.IDS_JGGROUP_0049), ((TextView) rows.getChildAt(rows.getHeaderViewsCount())
                .findViewById(R.id.tv_jggrouptext)).getText().toString());
    }

    /** The list laid out as the screen shows it. */
    private static ListView laidOut(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
