/*
 * Shows the member list of one group, whose id comes from the "GROUPID" extra, in one of three
 * modes picked by the "oprateType" extra: 0 browses and manages members (add through the menu,
 * remove in edit mode), 1 picks a new owner, and 2 picks a member and hands it back to the caller
 * as a result. onCreate builds the views, registers a GroupMembersHandler and the event bus, then
 * asks IxrarelService for the group on a background task. Replies come back as Message objects to
 * GroupMembersHandler.onEvent2, which stores groupInfo, feeds the adapter in the current mode and
 * shows or hides the top-right button. Member taps, dialogs and choosers start add, remove and
 * transfer requests; chooser picks return through onEventChooseUserResult or onActivityResult, and
 * their replies come back to the same handler. The static AppState.activityList is shared with
 * other screens so that exitPage can close the whole stack after a transfer.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ixrarel.mobile.android.mvp.view.BaseView;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.adapter.StringArrayAdapter;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.android.uiframwork.toast.EventToast;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.model.CompanyInfo;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.model.ImSimpleInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.chooseuser.launcher.ChooseUserLauncher;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.chooseusernew.event.UserSelection;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseIntentBuilder;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseUserHelper;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupPositionAdapter;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.GroupMemberIPresenter;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupErrorDialogHelper;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupSimpleView;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupView;
import com.ixrarel.android.uiframwork.toast.ToastUtil;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs as both the list view and the JGGroupView/JGGroupSimpleView of GroupMemberIPresenter, and
 * handles the return button through its own onClick.
 */
public class JGGroupMembersActiviy extends BaseActivity<GroupMemberIPresenter> implements View.OnClickListener, JGGroupView, JGGroupSimpleView {
    /**
     * Used for the fetch requests and getNotifyItem lookups, and compared with the group in
     * replies 207 (equals) and 533 (endsWith). Cleared in onDestroy.
     */
    private String groupId = null;
    private Button returnButton = null;
    /**
     * 右上角按钮
     * */
    private Button operateButton = null;
    private JVIEWTextView titleText = null;
    private JUIBaseCustomListView listView = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyText = null;
    private ImageView emptyImage = null;
    private GroupPositionAdapter adapter = null;
    private ProgressBar progressBar = null;
    /**
     * Set to true only when a 207 reply names this group; exitPage then finishes every activity in
     * AppState.activityList instead of just this one.
     */
    private boolean isTransferred = false;
    private View.OnClickListener operateClickListener = null;
    /**
     * Stays null until the first 205 or 208 reply; the search, transfer and add handlers read its
     * jid and its total/unread counts.
     */
    private ContactGroup groupInfo = null;

    private ListDialog operateDialog = null;
    private ConfirmDialog removeDialog = null;
    private ConfirmDialog assignDialog = null;

    /**
     * 0 is the default management mode, 1 the owner-transfer mode, 2 the pick-and-return mode; it
     * picks the title bar layout in getPhotoListFragment, the adapter feed in applyGroupInfo and
     * the listener set in bindListeners.
     */
    private int operateType = 0;
    /**
     * Passed back unchanged in every result intent from checkVersionNeedsUpgrade so the caller can
     * match the answer to its request.
     */
    int resultIndex = 0;

    /**
     * -1 means nothing pending; 3 is set before the add-member chooser and 4 before any owner
     * transfer. Only 4 is checked, in the 533 reply, and any CHOOSE_USER selection that is not
     * type 3 or 4 resets it to -1.
     */
    private byte pendingOperation = -1;

    RelativeLayout titleLayout;
    EventToast tipHelper;

    ImMember pendingMember;  // 待操作的member，回调中使用
    /**
     * Set only by onMemberAction in mode 0; the 532 reply with arg1 22 reads its role and
     * membership to choose the tip.
     */
    ImMember currentMember;  // 当前操作的member

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view and ButterKnife binding must come before getPhotoListFragment, which
        // looks up every view by id.
        super.onCreate(savedInstanceState);
        PatchApplication.getInstance().getEventBus().register(this);
        setContentView(R.layout.jggroup_menbers);
        ButterKnife.bind(this);
        float[] screenMetrics = ContactHelper.getInstance(getApplicationContext()).getScreenMetrics();
        screenWidth = (int)screenMetrics[0];
        // Kept for refreshMessageList, which passes the size to each new adapter.
        screenHeight = (int)screenMetrics[1];
        /**此处注册finish句柄*/
        AppState.addActivity(this);
        AppState.launchPending = false;
        groupId = getIntent().getStringExtra("GROUPID");
        operateType = getIntent().getIntExtra("oprateType", 0);
        //如果是一级，那么请告诉我你的 resultIndex ，我要回传了
        resultIndex = getIntent().getIntExtra("jgroupAtoResultIndexWhat", 0);
        // Stored in the inherited activityListener; the handler is built before the list is
        // requested so no reply is lost.
        activityListener = new GroupMembersHandler(this);
        // Created on demand because exitPage and onDestroy walk and edit this shared list without
        // checking it for null.
        if (AppState.activityList == null) {
            AppState.activityList = new ArrayList<Activity>();
        }
        AppState.activityList.add(this);
        // Must run before refreshMessageList and bindListeners, since both use listView,
        // operateButton and progressBar.
        getPhotoListFragment();
        // listening before refreshMessageList asks the members: their answer (205) may come before onCreate ends
        onItemClick2(activityListener);
        refreshMessageList();
        // Must follow refreshMessageList, which creates the adapter that bindListeners gives its
        // action and mode listeners to.
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new GroupMemberIPresenter(this);
        return presenter;
    }

    @Override
    public boolean isRetained() {
        return true;
    }

    public BaseView getBaseView() {
        return this;
    }

    @Override
    public String getPageTag() {
        return null;
    }

    /**
     * Feeds the adapter by mode: 1 uses setSearchGroup, 2 setFullGroupData, anything else
     * setGroupData. Called for a successful 205, for every 208 and for a successful 532.
     */
    private void applyGroupInfo(ContactGroup group) {
        if (1 == operateType) {
            adapter.setSearchGroup(group);
        } else if (operateType == 2) {
            adapter.setFullGroupData(group);
        } else {
            adapter.setGroupData(group);
        }
    }

    /**
     * 布局各个区域元素
     */
    private void getPhotoListFragment() {
        listView = (JUIBaseCustomListView) findViewById(R.id.jggroupmenbers_list);
        returnButton = (Button) findViewById(R.id.titlepb_button_return);
        operateButton = (Button) findViewById(R.id.titlepb_button_oper);
        // 默认右上角按钮可见
        operateButton.setVisibility(View.VISIBLE);
        operateButton.setBackgroundResource(com.prilaria.R.drawable.ic_public_top_more);
        titleText = (JVIEWTextView) findViewById(R.id.titlepb_textview_name);
        titleText.setText(getResources().getString(R.string.IDS_JGGROUP_0012));
        progressBar = (ProgressBar) findViewById(R.id.titlepb_pb_loading);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.loading_refresh_anim));
        titleLayout = (RelativeLayout) findViewById(R.id.jggroupmenbers_rl_title);
        emptyLayout = (RelativeLayout) findViewById(R.id.jggroupmenbers_empty_ll);
        emptyText = (TextView) findViewById(R.id.group_empty_tv);
        emptyImage = (ImageView) findViewById(R.id.group_empty_imgv);
        // Shows the "loading" text without the image until the first reply replaces it through
        // getContainer.
        getContainerId2();
        if (operateType == 1) {
            titleText.setText(R.string.IDS_JGGROUP_GROUP_TANSPOR);
            operateButton.setBackgroundDrawable(new BitmapDrawable());
            operateButton.setText(R.string.IDS_JGGROUP_GROUP_TANSPOR_OPRATE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) operateButton.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            operateButton.setGravity(Gravity.CENTER);
            operateButton.setLayoutParams(lp);
            operateButton.setTextColor(Color.BLACK);
            returnButton.setBackgroundDrawable(new BitmapDrawable());
            returnButton.setText(com.prilaria.R.string.IDS_SHARE_00021);
            returnButton.setTextColor(Color.BLACK);
            RelativeLayout.LayoutParams operlp = (RelativeLayout.LayoutParams) operateButton.getLayoutParams();
            operlp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            operateButton.setGravity(Gravity.CENTER);
            returnButton.setPadding(DensityUtil.dpToPx(12.0F), 0, 0, 0);
            RelativeLayout.LayoutParams lpa = (RelativeLayout.LayoutParams) returnButton.getLayoutParams();
            lpa.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            returnButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            returnButton.setLayoutParams(lpa);
        } else if (operateType == 2) {
            titleText.setText(getString(R.string.IDS_JGGROUP_0076));
            RelativeLayout.LayoutParams operlp = (RelativeLayout.LayoutParams) operateButton.getLayoutParams();
            operlp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            returnButton.setBackgroundDrawable(new BitmapDrawable());
            returnButton.setText(com.prilaria.R.string.IDS_SHARE_00021);
            returnButton.setTextColor(Color.BLACK);
            returnButton.setPadding(DensityUtil.dpToPx(12.0F), 0, 0, 0);
            RelativeLayout.LayoutParams operlp2 = (RelativeLayout.LayoutParams) operateButton.getLayoutParams();
            operlp2.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            operateButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lpa = (RelativeLayout.LayoutParams) returnButton.getLayoutParams();
            lpa.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            returnButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            returnButton.setLayoutParams(lpa);
        }
    }

    /**
     * 如果处于创建者 和管理状态  那么就显示右上角，否则
     *
     * @param group
     */
    private void updateOperateButton(ContactGroup group) {
        if (null != group && null != group.members) {
            boolean isManager = false;
            for (int i = 0; i < group.members.size(); i++) {
                Object object = group.members.get(i);
                if (null != object && object instanceof ImMember) {
                    ImMember imm = (ImMember) object;
                    if (imm.name == null || !imm.name.equals(UserSession.getInstance().getUserId())) {
                        continue;
                    }
                    // 找到当前用户后即结束查找
                    if (imm.role == 1 || imm.role == 2) {
                        isManager = true;
                    }
                    break;
                }
            }
            /**如果是创建者 或者拥有管理权限的，或者不是查看而是删减的，那么就显示 */
            if (null != operateButton&&operateType!=2) {
                if(isManager==true){
                    if(operateType == 0&&"corp".equals(group.ownerName)) {
                        operateButton.setVisibility(View.GONE);
                    }else{
                        operateButton.setVisibility(View.VISIBLE);
                    }
                }else {
                    operateButton.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Loading state: progress spinner and text, no image; the list shows emptyLayout only while
     * the adapter has no rows.
     */
    private void getContainerId2() {
        progressBar.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(getResources().getString(R.string.IDS_JGGROUP_0023));
        listView.setEmptyView(emptyLayout);
    }

    /**
     * Loaded-but-empty state: the same empty layout with the image and a different text.
     */
    private void getContainer() {
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(getResources().getString(R.string.IDS_JGGROUP_0013));
        listView.setEmptyView(emptyLayout);
    }

    /**
     * Clears the empty-state text and image before a pull-to-refresh starts a new fetch.
     */
    private void hideRevokeProgress() {
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    /**
     * 初始化成员列表，并异步拉取群信息
     */
    private void refreshMessageList() {
        /*
			    构造数据
			*/
        adapter = new GroupPositionAdapter(this);
        // A new adapter is made on each call, so any data and mode held by the old one are
        // dropped.
        adapter.setViewSize(screenWidth, screenHeight);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //获取最新ItemInfo
        AsyncTaskRunner.execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                // Runs on a background task; the group comes back later as a 205 (or 208) message
                // to GroupMembersHandler. The second argument is false here and true for
                // pull-to-refresh.
                IxrarelService.getInstance().fetchItem(groupId, false);
            }
        });
        if (null != groupInfo) {
            updateOperateButton(groupInfo);
        } else {
            // On the first call groupInfo is still null, so the button stays hidden until a 205 or
            // 208 reply runs updateOperateButton.
            operateButton.setVisibility(View.GONE);
        }
        // The same three-way state check guards pull-to-refresh and showRemoveMemberDialog; here
        // it only shows a message and the fetch above has already started.
        if (ConnectionState.pendingOp == 2
                || AppState.loginState == 5
                || AppState.loginState == 4) {
            //再次判断用户是否正在离职
            showMessage(R.string.IDS_OTHER_00147);
        }
    }

    /**
     * Wires the return button, pull-to-refresh, one member listener chosen by operateType and the
     * adapter's edit-mode listener. In modes 1 and 0 it also sets the top-right button's click
     * action.
     */
    private void bindListeners() {
        returnButton.setOnClickListener(this);
        operateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitPage();
            }
        };

        listView.setOnRefreshListener(new JUIBaseCustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (ConnectionState.pendingOp == 2
                        || AppState.loginState == 5
                        || AppState.loginState == 4) {
                    //再次判断用户是否正在离职
                    showMessage(R.string.IDS_OTHER_00147);
                    if (listView != null) {
                        // Without this call the pull-to-refresh header stays open, because no
                        // fetch is sent and so no 101 or 205 reply will close it.
                        listView.onRefreshComplete();
                    }
                } else {
                    hideRevokeProgress();
                    IxrarelService.getInstance().fetchItem(groupId, true);
                }
            }
        });
        final GroupPositionAdapter.OnMemberActionListener actionListener;
        // Mode 1: a tap on a row opens the transfer dialog only for another user of the same
        // company (matching code2) whose rank is not 10; kind 2 entries, the current user and
        // users of other companies get a tip.
        if (operateType == 1) {
            actionListener = new GroupPositionAdapter.OnMemberActionListener() {
                @Override
                public void onItemClicked(int position, Object item) {
                    if (AppState.loginState == 4) {
                        //再次判断用户是否正在离职
                        showMessage(R.string.IDS_OTHER_00147);
                    } else {
                        if (null != item && item instanceof MessageBase) {
                            MessageBase base = (MessageBase) item;
                            if (base.kind == 2) {
                                showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_MEMBER_ASSIGN_UNUSE);
                            } else if (base.title != null && base.title.equals(UserSession.getInstance().getUserId())) {
                                showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_TANSPOR_SELF_OPRATE);
                            } else if (UserSession.getInstance().getCompanyInfo().code2.equals(base.sender.code2) && base.rank != 10) {
                                // The row object is read again through the adapter as an ImMember
                                // and kept in pendingMember, which the 533 reply checks when arg1
                                // is 18.
                                pendingMember = (ImMember) adapter.getItem(position);
                                pendingOperation = 4;
                                showAssignOwnerDialog(pendingMember.name, pendingMember.mobile);
                            } else {
                                showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_ASSIGN_LIMIT_OTHER_CAMPO_HINT);
                            }
                        }
                    }
                }

                @Override
                public void onMemberAction(ImMember member, int position) {
                    showRemoveMemberDialog(member);
                }

                @Override
                public void onSearchClicked() {
                    ChooseUserLauncher.getInstance().launch(JGGroupMembersActiviy.this, groupInfo.jid, true, adapter.getMemberIds());
                }
            };
            /*
                将创建者 转移给其他人的模式。
             */
            operateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pendingOperation = 4;

                    Intent intent = new ChooseIntentBuilder()
                            .setTarget(JGGroupMembersActiviy.this, NewChooseUserActivity.class)
                            .setFlag((byte) 4)
                            .setFlagId(groupInfo.jid)
                            .setFilterId(String.format("%s%s", buildMemberIds(), groupInfo.avatar))
                            .setShowColleague(false)
                            .setShowOrg(false)
                            .setShowSelected(false)
                            .setTitleRes(R.string.IDS_JGGROUP_GROUP_TANSPOR)
                            .setSingleMode()
                            .build();

                    startActivity(intent);

                    // 事件跟踪：更换群主-.成员列表 选择新群主(不包括我/同事/部门，单选)
                    StatAgent.report((byte) 8,
                            (new EventParams())
                                    .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                    .put("uid",CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                    .put("event_stamp", StatAgent.getTimestamp())
                                    .put("product_tag", "group")
                                    .put("event_id", "transfer_group")
                                    .put("event_entrance", "group_chooseNewOwner_other")
                                    .put("action_tag", "click")
                                    .put("event_param1", AppState.tabName)
                                    .put("event_param2", null)
                                    .put("event_param3", null)
                                    .put("event_param_other", null));
                }
            });
        } else if (operateType == 2) {
            // Mode 2: a tap on the current user does nothing; any other user ends the screen with
            // that user's title and name as the result.
            actionListener = new GroupPositionAdapter.OnMemberActionListener() {

                @Override
                public void onItemClicked(int position, Object item) {
                    if (null != item && item instanceof MessageBase) {
                        MessageBase base = (MessageBase) item;
                        if (base.title != null && base.title.equals(UserSession.getInstance().getUserId())) {

                        } else {
                            checkVersionNeedsUpgrade(base.title, base.name);
                        }

                    }
                }

                @Override
                public void onMemberAction(ImMember member, int position) {
                }

                @Override
                public void onSearchClicked() {
                    // Request code 8 matches the only case handled in onActivityResult, which
                    // passes a valid pick on through checkVersionNeedsUpgrade.
                    ChooseUserLauncher.getInstance().launchForResult(JGGroupMembersActiviy.this,groupInfo.jid
                    ,true,adapter.getMemberIds(),8);
                }

            };
        } else {
            // Mode 0: kind 2 rows only show a toast; other rows open the user's profile when they
            // have a title.
            actionListener = new GroupPositionAdapter.OnMemberActionListener() {

                @Override
                public void onItemClicked(int position, Object item) {
                    if (null != item && item instanceof MessageBase) {
                        MessageBase base = (MessageBase) item;
                        if (base.kind == 2) {
                            ToastUtil.show(JGGroupMembersActiviy.this, R.string.IDS_CHAT_00067);
                        } else {
                            if (base.title != null) {
                                CommonUtils.openUserInfo(JGGroupMembersActiviy.this, base);
                            }
                        }
                    }
                }

                @Override
                public void onMemberAction(ImMember member, int position) {
                    // Stored so that a failed 532 reply with arg1 22 can explain why this member
                    // could not be removed.
                    currentMember = member;
                    showRemoveMemberDialog(member);
                }

                @Override
                public void onSearchClicked() {
                    // In edit mode the search entry opens the chooser in edit form; otherwise it
                    // opens it with the current member ids.
                    if (adapter.isEditMode()) {
                        ChooseUserLauncher.getInstance().launchEdit(JGGroupMembersActiviy.this, groupInfo.jid, adapter.getMemberIds());
                    } else {
                        ChooseUserLauncher.getInstance().launchWithMembers(JGGroupMembersActiviy.this, adapter.getMemberIds(), groupInfo.jid);
                    }
                }
            };
            // "更多"操作
            operateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideEmptyView();
                }
            });
        }

        adapter.setActionListener(actionListener);
        // Set in every mode. Entering edit mode turns the top-right button into a "done" text
        // button that leaves edit mode; leaving restores the icon and the operate menu. Each
        // switch replaces whatever click listener the button had before.
        adapter.setModeChangeListener(new GroupPositionAdapter.ModeChangeListener() {
            @Override
            public void onModeChanged(boolean editMode) {
                if (editMode) {
                    titleText.setText(getResources().getString(R.string.IDS_JGGROUP_GROUP_MEMBER_DELETE));

                    operateButton.setText(R.string.app_edit_complete);
                    operateButton.setBackgroundDrawable(new BitmapDrawable());
                    operateButton.setTextColor(Color.BLACK);
                    operateButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            adapter.setEditMode(false);
                        }
                    });
                } else {
                    titleText.setText(getResources().getString(R.string.IDS_JGGROUP_0012));
                    operateButton.setBackgroundResource(com.prilaria.R.drawable.ic_public_top_more);
                    operateButton.setText("");
                    operateButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            hideEmptyView();
                        }
                    });
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlepb_button_return:
                exitPage();
                break;
            default:
                break;
        }
    }


    /**
     * Opens the top-right operate menu; the dialog and its item handler are built once and then
     * reused. Item 0 starts adding members, item 1 toggles delete (edit) mode, and each opening is
     * reported to StatAgent.
     */
    private void hideEmptyView() {
        if (operateDialog == null) {
            operateDialog = UiConfig.ActionSheetController.createListDialog(this, R.string.IDS_JGGROUP_MEMBER_NORMAL_TITLE);
            StringArrayAdapter menuAdapter = new StringArrayAdapter(this, R.array.group_oprate_list);
            operateDialog.setCanceledOnTouchOutside(true);
            operateDialog.setAdapter(menuAdapter);

            operateDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            // 添加成员  btn1

                            if (UserSession.getInstance().getCompanyInfo() == null
                                    || UserSession.getInstance().getCompanyInfo().settings == null
                                    || null == groupInfo) {
                                // This early return also skips dismissOperateMenu at the end, so
                                // the menu stays open.
                                return;
                            }
                            // total equal to unread is treated as a full group: with total 50 and
                            // unread 50, maxLevel 1 gives the plain limit tip and maxLevel 0 the
                            // not-authorised tip. Any other maxLevel lets the add go ahead.
                            if ((UserSession.getInstance().getCompanyInfo().maxLevel == 1 && groupInfo.total == groupInfo.unread)) {
                                showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX);
                                break;

                            } else if (UserSession.getInstance().getCompanyInfo().maxLevel == 0 && groupInfo.total == groupInfo.unread) {
                                showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX_NOTAUTH);
                                break;
                            }
                            // Marks the add as pending; the chooser's pick comes back as a type 3
                            // selection to onEventChooseUserResult.
                            pendingOperation = 3;
                            String umIds = ChooseUserHelper.joinGroupNames(groupInfo.jid);

                            Intent intent = new ChooseIntentBuilder()
                                    .setTarget(JGGroupMembersActiviy.this, NewChooseUserActivity.class)
                                    .setFlag((byte) 3)
                                    .setFlagId(groupInfo.jid)
                                    .setFilterId(umIds)
                                    .build();
                            startActivity(intent);

                            // 事件跟踪：添加成员(一级群组)
                            StatAgent.report((byte) 8,
                                    (new EventParams())
                                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                            .put("uid",CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                            .put("event_stamp", StatAgent.getTimestamp())
                                            .put("product_tag", "group")
                                            .put("event_id", "invite_contact")
                                            .put("event_entrance", "group_info_memberList")
                                            .put("action_tag", "click")
                                            .put("event_param1", AppState.tabName)
                                            .put("event_param2", null)
                                            .put("event_param3", null)
                                            .put("event_param_other", null));

                            // This screen closes right after the chooser opens, so the chooser is
                            // left over the screen underneath.
                            finish();
                            break;
                        case 1:
                            // 删除  btn2
                            if (adapter != null ) {
                                // Flips the adapter's edit mode; the mode listener from
                                // bindListeners then changes the title and the top-right button.
                                adapter.setEditMode(adapter.isEditMode() ? false : true);

                                // 事件跟踪：删除成员-成员列表右上角操作菜单
                                StatAgent.report((byte) 8,
                                        (new EventParams())
                                                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                                .put("uid",CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                                .put("event_stamp", StatAgent.getTimestamp())
                                                .put("product_tag", "group")
                                                .put("event_id", "remove_contact")
                                                .put("event_entrance", "group_member")
                                                .put("action_tag", "click")
                                                .put("event_param1", AppState.tabName)
                                                .put("event_param2", null)
                                                .put("event_param3", null)
                                                .put("event_param_other", null));
                            }
                            break;
                        default:
                            break;
                    }
                    dismissOperateMenu();
                }
            });
        }
        UiConfig.ActionSheetController.showDialog(operateDialog);

        // 事件跟踪：弹出列表框-成员列表右上角“...”按钮
        StatAgent.report((byte) 8,
                (new EventParams())
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid",CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "group")
                        .put("event_id", "show_contextMenu")
                        .put("event_entrance", "group_member")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
    }



    private void dismissOperateMenu() {
        if (operateDialog != null) {
            UiConfig.ActionSheetController.dismissDialog(operateDialog);
        }
    }

    /**
     * 删除某个群组内成员
     */
    private void showRemoveMemberDialog(final ImMember member) {
        if (ConnectionState.pendingOp == 2
                || AppState.loginState == 5
                || AppState.loginState == 4) {
            showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_OTHER_00147);
        } else {
            if (removeDialog == null) {
                removeDialog = UiConfig.ActionSheetController.createTipDialog(this, getResources().getString(R.string.IDS_JGGROUP_MEMBER_DELETE_CONTENT));
            }
            removeDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The presenter sends the change; the dialog is closed first and then the base
                    // class's confirm dialog is shown while the request runs.
                    presenter.updateMember(groupInfo, member);
                    UiConfig.ActionSheetController.dismissDialog(removeDialog);
                    showConfirmDialog();
                    // 事件跟踪：删除某个群成员(一级群组,跟参数member有关)
                    StatAgent.report((byte) 8,
                            (new EventParams())
                                    .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                    .put("uid",CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                    .put("event_stamp", StatAgent.getTimestamp())
                                    .put("product_tag", "group")
                                    .put("event_id", "remove_contact")
                                    .put("event_entrance", "group_member_cell")
                                    .put("action_tag", "click")
                                    .put("event_param1", AppState.tabName)
                                    .put("event_param2", null)
                                    .put("event_param3", null)
                                    .put("event_param_other", null));
                }
            });
            UiConfig.ActionSheetController.showDialog(removeDialog);
        }
    }

    /**
     * 转移群组给某人
     *
     * @param jid
     * @param name
     */
    private void showAssignOwnerDialog(final String jid, final String name) {
        if (assignDialog == null) {
            assignDialog = UiConfig.ActionSheetController.createTipDialog(this, getResources()
                    .getString(R.string.IDS_JGGROUP_ASSIGN_MASTER_DIALOG_TITLE));
        }
        assignDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IxrarelService.getInstance().tagItem(groupInfo, jid, name);
                UiConfig.ActionSheetController.dismissDialog(assignDialog);
            }
        });
        assignDialog.setMessage(String.format(getResources().getString(R.string.IDS_JGGROUP_ASSIGN_MASTER_DIALOG_TITLE), name));
        UiConfig.ActionSheetController.showDialog(assignDialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event goes through exitPage, so the shared activity list stays
        // in sync; repeated events fall back to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * After a 207 transfer notice, every activity in the shared list is finished and the list
     * cleared. Otherwise only this screen closes and leaves the list.
     */
    private void exitPage() {
        if (isTransferred) {
            for (Activity activity : AppState.activityList) {
                activity.finish();
            }
            AppState.activityList.clear();
        } else {
            this.finish();
            AppState.activityList.remove(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering ends the CHOOSE_USER deliveries, and the list cleanup undoes both
        // registrations made in onCreate.
        PatchApplication.getInstance().getEventBus().unregister(this);
        /**此处注销finish句柄*/
        AppState.removeActivity(this);
        AppState.activityList.remove(this);
        groupId = null;
        // Views are released and the fields nulled after super.onDestroy; handler code that runs
        // later must check for null or for destroyed.
        BitmapHelper.recycleButton(returnButton);
        if (null != titleText) {
            titleText.release();
            titleText = null;
        }
        BitmapHelper.recycleImageView(emptyImage);
        emptyImage = null;
        emptyText = null;
        if (null != emptyLayout) {
            emptyLayout.removeAllViews();
            emptyLayout = null;
        }
        listView = null;
        if (null != adapter) {
            adapter.release();
            adapter = null;
        }
        progressBar = null;
        isTransferred = false;
        operateClickListener = null;
    }

    /**
     * Receives service replies as Message objects keyed by what. Every object is passed to the
     * presenter first, even after the screen is destroyed, and only then is it handled here.
     */
    public class GroupMembersHandler extends WeakActivityListener {
        public GroupMembersHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener source, Object o) {
            // 走MVP, 一个一个迁移
            presenter.onEvent2(source, o);
            if (destroyed) {
                // 如果已经销毁，就什么都不做
                return;
            }
            // Every event object is cast to Message, so anything else would throw here.
            Message msg = (Message) o;
            switch (msg.what) {
                case 25:
                    if (adapter != null) {
                        // Code 25: asks the service to remove the group the adapter currently
                        // holds.
                        IxrarelService.getInstance().removeMessage(adapter.getGroup());
                    }
                    break;
                case 96:
                    if (msg.obj != null) {
                        ContactInfo2 member = (ContactInfo2) msg.obj;
                        if (member.jid != null) {
                            // Code 96: the cache entry keyed by displayName is dropped only when
                            // arg1 and arg2 are both 0, but the list is redrawn for any contact
                            // with a jid.
                            String hashAddr = member.displayName;
                            if (msg.arg1 == 0 && msg.arg2 == 0) {
                                BitmapCache.removeCache(hashAddr);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 101:
                    // Code 101: closes the refresh header and spinner, and shows the empty state
                    // only if the adapter holds no rows.
                    listView.onRefreshComplete();
                    progressBar.setVisibility(View.GONE);
                    if (adapter != null && adapter.getDataSize() == 0) {
                        getContainer();
                    }
                    break;
                case 145:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 205:
                    progressBar.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    getContainer();

                    // Code 205: the loading views are cleared first; when checkGroupState returns
                    // 1, the new group is not stored at all.
                    if (CommonUtils.checkGroupState(JGGroupMembersActiviy.this) == 1) {
                        break;
                    }
                    groupInfo = (ContactGroup) msg.obj;
                    // Only arg1 and arg2 both 0 feed the adapter; on any other result the group is
                    // still stored and the button updated, but the list keeps its old rows.
                    if (msg.arg1 == 0 && msg.arg2 == 0) {
                        applyGroupInfo(groupInfo);
                    } else {
                        showMessage(R.string.IDS_JGGROUP_007);
                    }
                    updateOperateButton(groupInfo);
                    break;
                case 207:
                    final ContactGroup pendingGroup = (ContactGroup) msg.obj;
                    // Code 207: only a notice about this screen's own group sets isTransferred and
                    // shows the validation error dialog.
                    if (pendingGroup.jid.equals(groupId)) {
                        isTransferred = true;
                        JGGroupErrorDialogHelper.getInstance().showValidateError(JGGroupMembersActiviy.this, pendingGroup);
                    }
                    break;
                case 208:
                    // Code 208 applies the group without the refresh-complete and group-state
                    // steps used for 205.
                    groupInfo = (ContactGroup) msg.obj;
                    progressBar.setVisibility(View.GONE);
                    getContainer();
                    applyGroupInfo(groupInfo);
                    updateOperateButton(groupInfo);
                    break;
                case 532:
                    //删除群成功
                    if (msg.arg1 == 0 && msg.arg2 == 0) {
                        showTipByResId(R.drawable.ic_prompt_success, R.string.IDS_JGGROUP_GROUP_REMOVE_HINT);
                        // On success the group is read again from ChatDataManager's cache, not
                        // from the message, so the list shows the latest members.
                        ContactGroup group = ChatDataManager.getInstance().getNotifyItem(groupId);
                        if (group != null) {
                            applyGroupInfo(group);
                        }
                        break;
                    }
                    if (msg.arg1 == 18) {
                        showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_0);
                    } else if (msg.arg1 == 30) {
                        showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_1);
                    } else if (msg.arg1 == 22) {
                        // For arg1 22 the tip depends on currentMember: no longer in the group,
                        // role 2, or role 1. Any other role shows no tip.
                        if (!adapter.getGroup().members.contains(currentMember)) {
                            showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_DELETE_0);
                        } else if (currentMember.role == 2) {
                            showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADMIN_0);
                        } else if (currentMember.role == 1) {
                            showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADMIN_1);
                        }
                    } else {
                        showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_ENC_0067);
                    }
                    break;
                case 533:
                    // Code 533 is ignored unless a transfer is pending. Success needs arg1 0 and
                    // an ImSimpleInfo whose jid ends with groupId; arg2 is not checked here.
                    if (pendingOperation == 4) {
                        if (msg.arg1 == 0 && msg.obj != null && msg.obj instanceof ImSimpleInfo) {
                            ImSimpleInfo base = (ImSimpleInfo) msg.obj;
                            if (base.jid != null && base.jid.endsWith(groupId)) {
                                ToastUtil.show(getApplicationContext(), R.string.IDS_JGGROUP_GROUP_ASSIGN_TOAST);
                                finish();
                            }
                        } else {
                            if (msg.arg1 == 18) {
                                // pendingMember is set only by a list item click. A transfer
                                // started from the chooser goes through onEventChooseUserResult
                                // and leaves pendingMember as it was, so a null member falls
                                // through to the general tip.
                                if (pendingMember != null && !UserSession.getInstance().getCompanyInfo().code2
                                        .equals(pendingMember.contact.sender.code2)) {
                                    showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_MASTER_0);
                                } else {
                                    showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_0);
                                }
                            } else if (msg.arg1 == 30) {
                                showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_1);
                            } else {
                                showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_ENC_0067);
                            }
                        }
                    }
                    break;
                case 4102:
                    // Code 4102: stores the credentials carried in the message through saveAvatar
                    // when present, then redraws the list.
                    final AuthInfo2 authInfo = (AuthInfo2) msg.obj;
                    if (authInfo != null) {
                        IxrarelService.getInstance().saveAvatar(authInfo.username, authInfo.password, authInfo.accessToken);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Switches to the UI thread because it is also called from onEventChooseUserResult, which the
     * event bus runs asynchronously.
     */
    private void showTipByResId(final int iconResId, final int tipResId) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                showTip(iconResId, getApplicationContext().getResources().getString(tipResId));
            }
        });
    }

    /**
     * The EventToast is made on first use and then reused, anchored under the title bar.
     */
    private void showTip(int iconResId, String tip) {
        if (tipHelper == null) {
            tipHelper = new EventToast(this);
        }
        tipHelper.showAnchored(titleLayout, iconResId, tip);
    }

    /**
     * Ends the screen with RESULT_OK and an intent carrying resultIndex, the picked jid and the
     * name. Used by mode 2 taps and by onActivityResult.
     */
    public void checkVersionNeedsUpgrade(String jid, String name) {
        Intent backIntent = new Intent();
        backIntent.putExtra("jgroupAtoResultIndexWhat", resultIndex);
        backIntent.putExtra("jgroupAtoResultJidWhat", jid);
        backIntent.putExtra("jgroupAtoResultNameWhat", name);
        setResult(RESULT_OK, backIntent);
        finish();

    }


    /**
     * Only request code 8 with RESULT_OK is handled, and it is passed on only when both jid and
     * name are non-empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 8:
				if (data != null) {
					String jid = data.getStringExtra("jgroupAtoResultJidWhat");
					String name = data.getStringExtra("jgroupAtoResultNameWhat");
					if (!TextUtils.isEmpty(jid) && !TextUtils.isEmpty(name)) {
						checkVersionNeedsUpgrade(jid, name);
					}
				}
				break;
			default:
				break;
			}
		}
    }


    /**
     * 处理添加成员、群转让的选人结果
     */
    @Subcriber(tag = "CHOOSE_USER", threadMode = ThreadMode.Async)
    public void onEventChooseUserResult(UserSelection selection) {
        // Only selection types 3 (add) and 4 (transfer) are acted on; any other type only clears
        // pendingOperation below.
        if (selection.getType() == 3 || selection.getType() == 4) {
            if (AppState.loginState == 4) {
                // 用户已经离职(正在离职，依然可以添加成员)
                showMessage(R.string.IDS_OTHER_00147);
                return;
            }

            StringBuilder memberIds = new StringBuilder();
            int userCount;
            switch (selection.getType()) {
                // 添加成员
                case 3:
                    userCount = selection.getUsers().size();
                    // Joins the picked ids with commas, e.g. [a, b, c] gives "a,b,c".
                    for (int i = 0; i < userCount; i++) {
                        if (i != 0) {
                            memberIds.append(",");
                        }
                        memberIds.append(selection.getUsers().get(i));
                    }
                    final ContactGroup contactGroup = ChatDataManager.getInstance().getNotifyItem(groupId);
                    // The add is rejected when the count after adding would exceed total. With
                    // total 50 and unread 48, adding 3 gives 50 < 51 and a tip, while adding 2
                    // gives 50 < 50, false, so the request is sent.
                    if (contactGroup.total < contactGroup.unread + userCount) {
                        // 人数达到上限
                        if (UserSession.getInstance().getCompanyInfo().maxLevel == 1) {
                            showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX);
                        } else {
                            showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX_NOTAUTH);
                        }
                    } else {
                        IxrarelService.getInstance().sendItemTo(contactGroup, memberIds.toString());
                    }
                    break;
                // 群资源转让
                case 4:
                    // Only the first picked user is used; splitAccount's first part is the lookup
                    // key, and both parts are passed to the local loader.
                    if (selection.getUsers().size() >= 1) {
                        String[] address = StringUtils.splitAccount(selection.getUsers().get(0));

                        MessageBase user = UserSession.getInstance().getCompanyInfo() != null ?
                                UserSession.getInstance().getCompanyInfo().findMember(address[0]) : null;
                        if (user == null) {
                            // 先从本地获取用户信息
                            user = ChatDataManager.getInstance().loadUser(address[0], address[1], null, false);
                        }

                        final ContactGroup contactGroupInfo = ChatDataManager.getInstance().getNotifyItem(groupId);
                        // Kind 2 and rank 10 users get no response here. A user who is not yet a
                        // member cannot receive the group while total equals unread.
                        if (user.kind == 2 || user.rank == 10) {

                        } else if (user.title != null && user.title.equals(UserSession.getInstance().getUserId())) {
                            showTipByResId(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_TANSPOR_SELF_OPRATE);
                        } else if (contactGroupInfo.members.findMember(user.title) == null && contactGroupInfo.total == contactGroupInfo.unread) {
                            // 群组达到上限
                            showMessage(R.string.IDS_JGGROUP_ASSIGN_LIMIT_COUNT_HINT);
                        } else {
                            final MessageBase target = user;
                            // The dialog is built on the UI thread because this handler runs on a
                            // background thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showAssignOwnerDialog(target.title, target.name);
                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            pendingOperation = -1;
        }
    }

    //构建所有域成员和用户的id.
    private String buildMemberIds() {
        StringBuilder sb = new StringBuilder();
        List domains = ChatDataManager.getInstance().getDomains().getItems();
        List users = ChatDataManager.getInstance().getUsers().getItems();


        for (Object object : domains) {
            if (object instanceof CompanyInfo) {
                CompanyInfo companyInfo = (CompanyInfo) object;
                if (null != companyInfo.members) {
                    for (MessageBase base : (ArrayList<MessageBase>) (ArrayList) companyInfo.toList()) {
                        sb.append(base.title).append(",");
                    }
                }
            }
        }

        for (MessageBase base : (List<MessageBase>) users) {
            sb.append(base.title).append(",");
        }
        return sb.toString();
    }

}
