/*
 * Shows the list of group notifications (join requests and invites) and lets the user open,
 * accept, join, delete or clear them. onCreate builds the views, creates the adapter and loads the
 * first page into notifyItems, then wires list, adapter and title-bar listeners. After that the
 * list changes from three directions: numbered messages into ResultHandler, the join-process event
 * on the app event bus, and paging through onScroll, loadMore and handler8. notifyItems is the
 * list shared by all of these, and each change is pushed to groupAdapter. The resumed flag limits
 * toasts to the span between onResume and onStop, and onDestroy drops drafts for unread items
 * before releasing everything.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImRemoteContact;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.jggroup.adapter.RecvMsgListAdapter;
import com.ixrarel.mobile.android.ui.jggroup.adapter.RecvMsgListAdapter.ItemActionListener;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupStatusStrings;
import com.ixrarel.mobile.android.ui.message.adapter.DialogListAdapter;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.track.aspect.TrackManager;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The activity is its own click listener, for the return button, and its own scroll listener,
 * which drives paging.
 */
public class JGGroupRecvMsgListActivity extends BaseActivity implements OnClickListener, OnScrollListener {

    /**
     * 点击子页
     */
    class ItemClickListener implements OnItemClickListener {

        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
            // The item comes from the adapter at the tapped position. Anything other than an
            // ImRemoteContact, such as a footer row, is ignored.
            Object obj = parent.getItemAtPosition(position);
            if (obj instanceof ImRemoteContact) {
                selectedItem = (ImRemoteContact) obj;
                // The detail page opens only if ChatDataManager still holds a notify item under
                // this name. Otherwise the tap only records selectedItem and does nothing else.
                if (ChatDataManager.getInstance().getNotifyItem(selectedItem.name) != null) {
                    openItem(selectedItem);
                }
            }
        }
    }

    /**
     * 长按子页
     */
    class ItemLongClickListener implements OnItemLongClickListener {

        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long arg3) {
            Object obj = parent.getItemAtPosition(position);
            if (obj instanceof ImRemoteContact) {
                // selectedItem is kept on the activity so the delete confirmation can read it
                // later, after the action sheet has closed.
                selectedItem = (ImRemoteContact) obj;
                showItemDialog(selectedItem);
            }
            // Returns true even for non-contact rows, so a long press never falls through to the
            // normal item click.
            return true;
        }
    }

    /**
     * listView ui描述和事件
     */
    JVIEW_ListView listView;

    /**
     * Created in hideEmptyView. getContainerId2, the event handlers and the paging handler all
     * dereference it, so it must exist before they run. onDestroy nulls it.
     */
    RecvMsgListAdapter groupAdapter;

    /**
     * 列表页选择dialog
     */
    private ListDialog itemDialog = null;
    /**
     * 列表页面选择dialog适配器
     */
    private DialogListAdapter itemDialogAdapter = null;
    /**
     * 二级删除确认弹框
     */
    private ConfirmDialog confirmDialog5 = null;

    private ListDialog menuDialog = null;
    private DialogListAdapter menuAdapter = null;
    private ConfirmDialog clearDialog = null;
    /** 当前选中的item */
    public ImRemoteContact selectedItem;
    /**
     * 查看更多变量
     */
    boolean loadingMore = false;
    /**
     * Index of the last row shown on screen, recomputed on every scroll callback.
     */
    private int lastVisibleIndex;
    /**
     * Backing list of notifications, filled by loadMessages page by page and changed in place by
     * the message and event handlers. The adapter receives this same list through setItems.
     */
    private ArrayList<ImRemoteContact> notifyItems = new ArrayList<ImRemoteContact>();

    private LinearLayout emptyView;
    /**
     * True only between onResume and onStop. onJoinProcessChanged shows its toast only while this
     * is set.
     */
    private boolean resumed = false;
    /**
     * Set in onStart when the launching intent carries NOTIFY_TAG. onDestroy reads it to post the
     * exit event.
     */
    private boolean openedFromNotify = false;

    public JGGroupRecvMsgListActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jggroup_recvmsglist_layout);

        ButterKnife.bind(this);

        // The screen size is read before the adapter is built, because hideEmptyView passes it on
        // through setSize.
        float[] usablePx = ContactHelper.getInstance(getApplicationContext()).getScreenMetrics();
        screenWidth = (int) usablePx[0];
        screenHeight = (int) usablePx[1];

        resultHandler = new ResultHandler(this);
        // If onItemClick2 refuses the handler, onCreate stops here. Views, adapter, event-bus
        // registration and listeners are then never set up.
        if (!onItemClick2(resultHandler)) {
            return;
        }

        // Order matters: initViews finds listView, hideEmptyView needs it to attach the adapter,
        // and getContainerId2 needs both listView and groupAdapter.
        initViews();
        hideEmptyView();

        PatchApplication.getInstance().getEventBus().register(this);

        getContainerId2();
    }

    @Override
    protected void onStart() {
        Intent intent = getIntent();
        // A launch from a notification first finishes every open JGGroupChatActivity, then runs
        // the base onStart.
        if (intent != null && intent.getBooleanExtra("NOTIFY_TAG", false)) {
            openedFromNotify = true;
            /** 收发群通知 */
            getActivityHelper().finishAllOfType(JGGroupChatActivity.class);
        }

        super.onStart();
    }

    @Subcriber(tag = "event_group_notification_join_process", threadMode = ThreadMode.MainThread)
    public void onEventGroupJoinProcessChange(Envelope<Object, ImRemoteContact> envelope) {
        if (envelope != null) {
            // The envelope's extra is the changed contact, and its id and index become the two
            // status codes passed to onJoinProcessChanged.
            onJoinProcessChanged(envelope.getExtra(), envelope.getId(), envelope.getIndex());
        }
    }

    /**
     * Marks each entry whose jid matches obj as handled (flag 2) and copies obj's type onto it.
     * The adapter is refreshed even when nothing matched. arg1 picks the toast text.
     */
    private void onJoinProcessChanged(ImRemoteContact obj, int arg1, int arg2) {
        if (obj != null) {
            for (ImRemoteContact item : notifyItems) {
                // TextUtils.equals treats two null jids as equal, so a contact without a jid
                // matches every listed entry that also has none.
                if (item != null && TextUtils.equals(item.jid, obj.jid)) {
                    item.flag = 2;
                    item.type = obj.type;
                }
            }

            groupAdapter.notifyDataSetChanged();
            if (resumed) {
                // No toast when both codes are 0. For example, arg1 3, arg2 0 on a contact with
                // state 10 shows getGroupJoinText(context, 3), while any other state shows
                // getGroupNoticeText(context, 3).
                if (arg1 != 0 || arg2 != 0) {
                    if (obj.state != 10) {
                        showToast2(GroupStatusStrings.getGroupNoticeText(AppHelper.getContext(), arg1));
                    } else {
                        showToast2(GroupStatusStrings.getGroupJoinText(AppHelper.getContext(), arg1));
                    }
                }
            }
        }
    }

    /**
     * 子页事件绑定
     */
    private void getContainerId2() {
        // Wires the list's tap, long-press and scroll callbacks, the adapter's per-row action
        // button and the return button. It relies on groupAdapter already existing.
        OnItemClickListener itemClickListener = new ItemClickListener();
        listView.setOnItemClickListener(itemClickListener);

        OnItemLongClickListener itemLongClickListener = new ItemLongClickListener();
        listView.setOnItemLongClickListener(itemLongClickListener);

        listView.setOnScrollListener(this);

        ItemActionListener itemActionListener = new ItemActionListener() {

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemAction(int action, Object obj) {
                if (obj instanceof ImRemoteContact) {
                    // While pendingOp is 2 or loginState is 4 or 5, the action is refused with a
                    // message and nothing is sent.
                    if (ConnectionState.pendingOp == 2 || AppState.loginState == 5 || AppState.loginState == 4) {
                        showMessage(R.string.IDS_OTHER_00147);
                    } else {
                        ImRemoteContact item = (ImRemoteContact) obj;
                        // A state of 10 means the user can join directly. The click is tracked and
                        // joinGroup runs. Any other state goes through acceptInvite.
                        if (item.state == 10) { // 直接加入
                            StatAgent.track((byte) 8,
                                new EventParams()
                                    .put("cid",
                                        CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                    .put("uid",
                                        CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                    .put("event_stamp", StatAgent.getTimestamp())
                                    .put("product_tag", "group_notification")
                                    .put("event_id", "notification_join")
                                    .put("event_entrance", "notification_list_join_accept")
                                    .put("action_tag", "click")
                                    .put("event_param1", AppState.tabName)
                                    .put("event_param2", null)
                                    .put("event_param3", null)
                                    .put("event_param_other", null));
                            joinGroup(item);
                        } else {
                            acceptInvite(item);
                        }
                    }
                }
            }
        };
        // The adapter calls this listener with an action code and the row object. The code ignores
        // the action value and branches only on the object type and its state.
        groupAdapter.setActionListener(itemActionListener);

        returnButton.setOnClickListener(this);
    }

    /**
     * Runs when the title-bar more button is tapped. hideRevokeProgress builds and shows the menu
     * sheet.
     */
    @OnClick(R.id.titlepb_button_oper)
    public void onClick() {
        /** 弹框 */
        hideRevokeProgress();

    }

    private void acceptInvite(ImRemoteContact contact) {
        // The contact goes to the service through addDraft first, and only then is the accept
        // click reported to StatAgent.
        IxrarelService.getInstance().addDraft(contact);

        StatAgent.track((byte) 8,
            new EventParams()
                .put("cid",
                    CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                .put("uid",
                    CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                .put("event_stamp", StatAgent.getTimestamp())
                .put("product_tag", "group_notification")
                .put("event_id", "accept_invite")
                .put("event_entrance", "group_notification_list")
                .put("action_tag", "click")
                .put("event_param1", AppState.tabName)
                .put("event_param2", null)
                .put("event_param3", null)
                .put("event_param_other", null));
    }

    private void joinGroup(ImRemoteContact contact) {
        // markRead is called with an empty second argument.
        IxrarelService.getInstance().markRead(contact, "");
    }

    protected void showItemDialog(ImRemoteContact selectedItem) {
        // Builds the item sheet lazily the first time. Later calls reuse the same dialog and
        // adapter.
        getPhotoListFragment();
        String photo = selectedItem.photo;
        itemDialogAdapter.loadDialogItems(7, selectedItem);
        // Falls back to an empty title when the contact has no photo value.
        itemDialog.setTitle(photo == null ? "" : photo);
        ActionSheetController.instance.showDialog(itemDialog);
    }

    private void getPhotoListFragment() {
        if (itemDialog == null) {
            // Built once. The click handler below reads the dialog type from the adapter, so it
            // always matches the items most recently loaded.
            itemDialog = ActionSheetController.instance.createListDialog(this, 0);
            itemDialogAdapter = new DialogListAdapter(this);
            itemDialog.setAdapter(itemDialogAdapter);
            OnItemClickListener onItemClickListener = new OnItemClickListener() {

                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id2) {
                    /** 具体选择选项 */
                    Object object = parent.getItemAtPosition(position);
                    ListItem listItem = (ListItem) object;

                    // Only dialog type 7, the item sheet, acts on a choice. Choice 0 opens the
                    // delete confirmation. Every other path just closes the sheet.
                    switch (itemDialogAdapter.getDialogType()) {
                        case 7:
                            switch (listItem.type) {
                                case 0:
                                    // getContainer only builds the confirm dialog on first use, so
                                    // it must run before showDialog is handed confirmDialog5.
                                    getContainer();
                                    ActionSheetController.instance.showDialog(confirmDialog5);
                                    /** 删除会话：二级删除确认 */
                                    ActionSheetController.instance.dismissDialog(itemDialog);
                                    break;
                                default:
                                    ActionSheetController.instance.dismissDialog(itemDialog);
                                    break;
                            }
                            break;
                        default:
                            ActionSheetController.instance.dismissDialog(itemDialog);
                            break;
                    }
                }
            };
            itemDialog.setItemClickListener(onItemClickListener);
        }
    }

    protected void getContainer() {
        if (confirmDialog5 == null) {
            // Built once with the notification title and the delete prompt. A single listener
            // serves both buttons and branches on the view id.
            confirmDialog5 = ActionSheetController.instance.createConfirmDialog(this, R.string.IDS_JGGROUP_0032, R.string.IDS_JGGROUP_0070);
            View.OnClickListener onClickListener = new View.OnClickListener() {

                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case com.teldalin.campo.R.id.dialog_button_ok:
                            /** 删除会话 */
                            ActionSheetController.instance.dismissDialog(confirmDialog5);
                            // Deletes whichever contact selectedItem names when OK is pressed. A
                            // later tap or long press between showing and confirming changes the
                            // target.
                            IxrarelService.getInstance().handleChatDelete(selectedItem);
                            break;
                        case com.teldalin.campo.R.id.dialog_button_cancal:
                            /** 取消删除 */
                            ActionSheetController.instance.dismissDialog(confirmDialog5);
                            break;
                    }
                }
            };
            confirmDialog5.setOkListener(onClickListener);
            confirmDialog5.setCancelListener(onClickListener);
        }
    }

    private void hideRevokeProgress() {
        // The menu sheet and its adapter are created on first use. Its items are reloaded on every
        // call below.
        if (menuDialog == null) {
            menuDialog = ActionSheetController.instance.createListDialog(this, 0);
            menuAdapter = new DialogListAdapter(this);
            menuDialog.setAdapter(menuAdapter);
            OnItemClickListener onItemClickListener = new OnItemClickListener() {

                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    /** 具体选择选项 */
                    Object object = parent.getItemAtPosition(position);
                    ListItem listItem = (ListItem) object;

                    // Only choice 0, clear all, does anything. The sheet is dismissed for every
                    // choice.
                    switch (listItem.type) {
                        case 0:
                            refreshMessageList();
                            break;
                    }

                    ActionSheetController.instance.dismissDialog(menuDialog);
                }
            };
            menuDialog.setItemClickListener(onItemClickListener);
        }
        // Loads the item set for type 24 with no contact.
        menuAdapter.loadDialogItems(24, null);
        menuDialog.setTitle(R.string.IDS_JGGROUP_0032);
        ActionSheetController.instance.showDialog(menuDialog);
    }

    private void refreshMessageList() {
        if (clearDialog == null) {
            // The clear confirmation has no title resource, only the message.
            clearDialog = ActionSheetController.instance.createConfirmDialog(this, 0, R.string.IDS_JGGROUP_0081);
            OnClickListener onClickListener = new OnClickListener() {

                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case com.teldalin.campo.R.id.dialog_button_ok:
                            ActionSheetController.instance.dismissDialog(clearDialog);
                            // The local list is emptied and given back to the adapter before the
                            // service clears its store, so the screen empties at once.
                            if (notifyItems != null && groupAdapter != null) {
                                notifyItems.clear();
                                groupAdapter.setItems(notifyItems);
                            }
                            // Clears the stored notifications through the service after the local
                            // list is emptied, then reports the clear to StatAgent.
                            IxrarelService.getInstance().clearMsgs();

                            StatAgent.track((byte) 8,
                                new EventParams().put("cid",
                                    CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                    .put("uid",
                                        CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                    .put("event_stamp", StatAgent.getTimestamp())
                                    .put("product_tag", "group_notification")
                                    .put("event_id", "clear_notification")
                                    .put("event_entrance", "group_notification_list")
                                    .put("action_tag", "click")
                                    .put("event_param1", AppState.tabName)
                                    .put("event_param2", null)
                                    .put("event_param3", null)
                                    .put("event_param_other", null));
                            break;
                        case com.teldalin.campo.R.id.dialog_button_cancal:
                            ActionSheetController.instance.dismissDialog(clearDialog);
                            break;
                    }
                }
            };
            clearDialog.setOkListener(onClickListener);
            clearDialog.setCancelListener(onClickListener);
        }
        ActionSheetController.instance.showDialog(clearDialog);
    }

    /** 打开对话页面 */
    protected void openItem(ImRemoteContact item) {
        /** 删除草稿 */
        IxrarelService.getInstance().removeDraft(item);
        // The row is refreshed right after its draft is removed.
        groupAdapter.notifyDataSetChanged();
        Intent intent = new Intent(this, JGGroupRecvMsgInfoActivity.class);
        // The contact is passed whole as an extra, so it must be Parcelable or Serializable for
        // putExtra to accept it.
        intent.putExtra(JGGroupRecvMsgInfoActivity.extraMsgKey, item);
        startActivity(intent);
    }

    private void removeUnreadItems() {
        if (notifyItems != null) {
            // Walks by index and only reads, so the list is not changed while it is being walked.
            for (int i = 0; i < notifyItems.size(); ++i) {
                ImRemoteContact item = notifyItems.get(i);
                // Entries still at flag 1 have their drafts removed. Entries marked 2 by
                // onJoinProcessChanged are kept.
                if (item.flag == 1) {
                    IxrarelService.getInstance().removeDraft(item);
                }
            }
        }
    }

    /** 数据加载 */
    private void hideEmptyView() {

        // Clears the unread count for group_notify as soon as the list opens.
        IxrarelService.getInstance().clearUnread("group_notify");

        // The adapter is created here, not in initViews. getContainerId2 and every later update
        // depend on this having run.
        groupAdapter = new RecvMsgListAdapter(this);
        listView.setAdapter(groupAdapter);
        groupAdapter.setSize(screenWidth, screenHeight);
        // Fills notifyItems in place with up to pageLimit entries. The boolean result, which
        // loadMore uses, is ignored here.
        IxrarelService.getInstance().loadMessages(AppState.pageLimit, notifyItems);
        groupAdapter.setItems(notifyItems);
    }

    private JVIEWTextView titleView;
    private Button returnButton;
    @BindView(R.id.titlepb_button_oper)
    Button titlepbButtonOper;

    private void initViews() {
        // listView, returnButton and titleView are looked up by hand. Only titlepbButtonOper is
        // bound by ButterKnife, so ButterKnife.bind must come before this method.
        listView = findViewById(R.id.jggroup_recvmsg_listview);
        returnButton = findViewById(R.id.titlepb_button_return);
        titleView = findViewById(R.id.titlepb_textview_name);
        titleView.setText(getResources().getString(R.string.IDS_JGGROUP_0032));

        titlepbButtonOper.setVisibility(View.VISIBLE);
        titlepbButtonOper.setBackgroundResource(com.prilaria.R.drawable.ic_public_top_more);

        emptyView = findViewById(R.id.jggroup_empty_ll);
        JVIEWTextView value = findViewById(R.id.textview_empty);
        value.setText(getResources().getString(R.string.IDS_JGGROUP_0082));
        ImageView imageView = findViewById(R.id.imageview_empty);
        imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_empt_group_msg));
        // The list shows emptyView whenever the adapter is empty, for example right after a clear.
        listView.setEmptyView(emptyView);
    }

    /**
     * 销毁相关操作
     */
    @Override
    protected void onDestroy() {
        // A launch from a notification posts 0 with BUNISESS_TYPE on the netdisk bus, if that bus
        // exists.
        if (openedFromNotify && NetdiskEventPoster.eventBus != null) {
            NetdiskEventPoster.eventBus.post(0, "BUNISESS_TYPE");
        }
        PatchApplication.getInstance().getEventBus().unregister(this);

        if (listView != null) {
            listView.release();
            listView = null;
        }
        // Must run before notifyItems is cleared and nulled below. Otherwise there would be no
        // items left to drop drafts for.
        removeUnreadItems();
        if (notifyItems != null) {
            notifyItems.clear();
            notifyItems = null;
        }
        if (groupAdapter != null) {
            groupAdapter.release();
            groupAdapter = null;
        }
        if (emptyView != null) {
            emptyView.removeAllViews();
            emptyView = null;
        }
        titleView = null;
        // Pending paging messages are removed so they cannot reach a list being torn down. The
        // handler also checks its weak reference.
        if (handler8 != null) {
            handler8.removeCallbacksAndMessages(null);
        }
        handler8 = null;
        super.onDestroy();
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        // Fixed tag that identifies this page.
        return "JGGROUPLIST";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlepb_button_return:
                finish();
                break;
        }
    }

    /**
     * 用户交互
     */
    private ResultHandler resultHandler;

    /**
     * Receives messages from the service through a weak listener tied to the activity. Each case
     * changes notifyItems and then pushes it to the adapter.
     */
    public class ResultHandler extends WeakActivityListener {

        public ResultHandler(Activity ac) {
            super(ac);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener listener, Object data) {
            // The data is always cast to Message. Any other payload would throw
            // ClassCastException.
            Message msg = (Message) data;
            switch (msg.what) {
            // 添加新通知到列表顶部
                case 209: {
                    if (msg.obj != null) {
                        // Case 209 puts a new notification at the top. A null object is ignored.
                        notifyItems.add(0, (ImRemoteContact) msg.obj);
                        groupAdapter.setItems(notifyItems);
                        groupAdapter.notifyDataSetChanged();
                    }
                }
                    break;
                // 删除通知列表数据
                case 210: {
                    if (msg.obj != null) {
                        // Case 210 removes through the adapter, not through notifyItems, and
                        // refreshes even when the object is null.
                        groupAdapter.removeItem((ImRemoteContact) msg.obj);
                    }
                    groupAdapter.notifyDataSetChanged();
                }
                    break;
                // 替换相同版本的通知并置顶
                case 211: {
                    if (msg.obj != null) {
                        ImRemoteContact item = (ImRemoteContact) msg.obj;
                        boolean hit = false;
                        // Case 211 replaces only the first entry with the same version and moves
                        // the new item to the top. If no version matches, the incoming item is
                        // dropped.
                        for (ImRemoteContact current : notifyItems) {
                            // 相同
                            if (current.version != item.version) {
                                continue;
                            } else {
                                // The break right after the removal ends the for-each loop before
                                // the iterator can see the change, which prevents
                                // ConcurrentModificationException.
                                notifyItems.remove(current);
                                notifyItems.add(0, item);

                                groupAdapter.setItems(notifyItems);
                                hit = true;
                                break;
                            }
                        }
                        if (hit) {
                            groupAdapter.notifyDataSetChanged();
                        }
                    }
                }
                    break;
                // 更新入群处理状态
                case 212: {
                    ImRemoteContact obj = (ImRemoteContact) msg.obj;
                    // Case 212 passes the object even when it is null. onJoinProcessChanged then
                    // does nothing.
                    onJoinProcessChanged(obj, msg.arg1, msg.arg2);
                }
                    break;
                // 删除相同版本的通知
                case 222: {
                    if (msg.obj != null) {
                        ImRemoteContact item = (ImRemoteContact) msg.obj;
                        for (ImRemoteContact current : notifyItems) {
                            // 相同
                            if (current.version != item.version) {
                                continue;
                            } else {
                                // Case 222 removes only the first entry with the same version. The
                                // break again keeps the loop from continuing after the change.
                                notifyItems.remove(current);
                                break;
                            }
                        }
                    }
                    // setItems runs even when nothing was removed or the object was null.
                    groupAdapter.setItems(notifyItems);
                }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with pageLimit 20, firstVisibleItem 12 and visibleItemCount 8,
        // lastVisibleIndex is 19. When totalItemCount is 20 that equals totalItemCount minus 1, so
        // a load starts.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        // Paging starts only once at least one full page has been loaded and the last row is
        // visible. A list shorter than AppState.pageLimit never asks for more.
        if (totalItemCount >= AppState.pageLimit && lastVisibleIndex == totalItemCount - 1) {
            if (!loadingMore) {
                // The footer is added and loadingMore is set before loadMore, so further scroll
                // callbacks skip paging until the handler answers.
                listView.addFooterView(refreshHeader); // 增加正在加载更多
                loadingMore = true;
                loadMore();
            }
        }
    }

    private void loadMore() {
        // Appends the next page into notifyItems synchronously. The result arrives through
        // handler8 so the footer and flag are updated from a posted message.
        boolean hasMore = IxrarelService.getInstance().loadMessages(AppState.pageLimit, notifyItems);
        Message msg = new Message();
        msg.what = -30;
        // arg1 is 0 when more pages may follow and 1 when the service reports none.
        msg.arg1 = hasMore ? 0 : 1;
        if (handler8 != null) {
            handler8.sendMessage(msg);
        }
    }

    /**
     * Created with the activity. Posts from loadMore reach the activity only through the weak
     * reference inside.
     */
    Handler handler8 = new ActivityHandler(this);

    private static class ActivityHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep a finished activity alive.
         * handleMessage returns early once it is cleared.
         */
        WeakReference<JGGroupRecvMsgListActivity> activityRef;

        ActivityHandler(JGGroupRecvMsgListActivity activity) {
            activityRef = new WeakReference<JGGroupRecvMsgListActivity>(activity);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            JGGroupRecvMsgListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            super.handleMessage(msg);
            switch (msg.what) {
                case -30:
                    if (msg.arg1 == 0) {
                        // When more pages remain, the adapter gets the grown list and loadingMore
                        // is cleared, so the next scroll to the bottom can page again.
                        activity.groupAdapter.setItems(activity.notifyItems);
                        activity.listView.removeFooterView(activity.refreshHeader); // 移除刷新
                        activity.loadingMore = false;
                    } else {
                        activity.listView.removeFooterView(activity.refreshHeader); // 移除刷新
                        // When there are no more pages, loadingMore stays true on purpose.
                        // onScroll then never requests another page for the life of this activity.
                        activity.loadingMore = true;
                    }
                    break;
                case -20:
                    // Case -20 only shows the loading footer. No code shown here sends it.
                    activity.listView.addFooterView(activity.refreshHeader);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        try {
            // onResume does not call its base directly. It builds a join point for this method and
            // gives TrackManager a closure made from this activity and the join point.
            // onResumeAdvice holds the resume work.
            JoinPoint joinPoint = Factory.makeJP(joinPointHolder, this, this);
            TrackManager.getInstance().track(new JGGroupRecvMsgListActivityInvoker(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Describes onResume as a method-execution join point. The static block fills it in when the
     * class loads, before any onResume call.
     */
    private static JoinPoint.StaticPart joinPointHolder = null;
    private static void createJoinPoints() {
        Factory factory = new Factory("JGGroupRecvMsgListActivity.java", JGGroupRecvMsgListActivity.class);
        joinPointHolder = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupRecvMsgListActivity", "", "", "", "void"), 671);
    }
    static { createJoinPoints(); }

    /** 由onResume的织入闭包回调，执行原onResume逻辑 */
    static final void onResumeAdvice(JGGroupRecvMsgListActivity temp,JoinPoint joinPoint) {
        // The base onResume runs through superOnResume, because a static method cannot call super
        // itself.
        temp.superOnResume();
        // Setting resumed enables join-status toasts. The adapter is refreshed so rows changed
        // while the page was hidden show their current state.
        temp.resumed = true;
        if (temp.groupAdapter != null) {
            temp.groupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        // Clearing resumed after the base onStop stops toasts while the page is not visible.
        super.onStop();
        resumed = false;
    }

    /** 原样抛出受检异常 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked Throwable is rethrown unchanged and
        // unwrapped. The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    private void superOnResume() {
        // Calls the base-class onResume, which the resume work in onResumeAdvice reaches through
        // this method.
        super.onResume();
    }

}
