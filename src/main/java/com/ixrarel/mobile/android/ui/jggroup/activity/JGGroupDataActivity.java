/*
 * Shows one group's detail page and relays the user's actions on it. onCreate binds the layout
 * views and builds a presenter from the launching intent. The presenter then drives the page
 * through the view callbacks: showGroup fills texts and switches, while showStatusRes,
 * setCountRes, showRetry and the other show/hide callbacks set which sections are visible. Every
 * tap goes through one onClick switch, which opens another group page, sends a request through
 * IxrarelService, or shows a dialog, and most branches also log a StatAgent event. groupInfo, set
 * only by showGroup, and the editable flag, set by setCountRes, are the state these paths share.
 * Several callbacks read groupInfo without a null check, so showGroup must accept a group first.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JUIBase_ScrollView;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.adapter.StringArrayAdapter;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.pull2refresh.PtrClockRefreshFrameLayout;
import com.ixrarel.android.uiframwork.pull2refresh.RefreshFrame;
import com.ixrarel.android.uiframwork.pull2refresh.RefreshHandler;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.android.uiframwork.swichview.SwitchView;
import com.ixrarel.android.uiframwork.toast.EventToast;
import com.ixrarel.android.uiframwork.widget.ViewAnimHelper;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PrefsUtil;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseIntentBuilder;
import com.ixrarel.mobile.android.ui.jggroup.adapter.MemberGridAdapter;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupChatView;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupErrorDialogHelper;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupView;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.JGGroupInfoIPresenter;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.JGGroupLauncher;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupTypeLabel;
import com.ixrarel.mobile.android.lanage.LanguageItem;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.android.uiframwork.toast.ToastUtil;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Serves as both JGGroupView and JGGroupChatView. One JGGroupInfoIPresenter instance backs both
 * roles and is also the presenter the base activity receives.
 */
public class JGGroupDataActivity extends BaseActivity<JGGroupInfoIPresenter> implements JGGroupView, JGGroupChatView {
    @BindView(R.id.group_timer_textview)
    TextView timerTextiew;
    @BindView(R.id.group_notice_textview)
    TextView noticeTextView;
    @BindView(R.id.group_max_count_text)
    TextView maxCountTv;
    @BindView(R.id.cb_stick_group)
    SwitchView mStickGroupChatSwitch;
    @BindView(R.id.rl_stick_chat)
    View mStickLayout;
    @BindView(R.id.group_bottom_button)
    TextView groupBottomButton;
    @BindView(R.id.group_bottom_button_layout)
    RelativeLayout groupBottomButtonLayout;
    @BindView(R.id.group_bottom_join_button_layout)
    RelativeLayout jggroupDataBottomJoinButtonRl;
    @BindView(R.id.comm_guide)
    LinearLayout mGuideLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.file_linearlayout)
    RelativeLayout fileReout;
    @BindView(R.id.group_title_textview)
    TextView titleTextView;
    @BindView(R.id.vcard_return_imagebutton)
    Button buttonReturn;
    @BindView(R.id.vcard_oprate_imagebutton)
    Button oprateButton;
    @BindView(R.id.swipe_refresh_widget)
    PtrClockRefreshFrameLayout mSwipeLayout;
    @BindView(R.id.name_textview)
    TextView nameTextView;
    @BindView(R.id.tv_group_info)
    TextView mTvGroupInfo;
    @BindView(R.id.group_by_search_tip_layout)
    RelativeLayout mSearchTipRl;
    @BindView(R.id.member_count_textview)
    TextView memberTextView;
    @BindView(R.id.title_textview_name)
    JVIEWTextView titleTextviewName;
    @BindView(R.id.title_top_relativielayout)
    RelativeLayout titlepbRl;
    @BindView(R.id.qr_code_layout)
    RelativeLayout mQRCodeLayout;
    @BindView(R.id.title_linearlayout)
    RelativeLayout titleRelout;
    @BindView(R.id.photo_imageview)
    ImageView phototImageView;
    @BindView(R.id.member_relativelayout)
    RelativeLayout memberRelout;
    @BindView(R.id.invate_relativelayout)
    RelativeLayout invateRl;
    @BindView(R.id.notice_linearlayout)
    RelativeLayout noticeRelout;
    @BindView(R.id.id_textview)
    TextView idTextView;
    @BindView(R.id.jggroup_join_des)
    TextView mJoinDesTv;
    @BindView(R.id.jggroup_public_des)
    TextView mPublicDesTv;
    @BindView(R.id.msg_status_checkbox)
    SwitchView msgStatusCheckBox;
    @BindView(R.id.jggroup_join_layout)
    RelativeLayout joinGroupRl;
    @BindView(R.id.scrollview)
    JUIBase_ScrollView scrollview;
    @BindView(R.id.group_public_layout)
    RelativeLayout publicRl;
    @BindView(R.id.jggroup_public_des_layout)
    RelativeLayout publicDesRl;
    @BindView(R.id.jggroup_public_checkbox)
    SwitchView mPublicGroupCb;
    @BindView(R.id.group_invate_next_imageview)
    ImageView invateUserNextImgv;
    @BindView(R.id.status_image)
    TextView mPublicStatusIv;
    /**
     * Built lazily by getPhotoListFragment and null until then. showGroup, PresenterHandler and
     * the back-key path all check for null, so events that arrive before creation are dropped.
     */
    JGGroupInfoIPresenter presenter2;
    /**
     * Created once in initRecyclerView and filled only by enterSelectionMode.
     */
    MemberGridAdapter memberAdapter;
    /**
     * Created lazily and shared by setSelectedRange and setItemText, so both kinds of message use
     * the same EventToast anchored under the title bar.
     */
    EventToast progressHelper;
    /**
     * The last group accepted by showGroup, whose jid matched the presenter's group id. It stays
     * null until then and is cleared again in onDestroy.
     */
    private ContactGroup groupInfo = null;
    @BindView(R.id.member_gridview_layout)
    RelativeLayout memberLayout = null;
    @BindView(R.id.name_edit_imageview)
    View nameEditImageView = null;
    /**
     * The exit confirmation dialog. createConfirmDialog builds it on first use and later calls
     * reuse it; onDestroy releases it.
     */
    private ConfirmDialog confirmDialog4;
    /**
     * The owner's action sheet, built on the first showOperateMenu call and reused afterwards.
     */
    private ListDialog operateDialog = null;
    /**
     * The non-owner action sheet, built on the first showExitMenu call and reused afterwards.
     */
    private ListDialog exitDialog2 = null;
    /**
     * The disband confirmation, built once in showDisbandDialog. Only its OK listener is attached.
     */
    private ConfirmDialog disbandDialog = null;
    /**
     * Written only by setCountRes: false for count 3, true for any other count. The title, notice
     * and name branches of onClick check it before opening the modify page.
     */
    boolean editable = false;
    /**
     * The loading dialog toggled by setEditable. It is created on the first call whichever way
     * that call goes.
     */
    private MessageDialog loadingDialog;
    /**
     * Set when the user taps the public switch. The next showStatusRes with status 1 uses it to
     * show a single enabled/closed toast, then clears it so later refreshes stay silent.
     */
    private boolean publicToggleChanged = false;

    /**
     * Hands the base class the same lazily built presenter this activity uses, so there is never a
     * second presenter for the same intent.
     */
    @Override
    public BasePresenter createPresenter() {
        return getPhotoListFragment();
    }

    /**
     * setContentView and ButterKnife.bind must come first, because initListeners and every later
     * step touch the bound views. activityListener is assigned before onItemClick2 receives it.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.jggroup_data_layout);
        ButterKnife.bind(this);

        AppState.launchPending = false;
        // The listener forwards events to presenter2 and is removed again in onDestroy through
        // removeObserver.
        activityListener = new PresenterHandler(this);

        // The page registers in two AppState registries. activityList is created on demand if it
        // is still null, and both onDestroy and refreshMessages remove this activity from it.
        AppState.addActivity(this);
        if (AppState.activityList == null) {
            AppState.activityList = new ArrayList<>();
        }
        AppState.activityList.add(this);
        initListeners();
        // The member list, the scroll styling and the intent handling are only set up when
        // onItemClick2 returns true. initRecyclerView runs before handleIntent so the adapter
        // already exists when the presenter starts pushing members.
        if (onItemClick2(activityListener)) {
            initRecyclerView();
            initScrollListener();
            getPhotoListFragment().handleIntent(getIntent());
            getPhotoListFragment().scrollToCurrentUser();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Creates the presenter on the first call from this activity's intent and returns the cached
     * instance after that. A later getIntent change is never read again.
     */
    public JGGroupInfoIPresenter getPhotoListFragment() {
        if (presenter2 == null) {
            presenter2 = JGGroupLauncher.createPresenter(this, getIntent());
        }
        return presenter2;
    }

    /**
     * Ignores a group when the presenter is not built yet or when the group's jid differs from the
     * presenter's group id. In those cases earlier text and groupInfo stay as they were.
     */
    @Override
    public void showGroup(ContactGroup contactGroup) {
        if (presenter2 == null) {
            return;
        }
        // A group with no jid cannot be matched to this page and is ignored; groupInfo keeps
        // its previous value.
        if (contactGroup == null
                || TextUtils.isEmpty(contactGroup.jid)) {
            return;
        }

        // Callbacks may deliver updates for other groups, so only the group this page was opened
        // for may replace groupInfo.
        if (!contactGroup.jid.equals(presenter2.getGroupId())) {
            return;
        }
        groupInfo = contactGroup;
        // Groups whose ownerName is "corp" never show the QR code row. Every other value shows it.
        if ("corp".equals(groupInfo.ownerName)) {
            mQRCodeLayout.setVisibility(View.GONE);
        } else {
            mQRCodeLayout.setVisibility(View.VISIBLE);
        }
        // The more button appears only while isJoinPending holds. For a "corp" group it also needs
        // the user's profile role to be 1; a missing profile or any other role hides it.
        if (presenter2.isJoinPending()) {
            ImMember imMember = IxrarelService.getInstance().getUserProfile(groupInfo);
            if ("corp".equals(groupInfo.ownerName) && (imMember == null || imMember.role != 1)) {
                oprateButton.setVisibility(View.GONE);
            } else {
                oprateButton.setVisibility(View.VISIBLE);
            }
        } else {
            oprateButton.setVisibility(View.GONE);
        }
        // Name and id texts are only overwritten by non-empty values, so a sparse update keeps the
        // text already on screen.
        if (!TextUtils.isEmpty(groupInfo.dept)) {
            nameTextView.setText(groupInfo.dept);
        }
        if (!TextUtils.isEmpty(groupInfo.name)) {
            idTextView.setText("(" + groupInfo.name + ")");
        }
        // With unread at 0 the member count text is left unchanged. A non-member viewing a blocked
        // group sees the visible-member count instead. For example, unread 12 with 5 visible
        // members gives the plural string for 5, while a member sees the one for 12.
        if (groupInfo.unread > 0) {
            boolean hasMember = groupInfo.hasMember(UserSession.getInstance().getUserId());
            boolean isBlocked = ChatDataManager.getInstance().isBlocked(groupInfo.jid);
            int num = 0;
            if (!hasMember && isBlocked) {
                num = groupInfo.getVisibleMembers().size();
            } else {
                num = groupInfo.unread;
            }
            memberTextView.setText(getResources().getQuantityString(R.plurals.people, num, Integer.valueOf(num)));
        }
        if (TextUtils.isEmpty(groupInfo.title)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(groupInfo.title);
        }
        // The notice text is shown only when it is non-empty and the user is in the group.
        // Otherwise it is hidden, even if text exists.
        if (!TextUtils.isEmpty(groupInfo.email) && presenter2.isUserInGroup()) {
            noticeTextView.setVisibility(View.VISIBLE);
            noticeTextView.setText(groupInfo.email);
        } else {
            noticeTextView.setVisibility(View.GONE);
        }
        if (!presenter2.isUserInGroup()) {
            mSearchTipRl.setVisibility(View.GONE);
        }
        // Both Chinese presets format the date with the fixed "yyyy年MM月dd日" pattern through
        // DateUtils2. Every other language uses the platform DateUtils with the year shown.
        LanguageItem language = LanguageManager.getCurrent();
        String formatGroupDate = null;
        if (language == LanguageManager.PresetLanguages.SIMPLIFIED_CHINESE
                || language == LanguageManager.PresetLanguages.TRADITIONAL_CHINESE) {
            try {
                formatGroupDate = DateUtils2.formatDate(groupInfo.lastTime, "yyyy年MM月dd日", null);
            } catch (ParseException e) {
                // A ParseException is only logged. formatGroupDate stays null and the next check
                // keeps the old timer text.
                Logger.logError(e);
            }
        } else {
            formatGroupDate = DateUtils.formatDateTime(this.getApplicationContext(), groupInfo.lastTime, DateUtils.FORMAT_SHOW_YEAR);
        }
        if (!TextUtils.isEmpty(formatGroupDate)) {
            timerTextiew.setText(formatGroupDate);
        }
        prepareResources();
        presenter2.scrollToCurrentUser();
        updateSwitches();
        // The invite row switches to a "group full" label when total equals unread and both are
        // non-zero, for example 200 and 200; 0 and 0 does not count. Same domain as the user then
        // picks the not-authenticated or plain max text by authState, and a different domain picks
        // the other-company text.
        if ((groupInfo.total == groupInfo.unread) && (groupInfo.total != 0) && (groupInfo.unread != 0)) {
            // Compares the account domain taken from groupInfo.avatar with the current user's
            // domain. An empty domain always falls to the other-company message.
            if (!TextUtils.isEmpty(CommonUtils.getAccountDomain(groupInfo.avatar)) && CommonUtils.getAccountDomain(groupInfo.avatar).equals(CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))) {
                if (UserSession.getInstance().getCurrentUser().authState == 0) {
                    maxCountTv.setText(R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX_NOTAUTH);
                    maxCountTv.setVisibility(View.VISIBLE);
                    invateUserNextImgv.setVisibility(View.GONE);
                } else {
                    maxCountTv.setText(R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX);
                    maxCountTv.setVisibility(View.VISIBLE);
                    invateUserNextImgv.setVisibility(View.GONE);
                }
            } else {
                maxCountTv.setText(R.string.IDS_JGGROUP_GROUP_ADDUSER_OTHER_COMPANY_MAX);
                maxCountTv.setVisibility(View.VISIBLE);
                invateUserNextImgv.setVisibility(View.GONE);
            }
        } else {
            maxCountTv.setVisibility(View.GONE);
            invateUserNextImgv.setVisibility(View.VISIBLE);
        }
        // The pin-to-top row exists only for groups of type 2.
        if (groupInfo.type != 2) {
            mStickLayout.setVisibility(View.GONE);
        } else {
            mStickLayout.setVisibility(View.VISIBLE);
        }
        GroupTypeLabel.setGroupTypeLabel(groupInfo.groupName, groupInfo.ownerName, mPublicStatusIv);
    }

    /**
     * Safe to call more than once; the adapter is created and attached only the first time.
     */
    private void initRecyclerView() {
        if (memberAdapter == null) {
            memberAdapter = new MemberGridAdapter(this);
            recyclerView.setAdapter(memberAdapter);
        }
    }

    /**
     * Sets up the one-time handlers: the search tip text, the pull-to-refresh handler, the
     * horizontal member strip with tap detection, the header colour and the message-status switch.
     */
    private void initListeners() {
        mTvGroupInfo.setText(this.getString(R.string.IDS_JGGROUP_GROUP_SEARCH_TIP, this.getString(com.prilaria.R.string.JS_APP_NAME)));
        mSwipeLayout.init();
        mSwipeLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefresh(RefreshFrame frame) {
                // The same connectivity guard appears in several places: ConnectionState.pendingOp
                // must not be 2 and loginState must be neither 5 nor 4. When it fails, the user
                // gets IDS_OTHER_00147 and the spinner is stopped at once.
                if (ConnectionState.pendingOp != 2 && AppState.loginState != 5
                        && AppState.loginState != 4) {
                    // When the presenter forbids joining, the pull ends immediately. Otherwise
                    // refresh and fetch requests go out and the spinner keeps running;
                    // exitSelectionMode is the callback in this class that later calls
                    // refreshComplete.
                    if (!presenter2.isJoinAllowed()) {
                        mSwipeLayout.refreshComplete();
                    } else {
                        IxrarelService.getInstance().refreshItem(presenter2.getGroupId(), true);
                        IxrarelService.getInstance().fetchItem(presenter2.getGroupId(), true);
                    }
                } else {
                    showMessage(R.string.IDS_OTHER_00147);
                    mSwipeLayout.refreshComplete();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // A down/up pair counts as a tap on the member strip when it moves less than 10 pixels on
        // both axes. Down (100,40) then up (106,45) opens the member list and consumes the event;
        // an up at (115,45) returns false so the RecyclerView keeps its scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            float downX = 0;
            float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float upx = event.getX();
                    float upy = event.getY();
                    if (Math.abs(upx - downX) < 10 && Math.abs(upy - downY) < 10) {
                        openMemberList();
                        return true;
                    }
                }
                return false;
            }
        });
        // Uses the same colour as the unscrolled title bar in updateTitleStyle, so the pull header
        // blends with the header.
        mSwipeLayout.setHeadbgolor(getResources().getColor(R.color.groupinfo_end_color));

        // Only works when CommonUtils.isSpecialVersion is true: on sends status 0 and off sends 1.
        // In any other build the switch is pushed back to its previous position and a message
        // explains why.
        msgStatusCheckBox.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                if (CommonUtils.isSpecialVersion()) {
                    IxrarelService.getInstance().setGroupStatus(presenter2.getGroupId(), 0);
                } else {
                    showMessage(R.string.IDS_MESSAGE_00100);
                    msgStatusCheckBox.toggleSwitch(false);
                }

            }

            @Override
            public void toggleToOff(SwitchView view) {
                if (CommonUtils.isSpecialVersion()) {
                    IxrarelService.getInstance().setGroupStatus(presenter2.getGroupId(), 1);
                } else {
                    showMessage(R.string.IDS_MESSAGE_00100);
                    msgStatusCheckBox.toggleSwitch(true);
                }

            }
        });
    }

    public void showBottomButton() {
        groupBottomButtonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both bottom bars, the chat button and the join button.
     */
    @Override
    public void dismissProgress() {
        groupBottomButtonLayout.setVisibility(View.GONE);
        jggroupDataBottomJoinButtonRl.setVisibility(View.GONE);
    }

    /** Not a member yet: the join button instead of the chat button. */
    @Override
    public void showJoinButton() {
        groupBottomButtonLayout.setVisibility(View.GONE);
        jggroupDataBottomJoinButtonRl.setVisibility(View.VISIBLE);
    }

    /** Joined: the member sections and the chat button, with the group as it now stands. */
    @Override
    public void showJoinedGroup(ContactGroup group) {
        hideEmptyView();
        hideRevokeProgress();
        showGroup(group);
    }

    /**
     * Shows the chat bottom bar with its label and hides the join bar, so exactly one of the two
     * is visible.
     */
    @Override
    public void hideRevokeProgress() {
        showBottomButton();
        groupBottomButton.setText(R.string.IDS_CHOOSEUSER_000010);
        jggroupDataBottomJoinButtonRl.setVisibility(View.GONE);
    }

    /**
     * Same effect as showJoinButton: the join bar replaces the chat bar.
     */
    @Override
    public void refreshMessageList() {
        groupBottomButtonLayout.setVisibility(View.GONE);
        jggroupDataBottomJoinButtonRl.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the member-only sections: the member strip, notifications, files, the invite row and
     * their divider lines. hideEmptyView brings back all of these except the invite row.
     */
    @Override
    public void hideRetry() {
        memberLayout.setVisibility(View.GONE);
        findViewById(R.id.member_relativelayout_bottom_line).setVisibility(View.GONE);
        findViewById(R.id.group_notify_layout).setVisibility(View.GONE);
        findViewById(R.id.group_notify_layout_bottom_line).setVisibility(View.GONE);
        findViewById(R.id.file_linearlayout_bottom_line).setVisibility(View.GONE);
        fileReout.setVisibility(View.GONE);
        invateRl.setVisibility(View.GONE);
    }

    /**
     * Restores what hideRetry hid, except the invite row. That row comes back only through
     * showStatusRes or setCountRes.
     */
    @Override
    public void hideEmptyView() {
        memberLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.member_relativelayout_bottom_line).setVisibility(View.VISIBLE);
        findViewById(R.id.group_notify_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.group_notify_layout_bottom_line).setVisibility(View.VISIBLE);
        findViewById(R.id.file_linearlayout_bottom_line).setVisibility(View.VISIBLE);
        fileReout.setVisibility(View.VISIBLE);
    }

    /**
     * Collapses the page to a reduced view: dividers and editing icons are hidden and most
     * sections are removed. The member row height and title margin are adjusted only when their
     * params are LinearLayout params. Nothing in this class turns pull-to-refresh back on.
     */
    @Override
    public void showRetry() {
        findViewById(R.id.group_qr_bottom_line).setVisibility(View.GONE);
        findViewById(R.id.group_invate_bottom_line).setVisibility(View.GONE);
        findViewById(R.id.file_linearlayout_bottom_line).setVisibility(View.GONE);
        findViewById(R.id.group_notice_bottome_line).setVisibility(View.GONE);
        findViewById(R.id.group_title_bottom_line).setVisibility(View.GONE);
        findViewById(R.id.name_edit_imageview).setVisibility(View.GONE);
        ViewGroup.LayoutParams params = memberRelout.getLayoutParams();
        if (params != null) {
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams got = (LinearLayout.LayoutParams) params;
                // The member row is set to a fixed 44dp height, converted to pixels for the
                // current density.
                got.height = DensityUtil.dpToPx(44.0F);
                memberRelout.setLayoutParams(got);
            }
        }
        ViewGroup.LayoutParams head = titleRelout.getLayoutParams();
        if (head != null) {
            if (head instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams got = (LinearLayout.LayoutParams) head;
                got.topMargin = 0;
                titleRelout.setLayoutParams(got);
            }
        }
        mSwipeLayout.setPullToRefresh(false);
        findViewById(R.id.member_gridview_layout).setVisibility(View.GONE);
        findViewById(R.id.invate_relativelayout).setVisibility(View.GONE);
        findViewById(R.id.qr_code_layout).setVisibility(View.GONE);
        findViewById(R.id.notice_linearlayout).setVisibility(View.GONE);
        findViewById(R.id.group_notice_textview).setVisibility(View.GONE);
        findViewById(R.id.group_create_time_rl).setVisibility(View.GONE);
        findViewById(R.id.group_notify_layout).setVisibility(View.GONE);
        findViewById(R.id.group_by_search_tip_layout).setVisibility(View.GONE);
        findViewById(R.id.group_public_layout).setVisibility(View.GONE);
        findViewById(R.id.jggroup_public_des_layout).setVisibility(View.GONE);
    }

    /**
     * Status 1 reads groupInfo.ownerName without a null check, so showGroup must already have set
     * a group. For any other status, changes happen only when groupInfo's groupName is
     * "publicity"; all other cases leave the views as they are.
     */
    @Override
    public void showStatusRes(int status) {
        if (status == 1) {
            if ("corp".equals(groupInfo.ownerName)) {
                invateRl.setVisibility(View.GONE);
                publicRl.setVisibility(View.GONE);
                publicDesRl.setVisibility(View.GONE);
                mPublicDesTv.setVisibility(View.GONE);
            } else {
                invateRl.setVisibility(View.VISIBLE);
                publicRl.setVisibility(View.VISIBLE);
                publicDesRl.setVisibility(View.VISIBLE);
                mPublicDesTv.setVisibility(View.VISIBLE);
                // The English text takes no argument. Every other language gets the app name
                // filled into the same description string.
                if (LanguageManager.getCurrent() == LanguageManager.PresetLanguages.ENGLISH) {
                    mPublicDesTv.setText(getString(R.string.IDS_JGGROUP_GROUP_PUBLIC_DES_01));
                } else {
                    mPublicDesTv.setText(getString(R.string.IDS_JGGROUP_GROUP_PUBLIC_DES_01, getString(com.prilaria.R.string.JS_APP_NAME)));
                }
            }

            // The public switch and the join-approval row follow the group's data. They are on
            // only for a "publicity" group whose owner is not "corp", and then groupInfo.groupId
            // selects the join description.
            if (groupInfo != null && "publicity".equals(groupInfo.groupName) && !"corp".equals(groupInfo.ownerName)) {
                mPublicGroupCb.setOpened(true);
                joinGroupRl.setVisibility(View.VISIBLE);
                setJoinDescription(groupInfo.groupId);
            } else {
                mPublicGroupCb.setOpened(false);
                joinGroupRl.setVisibility(View.GONE);
            }
            // Runs after the switch has been resynced from groupInfo, so the toast reports the
            // state the data now holds, not the tap itself.
            if (publicToggleChanged) {
                if (mPublicGroupCb.isOpened()) {
                    ToastUtil.showToast(this, R.string.IDS_JGGROUP_GROUP_ENABLED);
                } else {
                    ToastUtil.showToast(this, R.string.IDS_JGGROUP_GROUP_CLOASED);
                }
                publicToggleChanged = false;
            }
            mSearchTipRl.setVisibility(View.GONE);
        } else if (groupInfo != null && "publicity".equals(groupInfo.groupName)) {
            publicRl.setVisibility(View.GONE);
            mPublicDesTv.setVisibility(View.GONE);
            joinGroupRl.setVisibility(View.GONE);
            mSearchTipRl.setVisibility(View.VISIBLE);
            // For a public group with a status other than 1, the invite row stays visible only for
            // status 2.
            if (status == 2) {
                invateRl.setVisibility(View.VISIBLE);
            } else {
                invateRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides every public-group and search-tip row. mSearchTipRl is hidden twice, which does no
     * harm.
     */
    @Override
    public void getContainer() {
        mSearchTipRl.setVisibility(View.GONE);
        publicRl.setVisibility(View.GONE);
        mPublicDesTv.setVisibility(View.GONE);
        publicDesRl.setVisibility(View.GONE);
        joinGroupRl.setVisibility(View.GONE);
        mSearchTipRl.setVisibility(View.GONE);
    }

    /**
     * Applies the unscrolled style once before any scroll event, so the title bar starts in its
     * white-on-colour form.
     */
    private void initScrollListener() {
        updateTitleStyle(0);
        scrollview.setOnScrollViewChangedListener(new JUIBase_ScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollPositionChanged(int l, int t, int oldl, int oldt) {
                updateTitleStyle(t);
            }
        });
    }

    /**
     * Any positive vertical offset t gives dark icons on a white bar; t of 0 or less restores
     * white icons on the group colour. For example, scrolling 1 pixel down switches the style and
     * returning to 0 switches it back.
     */
    private void updateTitleStyle(int t) {
        if (t > 0) {
            buttonReturn.setBackgroundResource(R.drawable.title_top_back_black_icon);
            oprateButton.setBackgroundResource(com.prilaria.R.drawable.ic_public_top_more);
            titleTextviewName.setTextColor(Color.BLACK);
            titlepbRl.setBackgroundColor(Color.WHITE);
        } else {
            buttonReturn.setBackgroundResource(R.drawable.title_top_back_white_icon);
            oprateButton.setBackgroundResource(R.drawable.ic_public_top_more_w);
            titleTextviewName.setTextColor(Color.WHITE);
            titlepbRl.setBackgroundColor(getApplication().getResources().getColor(R.color.groupinfo_end_color));
        }

    }

    /**
     * Count 3 makes the page read-only and hides the edit icons and invite row. Any other count
     * enables editing, and the invite row then depends on the owner not being "corp". Members of a
     * "publicity" group see the search tip for counts 2 and 3; for example, count 2 gives editing
     * plus the tip.
     */
    @Override
    public void setCountRes(int count) {
        if (count == 3) {
            editable = false;
            findViewById(R.id.title_show_imageview).setVisibility(View.GONE);
            findViewById(R.id.notice_show_imageview).setVisibility(View.GONE);
            nameEditImageView.setVisibility(View.GONE);
            invateRl.setVisibility(View.GONE);
        } else {
            editable = true;
            findViewById(R.id.title_show_imageview).setVisibility(View.VISIBLE);
            findViewById(R.id.notice_show_imageview).setVisibility(View.VISIBLE);
            nameEditImageView.setVisibility(View.VISIBLE);
            if ("corp".equals(groupInfo.ownerName)) {
                invateRl.setVisibility(View.GONE);
            } else {
                invateRl.setVisibility(View.VISIBLE);
            }
        }
        if (presenter2.isUserInGroup()) {
            if ("publicity".equals(groupInfo.groupName) && (count == 3 || count == 2)) {
                mSearchTipRl.setVisibility(View.VISIBLE);
            } else {
                mSearchTipRl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isSelectionMode() {
        // Both createConfirmDialog's OK branch and the presenter may use this check; it is true
        // only when CommonUtils.checkGroupState returns 1.
        return CommonUtils.checkGroupState(this) == 1;
    }

    /**
     * Skips when the adapter already holds as many members as the group reports. Members get the
     * full member list and everyone else gets only the visible members. A change of members that
     * keeps the same count does not refresh the strip.
     */
    @Override
    public void enterSelectionMode() {
        if (presenter2 == null || memberAdapter == null || groupInfo == null || groupInfo.members == null) {
            return;
        }
        if (memberAdapter.getMemberCount() == groupInfo.members.getCount()) {
            return;
        }
        String userId = UserSession.getInstance().getUserId();
        boolean membership = groupInfo.hasMember(userId);
        ArrayList<Object> mMemberList = membership ? groupInfo.members.getAllMembers() : groupInfo.getVisibleMembers();
        memberAdapter.setMembers(mMemberList);
    }

    /**
     * Stops the pull-to-refresh spinner that onRefresh and the empty-page tap leave running.
     */
    @Override
    public void exitSelectionMode() {
        if (mSwipeLayout != null) {
            mSwipeLayout.refreshComplete();
        }
    }

    /**
     * The int is treated as a string resource id and shown as a toast.
     */
    @Override
    public void setIconRes(int icon) {
        showToast2(getString(icon));
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * The message-status switch is set and then toggled to the same isClosed value. The pin switch
     * mirrors the presenter's stored state, not groupInfo.
     */
    private void updateSwitches() {
        msgStatusCheckBox.setOpened(groupInfo.isClosed());
        mStickGroupChatSwitch.setOpened(presenter2.isGroupStored());
        msgStatusCheckBox.toggleSwitch(groupInfo.isClosed());
    }

    @Override
    public void scrollToBottom() {
        dismissConfirmDialog();
    }

    /**
     * Does nothing while loginState is 4 except show a message. A user whose id equals
     * groupInfo.avatar gets IDS_JGGROUP_0029 instead of the exit confirmation. Everyone else sees
     * the confirmation dialog and an exit_group event is logged.
     */
    private void exitGroup() {
        if (AppState.loginState == 4) {
            showMessage(R.string.IDS_OTHER_00083);
        } else if (groupInfo != null) {
            if (groupInfo.avatar != null && UserSession.getInstance().getAccountId() != null &&
                    groupInfo.avatar.equals(UserSession.getInstance().getUserId())) {
                showMessage(R.string.IDS_JGGROUP_0029);
            } else {
                createConfirmDialog();
                UiConfig.ActionSheetController.showDialog(confirmDialog4);

                StatAgent.onEvent((byte) 8,
                        new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                .put("event_stamp", StatAgent.getTimestamp())
                                .put("product_tag", "group")
                                .put("event_id", "exit_group")
                                .put("event_entrance", "group_info")
                                .put("action_tag", "click")
                                .put("event_param1", AppState.tabName)
                                .put("event_param2", null)
                                .put("event_param3", null)
                                .put("event_param_other", null));
            }
        }
    }

    private void prepareResources() {
        getResources().getDrawable(R.drawable.ic_messge_chat_group_w);
        getResources().getDimensionPixelOffset(R.dimen.vcard_icon_corner);
    }

    /**
     * Opens the member page for this group under the "GROUPID" extra and logs show_memberList.
     */
    private void openMemberList() {
        Intent group = new Intent(this, JGGroupMembersActiviy.class);
        group.putExtra("GROUPID", presenter2.getGroupId());
        startActivity(group);
        StatAgent.onEvent((byte) 8,
                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "group")
                        .put("event_id", "show_memberList")
                        .put("event_entrance", "group_info")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
    }

    /**
     * Opens the same member page as openMemberList with oprateType 1 added, which the transfer
     * menu item relies on.
     */
    private void openMemberTransfer() {
        Intent group = new Intent(this, JGGroupMembersActiviy.class);
        group.putExtra("GROUPID", presenter2.getGroupId());
        group.putExtra("oprateType", 1);
        startActivity(group);
        StatAgent.onEvent((byte) 8,
                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "group")
                        .put("event_id", "transfer_group")
                        .put("event_entrance", "group_info")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
    }

    /**
     * The file list page reads the group id under the lower-case key "groupid", unlike the member
     * pages.
     */
    private void openGroupFiles() {
        Intent files = new Intent(this, JGGroupFileListActiviy.class);
        files.putExtra("groupid", presenter2.getGroupId());
        startActivity(files);
        StatAgent.onEvent((byte) 8,
                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "group")
                        .put("event_id", "group_file")
                        .put("event_entrance", "group_info")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
    }

    /**
     * Needs groupInfo to be set. All three callers first check editable, and editable only becomes
     * true inside setCountRes after groupInfo has been read there.
     */
    private void openModifyPage(String action) {
        Intent modifyIntent = new Intent(this, JGGroupDataModifyActivity.class);
        modifyIntent.putExtra("jggroup_modify_type", action);
        modifyIntent.putExtra("JGGROUP_ID", groupInfo.jid);
        startActivity(modifyIntent);
    }

    /**
     * Handles the three join modes "none", "verify" and "invite". Any other value, null included,
     * leaves the previous description text in place.
     */
    private void setJoinDescription(String type) {
        if ("none".equals(type)) {
            mJoinDesTv.setText(getString(R.string.IDS_JGGROUP_GROUP_INVITATION_TYPE_01));
        } else if ("verify".equals(type)) {
            mJoinDesTv.setText(getString(R.string.IDS_JGGROUP_GROUP_INVITATION_TYPE_02));
        } else if ("invite".equals(type)) {
            mJoinDesTv.setText(getString(R.string.IDS_JGGROUP_GROUP_INVITATION_TYPE_03));
        }
    }

    /**
     * Built once, with one listener for both buttons that tells them apart by view id. OK closes
     * the dialog and, unless isSelectionMode is true, shows the wait dialog and asks the service
     * to reloadItem this group.
     */
    private void createConfirmDialog() {
        if (confirmDialog4 == null) {
            confirmDialog4 = UiConfig.ActionSheetController.createTipDialog(this, this.getString(R.string.IDS_JGGROUP_008));
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case com.teldalin.campo.R.id.dialog_button_cancal:
                            UiConfig.ActionSheetController.dismissDialog(confirmDialog4);
                            break;
                        case com.teldalin.campo.R.id.dialog_button_ok:
                            UiConfig.ActionSheetController.dismissDialog(confirmDialog4);
                            if (!isSelectionMode()) {
                                showWaitDialog(false, R.string.IDS_JGGROUP_0019);
                                showConfirmDialog();
                                IxrarelService.getInstance().reloadItem(presenter2.getGroupId());
                            }
                            break;
                    }

                }
            };
            confirmDialog4.setOkListener(listener);
            confirmDialog4.setCancelListener(listener);
        }
    }

    /**
     * Every tap on the page goes through this switch on the clicked view's id. Ids with no
     * matching case are ignored.
     */
    @OnClick
    public void onClick(View v) {
        Intent intent = null;
        String params[] = null;
        switch (v.getId()) {
            case R.id.title_button_return:
                finish();
                break;
            case R.id.qr_code_layout:
                if (groupInfo != null) {
                    StatAgent.onEvent((byte) 8,
                            new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                    .put("event_stamp", StatAgent.getTimestamp())
                                    .put("product_tag", "group")
                                    .put("event_id", "group_qrcode")
                                    .put("event_entrance", "show_groupinfo_qrcode")
                                    .put("action_tag", "click")
                                    .put("event_param1", AppState.tabName)
                                    .put("event_param2", null)
                                    .put("event_param3", null)
                                    .put("event_param_other", null));

                    intent = new Intent(this, JGGroupQRCodeActivity.class);
                    // The QR page receives a String array in the order jid, dept, title.
                    params = new String[]{groupInfo.jid, groupInfo.dept, groupInfo.title};
                    intent.putExtra("type_group_info", params);
                    startActivity(intent);
                }
                break;
            case R.id.title_linearlayout:
                if (editable) {
                    openModifyPage("group_title");
                }

                break;
            // The header back button is routed through the presenter, the same path as the
            // hardware back key. title_button_return simply finishes.
            case R.id.vcard_return_imagebutton:
                if (presenter2 != null) {
                    presenter2.closeGroupPages();
                }

                break;
            case R.id.invate_relativelayout:
                if (groupInfo != null) {
                    // A full group (total equals unread) shows an alert chosen by authState 1 or
                    // 0. With any other authState, or when there is room, the contact chooser
                    // opens with flag 3. presenter2.chooseState is set to 3 before the launch so
                    // the presenter can handle the chooser's result.
                    if ((UserSession.getInstance().getCurrentUser().authState == 1) && (groupInfo.total == groupInfo.unread)) {
                        setSelectedRange(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX);
                    } else if ((UserSession.getInstance().getCurrentUser().authState == 0) && (groupInfo.total == groupInfo.unread)) {
                        setSelectedRange(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX_NOTAUTH);
                    } else {
                        presenter2.chooseState = 3;
                        String title = presenter2.formatUserName(groupInfo.jid);
                        startActivity(new ChooseIntentBuilder()
                                .setTarget(JGGroupDataActivity.this, NewChooseUserActivity.class)
                                .setFlag((byte) 3)
                                .setFilterId(title)
                                .setFlagId(groupInfo.jid)
                                .build());
                        StatAgent.onEvent((byte) 8,
                                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                        .put("event_stamp", StatAgent.getTimestamp())
                                        .put("product_tag", "group")
                                        .put("event_id", "invite_contact")
                                        .put("event_entrance", "group_info")
                                        .put("action_tag", "click")
                                        .put("event_param1", AppState.tabName)
                                        .put("event_param2", null)
                                        .put("event_param3", null)
                                        .put("event_param_other", null));
                    }
                }
                break;
            case R.id.jggroup_public_checkbox:
                if (ConnectionState.pendingOp != 2 && AppState.loginState != 5
                        && AppState.loginState != 4) {
                    // Sends the switch's current state to the presenter, then flips the switch
                    // locally and marks publicToggleChanged. The next showStatusRes with status 1
                    // resyncs the switch from groupInfo and shows the toast once.
                    presenter2.refreshGroup(mPublicGroupCb.isOpened());
                    mPublicGroupCb.setOpened(!mPublicGroupCb.isOpened());
                    publicToggleChanged = true;
                } else {
                    showMessage(R.string.IDS_OTHER_00147);
                }
                break;
            case R.id.jggroup_join_layout:
                if (groupInfo != null) {
                    Intent joinitent = new Intent(this, JGGroupValidateListActivity.class);
                    joinitent.putExtra("JGGROUP_ID", groupInfo.jid);
                    startActivity(joinitent);
                }
                break;
            case R.id.guide_dismiss:
                ViewAnimHelper.fadeOut(mGuideLayout);
                // Saves 20 under pre_group_info_guide in the "guidepage" preferences after fading
                // the guide out.
                PrefsUtil.putInt("guidepage", "pre_group_info_guide", 20);
                break;
            case R.id.rl_group_empty_page:
                if (ConnectionState.pendingOp != 2 && AppState.loginState != 5 && AppState.loginState != 4) {
                    IxrarelService.getInstance().refreshItem(presenter2.getGroupId(), true);
                    IxrarelService.getInstance().fetchItem(presenter2.getGroupId(), true);
                    StatAgent.onEvent((byte) 8,
                            new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                    .put("event_stamp", StatAgent.getTimestamp())
                                    .put("product_tag", "group")
                                    .put("event_id", "get_group_list")
                                    .put("event_entrance", "group_info")
                                    .put("action_tag", "click")
                                    .put("event_param1", AppState.tabName)
                                    .put("event_param2", null)
                                    .put("event_param3", null)
                                    .put("event_param_other", null));
                } else {
                    showMessage(R.string.IDS_OTHER_00147);
                }

                break;
            case R.id.member_gridview_layout:
                openMemberList();
                break;
            case R.id.notice_linearlayout:
                if (editable) {
                    openModifyPage("group_notice");
                }
                break;
            case R.id.file_linearlayout:
                openGroupFiles();
                break;
            case R.id.name_edit_imageview:
                if (editable) {
                    openModifyPage("group_name");
                }
                break;
            case R.id.cb_stick_group:
                // Sends the switch's new state for this group, then logs stick_on or stick_off to
                // match.
                IxrarelService.getInstance().setStick("group", presenter2.getGroupId(), mStickGroupChatSwitch.isOpened());
                if (mStickGroupChatSwitch.isOpened()) {
                    trackStickEvent("stick_on");
                } else {
                    trackStickEvent("stick_off");
                }
                break;
            case R.id.group_bottom_button_layout:
                if (groupInfo != null) {
                    intent = new Intent(self(), JGGroupChatActivity.class);
                    intent.putExtra("GROUPNAME", groupInfo.dept);
                    intent.putExtra("GROUPID", groupInfo.jid);
                    startActivity(intent);
                    StatAgent.onEvent((byte) 8,
                            new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                    .put("event_stamp", StatAgent.getTimestamp())
                                    .put("product_tag", "group_notification")
                                    .put("event_id", "chat_group")
                                    .put("event_entrance", "group_notification")
                                    .put("action_tag", "click")
                                    .put("event_param1", AppState.tabName)
                                    .put("event_param2", null)
                                    .put("event_param3", null)
                                    .put("event_param_other", null));
                }
                break;
            case R.id.vcard_oprate_imagebutton:
                // A profile with role 1 gets the owner menu (transfer, disband). A missing profile
                // or any other role gets the exit menu.
                ImMember userProfile = IxrarelService.getInstance().getUserProfile(groupInfo);
                if (userProfile != null && userProfile.role == 1) {
                    showOperateMenu();
                } else {
                    showExitMenu();
                }
                break;
            case R.id.group_bottom_join_button_layout:
                if (groupInfo != null) {
                    if (ConnectionState.pendingOp != 2 && AppState.loginState != 5 && AppState.loginState != 4) {
                        // Shows the loading dialog before the presenter starts joining.
                        // setEditable(false) is the matching call that dismisses it.
                        setEditable(true);

                        StatAgent.onEvent((byte) 8,
                                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                        .put("event_stamp", StatAgent.getTimestamp())
                                        .put("product_tag", "group")
                                        .put("event_id", "group_join")
                                        .put("event_entrance", "group_detail_bottom_join")
                                        .put("action_tag", "click")
                                        .put("event_param1", AppState.tabName)
                                        .put("event_param2", null)
                                        .put("event_param3", null)
                                        .put("event_param_other", null));
                        presenter2.openGroupDetail();
                    } else {
                        showMessage(R.string.IDS_OTHER_00147);
                    }
                }
                break;
        }

    }

    /**
     * Position 0 opens member transfer and position 1 the disband confirmation. While loginState
     * is 4, a toast is shown and the sheet stays open because the dismiss is skipped.
     */
    private void showOperateMenu() {
        if (operateDialog == null) {
            operateDialog = UiConfig.ActionSheetController.createListDialog(this, R.string.IDS_JGGROUP_GROUP_OPRATE_TITILE);
            StringArrayAdapter adapter = new StringArrayAdapter(this, R.array.group_data_oprate_list);

            operateDialog.setCanceledOnTouchOutside(true);
            operateDialog.setAdapter(adapter);
            operateDialog.setItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (AppState.loginState == 4) {
                                ToastUtil.showToast(JGGroupDataActivity.this, R.string.IDS_OTHER_00147);
                            } else {
                                switch (position) {
                                    case 0:
                                        openMemberTransfer();
                                        break;
                                    case 1:
                                        showDisbandDialog();
                                        break;
                                }
                                UiConfig.ActionSheetController.dismissDialog(operateDialog);
                            }
                        }
                    }
            );
        }
        UiConfig.ActionSheetController.showDialog(operateDialog);
        StatAgent.onEvent((byte) 8,
                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "group")
                        .put("event_id", "show_contextMenu")
                        .put("event_entrance", "group_info")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
    }

    /**
     * Confirming shows the confirm dialog, asks the service to lockItem the group with an empty
     * string, then returns RESULT_OK and finishes without waiting for a reply.
     */
    private void showDisbandDialog() {
        if (disbandDialog == null) {
            disbandDialog = UiConfig.ActionSheetController.createTipDialog(this, this.getResources().getString(R.string.IDS_JGGROUP_GROUP_OPRATE_DESTORY_TITILE));
            disbandDialog.setOkListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showConfirmDialog();
                            IxrarelService.getInstance().lockItem(groupInfo, "");
                            UiConfig.ActionSheetController.dismissDialog(disbandDialog);
                            Intent newintent = new Intent();
                            JGGroupDataActivity.this.setResult(RESULT_OK, newintent);
                            finish();
                        }
                    }
            );
        }
        UiConfig.ActionSheetController.showDialog(disbandDialog);
        StatAgent.onEvent((byte) 8,
                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "group")
                        .put("event_id", "disband_group")
                        .put("event_entrance", "group_info")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
    }

    /**
     * Position 0 starts exitGroup and then closes the sheet. While loginState is 4, the break
     * skips the dismiss and the sheet stays open. Position 1 only closes it.
     */
    private void showExitMenu() {
        if (exitDialog2 == null) {
            exitDialog2 = UiConfig.ActionSheetController.createListDialog(this, R.string.IDS_JGGROUP_GROUP_OPRATE_TITILE);
            StringArrayAdapter adapter = new StringArrayAdapter(this, R.array.group_data_exit_list);

            exitDialog2.setCanceledOnTouchOutside(true);
            exitDialog2.setAdapter(adapter);
            exitDialog2.setItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0:
                                    if (AppState.loginState == 4) {
                                        ToastUtil.showToast(JGGroupDataActivity.this, R.string.IDS_OTHER_00147);
                                        break;
                                    }
                                    exitGroup();
                                    // falls through: the menu is closed after starting the exit
                                case 1:
                                default:
                                    UiConfig.ActionSheetController.dismissDialog(exitDialog2);
                            }
                        }
                    }
            );
        }
        UiConfig.ActionSheetController.showDialog(exitDialog2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击android手机物理按钮返回键时
        boolean onKey = false;
        // Only the first back press (repeat count 0) is consumed and routed to the presenter. If
        // presenter2 is still null the press is swallowed with no effect. Held-key repeats and
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (presenter2 != null) {
                presenter2.closeGroupPages();
            }
            onKey = true;
        } else {
            onKey = super.onKeyDown(keyCode, event);
        }
        return onKey;
    }

    /**
     * Removes the page from AppState.activityList before finishing. onDestroy removes it again,
     * and for an element that is already gone that second removal simply changes nothing.
     */
    @Override
    public void refreshMessages() {
        AppState.activityList.remove(this);
        finish();
    }

    /**
     * Starts the given intent and then closes this page. A null intent leaves everything as it is.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            startActivity(intent);
            refreshMessages();
        }
    }

    @Override
    public void showMember(ContactGroup imGroup) {

        // Shows the validation error dialog for the given group through the shared helper.
        JGGroupErrorDialogHelper.getInstance().showValidateError(this, imGroup);
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    /**
     * Cleans up what onCreate set up: the event listener, both AppState registrations and the exit
     * dialog. It also recycles the return button's image through BitmapHelper and clears groupInfo
     * so later callbacks find no group.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeObserver(activityListener);
        AppState.removeActivity(this);
        AppState.activityList.remove(this);
        UiConfig.ActionSheetController.releaseDialog(confirmDialog4);
        BitmapHelper.recycleButton(buttonReturn);
        groupInfo = null;
    }

    @Override
    public boolean isRetained() {
        // Always returns true.
        return true;
    }

    /**
     * Registered as the activity's event listener. It passes each event to the presenter only once
     * presenter2 exists; anything earlier is dropped.
     */
    public class PresenterHandler extends WeakActivityListener {
        public PresenterHandler(Activity context) {
            super(context);
        }

        @Override
        public void onEvent2(WeakActivityListener reference, Object listener) {
            if (presenter2 != null) {
                presenter2.onEvent2(reference, listener);
            }
        }

    }

    /**
     * resid is the icon and option the string resource. The message is anchored at the title bar
     * through the shared EventToast.
     */
    @Override
    public void setSelectedRange(int resid, int option) {
        if (progressHelper == null) {
            progressHelper = new EventToast(this);
        }
        progressHelper.showWithStringResId(titlepbRl, resid, option);
    }

    /**
     * Same anchored message as setSelectedRange, but with literal text instead of a string
     * resource.
     */
    @Override
    public void setItemText(int resid, String text) {
        if (progressHelper == null) {
            progressHelper = new EventToast(this);
        }
        progressHelper.showAnchored(titlepbRl, resid, text);
    }

    /**
     * true shows the loading dialog; false dismisses it only if it is showing, so a second false
     * does nothing.
     */
    @Override
    public void setEditable(boolean mode) {
        if (loadingDialog == null) {
            loadingDialog =
                    UiConfig.ActionSheetController.createMessageDialog(this, R.string.IDS_WEB_00059);
        }
        if (mode) {
            UiConfig.ActionSheetController.showDialog(loadingDialog, true);
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Logs a chat-info pin event. Its second argument is the usual connectivity check (pendingOp
     * not 2, loginState neither 5 nor 4), evaluated when the event is logged.
     */
    private void trackStickEvent(String id) {
        StatAgent.onEvent((byte) 8,
                (ConnectionState.pendingOp != 2 && AppState.loginState != 5
                        && AppState.loginState != 4),
                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "chat")
                        .put("event_id", id)
                        .put("event_entrance", "chat_info")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", "group")
                        .put("event_param3", null)
                        .put("event_param_other", null));
    }
}
