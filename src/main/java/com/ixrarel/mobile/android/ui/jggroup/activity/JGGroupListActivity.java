/*
 * Shows the user's group list from GroupStore.groupList, switching between a loading spinner in
 * the title bar, the list, and an empty or error prompt. onCreate registers a GroupListHandler as
 * callback and then picks the starting state from PubState.groupListStatus and
 * GroupStore.groupListState; later messages to that handler end loading, refresh the adapter from
 * GroupStore or request a sync. Taps and long presses on groups go to listener objects built
 * around this activity, and showGroupMessage opens a lazily built list dialog titled with a
 * group's name. onDestroy releases the views and adapters and drops their references.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.factory.DialogFactory;
import com.ixrarel.android.uiframwork.handler.ActivityHandler;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.mobile.android.baseui.JBaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.GroupChatAccount;
import com.ixrarel.mobile.android.model.GroupInfo;
import com.ixrarel.mobile.android.model.GroupRoomInfo;
import com.ixrarel.mobile.android.pubdata.PubState;
import com.ixrarel.mobile.android.pubdata.ViewCleaner;
import com.ixrarel.mobile.android.data.GroupStore;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupListAdapter;
import com.ixrarel.mobile.android.ui.message.adapter.MessageAdapter;

import java.util.ArrayList;

public class JGGroupListActivity extends JBaseActivity implements android.view.View.OnClickListener {
    private Button returnButton = null;
    JUIBaseCustomListView groupListView = null;
    private GroupListAdapter groupAdapter;
    private JVIEWTextView titleView = null;
    private LinearLayout emptyLayout = null;
    JVIEWTextView emptyTextView = null;
    private JVIEWTextView emptyHintView = null;
    ImageView emptyImageView = null;
    private ProgressBar loadingBar = null;
    ListDialog popupMenu = null;
    MessageAdapter messageAdapter = null;
    GroupInfo pendingMessage = null;

    public JGGroupListActivity() {
        // never true; only references the Nuwa Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Starts the group chat screen with the room name and ID as extras; the chat activity must
     * read them under the same GROUPNAME and GROUPID keys.
     */
    static void openGroupChat(JGGroupListActivity activity, GroupRoomInfo groupRoom) {
        Intent intent = new Intent(activity, JGGroupChatActivity.class);
        intent.putExtra("GROUPNAME", groupRoom.name);
        intent.putExtra("GROUPID", groupRoom.groupID);
        activity.startActivity(intent);
    }

    /**
     * Passes only the group ID, under the key JGGROUP_ID, which the data screen must read with the
     * same name.
     */
    static void openGroupData(JGGroupListActivity activity, GroupRoomInfo groupRoom) {
        Intent intent = new Intent(activity, JGGroupDataActivity.class);
        intent.putExtra("JGGROUP_ID", groupRoom.groupID);
        activity.startActivity(intent);
    }

    /**
     * Hides the empty image and main empty text but leaves emptyHintView and emptyLayout
     * unchanged.
     */
    static void hideEmptyHint(JGGroupListActivity activity) {
        activity.emptyImageView.setVisibility(View.GONE);
        activity.emptyTextView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jggroup_list_layout);
        // The handler is registered before any view lookup; if addCallback reports failure,
        // onCreate stops and none of the views or the adapter below are set up.
        pendingCallback = new GroupListHandler(this);
        if (!addCallback(pendingCallback)) {
            return;
        }
        // Gives GroupStore a fresh empty pendingList each time this screen is created, replacing
        // any earlier list.
        GroupStore.pendingList = new ArrayList<>();
        titleView = (JVIEWTextView) findViewById(R.id.titlepb_textview_name);
        titleView.setText(R.string.IDS_JGGROUP_001);
        returnButton = (Button) findViewById(R.id.titlepb_button_return);
        returnButton.setVisibility(View.VISIBLE);
        loadingBar = (ProgressBar) findViewById(R.id.titlepb_pb_loading);
        loadingBar.setVisibility(View.VISIBLE);
        // set the loading animation of the title bar progress
        loadingBar.setProgressDrawable(getResources().getDrawable(R.drawable.loading_refresh_anim));
        findViewById(R.id.titlepb_button_oper).setVisibility(View.GONE);
        groupListView = (JUIBaseCustomListView) findViewById(R.id.jggrouplist_listview);
        emptyLayout = (LinearLayout) findViewById(R.id.jggrouplist_empty_ll);
        emptyTextView = (JVIEWTextView) findViewById(R.id.textview_empty);
        emptyTextView.setText(getResources().getString(R.string.IDS_JGGROUP_0011));
        emptyHintView = (JVIEWTextView) findViewById(R.id.textview_empty1);
        emptyHintView.setVisibility(View.VISIBLE);
        emptyHintView.setText(getResources().getString(R.string.IDS_JGGROUP_0011_1));
        emptyImageView = (ImageView) findViewById(R.id.imageview_empty);
        emptyImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_jggroups));
        // groupListState 4 only hides the spinner; the status checks below still decide the empty
        // prompt.
        if (GroupStore.groupListState == 4) {
            loadingBar.setVisibility(View.GONE);
        }
        // Status 2 shows the empty prompt only when no groups are stored, status 3 always shows
        // it, status 1 shows a different message without the image, and any other value shows the
        // prompt while leaving the spinner running.
        if (PubState.groupListStatus == 2) {
            loadingBar.setVisibility(View.GONE);
            if (GroupStore.groupList.size() == 0) {
                getDownloadManager();
            }
        } else if (PubState.groupListStatus == 3) {
            loadingBar.setVisibility(View.GONE);
            getDownloadManager();
        } else if (PubState.groupListStatus == 1) {
            emptyImageView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText(getResources().getString(R.string.IDS_JGGROUP_0023));
            groupListView.setEmptyView(emptyLayout);
        } else {
            getDownloadManager();
        }
        groupAdapter = new GroupListAdapter(this);
        groupAdapter.setGroups(GroupStore.groupList);
        groupListView.setBaseAdapter(groupAdapter);
        // Stored groups hide the spinner whichever status branch ran above.
        if (GroupStore.groupList.size() != 0) {
            loadingBar.setVisibility(View.GONE);
        }
        returnButton.setOnClickListener(this);
        GroupSelectListener groupSelectListener = new GroupSelectListener(this);
        groupAdapter.setGroupSelectListener(groupSelectListener);
        GroupLongClickListener groupLongClickListener = new GroupLongClickListener(this);
        groupAdapter.setGroupLongClickListener(groupLongClickListener);
        groupListView.setLoadListener(new GroupListLoadListener(this));
    }

    /**
     * Display the prompt when there is no IxraRelGroup to load
     */
    private void getDownloadManager() {
        // Resets image, main text and layout to the default no-groups state, so it also replaces
        // the status 1 message with the default text.
        emptyLayout.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyTextView.setText(getResources().getString(R.string.IDS_JGGROUP_0011));
        groupListView.setEmptyView(emptyLayout);
    }

    /**
     * Turns the Message objects passed to onMessage into view updates, reaching the outer
     * activity's fields directly, so it relies on onCreate having set them.
     */
    public final class GroupListHandler extends ActivityHandler {
        /**
         * Constructor
         *
         * @param activity context
         */
        public GroupListHandler(Activity activity) {
            super(activity);
            // never true; only references the Nuwa Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public final void onMessage(Object object) {
            // Any object that is not an android.os.Message fails here with ClassCastException.
            Message msg = (Message) object;
            switch (msg.what) {
                // Code 199 ends loading; arg1 and arg2 both 0 reads the store, while any nonzero
                // value, such as arg1 0 and arg2 1, shows the empty prompt plus an error toast.
                case 199:
                    groupListView.onLoadComplete();
                    loadingBar.setVisibility(View.GONE);
                    if (msg.arg1 == 0 && msg.arg2 == 0) {
                        // A missing adapter or group list is handled like an empty result.
                        if (groupAdapter != null && GroupStore.groupList != null) {
                            groupAdapter.setGroups(GroupStore.groupList);
                            if (GroupStore.groupList.size() == 0) {
                                getDownloadManager();
                            }
                        } else {
                            getDownloadManager();
                        }
                    } else {
                        // failed: show the empty view and an error toast
                        getDownloadManager();
                        showToastRes(R.string.IDS_JGGROUP_005);
                    }
                    return;
                // Code 101 ends loading without reloading data, showing the empty prompt only if
                // the adapter holds no groups.
                case 101:
                    groupListView.onLoadComplete();
                    loadingBar.setVisibility(View.GONE);
                    if (groupAdapter != null && groupAdapter.getGroupCount() == 0) {
                        getDownloadManager();
                    }
                    return;
                // Code 203 redraws rows from the data the adapter already holds.
                case 203:
                    if (groupAdapter != null) {
                        groupAdapter.notifyDataSetChanged();
                    }
                    return;
                // Code 240 asks GroupStore's data manager to sync the group list; any other code
                // is ignored.
                case 240:
                    GroupStore.dataManager.syncGroupList();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Method for displaying the Group Msg by group information
     *
     * @param groupInfo group information
     */
    public final void showGroupMessage(GroupInfo groupInfo) {
        // The dialog, its MessageAdapter and its item listener are built on the first call only
        // and reused afterwards.
        if (popupMenu == null) {
            popupMenu = DialogFactory.instance.createListDialog(this, 0);
            messageAdapter = new MessageAdapter(this);
            popupMenu.setAdapter(messageAdapter);
            PopupItemClickListener popupItemListener = new PopupItemClickListener(this);
            popupMenu.setItemClickListener(popupItemListener);
        }
        String groupName = null;
        // MainMsgType must be non-null; only the value group fills the dialog, and any other type
        // gets an empty title while the adapter keeps the data it held before.
        if (groupInfo.MainMsgType.equals("group")) {
            GroupChatAccount groupChatAccount = (GroupChatAccount) groupInfo.MsgObj;
            GroupRoomInfo groupRoom = groupChatAccount.GroupRoom;
            if (groupRoom != null) {
                // A room without a name falls back to the IDS_JGGROUP_0024 string; a null room
                // leaves the title empty but is still handed to setData.
                if (groupRoom.name == null) {
                    groupName = getResources().getString(R.string.IDS_JGGROUP_0024);
                } else {
                    groupName = groupRoom.name;
                }
            }
            messageAdapter.setData(8, groupRoom);
        }
        popupMenu.setTitleText(groupName == null ? "" : groupName);
        DialogFactory.instance.show(popupMenu);
    }

    @Override
    public JUIBaseActivity getActivity() {
        return this;
    }

    @Override
    public void notifyUImessage(Object object) {

    }

    @Override
    public void offlineupdate() {

    }

    @Override
    public String getUIID() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingBar = null;
        // The null checks matter when onCreate returned early, since those fields were then never
        // set.
        if (groupListView != null) {
            groupListView.release();
            groupListView = null;
        }
        groupAdapter = null;
        ViewCleaner.release(returnButton);
        if (titleView != null) {
            titleView.release();
            titleView = null;
        }
        ViewCleaner.release(emptyImageView);
        emptyTextView = null;
        emptyImageView = null;
        if (emptyLayout != null) {
            emptyLayout.removeAllViews();
            emptyLayout = null;
        }
        if (messageAdapter != null) {
            messageAdapter.release();
            messageAdapter = null;
        }
        pendingMessage = null;
        // The dialog reference is only dropped here; a later showGroupMessage call would build a
        // new one.
        popupMenu = null;
    }

    @Override
    public void onClick(View v) {
        // Only the return button is handled, finishing the activity; clicks on other views are
        // ignored.
        switch (v.getId()) {
            case R.id.titlepb_button_return:
                finish();
                break;
        }
    }
}
