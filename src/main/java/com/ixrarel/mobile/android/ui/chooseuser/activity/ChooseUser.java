/*
 * Lets the user pick contacts, companies or groups, then acts on the picks according to the
 * chooseType intent extra. Depending on that extra it calls LoginManager.createMuc, addMucMembers
 * or inviteGroupMembers, hands a single pick to GroupTransferHelper, or posts a broadcast event.
 * onCreate reads the intent, builds the views, seeds the static ChooseCache.selectedList for the
 * mode and attaches adapters and listeners. The start button's onClick later reads that list, or
 * the grid adapter's selection, to make the matching call. Replies arrive through
 * ChooseUserMessageHandler.onNotify and the event-bus subscribers, which refresh lists, dismiss
 * the loading dialog or close the screen. SearchUser reads the same static ChooseCache and
 * ChooseState fields, so initData resets them for each new screen.
 */
package com.ixrarel.mobile.android.ui.chooseuser.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.UiHost;
import com.ixrarel.android.uiframwork.dialog.CommonDialog;
import com.ixrarel.android.uiframwork.dialog.LoadingDialog;
import com.ixrarel.android.uiframwork.observer.UiObserver;
import com.ixrarel.android.uiframwork.popup.PromptPopup;
import com.ixrarel.android.uiframwork.quicksidebar.QuickSideBarTipsView;
import com.ixrarel.android.uiframwork.utils.DensityUtils;
import com.ixrarel.android.uiframwork.utils.DialogManager;
import com.ixrarel.mobile.android.account.util.AccountUtil;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_TreeView;
import com.ixrarel.mobile.android.common.ChooseCache;
import com.ixrarel.mobile.android.common.ClientInfo;
import com.ixrarel.mobile.android.common.ResourceRecycler;
import com.ixrarel.mobile.android.conversation.Conversation;
import com.ixrarel.mobile.android.event.ContactEvent;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.BaseContact;
import com.ixrarel.mobile.android.model.Contact;
import com.ixrarel.mobile.android.model.GroupData;
import com.ixrarel.mobile.android.model.GroupMember;
import com.ixrarel.mobile.android.model.MucMember;
import com.ixrarel.mobile.android.model.MucRoom;
import com.ixrarel.mobile.android.model.UniqueUserSet;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.service.LoginManager;
import com.ixrarel.mobile.android.pub.SessionManager;
import com.ixrarel.mobile.android.ui.chooseuser.adapter.ChooseGridNewAdapter;
import com.ixrarel.mobile.android.ui.chooseuser.adapter.ChooseUsersAdapter2;
import com.ixrarel.mobile.android.ui.chooseuser.adapter.CompanyGroupAdapter;
import com.ixrarel.mobile.android.ui.chooseuser.helper.ChooseState;
import com.ixrarel.mobile.android.ui.chooseuser.helper.GroupTransferHelper;
import com.ixrarel.mobile.android.ui.im.newui7.SideBarView;
import com.ixrarel.mobile.android.ui.jggroup.logic.GroupEventListener;
import com.ixrarel.mobile.android.ui.jggroup.logic.GroupInviteManager;
import com.ixrarel.mobile.android.ui.message.activity.AddBroadCast;
import com.ixrarel.mobile.android.ui.message.activity.AddBroadcastEvent;
import com.ixrarel.mobile.android.util.AppState;
import com.ixrarel.mobile.android.util.ChatNavigator;
import com.statistics.core.Analytics;
import com.talrabex.event.EventParams;
import com.ui.worklog.ToastUtil;

import eb.eventbus.ThreadMode;
import event.annotation.Subscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChooseUser extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, GroupEventListener {
    /**
     * Static, so every instance shares one value. onCreate resets it to false, and onFling flips
     * it as the bottom bar expands or collapses, so a repeated fling in the same direction does
     * nothing.
     */
    public static boolean bottomExpanded = false;
    View popupAnchor;
    RelativeLayout orgEmptyLayout;
    RelativeLayout groupEmptyLayout;
    TextView groupEmptyTitle;
    ImageView groupEmptyImage;
    PromptPopup promptPopup;
    boolean dataLoaded;
    private RelativeLayout bottomLayout;
    private LinearLayout includeLayout;
    /**
     * Window coordinates of choose_view_include, with x at index 0 and y at index 1. A new array
     * is filled on each onWindowFocusChanged call.
     */
    private int[] includeLocation;
    /**
     * Default display height in pixels, read again on every window focus change.
     */
    private int screenHeight;
    HorizontalScrollView selectedScrollView;
    SideBarView sideBarView;
    private LinearLayout listLayout;

    /**
     * ButterKnife fills this field and the next one in onCreate. initViews then hands this
     * TextView to the side bar.
     */
    @BindView(R.id.choose_dialog_tv)
    TextView chooseDialogTv;

    @BindView(R.id.choose_quick_side_bar_tips_view)
    QuickSideBarTipsView chooseQuickSideBarTipsView;
    private Button returnButton = null;
    private Button operButton = null;
    JVIEWTextView titleText = null;
    ChooseUsersAdapter2 usersAdapter = null;
    JVIEW_TreeView orgTreeView = null;
    View orgHeaderView = null;
    View groupHeaderView = null;
    private JVIEWTextView subTitleText = null;
    LoadingDialog loadingDialog = null;
    /**
     * JID from the JID extra, read as a room, a group or a chat partner depending on chooseType.
     * It is null when the extra is absent, and the CHATTOMUC and openSearch paths check for that
     * before using it.
     */
    public String targetJid = null;
    /**
     * Mode string from the ChooseCache.KEY_TAG extra that picks the branch in initData,
     * loadCompanyGroupData, openSearch, onClick and handleBack. Most of these call equals on it
     * directly, so it must be non-null once initData runs.
     */
    public String chooseType = null;
    /**
     * Scratch list of MucMember entries, rebuilt from ChooseCache.selectedList right before each
     * createMuc or addMucMembers call. onDestroy clears it and sets it to null.
     */
    public ArrayList<MucMember> selectedUsers = new ArrayList<>();
    private RecyclerView selectedRecycler = null;
    ChooseGridNewAdapter gridAdapter = null;
    private TextView startButton = null;
    JVIEW_TreeView groupTreeView = null;
    CompanyGroupAdapter companyGroupAdapter = null;
    View companyGroupView = null;
    View orgView = null;
    /**
     * Set for GROUPADDUSER, for MUC, and for any mode whose starting selection is empty. It is
     * passed to SearchUser as NO_CHEAKED. In MUC and ONLYMUC it lets a single pick open a
     * one-to-one chat instead of creating a room.
     */
    private boolean noChecked = false;
    EditText searchEdit = null;
    View titleBar = null;
    private GestureDetector gestureDetector = null;
    /**
     * Bottom bar heights in dp, expanded and collapsed. setBottomHeight converts them to pixels
     * with DensityUtils.dip2px.
     */
    int expandedHeight = 76;
    int collapsedHeight = 56;
    /**
     * True only after initData takes the groupTransMaster branch. setBottomHeight then leaves the
     * hidden bottom layout's params and background alone.
     */
    private boolean transMasterMode = false;
    CommonDialog assignMasterDialog = null;
    /**
     * Reaches the activity only through a weak reference, so delayed messages and runnables posted
     * here do not keep a destroyed activity reachable through the handler.
     */
    public Handler handler = new WeakUserHandler(this);
    /**
     * Kept in a field so onDestroy can remove it from handler if it is still pending.
     */
    Runnable refreshTask = new DelayedRefreshTask(this);

    /**
     * Boolean.FALSE unboxes to false, so the branch never runs; it only leaves a reference to
     * Hack.class in the constructor. The nested classes repeat the same pattern.
     */
    public ChooseUser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Observer registered through addObserver in onCreate. onNotify switches on message.what and
     * works directly on the outer activity's views and adapters, so those must already have been
     * built by initViews and initData.
     */
    public class ChooseUserMessageHandler extends UiObserver {
        public ChooseUserMessageHandler(Activity cxt) {
            super(cxt);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onNotify(UiObserver sender, Object obj) {
            // The payload is cast to Message on every call; any other object type would throw
            // ClassCastException.
            final Message message = (Message) obj;
            switch (message.what) {
                case 10:
                    // Dismisses the loading dialog and sets contactLoadState to 1 when arg1 is
                    // nonzero or arg2 equals 2. Any other combination leaves state and dialog as
                    // they are.
                    if (message.arg1 != 0 || message.arg2 == 2) {
                        AppState.contactLoadState = 1;
                        DialogManager.INSTANCE.dismiss(ChooseUser.this.loadingDialog);
                    }
                    break;
                case 12:
                    // arg1 of zero with arg2 of 2 shows a toast and resets state to 1. arg1 of
                    // zero with any other arg2 reloads the organisation list and stores 4. A
                    // nonzero arg1 goes to the else branch below, which toasts and stores 1.
                    if (message.arg1 == 0) {
                        if (message.arg2 == 2) {
                            ChooseUser.this.showToast(R.string.IDS_OTHER_00102);
                            AppState.contactLoadState = 1;
                            DialogManager.INSTANCE.dismiss(ChooseUser.this.loadingDialog);
                            break;
                        }
                        // Reloads only while the users adapter is in mode 2 and a company exists.
                        // It uses the company's contact list and passes the current
                        // ChooseCache.selectedList so existing checks stay marked.
                        if (ChooseUser.this.usersAdapter != null && SessionManager.getInstance().getCompany() != null && ChooseUser.this.usersAdapter.mode == 2) {
                            ChooseUser.this.usersAdapter.setData(SessionManager.getInstance().getCompany().contacts.toList(), ChooseCache.selectedList, true);
                            // While the tree is scrolling, the data is still replaced but the
                            // redraw is skipped; the next notify call picks the change up.
                            if (!ChooseUser.this.orgTreeView.getIsScroll()) {
                                ChooseUser.this.usersAdapter.notifyDataSetChanged();
                            }
                        }
                        // The same value eventGetAllContact stores on success, which onResume and
                        // WeakUserHandler compare against 3 before showing the dialog.
                        AppState.contactLoadState = 4;
                        DialogManager.INSTANCE.dismiss(ChooseUser.this.loadingDialog);
                    } else {
                        ChooseUser.this.showToast(R.string.IDS_OTHER_00099);
                        AppState.contactLoadState = 1;
                        DialogManager.INSTANCE.dismiss(ChooseUser.this.loadingDialog);
                    }
                    break;
                case 25:
                    // Redraws whichever tree is on screen and not scrolling. That is the
                    // organisation tree when orgView is visible and companyGroupView is gone, the
                    // company/group tree in the reverse case, and neither while the visible one
                    // scrolls.
                    if (!ChooseUser.this.orgTreeView.getIsScroll() && ChooseUser.this.orgView.getVisibility() == View.VISIBLE && ChooseUser.this.companyGroupView.getVisibility() == View.GONE) {
                        ChooseUser.this.usersAdapter.notifyDataSetChanged();
                    } else if (!ChooseUser.this.groupTreeView.getIsScroll() && ChooseUser.this.orgView.getVisibility() == View.GONE && ChooseUser.this.companyGroupView.getVisibility() == View.VISIBLE) {
                        ChooseUser.this.companyGroupAdapter.notifyDataSetChanged();
                    }
                    break;
                case 192:
                    // Re-attaches the grid adapter, loads it from the shared selection, widens the
                    // strip with a delayed scroll and updates the start button's count. Nothing
                    // happens if the shared list is null.
                    if (ChooseCache.selectedList != null) {
                        ChooseUser.this.selectedRecycler.setAdapter(ChooseUser.this.gridAdapter);
                        ChooseUser.this.gridAdapter.setData(ChooseCache.selectedList);
                        ChooseUser.this.adjustGridWidth(ChooseUser.this.gridAdapter.getDisplayCount(), true);
                        ChooseUser.this.refreshStartButton();
                    }
                    break;
                case 207:
                    GroupData data = (GroupData) message.obj;
                    // Forwards a group update to GroupInviteManager only when its id equals
                    // targetJid and the screen is in one of the two group modes. The
                    // chooseType.equals calls need chooseType to be non-null.
                    if (data != null && data.id.equals(ChooseUser.this.targetJid) && (ChooseUser.this.chooseType.equals("GROUPADDUSER") || ChooseUser.this.chooseType.equals("groupTransMaster"))) {
                        GroupInviteManager.getInstance().onGroupChanged(ChooseUser.this, data);
                    }
                    break;
                case 530:
                    // Re-enables the start button that onClick disabled after inviteGroupMembers,
                    // for every result code, so a failed invite can be retried.
                    ChooseUser.this.startButton.setClickable(true);
                    // arg1 of zero with a payload counts as success: a toast is shown and the
                    // screen closes. Other values pick an alert popup, with IDS_ENC_0067 as the
                    // fallback. For example, arg1 = 29 shows INVAIL_3 when ClientInfo.accountType
                    // is 0 and INVAIL_2 otherwise, and arg2 = 30 shows INVAIL_1 whatever arg1 is,
                    // except 0 with a payload or 18.
                    if (message.arg1 == 0 && message.obj != null) {
                        ToastUtil.show(ChooseUser.this.getApplicationContext(), R.string.IDS_JGGROUP_GROUP_INVITE);
                        ChooseUser.this.finish();
                    } else if (message.arg1 == 18) {
                        ChooseUser.this.showPopupAt(R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_0);
                    } else if (message.arg1 == 20 || message.arg2 == 30) {
                        ChooseUser.this.showPopupAt(R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_1);
                    } else if (message.arg1 == 29) {
                        if (ClientInfo.accountType == 0) {
                            ChooseUser.this.showPopupAt(R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_3);
                        } else {
                            ChooseUser.this.showPopupAt(R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_2);
                        }
                    } else {
                        ChooseUser.this.showPopupAt(R.drawable.ic_prompt_alert, R.string.IDS_ENC_0067);
                    }
                    break;
                case 32:
                    // Opens the new room's chat and closes the screen only in MUC or ONLYMUC mode.
                    // The start button in those modes calls createMuc without finishing, so this
                    // message is what ends the screen. A null payload is ignored.
                    if (message.obj != null && (ChooseUser.this.chooseType.equals("MUC") || ChooseUser.this.chooseType.equals("ONLYMUC"))) {
                        ChatNavigator.openMucChat(ChooseUser.this, (MucRoom) message.obj);
                        ChooseUser.this.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity. Each message first
     * resolves the weak reference and is dropped if the activity has been collected.
     */
    private static class WeakUserHandler extends Handler {
        WeakReference<ChooseUser> a;

        WeakUserHandler(ChooseUser context) {
            this.a = new WeakReference<>(context);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message message) {
            ChooseUser owner = this.a.get();
            if (owner != null) {
                switch (message.what) {
                    // Posted 40 ms after onCreate. Shows the loading dialog only if
                    // contactLoadState is 3 at that moment, creating the dialog first if needed;
                    // otherwise the message is ignored.
                    case -10:
                        if (AppState.contactLoadState == 3) {
                            owner.ensureLoadingDialog();
                            DialogManager.INSTANCE.show(owner.loadingDialog, false);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chooseuser_layout);
        // Resets the static flag, which may still hold a value left by an earlier instance of this
        // screen.
        bottomExpanded = false;
        // Must follow setContentView, because ButterKnife looks the @BindView fields up in the
        // inflated layout.
        ButterKnife.bind(this);
        this.gestureDetector = new GestureDetector(this);
        // Registration lets the @Subscriber methods receive main-thread events; onDestroy
        // unregisters.
        PatchApplication.getInstance().getEventBus().register(this);
        this.mMessageHandler = new ChooseUserMessageHandler(this);
        // All later setup depends on the observer being added. If addObserver returns false,
        // chooseType, the views and the adapters stay null.
        if (addObserver(this.mMessageHandler)) {
            AppState.registerActivity(this);
            Intent itnt = getIntent();
            if (itnt != null) {
                this.chooseType = itnt.getStringExtra(ChooseCache.KEY_TAG);
                this.targetJid = itnt.getStringExtra("JID");
            }
            // The order matters: initViews creates the views that initData fills, and
            // bindListeners attaches listeners to adapters that initData creates.
            initViews();
            initData();
            bindListeners();
            // Message -10 rechecks the contact load state after 40 ms; WeakUserHandler handles it.
            this.handler.sendEmptyMessageDelayed(-10, 40L);
        }
    }

    @Override
    public boolean isGroupMode() {
        // The constant comes first in each equals call, so a null chooseType returns false instead
        // of throwing.
        return "GROUPADDUSER".equals(this.chooseType) || "groupTransMaster".equals(this.chooseType);
    }

    /**
     * Creates the prompt popup on first use and reuses it afterwards. It is always anchored to the
     * title bar view stored in popupAnchor by initViews.
     */
    private void showPopupAt(int iconRes, int textRes) {
        if (this.promptPopup == null) {
            this.promptPopup = new PromptPopup(this);
        }
        this.promptPopup.show(this.popupAnchor, iconRes, textRes);
    }

    @Subscriber(tag = "event_contact_getallinfo", threadMode = ThreadMode.MainThread)
    public void eventGetAllContact(ContactEvent event) {
        if (event.getResult() == 0 && event.getErrorCode() == 0) {
            if (this.usersAdapter.mode == 3) {
                this.usersAdapter.setData(SessionManager.getInstance().getContactStore().toList(), ChooseCache.selectedList, true);
                if (!this.orgTreeView.getIsScroll()) {
                    this.usersAdapter.notifyDataSetChanged();
                }
            }
            AppState.contactLoadState = 4;
            DialogManager.INSTANCE.dismiss(this.loadingDialog);
            return;
        }
        showToast(R.string.IDS_OTHER_00099);
        AppState.contactLoadState = 1;
        DialogManager.INSTANCE.dismiss(this.loadingDialog);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both gain and loss of focus. Each time it replaces includeLocation with a new
        // two-element array of the include layout's window position and re-reads the display
        // height.
        super.onWindowFocusChanged(hasFocus);
        this.includeLayout = (LinearLayout) findViewById(R.id.choose_view_include);
        this.includeLocation = new int[2];
        this.includeLayout.getLocationInWindow(this.includeLocation);
        this.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Looks up and configures every view that initData and bindListeners later use, so it must run
     * first. The root layout, the horizontal scroll view and the selection strip all send touches
     * to onTouch, which feeds the gesture detector behind onFling.
     */
    public void initViews() {
        LinearLayout llChoose = (LinearLayout) findViewById(R.id.ll_chooseuser_view);
        // These views are made focusable, clickable and long-clickable, so they consume
        // ACTION_DOWN in their own onTouchEvent. onDown returns false, so without that the later
        // move and up events a fling needs would not arrive.
        llChoose.setOnTouchListener(this);
        llChoose.setFocusable(true);
        llChoose.setClickable(true);
        llChoose.setLongClickable(true);
        this.listLayout = (LinearLayout) findViewById(R.id.chooseuser_list_layout);
        this.selectedScrollView = (HorizontalScrollView) findViewById(R.id.chooseuese_scrollview);
        this.selectedScrollView.setOnTouchListener(this);
        this.selectedScrollView.setFocusable(true);
        this.selectedScrollView.setClickable(true);
        this.selectedScrollView.setLongClickable(true);
        this.selectedRecycler = (RecyclerView) findViewById(R.id.chooseuser_grid);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A horizontal orientation lays the selected avatars out as one scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.selectedRecycler.setLayoutManager(layoutManager);
        this.selectedRecycler.setOnTouchListener(this);
        this.selectedRecycler.setFocusable(true);
        this.selectedRecycler.setClickable(true);
        this.selectedRecycler.setLongClickable(true);
        this.bottomLayout = (RelativeLayout) findViewById(R.id.chooseuser_bottom_layout);
        this.includeLayout = (LinearLayout) findViewById(R.id.choose_view_include);
        this.titleBar = findViewById(R.id.chooseuser_title);
        this.returnButton = (Button) findViewById(R.id.title_button_return);
        this.returnButton.setBackgroundColor(Color.parseColor("#00000000"));
        this.returnButton.setText(getResources().getString(R.string.j_select_contacts_00));
        this.returnButton.setTextColor(Color.BLACK);
        this.operButton = (Button) findViewById(R.id.title_button_oper);
        this.operButton.setVisibility(View.GONE);
        this.titleText = (JVIEWTextView) findViewById(R.id.title_textview_name);
        this.titleText.setText(getResources().getString(R.string.IDS_CHOOSEUSER_00001));
        this.orgTreeView = (JVIEW_TreeView) findViewById(R.id.chooseuser_listview_org);
        this.orgTreeView.setFooterDividersEnabled(false);
        this.orgTreeView.setDivider(null);
        this.orgTreeView.setDividerHeight(0);
        // Inflated with the tree as parent only for layout params, without attaching it. The tree
        // then uses it as its pinned header, and handleBack later restyles it.
        this.orgHeaderView = getLayoutInflater().inflate(R.layout.tree_item, this.orgTreeView, false);
        this.orgEmptyLayout = (RelativeLayout) findViewById(R.id.empty_page_choose_pf_rl);
        // The empty layout takes the list's place whenever the adapter has no rows; the group tree
        // below does the same with its own empty layout.
        this.orgTreeView.setEmptyView(this.orgEmptyLayout);
        this.orgTreeView.setPinnedHeaderView(this.orgHeaderView);
        this.orgTreeView.setCanRefreshable(false);
        this.startButton = (TextView) findViewById(R.id.chooseuser_btn_start);
        this.groupTreeView = (JVIEW_TreeView) findViewById(R.id.chooseuser_coandgroup_listview);
        this.groupHeaderView = getLayoutInflater().inflate(R.layout.tree_item, this.groupTreeView, false);
        this.groupTreeView.setPinnedHeaderView(this.groupHeaderView);
        this.groupEmptyTitle = (TextView) findViewById(R.id.empty_page_group_and_enterprise_title);
        this.groupEmptyImage = (ImageView) findViewById(R.id.empty_page_group_and_enterprise_image);
        this.groupEmptyLayout = (RelativeLayout) findViewById(R.id.empty_page_choose_group_rl);
        this.groupTreeView.setEmptyView(this.groupEmptyLayout);
        this.groupTreeView.setCanRefreshable(false);
        this.companyGroupView = findViewById(R.id.choose_companyandgroup_view);
        this.orgView = findViewById(R.id.choose_org_view);
        // Starts on the organisation tree with the company/group view hidden. handleBack,
        // openSearch and the message handler tell the active view apart by testing exactly this
        // pair of visibilities.
        this.orgView.setVisibility(View.VISIBLE);
        this.companyGroupView.setVisibility(View.GONE);
        this.sideBarView = (SideBarView) findViewById(R.id.choose_sidebar_sbv);
        this.sideBarView.setTextView(this.chooseDialogTv);
        this.sideBarView.setOnTouchingLetterChangedListener(new LetterChangedListener(this));
        // The same title bar view as titleBar; showPopupAt anchors alerts to it.
        this.popupAnchor = findViewById(R.id.chooseuser_title);
    }

    public void initData() {
        boolean isMuc = true;
        // Static listener on SearchUser that points back at this activity; onDestroy clears it.
        SearchUser.setResultListener(new SearchResultListener(this));
        ChooseState.activities.add(this);
        // A fresh list replaces whatever an earlier screen left in the static cache, so picks from
        // another screen never carry over.
        ChooseCache.selectedList = new ArrayList<>();
        // isMuc stays true only for MUCADDUSER, CHATTOMUC, GROUPADDUSER and groupTransMaster, and
        // is passed to both list adapters. chooseType must be non-null here or this throws.
        if (!this.chooseType.equals("MUCADDUSER") && !this.chooseType.equals("CHATTOMUC") && !this.chooseType.equals("GROUPADDUSER") && !this.chooseType.equals("groupTransMaster")) {
            isMuc = false;
        }
        this.usersAdapter = new ChooseUsersAdapter2(this, isMuc);
        this.usersAdapter.setSelectionCallback(new UserSelectionCallback(this));
        this.usersAdapter.setSideBar(this.sideBarView);
        // Mode 3 is the only mode eventGetAllContact reloads; the groupTransMaster branch may
        // switch to mode 1 below.
        this.usersAdapter.setMode(3);
        this.usersAdapter.setListCallback(new UserListCallback(this));
        this.usersAdapter.setImageLoader(imageLoader);
        this.orgTreeView.setAdapters(this.usersAdapter);
        this.companyGroupAdapter = new CompanyGroupAdapter(getApplicationContext(), isMuc);
        this.groupTreeView.setAdapters(this.companyGroupAdapter);
        this.gridAdapter = new ChooseGridNewAdapter(getApplicationContext());
        this.gridAdapter.setCallback(new GridCallback(this));
        this.selectedRecycler.setAdapter(this.gridAdapter);
        // Pre-selects every current room member so they show as checked. The room for targetJid
        // must exist in the muc store, or reading room.members throws.
        if (this.chooseType.equals("MUCADDUSER")) {
            MucRoom room = SessionManager.getInstance().getMucStore().getRoom(this.targetJid);
            ChooseCache.selectedList.clear();
            int count = room.members.size();
            for (int i = 0; i < count; i++) {
                MucMember roomUser = (MucMember) room.members.get(i);
                ChooseCache.selectedList.add(roomUser.contact);
            }
            if (SessionManager.getInstance().getContactStore() != null) {
                this.usersAdapter.setData(SessionManager.getInstance().getContactStore().toList(), ChooseCache.selectedList, true);
            }
            this.gridAdapter.setData((ArrayList) null);
            adjustGridWidth(this.gridAdapter.getDisplayCount(), true);
        } else if (this.chooseType.equals("BROAD")) {
            ChooseCache.selectedList.addAll(AddBroadCast.getReceivers());
            this.usersAdapter.setData(SessionManager.getInstance().getOrgContacts(), ChooseCache.selectedList, false);
            this.gridAdapter.setData(ChooseCache.selectedList);
            adjustGridWidth(ChooseCache.selectedList.size() + 1, false);
        } else if (this.chooseType.equals("CHATTOMUC") && SessionManager.getInstance().getContactStore() != null) {
            ChooseCache.selectedList.clear();
            BaseContact chatContact = null;
            // Inside the negated condition, the partner is added only when targetJid is non-null,
            // the store contains it and the lookup stored in chatContact is non-null.
            if (!(this.targetJid == null || !SessionManager.getInstance().getContactStore().containsKey(this.targetJid) || (chatContact = (BaseContact) SessionManager.getInstance().getContactStore().getByKey(this.targetJid)) == null)) {
                ChooseCache.selectedList.add(chatContact);
            }
            this.usersAdapter.setData(SessionManager.getInstance().getOrgContacts(), ChooseCache.selectedList, true);
            this.gridAdapter.setData((ArrayList) null);
            adjustGridWidth(this.gridAdapter.getDisplayCount(), true);
        } else if (this.chooseType.equals("groupTransMaster")) {
            // Single-choice list with checks cleared, switched to mode 1 when a company exists.
            // The group for targetJid and its owner member must both be found, or this throws. The
            // owner's contact becomes the only selection, and the bottom bar is hidden with the
            // list's bottom margin set to zero.
            this.transMasterMode = true;
            this.usersAdapter.resetChecks();
            this.usersAdapter.setSingleChoice(true);
            if (SessionManager.getInstance().getCompany() != null) {
                this.usersAdapter.setMode(1);
            }
            GroupData data = SessionManager.getInstance().getGroup(this.targetJid);
            GroupMember owner = (GroupMember) data.members.getByKey(data.ownerJid);
            ChooseCache.selectedList.add(owner.contact);
            ViewGroup.LayoutParams layoutParam = this.listLayout.getLayoutParams();
            // The margin is changed only when the list sits in a RelativeLayout; other parent
            // types keep their params.
            if (layoutParam instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParam;
                params.bottomMargin = 0;
                this.listLayout.setLayoutParams(params);
            }
            this.bottomLayout.setVisibility(View.GONE);
            this.gridAdapter.setData(ChooseCache.selectedList);
            this.titleText.setText(R.string.IDS_JGGROUP_GROUP_TANSPOR);
        } else if (this.chooseType.equals("GROUPADDUSER")) {
            GroupData data2 = SessionManager.getInstance().getGroup(this.targetJid);
            ChooseCache.selectedList.clear();
            int count = data2.members.size();
            for (int i2 = 0; i2 < count; i2++) {
                GroupMember member = (GroupMember) data2.members.get(i2);
                ChooseCache.selectedList.add(member.contact);
            }
            this.usersAdapter.setData(SessionManager.getInstance().getOrgContacts(), ChooseCache.selectedList, true);
            this.gridAdapter.setData((ArrayList) null);
            adjustGridWidth(this.gridAdapter.getDisplayCount(), true);
            this.usersAdapter.setDisabledContacts(ChooseCache.selectedList);
            this.noChecked = true;
        } else if (this.chooseType.equals("MUC")) {
            ChooseCache.selectedList.clear();
            Contact mycontact = SessionManager.getInstance().getMyContact();
            if (mycontact != null) {
                ChooseCache.selectedList.add(mycontact);
            }
            this.usersAdapter.setData(SessionManager.getInstance().getOrgContacts(), ChooseCache.selectedList, true);
            this.gridAdapter.setData((ArrayList) null);
            adjustGridWidth(this.gridAdapter.getDisplayCount(), true);
            this.noChecked = true;
        } else {
            ChooseCache.selectedList.clear();
            this.usersAdapter.setData(SessionManager.getInstance().getOrgContacts(), ChooseCache.selectedList, true);
            this.gridAdapter.setData((ArrayList) null);
            adjustGridWidth(this.gridAdapter.getDisplayCount(), true);
        }
        refreshStartButton();
        // An empty starting selection also sets noChecked. This is how BROAD with no earlier
        // receivers gets the flag.
        if (ChooseCache.selectedList.size() == 0) {
            this.noChecked = true;
        }
        // Loads the company list into the company/group adapter and resets its tab.
        loadCompanyGroupData(true, "COMPANY");
        // ScrollRefreshTask runs 20 ms later on the weak handler.
        this.handler.postDelayed(new ScrollRefreshTask(this), 20L);
    }

    /**
     * Chooses AppState.companyList for the COMPANY tag and AppState.groupList for GROUP; any other
     * tag leaves the adapter unchanged. The third argument is false only for BROAD and true for
     * every other type, so the per-type branches differ only there. Each call passes the shared
     * selection so picked entries stay marked.
     */
    private void loadCompanyGroupData(boolean resetTab, String currentTabTag) {
        if (this.chooseType.equals("MUCADDUSER")) {
            if ("COMPANY".equals(currentTabTag)) {
                this.companyGroupAdapter.setData(AppState.companyList.toList(), ChooseCache.selectedList, true, resetTab);
            } else if ("GROUP".equals(currentTabTag)) {
                this.companyGroupAdapter.setData(AppState.groupList.toList(), ChooseCache.selectedList, true, resetTab);
            }
        } else if (this.chooseType.equals("BROAD")) {
            if ("COMPANY".equals(currentTabTag)) {
                this.companyGroupAdapter.setData(AppState.companyList.toList(), ChooseCache.selectedList, false, resetTab);
            } else if ("GROUP".equals(currentTabTag)) {
                this.companyGroupAdapter.setData(AppState.groupList.toList(), ChooseCache.selectedList, false, resetTab);
            }
        } else if (this.chooseType.equals("CHATTOMUC")) {
            if ("COMPANY".equals(currentTabTag)) {
                this.companyGroupAdapter.setData(AppState.companyList.toList(), ChooseCache.selectedList, true, resetTab);
            } else if ("GROUP".equals(currentTabTag)) {
                this.companyGroupAdapter.setData(AppState.groupList.toList(), ChooseCache.selectedList, true, resetTab);
            }
        } else if (this.chooseType.equals("GROUPADDUSER")) {
            if ("COMPANY".equals(currentTabTag)) {
                this.companyGroupAdapter.setData(AppState.companyList.toList(), ChooseCache.selectedList, true, resetTab);
            } else if ("GROUP".equals(currentTabTag)) {
                this.companyGroupAdapter.setData(AppState.groupList.toList(), ChooseCache.selectedList, true, resetTab);
            }
        } else if ("COMPANY".equals(currentTabTag)) {
            this.companyGroupAdapter.setData(AppState.companyList.toList(), ChooseCache.selectedList, true, resetTab);
        } else if ("GROUP".equals(currentTabTag)) {
            this.companyGroupAdapter.setData(AppState.groupList.toList(), ChooseCache.selectedList, true, resetTab);
        }
    }

    /**
     * The strip's params must be LinearLayout params, or the cast throws. Height becomes
     * wrap-content, and the width in pixels is count × 52 + 2 dp; for example, count 5 gives 262
     * dp, about 786 px at density 3. When scroll is true, GridWidthTask receives that pixel width
     * 20 ms later through the handler.
     */
    private void adjustGridWidth(int count, boolean scroll) {
        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) this.selectedRecycler.getLayoutParams();
        layoutparams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // each selected item takes 52dp
        int width = layoutparams.width = DensityUtils.dip2px(this, count * 52 + 2);
        this.selectedRecycler.setLayoutParams(layoutparams);
        if (scroll) {
            this.handler.postDelayed(new GridWidthTask(this, width), 20L);
        }
    }

    /**
     * Must run after initData, which creates usersAdapter, companyGroupAdapter and gridAdapter.
     * One UserCheckListener instance serves both list adapters, so checks from either tree go
     * through the same code.
     */
    public void bindListeners() {
        this.operButton.setOnClickListener(this);
        this.returnButton.setOnClickListener(this);
        this.startButton.setOnClickListener(this);
        this.orgTreeView.setlaytreeViewLongPressCallBack(new LongPressCallback(this));
        OrgItemClickListener orgListener = new OrgItemClickListener(this);
        this.orgTreeView.setOnItemClickListener(orgListener);
        UserSelectListener userListener = new UserSelectListener(this);
        this.usersAdapter.setOnUserSelectListener(userListener);
        UserRemoveListener removeListener = new UserRemoveListener(this);
        this.usersAdapter.setOnUserRemoveListener(removeListener);
        UserCheckListener checkListener = new UserCheckListener(this);
        this.usersAdapter.setOnUserCheckListener(checkListener);
        this.companyGroupAdapter.setOnUserCheckListener(checkListener);
        GroupItemClickListener groupListener = new GroupItemClickListener(this);
        this.groupTreeView.setOnItemClickListener(groupListener);
        GridItemRemoveListener gridRemoveListener = new GridItemRemoveListener(this);
        this.gridAdapter.setOnItemRemoveListener(gridRemoveListener);
    }

    /**
     * Removes every selected contact whose jid equals the target's, not only the same object, and
     * skips entries that are not BaseContact. Matches are collected first and removed afterwards,
     * because removing inside the for-each over selectedList would throw
     * ConcurrentModificationException. obj must be a BaseContact, and each entry's jid must be
     * non-null.
     */
    private void removeSelectedContact(Object obj) {
        ArrayList<BaseContact> matched = new ArrayList<>();
        BaseContact target = (BaseContact) obj;
        for (Object item : ChooseCache.selectedList) {
            if (item instanceof BaseContact) {
                BaseContact contact = (BaseContact) item;
                if (contact.jid.equals(target.jid)) {
                    matched.add(contact);
                }
            }
        }
        for (BaseContact contact : matched) {
            ChooseCache.selectedList.remove(contact);
        }
    }

    /**
     * Fills the static search list for SearchUser according to the visible view and chooseType,
     * then opens SearchUser; for groupTransMaster it calls GroupTransferHelper.transfer with the
     * current picks instead. Only GROUPADDUSER opens SearchUser for a result, with request code 6,
     * which onActivityResult turns into finish on RESULT_OK.
     */
    final void openSearch() {
        if (this.searchEdit != null) {
            this.searchEdit.setFocusableInTouchMode(false);
            this.searchEdit.clearFocus();
        }
        if (ChooseCache.checkedList == null) {
            ChooseCache.checkedList = new ArrayList<>();
        }
        // clear acts on the list object currently held; checkedList is then reassigned to whatever
        // the grid adapter's getSelectedList returns.
        ChooseCache.checkedList.clear();
        ChooseCache.checkedList = this.gridAdapter.getSelectedList();
        // Organisation view: search mode 3 over the whole contact store, minus the chat partner
        // (when targetJid is in the store) and the user's own contact.
        if (this.orgView.getVisibility() == View.VISIBLE && this.companyGroupView.getVisibility() == View.GONE) {
            ChooseState.searchMode = 3;
            ChooseCache.searchList.clear();
            ArrayList<Object> contains = SessionManager.getInstance().getContactStore().toList();
            if (this.targetJid != null && SessionManager.getInstance().getContactStore().containsKey(this.targetJid)) {
                BaseContact chatContact = (BaseContact) SessionManager.getInstance().getContactStore().getByKey(this.targetJid);
                if (contains.contains(chatContact)) {
                    contains.remove(chatContact);
                }
            }
            Contact mycontact = SessionManager.getInstance().getMyContact();
            if (contains.contains(mycontact)) {
                contains.remove(mycontact);
            }
            ChooseCache.searchList.addAll(contains);
        } else if (this.orgView.getVisibility() == View.GONE && this.companyGroupView.getVisibility() == View.VISIBLE) {
            ChooseState.searchMode = 4;
            ChooseCache.searchList.clear();
            ChooseCache.searchList.addAll(getSelectedGroups());
        }
        // The type branches below run after the view-based step, and several of them replace the
        // search mode and list it set.
        if (this.chooseType.equals("groupTransMaster")) {
            GroupTransferHelper.getInstance().transfer(this, this.targetJid, false, getSelectedContacts());
        } else if (this.chooseType.equals("GROUPADDUSER")) {
            // Mode 10: every store contact is keyed by jid in a UniqueUserSet, then each current
            // group member's jid is removed, so only non-members end up in the search list. The
            // group for targetJid must exist.
            ChooseState.searchMode = 10;
            ChooseCache.searchList.clear();
            List<Object> searchuids = SessionManager.getInstance().getContactStore().toList();
            UniqueUserSet owneruids = new UniqueUserSet();
            for (int i = 0; i < searchuids.size(); i++) {
                Object obj = searchuids.get(i);
                if (obj != null && obj instanceof BaseContact) {
                    BaseContact contact = (BaseContact) obj;
                    owneruids.put(contact.jid, contact);
                }
            }
            GroupData data = SessionManager.getInstance().getGroup(this.targetJid);
            int count = data.members.size();
            for (int j = 0; j < count; j++) {
                owneruids.remove(((GroupMember) data.members.get(j)).jid);
            }
            ChooseCache.searchList.addAll(owneruids.toList());
            Intent itnt = new Intent(this, SearchUser.class);
            itnt.putExtra("ROOMID", this.targetJid);
            itnt.putExtra(ChooseCache.KEY_TAG, "GROUPADDUSER");
            itnt.putExtra("NO_CHEAKED", this.noChecked);
            startActivityForResult(itnt, 6);
        } else if (this.chooseType.equals("MUCADDUSER")) {
            // Mode 5 filters whatever searchList holds at this point, dropping each contact whose
            // jid belongs to a current room member. The list is then cleared and refilled from the
            // filtered set.
            ChooseState.searchMode = 5;
            UniqueUserSet owneruids2 = new UniqueUserSet();
            for (int i2 = 0; i2 < ChooseCache.searchList.size(); i2++) {
                Object obj2 = ChooseCache.searchList.get(i2);
                if (obj2 != null && obj2 instanceof BaseContact) {
                    BaseContact contact = (BaseContact) obj2;
                    owneruids2.put(contact.jid, contact);
                }
            }
            MucRoom room = SessionManager.getInstance().getMucStore().getRoom(this.targetJid);
            int count = room.members.size();
            for (int j2 = 0; j2 < count; j2++) {
                MucMember member = (MucMember) room.members.get(j2);
                if (member != null && member.contact != null) {
                    owneruids2.remove(member.contact.jid);
                }
            }
            ChooseCache.searchList.clear();
            ChooseCache.searchList.addAll(owneruids2.toList());
            Intent intent = new Intent(this, SearchUser.class);
            intent.putExtra("ROOMID", this.targetJid);
            intent.putExtra(ChooseCache.KEY_TAG, this.chooseType);
            intent.putExtra("NO_CHEAKED", this.noChecked);
            startActivity(intent);
        } else if (this.chooseType.equals("MUC")) {
            // Resets the selection to just the user's own contact. When that contact has a
            // non-empty jid, entries with the same jid are then removed from the search list.
            ChooseCache.selectedList.clear();
            Contact mycontact = SessionManager.getInstance().getMyContact();
            if (mycontact != null) {
                ChooseCache.selectedList.add(mycontact);
            }
            String mycontactjid = null;
            if (SessionManager.getInstance().getMyContact() != null) {
                mycontactjid = SessionManager.getInstance().getMyContact().jid;
            }
            if (!TextUtils.isEmpty(mycontactjid)) {
                for (int i3 = 0; i3 < ChooseCache.searchList.size(); i3++) {
                    Object obj3 = ChooseCache.searchList.get(i3);
                    if (obj3 != null && obj3 instanceof BaseContact) {
                        BaseContact contact = (BaseContact) obj3;
                        if (mycontactjid.equals(contact.jid)) {
                            ChooseCache.searchList.remove(contact);
                        }
                    }
                }
            }
            Intent intent2 = new Intent(this, SearchUser.class);
            intent2.putExtra("ROOMID", this.targetJid);
            intent2.putExtra(ChooseCache.KEY_TAG, this.chooseType);
            intent2.putExtra("NO_CHEAKED", this.noChecked);
            startActivity(intent2);
        } else {
            // Every other type opens SearchUser with only the mode tag and NO_CHEAKED and does not
            // wait for a result.
            Intent intent3 = new Intent(this, SearchUser.class);
            if (this.chooseType.equals("MUCADDUSER")) {
                intent3.putExtra("ROOMID", this.targetJid);
            }
            intent3.putExtra(ChooseCache.KEY_TAG, this.chooseType);
            intent3.putExtra("NO_CHEAKED", this.noChecked);
            startActivity(intent3);
        }
    }

    /**
     * Creates the loading dialog once and reuses it for every later show and dismiss through
     * DialogManager.
     */
    private void ensureLoadingDialog() {
        if (this.loadingDialog == null) {
            this.loadingDialog = DialogManager.INSTANCE.createLoading(this, R.string.IDS_OTHER_00052);
        }
    }

    /**
     * The label is the base string plus the count in parentheses; for example, 3 picks give the
     * base text followed by "(3)". With zero picks no count is shown and the second colour is
     * used. The count comes from gridAdapter.getSelectedCount, not from ChooseCache.selectedList.
     */
    public void refreshStartButton() {
        String remindChoose = "";
        int size = this.gridAdapter.getSelectedCount();
        if (size > 0) {
            remindChoose = "(" + size + ")";
            this.startButton.setTextColor(getResources().getColor(R.color.j_select_contacts_00));
        } else {
            this.startButton.setTextColor(getResources().getColor(R.color.j_select_contacts_01));
        }
        this.startButton.setText(String.valueOf(getResources().getString(R.string.j_select_contacts_01) + remindChoose));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the loading dialog again on return to the screen while contactLoadState is 3; the
        // null check covers a resume before initData has created the adapter.
        if (this.usersAdapter != null && AppState.contactLoadState == 3) {
            ensureLoadingDialog();
            DialogManager.INSTANCE.show(this.loadingDialog, false);
        }
        this.titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Reverses the registrations from onCreate and initData: the AppState activity registry,
        // ChooseState.activities, the event bus and SearchUser's static listener. It also releases
        // adapters and views and sets their fields to null.
        super.onDestroy();
        AppState.unregisterActivity(this);
        ChooseState.activities.remove(this);
        // Removes a pending refreshTask from the handler so it cannot run against the released
        // adapters.
        if (this.refreshTask != null && this.handler != null) {
            this.handler.removeCallbacks(this.refreshTask);
        }
        if (this.usersAdapter != null) {
            this.usersAdapter.release();
            this.usersAdapter = null;
        }
        if (this.gridAdapter != null) {
            this.gridAdapter = null;
        }
        if (this.companyGroupAdapter != null) {
            this.companyGroupAdapter.release();
            this.companyGroupAdapter = null;
        }
        if (this.selectedUsers != null) {
            this.selectedUsers.clear();
            this.selectedUsers = null;
        }
        ResourceRecycler.recycle(this.operButton);
        this.operButton = null;
        ResourceRecycler.recycle(this.returnButton);
        this.returnButton = null;
        if (this.titleText != null) {
            this.titleText.release();
            this.titleText = null;
        }
        if (this.subTitleText != null) {
            this.subTitleText.release();
            this.subTitleText = null;
        }
        if (this.orgTreeView != null) {
            this.orgTreeView.release();
            this.orgTreeView = null;
        }
        if (this.titleBar != null) {
            this.titleBar = null;
        }
        if (this.searchEdit != null) {
            this.searchEdit = null;
        }
        if (this.orgView != null) {
            this.orgView = null;
        }
        PatchApplication.getInstance().getEventBus().unregister(this);
        // Clears the static listener so SearchUser no longer holds a callback into this destroyed
        // activity.
        SearchUser.setResultListener((SearchUser.ResultListener) null);
    }

    @Override
    public UiHost getActivity() {
        return this;
    }

    @Override
    public void notifyUImessage(Object obj) {
    }

    @Override
    public void offlineupdate() {
    }

    @Override
    public void onClick(View v) {
        // The return button goes through handleBack; the start button acts on the selection
        // according to chooseType.
        switch (v.getId()) {
            case R.id.title_button_return:
                handleBack();
                break;
            case R.id.chooseuser_btn_start:
                // An empty ChooseCache.selectedList stops every mode here with the same toast.
                if (ChooseCache.selectedList.size() <= 0) {
                    showToast(R.string.IDS_CHOOSEUSER_00003);
                    break;
                } else if (this.chooseType.equals("CHATTOMUC")) {
                    // Each selected contact becomes a MucMember whose hasConversation says whether
                    // a muc conversation with targetJid already exists; the value is the same for
                    // every member.
                    if (this.gridAdapter.getSelectedList().size() != 0) {
                        this.selectedUsers.clear();
                        int sum = ChooseCache.selectedList.size();
                        for (int i = 0; i < sum; i++) {
                            BaseContact contact = (BaseContact) ChooseCache.selectedList.get(i);
                            MucMember selectedUser2 = new MucMember();
                            selectedUser2.hasConversation = SessionManager.getInstance().getConversationStore().find("muc", this.targetJid) != null;
                            selectedUser2.contact = contact;
                            selectedUser2.time = System.currentTimeMillis();
                            this.selectedUsers.add(selectedUser2);
                        }
                        boolean selfadd = false;
                        // uNames[0] is looked up in the company first. If it is not found,
                        // createContact builds a contact from both parts of the split JID with
                        // selfadd false.
                        String[] uNames = AccountUtil.splitJid(this.targetJid);
                        BaseContact mc = null;
                        if (SessionManager.getInstance().getCompany() != null) {
                            mc = SessionManager.getInstance().getCompany().findContact(uNames[0]);
                        }
                        if (mc == null) {
                            mc = SessionManager.getInstance().createContact(uNames[0], uNames[1], null, selfadd);
                        }
                        // indexOf relies on equals, so the chat partner is added only when it is
                        // not already among the picks. createMuc then runs and the screen closes
                        // at once.
                        if (ChooseCache.selectedList.indexOf(mc) < 0) {
                            MucMember selectedUser3 = new MucMember();
                            selectedUser3.hasConversation = true;
                            selectedUser3.contact = mc;
                            selectedUser3.time = System.currentTimeMillis();
                            this.selectedUsers.add(selectedUser3);
                        }
                        LoginManager.getInstance().createMuc(this.selectedUsers);
                        finish();
                        break;
                    } else {
                        showToast(R.string.IDS_CHOOSEUSER_00003);
                        break;
                    }
                } else if (this.chooseType.equals("MUC") || this.chooseType.equals("ONLYMUC")) {
                    // With noChecked set and exactly one pick in the grid, a BaseContact pick
                    // opens a one-to-one chat and finishes; any other single pick does nothing.
                    // Otherwise every selected contact becomes a MucMember through buildRoomUser,
                    // createMuc is called, and the screen stays open until message 32 arrives.
                    if (this.noChecked && this.gridAdapter != null && this.gridAdapter.getSelectedList().size() == 1) {
                        Object object = this.gridAdapter.getSelectedList().get(0);
                        if (object instanceof BaseContact) {
                            ChatNavigator.openChat(this, (BaseContact) object);
                            finish();
                        }
                        break;
                    } else {
                        this.selectedUsers.clear();
                        int sum = ChooseCache.selectedList.size();
                        for (int i2 = 0; i2 < sum; i2++) {
                            MucMember selectedUser4 = buildRoomUser((BaseContact) ChooseCache.selectedList.get(i2));
                            this.selectedUsers.add(selectedUser4);
                        }
                        LoginManager.getInstance().createMuc(this.selectedUsers);
                        // Only ONLYMUC records the analytics event, built from the user's own jid,
                        // so getMyContact must be non-null here.
                        if (this.chooseType.equals("ONLYMUC")) {
                            Analytics.track((byte) 8, new EventParams()
                                    .put("cid", ChatNavigator.getCid(SessionManager.getInstance().getMyContact().jid))
                                    .put("uid", ChatNavigator.getUid(SessionManager.getInstance().getMyContact().jid))
                                    .put("event_stamp", Analytics.getTimestamp()).put("product_tag", "msg")
                                    .put("event_id", "create_chat_ok").put("event_entrance", "plus").put("action_tag", "click")
                                    .put("event_param1", AppState.tabName).put("event_param2", null)
                                    .put("event_param3", null).put("event_param_other", null));
                        }
                        break;
                    }
                } else if (this.chooseType.equals("MUCADDUSER")) {
                    // Only selected contacts that are not yet room members are added. The call is
                    // made only when the grid shows at least one pick, and the screen finishes
                    // right after sending.
                    this.selectedUsers.clear();
                    int sum2 = ChooseCache.selectedList.size();
                    for (int i3 = 0; i3 < sum2; i3++) {
                        BaseContact contact2 = (BaseContact) ChooseCache.selectedList.get(i3);
                        if (!SessionManager.getInstance().getMucStore().getRoom(this.targetJid).members.containsKey(contact2.jid)) {
                            MucMember selectedUser5 = buildRoomUser(contact2);
                            this.selectedUsers.add(selectedUser5);
                        }
                    }
                    if (this.gridAdapter.getSelectedList().size() != 0) {
                        LoginManager.getInstance().addMucMembers(this.targetJid, this.selectedUsers);
                        finish();
                        break;
                    } else {
                        showToast(R.string.IDS_CHOOSEUSER_00003);
                        break;
                    }
                } else if (!this.chooseType.equals("BROAD")) {
                    if (this.chooseType.equals("GROUPADDUSER")) {
                        // While AppState.connectState is 4, no invite is sent and a toast is shown
                        // instead.
                        if (AppState.connectState == 4) {
                            showToast(R.string.IDS_OTHER_00147);
                            break;
                        } else {
                            this.selectedUsers.clear();
                            // Joins the jids of the grid picks with commas; for example, picks
                            // with jids a, b and c give "a,b,c".
                            int addSum = this.gridAdapter.getSelectedList().size();
                            StringBuffer iids = new StringBuffer();
                            for (int i4 = 0; i4 < addSum; i4++) {
                                BaseContact addContact = (BaseContact) this.gridAdapter.getSelectedList().get(i4);
                                if (i4 != 0) {
                                    iids.append(",");
                                }
                                iids.append(addContact.jid);
                            }
                            int addSize = this.gridAdapter.getSelectedList().size();
                            if (addSize == 0 || iids.length() == 0) {
                                showToast(R.string.IDS_CHOOSEUSER_00003);
                                break;
                            } else {
                                GroupData data = SessionManager.getInstance().getGroup(this.targetJid);
                                // Invites only if the group can hold the new members. With
                                // maxCount 50, memberCount 48 and 3 picks, 50 >= 51 fails and an
                                // alert is shown, its text chosen by the company's authLevel.
                                // After sending, the start button is made unclickable until
                                // message 530 makes it clickable again.
                                if (data.maxCount >= data.memberCount + addSize) {
                                    LoginManager.getInstance().inviteGroupMembers(data, iids.toString());
                                    this.startButton.setClickable(false);
                                    break;
                                } else if (SessionManager.getInstance().getCompany().authLevel == 1) {
                                    showPopupAt(R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX);
                                    break;
                                } else {
                                    showPopupAt(R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX_NOTAUTH);
                                    break;
                                }
                            }
                        }
                    } else if (this.chooseType.equals("groupTransMaster")) {
                    }
                } else {
                    // Posts the selection on the addbroadcast tag, together with the name
                    // ChatNavigator.buildNames returns at index 0, then finishes.
                    String[] uNames2 = ChatNavigator.buildNames(this, ChooseCache.selectedList);
                    PatchApplication.getInstance().getEventBus().post(new AddBroadcastEvent(ChooseCache.selectedList, uNames2[0]), "addbroadcast");
                    finish();
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for a null contact. Otherwise hasConversation tells whether a chat conversation
     * with that contact exists, and time is the current clock in milliseconds. Callers add the
     * result to selectedUsers without a null check.
     */
    private MucMember buildRoomUser(BaseContact selectedContact) {
        MucMember selectedUser;
        if (selectedContact == null) {
            selectedUser = null;
        } else {
            Conversation conversation = SessionManager.getInstance().getConversationStore().find("chat", selectedContact.jid);
            selectedUser = new MucMember();
            selectedUser.hasConversation = conversation != null;
            selectedUser.contact = selectedContact;
            selectedUser.time = System.currentTimeMillis();
        }
        return selectedUser;
    }

    /**
     * Steps back one level before closing. In the org view, modes 2 and 4 go back to the top mode
     * (1 for groupTransMaster, 3 otherwise), and any other mode finishes. From the company/group
     * view it switches back to the org view and restyles the pinned header. Afterwards the org
     * tree is moved to position 1 and refreshed in every case, including after finish.
     */
    private void handleBack() {
        if (this.orgView.getVisibility() == View.VISIBLE && this.companyGroupView.getVisibility() == View.GONE) {
            if (this.usersAdapter.getMode() == 2 || this.usersAdapter.getMode() == 4) {
                this.titleText.setText(getResources().getString(R.string.IDS_CHOOSEUSER_00001));
                if (this.chooseType.equals("groupTransMaster")) {
                    this.usersAdapter.setMode(1);
                } else {
                    this.usersAdapter.setMode(3);
                }
                this.sideBarView.setVisibility(View.VISIBLE);
                setTitleBarStyle(true);
            } else {
                finish();
            }
        } else if (this.orgView.getVisibility() == View.GONE && this.companyGroupView.getVisibility() == View.VISIBLE) {
            this.orgView.setVisibility(View.VISIBLE);
            this.companyGroupView.setVisibility(View.GONE);
            this.titleText.setText(getResources().getString(R.string.IDS_CHOOSEUSER_00001));
            this.sideBarView.setVisibility(View.VISIBLE);
            ImageView viewDown = (ImageView) this.orgHeaderView.findViewById(R.id.header_imageview_icon1);
            TextView headtitle = (TextView) this.orgHeaderView.findViewById(R.id.header_textview_choosename);
            viewDown.setVisibility(View.GONE);
            this.orgHeaderView.setBackgroundColor(this.orgHeaderView.getResources().getColor(R.color.j_contacts_list_header_tab));
            // The header height is 27 dp converted to pixels for the device density.
            this.orgHeaderView.getLayoutParams().height = DensityUtils.dip2px(this.orgHeaderView.getContext(), 27.0F);
            ((RelativeLayout.LayoutParams) headtitle.getLayoutParams()).setMargins(0, 0, 0, 0);
            setTitleBarStyle(true);
        }
        // groupTransMaster keeps its own title after either path set the default one.
        if (this.chooseType.equals("groupTransMaster")) {
            this.titleText.setText(getResources().getString(R.string.IDS_JGGROUP_GROUP_TANSPOR));
        }
        this.orgTreeView.setSelection(1);
        this.usersAdapter.refreshList();
    }

    /**
     * true shows a text return button in black with no background; false clears the text and shows
     * only the back icon. Every call in this class passes true.
     */
    private void setTitleBarStyle(boolean resetTxt) {
        if (resetTxt) {
            this.returnButton.setBackgroundColor(Color.parseColor("#00000000"));
            this.returnButton.setText(getResources().getString(R.string.j_select_contacts_00));
            this.returnButton.setTextColor(Color.BLACK);
            this.returnButton.setBackgroundDrawable(null);
            return;
        }
        this.returnButton.setText("");
        this.returnButton.setBackgroundResource(R.drawable.title_top_back_black_icon);
    }

    /**
     * Creates the confirm dialog once, then sets a new listener and message for each jid and name
     * pair. The message is the name followed by the dialog's title string.
     */
    private void showAssignMasterDialog(String jid, String name) {
        if (this.assignMasterDialog == null) {
            this.assignMasterDialog = DialogManager.INSTANCE.createConfirm(this, getResources().getString(R.string.IDS_JGGROUP_ASSIGN_MASTER_DIALOG_TITLE));
        }
        this.assignMasterDialog.setListener(new AssignMasterConfirmListener(this, jid, name));
        this.assignMasterDialog.setMessage(name + getResources().getString(R.string.IDS_JGGROUP_ASSIGN_MASTER_DIALOG_TITLE));
        DialogManager.INSTANCE.show(this.assignMasterDialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean finish = true;
        // The two identical tests joined by || reduce to keyCode != KEYCODE_BACK. The back key
        // therefore goes to handleBack and returns true, consuming the event so the framework does
        // not finish the activity itself.
        if (keyCode != KeyEvent.KEYCODE_BACK || keyCode != KeyEvent.KEYCODE_BACK) {
            finish = super.onKeyDown(keyCode, event);
        } else {
            handleBack();
        }
        return finish;
    }

    @Override
    public String getUIID() {
        return null;
    }

    public ArrayList<Object> getSelectedContacts() {
        // The contacts checked in the organisation tree, as the users adapter reports them;
        // openSearch passes them to GroupTransferHelper.
        return this.usersAdapter.getSelectedList();
    }

    public ArrayList<Object> getSelectedGroups() {
        // The entries checked in the company/group tree; openSearch uses them as the search list
        // in mode 4.
        return this.companyGroupAdapter.getSelectedList();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every shown listener callback returns false, so this returns false and the touched views
        // still handle the touch themselves.
        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    // Swiping up expands the bottom selection bar, swiping down collapses it.
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Both events are needed to measure the swipe, and either may be null.
        if (!(e1 == null || e2 == null)) {
            // Distances are in pixels and need a nonzero horizontal velocity. For example,
            // starting at y 600 and ending at y 450 gives 150 > 80, which expands the bar if it is
            // collapsed. A drop of more than 80 collapses it only if it is expanded. A fling with
            // zero horizontal velocity changes nothing.
            if (e1.getY() - e2.getY() <= 80.0f || Math.abs(velocityX) <= 0.0f) {
                if (e2.getY() - e1.getY() > 80.0f && Math.abs(velocityX) > 0.0f && bottomExpanded) {
                    bottomExpanded = false;
                    setBottomHeight(this.collapsedHeight, false);
                }
            } else if (!bottomExpanded) {
                bottomExpanded = true;
                setBottomHeight(this.expandedHeight, true);
            }
        }
        return false;
    }

    /**
     * Outside groupTransMaster, it replaces the bottom bar's params with full width, the dp height
     * in pixels and rule 12 (RelativeLayout.ALIGN_PARENT_BOTTOM), then resets its background. In
     * every mode the grid is told whether it is expanded, refreshed and resized without a delayed
     * scroll.
     */
    final void setBottomHeight(int dp, boolean scroll) {
        if (!this.transMasterMode) {
            RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, dp));
            bottomLayoutParams.addRule(12);
            this.bottomLayout.setLayoutParams(bottomLayoutParams);
            this.bottomLayout.setBackgroundResource(R.drawable.chooseuserleftbutton);
        }
        this.gridAdapter.setExpanded(scroll);
        this.gridAdapter.refreshItems();
        adjustGridWidth(this.gridAdapter.getDisplayCount(), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 5 and 6 both close this screen on RESULT_OK; openSearch uses 6 for
        // GROUPADDUSER. Other results fall through to the superclass only.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            finish();
        }
        if (requestCode == 6 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscriber(tag = "CHOOSEGROUPMASTER", threadMode = ThreadMode.MainThread)
    public void eventUploadOK(String eventUploadOK) {
        finish();
    }
}
