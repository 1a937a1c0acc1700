/*
 * Displays friend entries in a pull-to-refresh list and sends a tap on an entry to that friend's
 * card. A long press opens an action sheet to save the friend to device contacts, chat, call or
 * send SMS. The activity registers on the app event bus in onCreate and unregisters in onDestroy.
 * The list arrives asynchronously: a refresh request goes to the service, and the
 * event_friend_list handler replaces the adapter data and switches between the empty page and the
 * search bar. Removal events force another reload, and status events only redraw the rows.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.pull2refresh.PtrClockRefreshFrameLayout;
import com.ixrarel.android.uiframwork.pull2refresh.PtrFrame;
import com.ixrarel.android.uiframwork.pull2refresh.PtrRefreshHandler;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.person.adapter.ListDialogAdapter;
import com.ixrarel.mobile.android.ui.person.adapter.PFListAdapter;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：好友列表
 */
public class PFListActivity extends BaseActivity implements PFListAdapter.FriendItemListener {

    /**
     * These view fields are filled by the generated view binding, so they stay null until
     * ButterKnife.bind runs in onCreate, and unbind clears them again.
     */
    @BindView(R.id.title_textview_name)
    TextView tv_title;

    @BindView(R.id.title_button_return)
    Button btn_return;

    @BindView(R.id.title_button_oper)
    Button btn_add_friend;

    @BindView(R.id.rv_contact_list)
    RecyclerView rv_friend_list;

    @BindView(R.id.rl_pf_empty_page)
    RelativeLayout rl_empty_layout;

    /**
     * The refresh handler is installed in hideRevokeProgress. The spinner is stopped either in
     * eventGetPFList or when refreshFriendList declines to send a request.
     */
    @BindView(R.id.swipe_refresh_widget)
    com.ixrarel.android.uiframwork.pull2refresh.PtrClockRefreshFrameLayout prf_refresh;

    @BindView(R.id.search_item_ll)
    LinearLayout ll_search;
    @BindView(R.id.rl_pf_search)
    RelativeLayout rl_pf_search;

    /**
     * Created once in getContainer and reused after that; later data arrives through setFriends.
     */
    private PFListAdapter friendAdapter = null;

    /**
     * Each successful list event replaces this whole reference with the envelope's extra, so it
     * can become null.
     */
    private List<ExtendedEntry> friendList = new ArrayList<>();

    /**
     * Built lazily on the first permitted long press and then reused. Its item listener reads
     * longClickedFriend at click time.
     */
    private ListDialog contextMenuDialog = null;

    private ListDialogAdapter contextMenuAdapter = null;

    /**
     * Friend from the latest permitted long press; the action sheet items and getPhotoListFragment
     * act on it.
     */
    private ExtendedEntry longClickedFriend = null;

    /**
     * Created once by ensureRemarkDialog. Its OK handler reads longClickedFriend.mobile at the
     * moment of the click.
     */
    private ConfirmDialog remarkDialog = null;

    private ExtendedEntry clickedFriend;

    /**
     *    描述：创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_list_layout);
        // Registration happens before the first refresh request in hideRevokeProgress so that the
        // list reply can reach eventGetPFList. The bind call must follow setContentView, because
        // the three setup calls below use the bound views.
        PatchApplication.getInstance().getEventBus().register(this);
        ButterKnife.bind(this);
        getContainerId2();
        getContainer();
        hideRevokeProgress();
    }

    /**
     * 描述：布局前期准备
     */
    @Override
    public void onBeforeLayout() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The screen starts in the non-empty state, with the search bar shown and the empty page
     * hidden, until the first list event decides otherwise.
     */
    private void getContainerId2() {
        tv_title.setText(R.string.IDS_PERSONALFRIEND_001);
        btn_add_friend.setBackgroundResource(com.prilaria.R.drawable.ic_public_top_add);
        //创建RecyclerView 为线性布局格式
        rv_friend_list.setLayoutManager(new LinearLayoutManager(this));
        rv_friend_list.setVisibility(View.VISIBLE);
        prf_refresh.setEnabled(true);
        prf_refresh.setPullToRefresh(true);
        setEmptyStateVisible(false);
    }

    /**
     * The first call creates and attaches the adapter. Later calls, for example from
     * eventVCardComeBack, only redraw the current data.
     */
    private void getContainer() {
        if (friendAdapter == null) {
            friendAdapter = new PFListAdapter(friendList, this);
            friendAdapter.setListener(this);
            rv_friend_list.setAdapter(friendAdapter);
        } else {
            friendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The first request is non-forced and goes straight to the service without the connection
     * check in refreshFriendList. Pull-down gestures then trigger forced refreshes.
     */
    private void hideRevokeProgress() {
        IxrarelService.getInstance().refreshFriendList(false);
        prf_refresh.setPtrHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrame frame) {
                refreshFriendList(true);
            }
        });
    }

    /**
     * The service is asked to reload only when ConnectionState.pendingOp is not 2 and
     * AppState.loginState is neither 4 nor 5. Otherwise no request is sent, so the spinner is
     * stopped here, a message is shown and the empty page appears.
     */
    private void refreshFriendList(boolean force) {
        if (ConnectionState.pendingOp != 2 && AppState.loginState != 5 && AppState.loginState != 4) {
            IxrarelService.getInstance().refreshFriendList(force);
        } else {
            showMessage(R.string.IDS_PERSONALFRIEND_030);
            prf_refresh.refreshComplete();
            setEmptyStateVisible(true);
        }
    }

    @OnClick(R.id.title_button_return)
    void returnView() {
        finish();
    }

    @OnClick(R.id.title_button_oper)
    void addFriend() {
        Intent intent = new Intent(this, PFAddFriendActivity.class);
        startActivity(intent);
        // The statistic's domain and user id are both taken from the current session's JID.
        StatAgent.onEvent((byte) 8, new EventParams().put("cid",
                CommonUtils.getAccountDomain(UserSession.getInstance().getUserJid())).put("uid",
                CommonUtils.getAccountUserId(UserSession.getInstance().getUserJid())).put("event_stamp", StatAgent.getTimestamp()).put
                ("product_tag", "my_friend").put("event_id", "add_friend").put("event_entrance",
                "plus").put("action_tag", "click").put("event_param1", AppState.tabName).put
                ("event_param2", null).put("event_param3", null).put("event_param_other", null));
    }

    @OnClick(R.id.search_item_ll)
    void clickSearch(){
        Intent intent = new Intent(this, PFSearchListActivity.class);
        startActivity(intent);
    }

    /**
     * Tapping the row and tapping the icon behave the same way: both open the friend's card.
     */
    @Override
    public void onItemClick(int itemIndex, ExtendedEntry friend) {
        clickedFriend = friend;
        openVCard(friend);
    }

    @Override
    public void onIconClick(int itemIndex, ExtendedEntry friend) {
        clickedFriend = friend;
        openVCard(friend);
    }

    @Override
    public boolean onItemLongClick(int itemIndex, ExtendedEntry friend) {
        boolean bRet = false;
        if (ConnectionState.pendingOp != 2 && AppState.loginState != 5 && AppState.loginState != 4) {
            longClickedFriend = friend;
            refreshMessageList();
            contextMenuDialog.setTitle(longClickedFriend.name);
            UiConfig.dialogFactory.showDialog(contextMenuDialog);
            bRet = true;
        } else {
            showMessage(R.string.IDS_PERSONALFRIEND_030);
        }
        return bRet;
    }

    @Subcriber(tag = "event_friend_list", threadMode = ThreadMode.MainThread)
    public void eventGetPFList(Envelope envelope) {
        if (prf_refresh != null) {
            prf_refresh.refreshComplete();
        }

        int result = envelope.getIndex();
        int reason = envelope.getId();
        if (result == 0 && reason == 0) {

            friendList = (ArrayList<ExtendedEntry>) envelope.getExtra();
            friendAdapter.setFriends(friendList);
            if (friendList == null || friendList.size() == 0) {
                setEmptyStateVisible(true);
            } else {
                setEmptyStateVisible(false);
            }
        } else {
            setEmptyStateVisible(true);
        }
    }

    @Subcriber(tag = "event_friend_remove", threadMode = ThreadMode.MainThread)
    public void eventRemoveFriend(Envelope envelope) {
        int result = envelope.getIndex();
        int reason = envelope.getId();
        if (result == 0 && reason == 0) {
            if (envelope.getExtra() != null) {
                refreshFriendList(true);
            }
        } else {
            showMessage(R.string.IDS_PERSONALFRIEND_060);
        }
    }

    @Subcriber(tag = "event_friend_contac_status", threadMode = ThreadMode.MainThread)
    public void eventOnLineStatus(Envelope envelope) {
        int result = envelope.getIndex();
        int reason = envelope.getId();
        if (result == 0 && reason == 0) {
            result = envelope.getIndex();
            reason = envelope.getId();
            if (result == 0 && reason == 0) {
                friendAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Exactly one of the empty page and the search bar is visible after each call. The
     * RecyclerView's own visibility is not changed here.
     */
    private void setEmptyStateVisible(boolean visable) {
        if (visable) {
            rl_empty_layout.setVisibility(View.VISIBLE);
            rl_pf_search.setVisibility(View.GONE);
        } else {
            rl_empty_layout.setVisibility(View.GONE);
            rl_pf_search.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so bus events stop reaching this activity once
        // it is destroyed.
        PatchApplication.getInstance().getEventBus().unregister(this);
    }

    /**
     * 描述：设定page标签
     */
    @Override
    public String getPageTag() {
        return null;
    }

    /**
     * 打开名片
     */
    private void openVCard(ExtendedEntry friend) {
        // The friend's JID is passed as the USERINFO extra. An entry with a null or empty JID
        // opens nothing.
        String uid = friend.jid;
        if (!TextUtils.isEmpty(uid)) {
            Intent intent = new Intent(this, MyVcardInfoActivity.class);
            intent.putExtra("USERINFO", uid);
            startActivity(intent);
        }
    }

    private void openChat(ExtendedEntry friend) {
        // Opens a chat with the JID in the JID extra and CHAT set to SUC; an empty JID opens
        // nothing.
        String tojid = friend.jid;
        if (!TextUtils.isEmpty(tojid)) {
            Intent chat = new Intent();
            chat.setClass(this, ChatActivity.class);
            chat.putExtra("JID", tojid);
            chat.putExtra("CHAT", "SUC");
            startActivity(chat);
        }
    }

    /**
     * Builds the long-press sheet only on the first call. Positions 0 to 3 mean save to contacts,
     * chat, call and SMS, and each closes the sheet first. Call and SMS need a non-empty mobile
     * number, otherwise a message is shown. Call asks for confirmation, while SMS hands the number
     * to sendSms directly.
     */
    private void refreshMessageList() {
        if (contextMenuDialog == null) {
            contextMenuDialog = ActionSheetController.createListDialog(this,
                    R.string.IDS_PERSONALFRIEND_024);

            contextMenuAdapter = new ListDialogAdapter(
                    this, 2);
            contextMenuDialog.setAdapter(contextMenuAdapter);
            contextMenuDialog
                    .setItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            switch (position) {
                                case 0: // 保存到本地通讯录
                                    UiConfig.dialogFactory.dismissDialog(contextMenuDialog);
                                    // Saving to contacts goes through the PFListPermissions
                                    // request for contacts-write permission instead of saving
                                    // here.
                                    PFListPermissions.requestWriteContactsThenInit(PFListActivity.this);
                                    break;
                                case 1: // 开始聊天
                                    UiConfig.dialogFactory.dismissDialog(contextMenuDialog);
                                    openChat(longClickedFriend);
                                    break;
                                case 2: // 拨打电话
                                    UiConfig.dialogFactory.dismissDialog(contextMenuDialog);
                                    if (longClickedFriend.mobile == null
                                            || longClickedFriend.mobile.equals("")) {
                                        showMessage(R.string.IDS_MESSAGE_00062);
                                    } else {
                                        // The dialog is reused, so only its message changes for
                                        // each friend.
                                        ensureRemarkDialog();
                                        remarkDialog
                                                .setMessage(longClickedFriend.mobile);
                                        UiConfig.dialogFactory.showDialog(remarkDialog);
                                    }
                                    break;
                                case 3: // 发送短信
                                    UiConfig.dialogFactory.dismissDialog(contextMenuDialog);
                                    if (longClickedFriend.mobile == null
                                            || longClickedFriend.mobile.equals("")) {
                                        showMessage(R.string.IDS_MESSAGE_00062);
                                    } else {
                                        sendSms(longClickedFriend.mobile);
                                    }
                                    break;
                            }
                        }

                    });
        }
    }

    /**
     * Saves longClickedFriend to the device contacts, using the service's stored contact when one
     * is found.
     */
    void getPhotoListFragment() {
        if (longClickedFriend != null) {
            ContactInfo2 contactInfo = new ContactInfo2();
            boolean found = IxrarelService.getInstance().loadContact(
                    longClickedFriend.jid, contactInfo);

            // The mobile number always comes from the list entry, replacing any looked-up value.
            // The looked-up name is kept unless it is null.
            contactInfo.mobile = longClickedFriend.mobile;
            contactInfo.name = contactInfo.name == null
                    ? longClickedFriend.name
                    : contactInfo.name;

            // A looked-up contact needs a non-empty name plus a non-empty mobile or telephone;
            // otherwise IDS_CONTACTS_0005 is shown.
            if (found) {
                /**
                 * 对方的名字必填，并且手机号码或固定电话必须有一个。
                 */
                if ((contactInfo.name == null
                        || "".equals(contactInfo.name)
                        || contactInfo.mobile == null
                        || "".equals(contactInfo.mobile))
                        && (contactInfo.name == null
                        || "".equals(contactInfo.name)
                        || contactInfo.telephone == null
                        || "".equals(contactInfo.telephone))
                        ) {
                    showMessage(R.string.IDS_CONTACTS_0005);
                } else {
                    String phone;
                    // Telephone and extension are joined with a comma only when both are
                    // non-empty, so telephone 5550100 with extension 12 gives 5550100,12. With an
                    // empty extension the bare telephone is used, and with an empty telephone the
                    // value stays as it is.
                    if (TextUtils.isEmpty(contactInfo.extension)
                            || TextUtils.isEmpty(contactInfo.telephone)) {
                        phone = contactInfo.telephone;
                    } else {
                        phone = contactInfo.telephone + ","
                                + contactInfo.extension;
                    }
                    boolean ret = ContactHelper.getInstance(self()).createContact(
                            contactInfo.name, contactInfo.mobile,
                            contactInfo.email, phone);
                    if (ret) {
                        showMessage(R.string.IDS_CONTACTS_0003);
                    } else {
                        showMessage(R.string.IDS_CONTACTS_0004);
                    }
                }
            } else {
                // With no stored contact, only the entry's name and mobile are saved, and both
                // must be non-empty. Email and telephone are passed as empty strings.
                if (longClickedFriend.name != null
                        && !"".equals(longClickedFriend.name)
                        && longClickedFriend.mobile != null
                        && !"".equals(longClickedFriend.mobile)) {
                    boolean ret = ContactHelper.getInstance(self()).createContact(
                            longClickedFriend.name, longClickedFriend.mobile,
                            "", "");
                    if (ret) {
                        showMessage(R.string.IDS_CONTACTS_0003);
                    } else {
                        showMessage(R.string.IDS_CONTACTS_0004);
                    }
                } else {
                    showMessage(R.string.IDS_CONTACTS_0005);
                }
            }

        } else {
            showMessage(R.string.IDS_CONTACTS_0005);
        }
    }


    /**
     * 确保拨打电话确认Dialog存在
     */

    private void ensureRemarkDialog() {
        // The dialog can be cancelled by Back or an outside touch. OK dismisses it and passes the
        // current longClickedFriend's mobile to callPhone; Cancel only dismisses.
        if (remarkDialog == null) {
            remarkDialog = UiConfig.dialogFactory.createMessageDialog(this,
                    0, R.string.IDS_VCARD_00031);

            remarkDialog
                    .setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 确定
                            remarkDialog.dismiss();
                            callPhone(
                                    longClickedFriend.mobile);
                        }

                    });
            remarkDialog
                    .setOkText(R.string.j_select_contacts_01);
            remarkDialog.setCancelable(true);
            remarkDialog.setCanceledOnTouchOutside(true);
            remarkDialog
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 取消
                            remarkDialog.dismiss();
                        }
                    });
        }

    }

    /**
     * The name payload is ignored; the handler only redraws through getContainer.
     */
    @Subcriber(tag = "VCARDCOMEBACK", threadMode = ThreadMode.MainThread)
    public void eventVCardComeBack(String name) {
        getContainer();
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }
}
