/*
 * Shows the user's list of friend-application messages and lets the user accept, open or delete
 * entries. onCreate binds the views, fills msgList from IxrarelService, clears the "friend_notify"
 * unread count and attaches a PFMsgListAdapter over that list. User actions reach the activity
 * through the MsgItemListener callbacks, which record the row position and pass the item to the
 * service. Event-bus handlers on the main thread then update msgList and the adapter. The activity
 * stays registered with the event bus from onCreate until onDestroy, and refreshMessageList
 * switches between the empty page and the list.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dalderel.nuwa.Hack;

import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.FriendApplyItem;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.person.adapter.PFMsgListAdapter;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;

import com.talrabex.agent.StatAgent;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 显示好友邀请消息列表
 */
public class PFMsgListActivity extends BaseActivity implements PFMsgListAdapter.MsgItemListener {

    /**
     * Filled by IxrarelService.addAllFiles and handed to the adapter; the event handlers clear it,
     * refill it and change entry states in place, and refreshMessageList reads its size.
     */
    ArrayList<FriendApplyItem> msgList = new ArrayList<>();
    PFMsgListAdapter adapter;
    /**
     * Row index last set by onOkClick, onItemClick or onItemLongClick; the delete and result
     * handlers pass this stored value to the adapter instead of searching for the row.
     */
    int position = 0;
    boolean loaded;
    @BindView(R.id.title_textview_name)
    TextView tv_title;
    @BindView(R.id.title_button_return)
    Button btn_return;
    //邀请消息列表
    @BindView(R.id.rv_msg_list)
    RecyclerView rv_msg_list;
    @BindView(R.id.rl_pf_empty_page)
    RelativeLayout rl_empty_layout;

    /**
     * The item long-pressed most recently; the dialog's OK handler reads it at click time, so it
     * acts on whatever was pressed last.
     */
    FriendApplyItem pendingItem;
    /**
     * Created on the first long press by hideRevokeProgress and reused after that.
     */
    private ConfirmDialog cancelDialog;

    public PFMsgListActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_friend_apply);
        PatchApplication.getInstance().getEventBus().register(this);
        ButterKnife.bind(this);
        // The three helpers must run in this order: RecyclerView setup needs the bound views, the
        // load fills msgList and sets the empty page, and only then is the adapter built over the
        // filled list.
        getPhotoListFragment();
        getContainerId2();
        getContainer();
    }

    private void getPhotoListFragment() {
        tv_title.setText(R.string.IDS_PERSONALFRIEND_017);
        rv_msg_list.setLayoutManager(new LinearLayoutManager(this));
        rv_msg_list.setItemAnimator(new DefaultItemAnimator());
    }

    private void getContainerId2() {
        // Opening the list clears the "friend_notify" unread count, just as leaving it does
        // through returnView and onKeyDown.
        this.loaded = IxrarelService.getInstance().addAllFiles(msgList);
        IxrarelService.getInstance().clearUnread("friend_notify");
        refreshMessageList();
    }

    private void getContainer() {
        // Only the first call builds the adapter; any later call just redraws over the current
        // msgList.
        if (adapter == null) {
            adapter = new PFMsgListAdapter(this, msgList);
            adapter.setListener(this);
            rv_msg_list.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.title_button_return)
    void returnView() {
        IxrarelService.getInstance().clearUnread("friend_notify");
        finish();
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
        return null;
    }

    @Override
    public void onOkClick(int pos, FriendApplyItem item) {
        // The stat event is logged before the state check, so it is recorded even when the accept
        // is refused.
        StatAgent.onEvent((byte) 8, new EventParams()//
                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))//
                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))//
                .put("event_stamp", StatAgent.getTimestamp())//
                .put("product_tag", "my_friend")//
                .put("event_id", "apply_accept")//
                .put("event_entrance", "apply_list")//
                .put("action_tag", "click")//
                .put("event_param1", AppState.tabName)//
                .put("event_param2", null)//
                .put("event_param3", null)//
                .put("event_param_other", null));
        // Same guard as the delete dialog: when pendingOp is 2 or loginState is 4 or 5, a toast is
        // shown and position is left unchanged.
        if (ConnectionState.pendingOp == 2 || AppState.loginState == 5
                || AppState.loginState == 4) {
            showToast(R.string.IDS_PERSONALFRIEND_030);
        } else {
            this.position = pos;
            IxrarelService.getInstance().markDeleted(item);
            IxrarelService.getInstance().addFile(item);
        }
    }

    @Override
    public void onItemClick(int pos, FriendApplyItem item) {
        this.position = pos;
        IxrarelService.getInstance().markDeleted(item);
        IxrarelService.getInstance().unlockChannel(item.msgId);
        // An empty jid ends the method here: the item has been marked and redrawn, but no page
        // opens.
        adapter.updateMessage(position, item);
        //好友打开名片页，否则打开邀请详情页
        if (!TextUtils.isEmpty(item.jid)) {
            ChatDataManager.RelationType relationType =
                    ChatDataManager.getInstance().getRelation(item.jid);
            // Only these three relation types lead to the contact card; any other value, including
            // null, leads to openInfo.
            if (relationType == ChatDataManager.RelationType.Friend
                    || relationType == ChatDataManager.RelationType.UnionAndFriend
                    || relationType == ChatDataManager.RelationType.UnionAndFriendRemoveMe) {
                openVcard(item.jid);
            } else {
                openInfo(item);
            }
        }
    }

    @Override
    public void onItemLongClick(int pos, FriendApplyItem item) {
        this.position = pos;
        this.pendingItem = item;
        // hideRevokeProgress builds cancelDialog on first use; it must run before show, or the
        // first long press would call show on a null dialog.
        hideRevokeProgress();
        cancelDialog.show();
    }

    //收到好友消息通知后重新加载列表
    @Subcriber(tag = "event_friendmsg_notify",
            threadMode = ThreadMode.MainThread)
    public void eventAcceptFriendInvite(Envelope envelope) {
        // Only an envelope with index 0, id 0 and an extra triggers a reload. The list is cleared,
        // refilled from the service and re-checked for the empty page, and then it is given to the
        // adapter again.
        if (envelope.getIndex() == 0 && envelope.getId() == 0
                && envelope.getExtra() != null) {
            msgList.clear();
            IxrarelService.getInstance().addAllFiles(msgList);
            refreshMessageList();
            adapter.setMessages(msgList);
        }
    }

    //移除好友推送
    @Subcriber(tag = "event_friend_notification_del",
            threadMode = ThreadMode.MainThread)
    public void delMessage(Envelope envelope) {
        if (envelope.getIndex() == 0 && envelope.getId() == 0
                && envelope.getExtra() != null) {
            // The extra must be a FriendApplyItem; the adapter removes it using the stored
            // position, and the empty page is checked again afterwards.
            FriendApplyItem fai = (FriendApplyItem) envelope.getExtra();
            adapter.removeMessage(position, fai);
            refreshMessageList();
        }
    }

    //收到邀请别人的结果后
    @Subcriber(tag = "event_friend_acceptinvite",
            threadMode = ThreadMode.MainThread)
    public void eventGetNewMsg(Envelope envelope) {
        // Index 0 with id 0 carries a plain result: state 3 only shows a toast, and any other
        // state is copied onto every entry whose jid matches. Any other index or id goes to the
        // else branch.
        if (envelope.getIndex() == 0 && envelope.getId() == 0) {
            if (envelope.getIndex() == 0 && envelope.getId() == 0
                    && envelope.getExtra() != null) {
                FriendApplyItem itemKey = (FriendApplyItem) envelope.getExtra();
                if (itemKey.state == 3) {
                    showToast(R.string.IDS_PERSONALFRIEND_032);
                } else {
                    if (msgList.size() > 0) {
                        for (FriendApplyItem fai : msgList) {
                            if (fai.jid.equals(itemKey.jid)) {
                                fai.state = itemKey.state;
                                adapter.updateMessage(position, fai);
                            }
                        }
                    }
                }
            }
        } else {
            // Here the state is copied in the same way, then the index alone picks the toast. For
            // example, index 0 with id 5 fails the outer test, arrives here and falls to default,
            // showing IDS_PERSONALFRIEND_033; indexes 5, 6 and anything above 9 do the same.
            if (envelope.getExtra() != null) {
                FriendApplyItem itemKey = (FriendApplyItem) envelope.getExtra();
                if (msgList.size() > 0) {
                    for (FriendApplyItem fai : msgList) {
                        if (fai.jid.equals(itemKey.jid)) {
                            fai.state = itemKey.state;
                            adapter.updateMessage(position, fai);
                        }
                    }
                }
            }
            switch (envelope.getIndex()) {
                case 1:
                    showToast(R.string.IDS_PERSONALFRIEND_068);
                    break;
                case 2:
                    showToast(R.string.IDS_PERSONALFRIEND_069);
                    break;
                case 3:
                    showToast(R.string.IDS_PERSONALFRIEND_031);
                    break;
                case 4:
                    showToast(R.string.IDS_PERSONALFRIEND_043);
                    break;
                case 7:
                    showToast(R.string.IDS_PERSONALFRIEND_032);
                    break;
                case 8:
                    showToast(R.string.IDS_PERSONALFRIEND_066);
                    break;
                case 9:
                    showToast(R.string.IDS_PERSONALFRIEND_067);
                    break;
                default:
                    showToast(R.string.IDS_PERSONALFRIEND_033);
                    break;
            }
        }
    }

    /**
     * Later calls do nothing, because cancelDialog is already set, so each listener is attached
     * only once.
     */
    private void hideRevokeProgress() {
        if (cancelDialog == null) {
            cancelDialog = UiConfig.dialogFactory.createTextMessageDialog(this, getResources().getString(R.string.IDS_PERSONALFRIEND_063));
            cancelDialog.setOkListener(new View.OnClickListener() {

                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                    // The state is checked when OK is clicked, not at the long press, so a change
                    // while the dialog is open is taken into account.
                    if (ConnectionState.pendingOp == 2
                            || AppState.loginState == 5
                            || AppState.loginState == 4) {
                        showToast(R.string.IDS_PERSONALFRIEND_030);
                    } else {
                        IxrarelService.getInstance().deleteMessageItem(pendingItem);
                    }
                }
            });
            cancelDialog.setOkText(R.string.j_select_contacts_01);
            cancelDialog.setCancelable(true);
            cancelDialog.setCanceledOnTouchOutside(true);
            cancelDialog.setCancelListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
        }
    }

    private void openVcard(String jid) {
        // An empty jid starts nothing; otherwise the jid travels under the "USERINFO" key.
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        Intent intent = new Intent(PFMsgListActivity.this,
                MyVcardInfoActivity.class);
        intent.putExtra("USERINFO", jid);
        PFMsgListActivity.this.startActivity(intent);
    }

    private void openInfo(FriendApplyItem fai) {
        Intent intent = new Intent(this, PFMsgInfoActivity.class);
        Bundle bundle = new Bundle();
        // The whole item is sent as a Serializable under "PFMSGITEM", so FriendApplyItem must
        // implement Serializable for this call to compile.
        bundle.putSerializable("PFMSGITEM", fai);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void refreshMessageList() {
        // Example: with 0 entries the empty page is shown and the list hidden, and with 1 or more
        // it is the reverse. Callers must update msgList before calling, because only its size is
        // read.
        if (msgList.size() == 0) {
            rl_empty_layout.setVisibility(View.VISIBLE);
            rv_msg_list.setVisibility(View.GONE);
        } else {
            rl_empty_layout.setVisibility(View.GONE);
            rv_msg_list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same as returnView: it clears the "friend_notify" unread count, finishes,
        // and returns false without calling super. Other keys take the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IxrarelService.getInstance().clearUnread("friend_notify");
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (msgList != null) {
            msgList.clear();
        }
        // Balances the register call in onCreate, so no more event-bus messages are delivered to
        // this destroyed activity.
        PatchApplication.getInstance().getEventBus().unregister(this);
    }
}
