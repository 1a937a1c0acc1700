/*
 * Shows an organisation tree in one of two modes, COMPANY or GROUP, chosen by a string extra of
 * the launching intent, and keeps it in step with shared AppState data and service events.
 * onCreate registers with the event bus and the UI framework, configures titles and empty pages,
 * builds the tree adapter from AppState.companyTree or AppState.groupTree, wires callbacks and
 * starts a refresh. MessageHandler and the event-bus subscribers then update the adapter and the
 * AppState company and group state fields, and a failed load reveals a retry view. Selecting a
 * contact opens an action menu whose choices share that contact with two confirmation dialogs.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.data.GlobalConfig;

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ac.thread.MainThreadHelper;
import com.ixrarel.mobile.android.baseui.JUIHandler;
import com.ixrarel.mobile.android.baseui.JVIEW_TreeView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ImDeptInfo;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgInfo;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.SessionManager;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.chooseuser.activity.SearchUser;
import com.ixrarel.mobile.android.ui.chooseuser.common.SearchUserState;
import com.ixrarel.mobile.android.ui.enc.activity.AddEncActivity;
import com.ixrarel.mobile.android.ui.enc.activity.EncAdminListActivity;
import com.ixrarel.mobile.android.ui.enc.activity.EncBaseActivity;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.im.adapter.ContactTreeAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.MoreEncAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.MoreFooterAdapter;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.message.adapter.DialogListAdapter;
import com.ixrarel.mobile.android.config.MapConstants;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.apiframework.model.enc.EncCorpPage;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;
import com.ixrarel.protocol.mobile.mgt.perm.JMPPerm;
import com.ixrarel.cache.CacheManager;
import com.ixrarel.track.core.Tracker;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ixrarel.track.aspect.TrackManager;

/**
 * Implements View.OnClickListener so that one onClick handles the return, add, retry and
 * no-permission buttons; bindListeners attaches these buttons to it.
 */
public class CompanyAndGroupActivity extends EncBaseActivity implements View.OnClickListener {

    /****************************************
     * variable
     ****************************************/
    @BindView(R.id.title_textview_name) JVIEWTextView g_textview_title = null;
    @BindView(R.id.title_button_return) Button g_button_return = null;
    @BindView(R.id.title_button_oper) Button g_button_oper = null;

    @BindView(R.id.im_coandgroup_listview) JVIEW_TreeView g_listview_coandgroup = null;
    private ContactTreeAdapter mListAdapter = null;
    /**
     * Mode string read from the intent in onCreate. Every mode-dependent branch compares it with
     * "COMPANY" or "GROUP", and a null or other value matches neither branch.
     */
    private String mMode = null;

    private EditText mSearchEditText = null;
    @BindView(R.id.im_coandgroup_title_layout) View g_view_title = null;

    /**
     * Contact chosen in the item-select callback. The popup menu and both confirmation dialogs
     * read it when a button is pressed, not when they are built, so the lazily created dialogs
     * serve every later selection.
     */
    private MessageBase mSelectedUser = null;
    private ListDialog mPopupMenu = null;
    private DialogListAdapter mPopupAdapter = null;
    private ConfirmDialog mDeleteDialog = null;
    private ConfirmDialog mCallDialog = null;
    /**
     * Listener registered both through registerListener and with the UI framework; its onEvent2
     * turns incoming messages into adapter and AppState updates.
     */
    private MessageHandler mUiListener = null;
    /** Contacts this screen keeps out of expanded nodes; none are hidden here (null: no filter). */
    private ContactTreeAdapter.ItemFilter mItemFilter = null;
    /**
     * Pinned header row, inflated only in COMPANY mode. It stays null in GROUP mode, so
     * getContainer sets no pinned header there.
     */
    private View mHeaderView = null;

    /**
     * Empty view used when the enterprise list result reports that more entries exist.
     */
    @BindView(R.id.empty_more_enc_layout) RelativeLayout mMoreEncLayout;
    @BindView(R.id.company_refresh_prompt_layout) RelativeLayout mCompanyRefreshPromptLayout;
    @BindView(R.id.no_permission_button) TextView mNoPermissionButton;
    /**
     * Retry prompt made visible by hideRevokeProgress when the current mode's load state is 1.
     * Clicking it restarts the refresh, and hideEmptyView hides it again.
     */
    @BindView(R.id.comm_fail_prompt_layout) View mFailCompanyDataView;

    @BindView(R.id.mess_tv_relogin) TextView mFailTextView;
    @BindView(R.id.empty_page_group_and_enterprise_image) ImageView mEmptyPageImage;
    @BindView(R.id.empty_page_enterprise_image_v) ImageView mEmptyPageImage2;
    @BindView(R.id.empty_page_group_and_enterprise_title) TextView mEmptyPageTitle;
    @BindView(R.id.empty_page_group_and_enterprise_describe) TextView mEmptyPageDescribe;
    /**
     * Made visible by loadEncList and hidden again in onEventReceiveEncList.
     */
    @BindView(R.id.indicator_loading_enc) View indicatorLoadingEnc;
    @BindView(R.id.empty_page_group_and_enterprise_rl) RelativeLayout mEmptyPageLayout;

    /****************************************
     * public method
     ****************************************/
    public CompanyAndGroupActivity() {
    }

    // ---------------------------------------------------------------------------
    // /
    // Override
    // / ---------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before refreshMessageList lets the result of its loadEncList call reach
        // onEventReceiveEncList. onDestroy unregisters.
        PatchApplication.getInstance().getEventBus().register(this);
        setContentView(R.layout.im_coandgroup_layout);
        // Binds the @BindView fields. getContainer and refreshMessageList below use them, so this
        // call has to come after setContentView and before those steps.
        ButterKnife.bind(this);
        // The listener must exist before registerListener, because all later setup is skipped when
        // registerListener returns false.
        mUiListener = new MessageHandler(this);

        if (this.registerListener(mUiListener)) {

            // The steps in this block run in a fixed order. getContainer configures views for the
            // mode, refreshMessageList creates mListAdapter, and bindListeners then attaches
            // callbacks to that adapter, so bindListeners cannot run earlier.
            Intent getIntent = getIntent();
            if (getIntent != null) {
                // Later steps use mListAdapter without a null check, and refreshMessageList
                // creates it only for COMPANY or GROUP, so the extra must hold one of those two
                // values.
                mMode = getIntent.getStringExtra(MapConstants.orgTypeKey);
            }

            // 设置Container
            this.getContainer();

            // 刷新消息列表
            this.refreshMessageList();

            // 绑定监听器
            this.bindListeners();

            // The same listener instance is also registered with the UI framework, so both
            // registrations share mUiListener.
            JUIHandler.getInstance().getUiFramework().register(mUiListener);
            getPhotoListFragment();
            // Starts the initial heartbeat or polling for the mode, unless the connection check in
            // hideEmptyView shows a message instead.
            hideEmptyView();
        }
    }

    /**
     * Schedules session work 400 ms later on the handler from MainThreadHelper. With no
     * GlobalConfig.account, it decodes the stored login info when its decoded field is empty and
     * then calls syncMgtService. With an account, it calls stopReconnect.
     */
    private void getPhotoListFragment() {
        MainThreadHelper.getHandler(true).postDelayed(new Runnable() {
            @Override
            public void run() {

                if (GlobalConfig.account == null) {

                    if (TextUtils.isEmpty(UserSession.getInstance().getLoginInfo().decoded)) {
                        StringUtils.decode(UserSession.getInstance().getLoginInfo().encoded);
                    }
                    SessionManager.getInstance().syncMgtService();
                } else {
                    IxrarelService.getInstance().stopReconnect();
                }
            }
        }, 400);
    }

    private void getContainerId2() {
        if ("COMPANY".equals(mMode)) {
        }
    }

    /**
     * Sets the title, the empty-page texts and images, and the header for the mode. The add button
     * is hidden first and shown only in COMPANY mode. Only GROUP mode attaches mEmptyPageLayout as
     * the list's empty view here; COMPANY mode picks its empty view later in
     * onEventReceiveEncList.
     */
    private void getContainer() {
        g_button_oper.setVisibility(View.GONE);
        g_button_oper.setBackgroundResource(com.prilaria.R.drawable.ic_public_top_add);
        indicatorLoadingEnc.setBackgroundColor(getResources().getColor(com.prilaria.R.color.transparent));

        if ("COMPANY".equals(mMode)) {
            g_button_oper.setVisibility(View.VISIBLE);
            g_textview_title.setText(R.string.j_friendship_enterprise_03);
            mHeaderView = getLayoutInflater().inflate(R.layout.tree_item, g_listview_coandgroup, false);

            mEmptyPageTitle.setText(getResources().getString(R.string.j_friendship_enterprise_00));
            mEmptyPageDescribe.setText(getResources().getString(R.string.j_friendship_enterprise_04));
            mEmptyPageImage.setImageResource(R.drawable.ic_empt_contact);
            mEmptyPageImage2.setVisibility(View.VISIBLE);
        } else if ("GROUP".equals(mMode)) {
            g_textview_title.setText(R.string.IDS_GROUP_00001);
            mEmptyPageTitle.setText(getResources().getString(R.string.j_custom_group_00));
            mEmptyPageDescribe.setText(getResources().getString(R.string.j_custom_group_01));
            mEmptyPageImage.setImageResource(R.drawable.ic_empt_custom);
            mEmptyPageImage2.setVisibility(View.GONE);
            mFailTextView.setText(getResources().getString(R.string.IDS_GROUP_00002));
            g_listview_coandgroup.setEmptyView(mEmptyPageLayout);
        }
        mCompanyRefreshPromptLayout.setVisibility(View.GONE);
        if (mHeaderView != null) {
            g_listview_coandgroup.setPinnedHeaderView(mHeaderView);
        }
    }

    /**
     * Shows the retry view when the current mode's AppState state is 1, the value MessageHandler
     * assigns after a failed load. It never hides the view; hideEmptyView does that.
     */
    private void hideRevokeProgress() {
        if ("COMPANY".equals(mMode)) {
            if (AppState.companyState == 1) {
                mFailCompanyDataView.setVisibility(View.VISIBLE);
            }
            getContainerId2();
        } else if ("GROUP".equals(mMode)) {
            if (AppState.groupState == 1) {
                mFailCompanyDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates the adapter for the mode and fills it from the shared AppState tree. COMPANY mode
     * uses a MoreFooterAdapter whose click listener calls onMoreEncClick, and it calls loadEncList
     * when the company tree is null or has no items. GROUP mode reads AppState.groupTree without a
     * null check, so that tree must already exist.
     */
    private void refreshMessageList() {
        if ("COMPANY".equals(mMode)) {
            MoreFooterAdapter moreFooterAdapter = new MoreFooterAdapter(this, true);
            moreFooterAdapter.setClickListener(new MoreEncAdapter.ClickListener() {
                @Override
                public void onClick() {
                    onMoreEncClick();
                }
            });
            mListAdapter = moreFooterAdapter;
            if (AppState.companyTree != null) {
                mListAdapter.setItems(AppState.companyTree.getItems());
            }
            if (AppState.companyTree == null || AppState.companyTree.getItems() == null
                    || AppState.companyTree.getItems().isEmpty()) {
                loadEncList();
            }
        } else if ("GROUP".equals(mMode)) {
            mListAdapter = new ContactTreeAdapter(this, false);
            mListAdapter.setItems(AppState.groupTree.getItems());
        }
        mListAdapter.setItemFilter(mItemFilter);
        this.g_listview_coandgroup.setAdapters(mListAdapter);

        if ("COMPANY".equals(mMode) && AppState.groupState == 3) {
            g_listview_coandgroup.setHeaderState(2);
        } else {
            g_listview_coandgroup.onRefreshComplete();
        }
        if ("GROUP".equals(mMode) && AppState.companyState == 3) {
            g_listview_coandgroup.setHeaderState(2);
        } else {
            g_listview_coandgroup.onRefreshComplete();
        }
    }

    /**
     * Connects the buttons to onClick and installs four callbacks on mListAdapter, so
     * refreshMessageList must have created the adapter first. The list's refresh listener calls
     * hideEmptyView, which restarts heartbeat or polling for the mode.
     */
    private void bindListeners() {
        mNoPermissionButton.setOnClickListener(this);
        this.g_button_return.setOnClickListener(this);
        this.g_button_oper.setOnClickListener(this);
        mFailCompanyDataView.setOnClickListener(this);

        ChatItemBase.ItemEventCallback itemEventCallback = new ChatItemBase.ItemEventCallback() {
            @Override public void onItemEvent(int actionId, Object parameter) {
                // A contact with a user id opens its profile. The OrgInfo check below is
                // independent, so an object that is both kinds is also handled as a node.
                if (parameter instanceof MessageBase && ((MessageBase) parameter).userId != null) {
                    CommonUtils.openUserInfo(CompanyAndGroupActivity.this, (MessageBase) parameter);
                }
                if (parameter instanceof OrgInfo) {
                    OrgInfo orgInfo = (OrgInfo) parameter;
                    boolean expanded = orgInfo.enabled;
                    short loadStatus = orgInfo.loadStatus;
                    // loadStatus 1 makes the event a no-op. Statuses 0 and 3 request the children
                    // from the service, and any other value toggles the node. For example,
                    // loadStatus 2 with enabled true collapses the node, while loadStatus 0 asks
                    // the service and marks the node enabled.
                    if (loadStatus == 1) {
                        return;
                    }
                    // Already loaded: toggle expansion; otherwise request the children
                    if (loadStatus != 0 && loadStatus != 3) {
                        if (expanded) {
                            orgInfo.enabled = false;
                            // Collapsing differs by mode: COMPANY calls removeNode on the node,
                            // while GROUP calls detachChildren.
                            if ("COMPANY".equals(mMode)) {
                                mListAdapter.removeNode(orgInfo);
                            } else if ("GROUP".equals(mMode)) {
                                mListAdapter.detachChildren(orgInfo);
                            }
                        } else {
                            orgInfo.enabled = true;
                            if (mListAdapter != null) {
                                mListAdapter.expandNode(orgInfo);
                            }
                        }
                    } else {
                        // The cast follows the mode. Company nodes are cast to CompanyRecord and
                        // group nodes to ImDeptInfo, so a node whose type disagrees with mMode
                        // throws here.
                        if ("COMPANY".equals(mMode)) {
                            IxrarelService.getInstance().handleHeartbeat((CompanyRecord) orgInfo);
                            mListAdapter.notifyDataSetChanged();
                        } else if ("GROUP".equals(mMode)) {
                            IxrarelService.getInstance().handlePollResult((ImDeptInfo) orgInfo);
                            mListAdapter.notifyDataSetChanged();
                        }
                        // Setting enabled now means the re-expansion in MessageHandler cases 19
                        // and 22, which acts only on enabled nodes, also applies to this node.
                        orgInfo.enabled = true;
                    }
                }
            }
        };
        mListAdapter.setSelectListener(itemEventCallback);

        ChatItemBase.ClickCallback clickCallback = new ChatItemBase.ClickCallback() {
            @Override public void onClick(int itemId, Object itemBase) {
                // The callback's object is a row View that contains the search field. Focus is
                // taken here and released again in openSearchUser, and resumeAndRefresh shows the
                // hidden title bar again.
                mSearchEditText = (EditText) ((View) itemBase).findViewById(R.id.searchuser_item_edittext);
                mSearchEditText.setFocusableInTouchMode(true);
                mSearchEditText.requestFocus();
                g_view_title.setVisibility(View.GONE);
                openSearchUser();
            }
        };
        mListAdapter.setChooseListener(clickCallback);
        ChatItemBase.ItemActionCallback itemActionCallback = new ChatItemBase.ItemActionCallback() {
            @Override public void onItemAction(int itemId, Object itemBase) {
                MessageBase orgInfo = (MessageBase) itemBase;
                CommonUtils.openUserInfo(CompanyAndGroupActivity.this, orgInfo);
            }
        };
        mListAdapter.setCheckListener(itemActionCallback);
        ChatItemBase.ItemSelectCallback selectCallback = new ChatItemBase.ItemSelectCallback() {
            // Only contacts open the menu. The popup and its adapter are created once, then
            // reloaded with this contact's items and title each time.
            @Override public void onItemSelect(int itemId, Object itemBase) {
                if (itemBase instanceof MessageBase) {
                    mSelectedUser = (MessageBase) itemBase;
                    initPopupMenu();
                    mPopupAdapter.setCommandGroup(true);
                    mPopupAdapter.loadDialogItems(6, mSelectedUser);
                    mPopupMenu.setTitle(mSelectedUser.displayName);
                    UiConfig.ActionSheetController.showDialog(mPopupMenu);
                }
            }
        };
        mListAdapter.setExpandListener(selectCallback);

        g_listview_coandgroup.setOnRefreshListener(new JUIBaseCustomListView.OnRefreshListener() {
            @Override public void onRefresh() {
                hideEmptyView();
            }
        });
    }

    /**
     * Either refuses to refresh or starts one. When ConnectionState.pendingOp is 2, or
     * AppState.connectState is 4 or 5, it shows a message and ends the list's refresh state.
     * Otherwise it hides the retry and refresh prompts and starts the heartbeat in COMPANY mode or
     * polling in GROUP mode.
     */
    private void hideEmptyView() {
        if (ConnectionState.pendingOp == 2 || AppState.connectState == 5
                || AppState.connectState == 4) {
            showMessage(R.string.IDS_OTHER_00147);
            if (g_listview_coandgroup != null) {
                g_listview_coandgroup.onRefreshComplete();
            }
        } else {
            mFailCompanyDataView.setVisibility(View.GONE);
            if ("COMPANY".equals(mMode)) {
                IxrarelService.getInstance().startHeartbeat();
            } else if ("GROUP".equals(mMode)) {
                IxrarelService.getInstance().startPolling();
            }

            mCompanyRefreshPromptLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Built lazily on first use and then reused. The click listener reads mSelectedUser only when
     * an item is clicked, so it acts on the latest selection. Items are dispatched by
     * ListItem.index, not by list position.
     */
    private void initPopupMenu() {
        if (mPopupMenu == null) {
            mPopupMenu = UiConfig.ActionSheetController.createListDialog(this, 0);
            mPopupAdapter = new DialogListAdapter(this);
            mPopupMenu.setAdapter(mPopupAdapter);
            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    UiConfig.ActionSheetController.dismissDialog(mPopupMenu);
                    ListItem item = (ListItem) adapterView.getItemAtPosition(position);

                    switch (item.index) {
                        case 0:
                            CommonUtils.openChat(CompanyAndGroupActivity.this, mSelectedUser);
                            break;
                        case 1:
                            // Options 1 and 2 need a non-empty subject on the contact. Without
                            // one, a message is shown and no dialog opens.
                            if (mSelectedUser.subject == null || mSelectedUser.subject.equals("")) {
                                showMessage(R.string.IDS_MESSAGE_00062);
                                return;
                            }
                            // showDeleteDialog only creates the dialog once. The title is set on
                            // each use so that it shows the current contact's subject.
                            showDeleteDialog();
                            mDeleteDialog.setTitle(mSelectedUser.subject);
                            UiConfig.ActionSheetController.showDialog(mDeleteDialog);
                            break;
                        case 2:
                            if (mSelectedUser.subject == null || mSelectedUser.subject.equals("")) {
                                showMessage(R.string.IDS_MESSAGE_00062);
                                return;
                            }
                            showCallDialog();
                            // The SMS is sent once the user accepts the call dialog.
                            mCallDialog.setTitle(mSelectedUser.subject);
                            UiConfig.ActionSheetController.showDialog(mCallDialog);
                            break;
                    }
                }
            };
            mPopupMenu.setItemClickListener(listener);
        }
    }

    /**
     * Lazily creates the confirm dialog with one listener for both buttons. OK dismisses it and
     * passes the selected contact's subject to callPhone; Cancel only dismisses it.
     */
    private void showDeleteDialog() {
        if (mDeleteDialog == null) {
            mDeleteDialog =
                    UiConfig.ActionSheetController.createConfirmDialog(this, 0, R.string.IDS_VCARD_00031);
            View.OnClickListener l = new View.OnClickListener() {
                @Override public void onClick(View view) {
                    switch (view.getId()) {
                        case com.teldalin.campo.R.id.dialog_button_cancal:
                            UiConfig.ActionSheetController.dismissDialog(mDeleteDialog);
                            break;
                        case com.teldalin.campo.R.id.dialog_button_ok:
                            UiConfig.ActionSheetController.dismissDialog(mDeleteDialog);
                            callPhone(mSelectedUser.subject);
                            break;
                    }
                }
            };
            mDeleteDialog.setOkListener(l);
            mDeleteDialog.setCancelListener(l);
        }
    }

    /**
     * Follows the same pattern as showDeleteDialog: the dialog is created once, and OK passes the
     * current contact's subject to sendSms.
     */
    private void showCallDialog() {
        if (mCallDialog == null) {
            mCallDialog =
                    UiConfig.ActionSheetController.createConfirmDialog(this, 0, R.string.IDS_VCARD_00039);
            View.OnClickListener l = new View.OnClickListener() {
                @Override public void onClick(View view) {
                    switch (view.getId()) {
                        case com.teldalin.campo.R.id.dialog_button_cancal:
                            UiConfig.ActionSheetController.dismissDialog(mCallDialog);
                            break;
                        case com.teldalin.campo.R.id.dialog_button_ok:
                            UiConfig.ActionSheetController.dismissDialog(mCallDialog);
                            sendSms(mSelectedUser.subject);
                            break;
                    }
                }
            };
            mCallDialog.setOkListener(l);
            mCallDialog.setCancelListener(l);
        }
    }

    // ---------------------------------------------------------------------------
    // /
    // View.OnClickListener
    // / ---------------------------------------------------------------------------
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_button_return: {
                this.finish();
                break;
            }

            // Opens AddEncActivity, then reports a click statistic. CommonUtils splits the session
            // user id into the cid and uid fields, and the remaining optional parameters are put
            // as null.
            case R.id.title_button_oper:
                startActivity(new Intent(this, AddEncActivity.class));
                EventParams params = new EventParams();
                params.put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()));
                params.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()));
                params.put("event_stamp", StatAgent.getTimestamp());
                params.put("product_tag", "unco");
                params.put("event_id", "unco_add");
                params.put("event_entrance", "plus");
                params.put("action_tag", "click");
                params.put("event_param1", AppState.tabName);
                params.put("event_param2", null);
                params.put("event_param3", null);
                params.put("event_param_other", null);
                StatAgent.report((byte) 8, params);
                break;
            // Retry: starts the list's refresh display, then hideEmptyView either restarts loading
            // or reports the connection problem and ends the refresh.
            case R.id.comm_fail_prompt_layout:
                g_listview_coandgroup.startRefresh();
                hideEmptyView();
                break;
            case R.id.no_permission_button:
                // With connectState 4, a message is shown and the admin list is not opened.
                if (AppState.connectState == 4) {
                    showMessage(R.string.IDS_OTHER_00147);
                    return;
                }
                startActivity(new Intent(this, EncAdminListActivity.class));
                break;
        }
    }

    /**
     * Releases the focus taken in the click callback before leaving. SearchUserState.mode is a
     * shared static and is set before SearchUser is started.
     */
    private void openSearchUser() {
        mSearchEditText.setFocusableInTouchMode(false);
        mSearchEditText.clearFocus();

        SearchUserState.mode = 2;

        Intent intent = new Intent(this, SearchUser.class);
        startActivity(intent);
    }

    /**
     * Shows the loading indicator and asks the object stored under ENCSERVICE to submit a request
     * for the account. Nothing comes back here; onEventReceiveEncList hides the indicator when an
     * enc_unjoined_enc_list event arrives.
     */
    private void loadEncList() {
        indicatorLoadingEnc.setVisibility(View.VISIBLE);
        ((CacheManager) IxrarelService.getInstance().getValue("ENCSERVICE")).submitRange(
                UserSession.getInstance().getAccountId(), 1,
                0, 0);
    }

    /**
     * Runs on the main thread for each enc_unjoined_enc_list event and chooses the list's empty
     * view. A non-zero code shows an error dialog, the normal empty page and a message, with a
     * specific one for 600. With code 0 and an EncCorpPage body, getNumber() above 0 returns
     * without changing the empty view; otherwise isMore() true selects mMoreEncLayout. Any other
     * case, including a missing body, falls through to the normal empty page.
     */
    @Subcriber(tag = "enc_unjoined_enc_list", threadMode = ThreadMode.MainThread)
    public void onEventReceiveEncList(MgtBaseResult mgtResult) {
        indicatorLoadingEnc.setVisibility(View.GONE);

        if (mgtResult.getCode() != 0) {
            showErrorDialog();
            g_listview_coandgroup.setEmptyView(mEmptyPageLayout);
            switch (mgtResult.getCode()) {
                case 600:
                    showErrorRes(R.string.IDS_OTHER_00144);

                    break;
                default:
                    showMessage(R.string.IDS_OTHER_00175);
                    break;
            }
        } else {
            Object body = mgtResult.getBody();
            if (body != null && body instanceof EncCorpPage) {
                EncCorpPage encCorpPage = (EncCorpPage) body;
                if (encCorpPage.getNumber() > 0) {
                    return;
                }
                if (encCorpPage.isMore()) {
                    g_listview_coandgroup.setEmptyView(mMoreEncLayout);
                    return;
                }
            }
            g_listview_coandgroup.setEmptyView(mEmptyPageLayout);
        }
    }

    /**
     * Runs off the main thread and only restarts the heartbeat; it touches no views.
     */
    @Subcriber(tag = "reload_enc_list", threadMode = ThreadMode.Async)
    public void onEventReloadEncList(String s) {
        IxrarelService.getInstance().startHeartbeat();
    }

    /**
     * Opens MoreEncActivity and sends a tracking event. It is also reached from the
     * MoreFooterAdapter click listener set in refreshMessageList.
     */
    @OnClick public void onMoreEncClick() {
        startActivity(new Intent(this, MoreEncActivity.class));
        Tracker.builder().setEventName("clickMorepar").setEventClass(getClass()).send();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    /**
     * Nodes queued in AppState.orgList are refreshed when the activity returns. An enabled node is
     * removed and expanded again to rebuild its children, and a collapsed one only triggers a
     * redraw. The list is then cleared so the same nodes are not processed twice; an empty list
     * does nothing.
     */
    @Override protected void onRestart() {
        super.onRestart();

        int iCount = AppState.orgList.size();
        for (int i = 0; i < iCount; i++) {
            OrgInfo parent = AppState.orgList.get(i);

            if (parent.enabled) {
                this.mListAdapter.removeNode(parent);
                this.mListAdapter.expandNode(parent);
            } else {
                this.mListAdapter.notifyDataSetChanged();
            }
        }
        AppState.orgList.clear();
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Hands the real work to the page-tracking aspect: trackPageEnter receives a closure
        // wrapping this activity and the join point, and the body in resumeAndRefresh runs through
        // it. Any throwable from that call is rethrown unchanged by rethrowResume.
        JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
        try {
            TrackManager.aspectOf().trackPageEnter(new CompanyAndGroupActivityInvoker(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw CompanyAndGroupActivity.<RuntimeException>rethrowResume(thrown);
        }
    }

    /** The body of onResume, run by the page-tracking aspect through CompanyAndGroupActivityInvoker. */
    static final void resumeAndRefresh(CompanyAndGroupActivity activity, JoinPoint joinPoint) {
        // Calls the framework onResume first. It then shows the title bar that the search click
        // callback hides and redraws the list from the adapter's current items.
        activity.superOnResume();
        activity.g_view_title.setVisibility(View.VISIBLE);
        activity.mListAdapter.notifyDataSetChanged();
    }

    /**
     * Lets the static resumeAndRefresh reach the inherited onResume, which a static method cannot
     * call through super.
     */
    private void superOnResume() {
        super.onResume();
    }

    /**
     * Static description of onResume, passed to Factory.makeJP each time onResume runs.
     */
    private static final JoinPoint.StaticPart onResumeJoinPoint;

    static {
        // Built once when the class loads. The signature names onResume, its declaring class and
        // its void return type so that the join point identifies this method.
        Factory factory = new Factory("CompanyAndGroupActivity.java", CompanyAndGroupActivity.class);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume",
                "com.ixrarel.mobile.android.ui.im.activity.CompanyAndGroupActivity", "", "", "", "void"), 0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowResume(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Unregisters from the event bus, releases the adapter, the list view, the dialogs and the
     * popup adapter, and clears the view and contact fields.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        PatchApplication.getInstance().getEventBus().unregister(this);

        BitmapHelper.recycle(g_button_return);

        if (mListAdapter != null) {
            mListAdapter.release();
            mListAdapter = null;
        }

        if (g_listview_coandgroup != null) {
            g_listview_coandgroup.release();
            g_listview_coandgroup = null;
        }

        if (mSearchEditText != null) {
            mSearchEditText = null;
        }

        UiConfig.ActionSheetController.releaseDialog(mPopupMenu);
        if (mPopupAdapter != null) {
            mPopupAdapter.release();
            mPopupAdapter = null;
        }
        if (mHeaderView != null) {
            mHeaderView = null;
        }

        BitmapHelper.recycle(mEmptyPageImage);
        UiConfig.ActionSheetController.releaseDialog(mDeleteDialog);
        UiConfig.ActionSheetController.releaseDialog(mCallDialog);
        UiConfig.ActionSheetController.releaseDialog(mPopupMenu);
        mSelectedUser = null;

        if (mEmptyPageLayout != null) {
            mEmptyPageLayout.removeAllViews();
            mEmptyPageLayout = null;
        }

        if (mEmptyPageTitle != null) {
            mEmptyPageTitle = null;
        }
        if (mEmptyPageDescribe != null) {
            mEmptyPageDescribe = null;
        }
        if (mSearchEditText != null) {
            mSearchEditText = null;
        }
        g_view_title = null;
    }

    /**
     * Back finishes the activity directly and consumes the key; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handler bound to the looper of the thread that constructs the activity. Message -10 sets the
     * list header state and restarts heartbeat or polling for the mode. MessageHandler case 105
     * also uses this handler to post a delayed heartbeat.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case -10:
                    g_listview_coandgroup.setHeaderState(2);
                    if ("COMPANY".equals(mMode)) {
                        IxrarelService.getInstance().startHeartbeat();
                    } else if ("GROUP".equals(mMode)) {
                        IxrarelService.getInstance().startPolling();
                    }
                    break;
            }
        }
    };

    /**
     * Being an inner class, it reads and writes the activity's fields directly; the activity is
     * also passed to WeakActivityListener. onEvent2 treats every event as an android.os.Message
     * and dispatches on its what field.
     */
    public class MessageHandler extends WeakActivityListener {

        public MessageHandler(Activity weakActivity) {
            super(weakActivity);
        }

        @Override
        public void onEvent2(WeakActivityListener weakActivityListener, Object eventData) {
            Message message = (Message) eventData;
            switch (message.what) {
                case -139810:
                    if (mListAdapter != null) {
                        mListAdapter.clearItems();
                    }
                    break;
                // Handled outside GROUP mode. Success means arg1 is 0 and arg2 is not 2. For
                // example, arg1 0 with arg2 2 counts as failure: it sets AppState.companyState to
                // 1, and hideRevokeProgress then shows the retry view.
                case 13:
                    if (!"GROUP".equals(mMode)) {
                        g_listview_coandgroup.onRefreshComplete();
                        if (message.arg1 == 0 && message.arg2 != 2) {
                            break;
                        }
                        AppState.companyState = 1;
                        hideRevokeProgress();
                    }
                    break;
                // Handled outside COMPANY mode with the same success test as case 13. Success
                // reloads the group items and records state 4; failure records state 1 so the
                // retry view appears.
                case 14:
                    if (!"COMPANY".equals(mMode)) {
                        g_listview_coandgroup.onRefreshComplete();
                        if (message.arg1 == 0 && message.arg2 != 2) {
                            if (mListAdapter != null) {
                                mListAdapter.setItems(AppState.groupTree.getItems());
                            }
                            AppState.groupState = 4;
                            hideRevokeProgress();
                            break;
                        }
                        AppState.groupState = 1;
                        hideRevokeProgress();
                    }
                    break;
                case 19:
                    if (!"COMPANY".equals(mMode) && message.obj != null) {
                        ImDeptInfo parent = (ImDeptInfo) message.obj;
                        // The group tree is asked for the node by code; a node no longer in the
                        // tree is not re-expanded.
                        ImDeptInfo dept = (ImDeptInfo) AppState.groupTree.find(parent.code);
                        if (dept != null && dept.enabled) {
                            mListAdapter.removeNode(dept);
                            mListAdapter.expandNode(dept);
                            break;
                        }
                        // Reached only when the node is missing or collapsed. The enabled branch
                        // breaks after expandNode without this redraw.
                        mListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 20:
                    // Uses the same arg test as case 13 but acts only on failure, and it does not
                    // end the refresh state.
                    if (!"GROUP".equals(mMode) && (message.arg1 != 0 || message.arg2 == 2)) {
                        AppState.companyState = 1;
                        hideRevokeProgress();
                    }
                    break;
                // On success, the company items are reloaded, the enterprise list is fetched when
                // the tree is null or empty, and companyState becomes 4. On failure, companyState
                // becomes 1 and the retry view appears.
                case 21:
                    if (!"GROUP".equals(mMode)) {
                        g_listview_coandgroup.onRefreshComplete();
                        if (message.arg1 == 0 && message.arg2 != 2) {
                            if (mListAdapter != null && AppState.companyTree != null) {
                                mListAdapter.setItems(AppState.companyTree.getItems());
                            }
                            if (AppState.companyTree == null || AppState.companyTree.getItems() == null
                                    || AppState.companyTree.getItems().isEmpty()) {
                                loadEncList();
                            }
                            AppState.companyState = 4;
                            hideRevokeProgress();
                            break;
                        }
                        AppState.companyState = 1;
                        hideRevokeProgress();
                    }
                    break;
                // Looks up the message's record in AppState.companyTree by code and re-expands it
                // if it is still open. Unlike case 19, it redraws in every case.
                // AppState.companyTree must be non-null here.
                case 22:
                    if (!"GROUP".equals(mMode) && message.obj != null) {
                        CompanyRecord companyRecord = (CompanyRecord) message.obj;
                        CompanyRecord cr = (CompanyRecord) (AppState.companyTree.find(companyRecord.code));
                        if (cr != null && cr.enabled) {
                            mListAdapter.removeNode(cr);
                            mListAdapter.expandNode(cr);
                        }
                        mListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 24:
                    if (!"GROUP".equals(mMode) && message.obj != null) {
                        CompanyRecord companyRecord = (CompanyRecord) message.obj;
                        CompanyRecord cr = (CompanyRecord) (AppState.companyTree.find(companyRecord.code));
                        if (cr != null && cr.enabled) {
                            // Removes the node found in the tree, not the one carried by the
                            // message, and marks it collapsed.
                            mListAdapter.removeNode(cr);
                            cr.enabled = false;
                        }
                    }
                    break;
                case 25:
                    if (mListAdapter != null) {
                        mListAdapter.notifyDataSetChanged();
                    }
                    break;
                // Ends the refresh state and redraws without reloading any items.
                case 101:
                    g_listview_coandgroup.onRefreshComplete();
                    mListAdapter.notifyDataSetChanged();
                    break;
                // Only a message with both args 0 and an Integer payload of 3 has an effect: it
                // schedules startHeartbeat 3000 ms later on mHandler. Other payloads are ignored.
                case 105:
                    if (message.arg1 == 0 && message.arg2 == 0 && message.obj != null) {
                        int state = (Integer) message.obj;
                        if (state == 3) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    IxrarelService.getInstance().startHeartbeat();
                                }
                            }, 3000);
                        }
                    }
                    break;
                case 145:
                    mListAdapter.notifyDataSetChanged();
                    break;
                // An enabled department reloads the whole group tree into the adapter; a collapsed
                // one only triggers a redraw.
                case 146:
                    if (!"COMPANY".equals(mMode) && message.obj != null) {
                        ImDeptInfo parent = (ImDeptInfo) message.obj;
                        if (parent.enabled) {
                            mListAdapter.setItems(AppState.groupTree.getItems());
                        } else {
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 159:
                case 160: {
                    OrgInfo parent;
                    MessageBase messageBase = (MessageBase) message.obj;
                    // A local contact has no parent node, so null is looked up in AppState.orgList;
                    // other messages use the sender as the parent and re-expand it if it is open.
                    if (messageBase instanceof ImLocContact) {
                        parent = null;
                    } else {
                        parent = messageBase.sender;
                        // This check only protects the sender branch; the AppState.orgList cleanup
                        // below is skipped when the adapter is gone.
                        if (mListAdapter == null) {
                            break;
                        }
                        if (parent.enabled) {
                            mListAdapter.removeNode(parent);
                            mListAdapter.expandNode(parent);
                        }
                        mListAdapter.notifyDataSetChanged();
                    }
                    // Removing the parent from AppState.orgList means onRestart will not refresh a
                    // node that was already refreshed here.
                    int startIndex = AppState.orgList.indexOf(parent);
                    if (startIndex >= 0) {
                        AppState.orgList.remove(parent);
                    }
                    break;
                }
                // Redraws when the payload is non-null; the AuthInfo2 fields are not read.
                case 4102:
                    AuthInfo2 info2 = (AuthInfo2) message.obj;
                    if (info2 != null) {
                        mListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2232581:
                    if (message.arg1 == 0 && message.arg2 == 0 && message.obj != null) {
                        JMPPerm jmpPerm = (JMPPerm) message.obj;
                        if (GlobalConfig.mode == 0) {
                            getContainerId2();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override public void onBeforeLayout() {

    }

    @Override public String getPageTag() {
        return null;
    }

    @Override public JUIBaseActivity self() {
        return this;
    }
}
