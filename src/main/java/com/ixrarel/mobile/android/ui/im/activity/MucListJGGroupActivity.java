/*
 * Shows two swipeable pages inside one activity, the group list at pager position 0 and the
 * multi-user chat list at position 1, and keeps both in step with ChatDataManager. onCreate binds
 * the views, registers on the event bus and creates a ResultHandler for posted Message events,
 * then builds adapters, pager pages and listeners in that order. Data arrives through
 * ResultHandler messages, event-bus callbacks tagged event_muclist and CHOOSE_USER, and reloads in
 * onStart, and these end in refreshMucList, updateMucItem or getPhotoListFragment. The
 * JGGroupQRView callbacks switch the group page between an empty state and its list, while
 * currentTab drives the tab indicator and which failure banner may show. Fields such as
 * selectedMuc and chooseUserRequest carry a user action over to a later dialog or message.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JUIBaseViewPagerControlScroll;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.widget.ViewAnimHelper;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PrefsUtil;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.chooseusernew.event.UserSelection;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseExtraKeys;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupCreateCorpActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupStatusActivity;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupListAdapter;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.GroupListIPresenter;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupQRView;
import com.ixrarel.mobile.android.ui.message.adapter.DialogListAdapter;
import com.ixrarel.mobile.android.ui.message.adapter.MucMessageAdapter;
import com.ixrarel.mobile.android.ui.person.activity.PFAddFriendActivity;
import com.ixrarel.mobile.android.ui.workbench.WorkbenchAddDialog;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.track.core.Tracker;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ixrarel.track.aspect.TrackManager;

public class MucListJGGroupActivity extends BaseActivity implements View.OnClickListener, JGGroupQRView {
    /**
     * Set only by createPresenter; until that has run, getPhotoListFragment does nothing because
     * it checks this field for null.
     */
    GroupListIPresenter presenter;
    @BindView(R.id.back_imagebutton)
    ImageButton returnImageButton;
    @BindView(R.id.group_textview)
    TextView groupTextView;
    @BindView(R.id.muc_textview)
    TextView mucTextView;
    @BindView(R.id.bottom_imageview)
    ImageView bottomImageView;
    @BindView(R.id.top_right_button)
    Button topRightButton;
    @BindView(R.id.title_top_view)
    View titleTopView;
    @BindView(R.id.fail_linearlayout)
    LinearLayout failLinOut;
    @BindView(R.id.fail_textview)
    TextView failTextView;
    @BindView(R.id.guide_dismiss)
    TextView mGuideDissmissTv;
    @BindView(R.id.guide_layout)
    LinearLayout mGuideLayout;
    /**
     * Button inside the inflated empty-group layout; it stays null until getContainerId2 first
     * inflates groupEmptyViewStub, so every use checks it for null.
     */
    View createGroupTextView;
    /**
     * Inflated lazily, and at most once thanks to groupEmptyInflated; after inflation,
     * setVisibility on the stub is applied to the inflated view.
     */
    ViewStub groupEmptyViewStub;
    ViewStub noPermissionViewStub;
    View mucEmptyView;
    /**
     * Page 0 of the pager, holding the group RecyclerView and both empty-state stubs.
     */
    View groupListView = null;
    /**
     * Pager pages in tab order: the group view at index 0 and the muc view at index 1, matching
     * currentTab and the setCurrentItem calls in onClick.
     */
    private List<View> pageViews;
    private JUIBaseViewPagerControlScroll viewPager;
    private MucListJGGroupActivity.TabPagerAdapter pagerAdapter;
    private View mucListView;
    private RecyclerView groupRecyclerView = null;
    private RecyclerView mucRecyclerView;
    private MucMessageAdapter mucListAdapter = null;
    private GroupListAdapter groupListAdapter;
    private ResultHandler resultHandler;
    /**
     * The muc last long-pressed; the confirm dialog's OK button removes this chat, so it must be
     * set before that dialog is shown.
     */
    private OrgTreeNode selectedMuc = null;
    /**
     * Built once from the first tip text and then reused, so later calls only add another colour
     * span to the same object.
     */
    private SpannableString failSpannable;
    /**
     * 0 for the group tab, 1 for the muc tab; onTabSelected compares the new tab with this old
     * value before overwriting it.
     */
    private int currentTab = 0;
    /**
     * Half the screen width in pixels, the distance the bottom indicator slides between the two
     * tabs.
     */
    private int tabSlideDistance;
    private ConfirmDialog actionDialog = null;
    private ListDialog mucListDialog = null;
    private DialogListAdapter chatListAdapter = null;
    private WorkbenchAddDialog popupMenu;
    /**
     * Set to 1 by openChooseUser; while it is 1, a ResultHandler message 32 with a non-null object
     * opens that group's chat. It is set back to -1 once it has been consumed or a selection makes
     * it unneeded.
     */
    private byte chooseUserRequest = -1;
    /**
     * Guards the ViewStub, since inflating the same stub a second time is not allowed.
     */
    boolean groupEmptyInflated = Boolean.FALSE;
    /**
     * Read by the group view callbacks to hide the no-permission stub when this is set.
     */
    boolean noPermissionShown = Boolean.FALSE;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any other setup so the Subcriber methods can receive events; onDestroy
        // unregisters.
        PatchApplication.getInstance().getEventBus().register(this);
        setContentView(R.layout.muc_jggroup_list_layout);
        // Binding must come after setContentView, or the @BindView fields cannot be found in the
        // layout.
        unbinder = ButterKnife.bind(this);
        this.resultHandler = new ResultHandler(this);
        // The remaining setup runs only when onItemClick2 returns true for the handler; otherwise
        // the adapters and pager stay null, and the null checks in refreshMucList, updateMucItem
        // and onEventRefreshMuc come into play.
        if (this.onItemClick2(this.resultHandler)) {
            // Adapters are created first because initListViews attaches them to the RecyclerViews
            // and bindListeners sets click listeners on them.
            this.initAdapters();
            this.initUi();
            this.bindListeners();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // Creates the presenter lazily and returns the same instance afterwards, so ResultHandler
        // can call this method on every message without making a new presenter.
        if (presenter == null) {
            presenter = new GroupListIPresenter(MucListJGGroupActivity.this);
        }
        return presenter;
    }

    private void initAdapters() {
        this.mucListAdapter = new MucMessageAdapter(this.getApplicationContext());
        this.groupListAdapter = new GroupListAdapter();
        // Stores the first entry of the screen metrics array in screenWidth.
        this.screenWidth = (int) ContactHelper.getInstance(this.getApplicationContext()).getScreenMetrics()[0];
    }

    private void initUi() {
        this.topRightButton.setVisibility(View.VISIBLE);
        DisplayMetrics dm = new DisplayMetrics();
        this.self().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a display 1080 pixels wide gives 540, so the indicator moves by 540 pixels
        // when the tab changes.
        this.tabSlideDistance = (int) (dm.widthPixels / 2.0);
        // The pager must exist before initListViews, which sets pagerAdapter on it.
        this.initPager();
        this.initListViews();
        // Both banners write to the same failLinOut view, so whichever of these two calls runs
        // last decides whether it is visible.
        this.updateMucFailBanner2();
        this.updateGroupFailBanner2();
    }

    private void initPager() {
        this.pagerAdapter = new MucListJGGroupActivity.TabPagerAdapter();
        this.viewPager = (JUIBaseViewPagerControlScroll) this.findViewById(R.id.vPager);
        this.viewPager.setOnPageChangeListener(new MucListJGGroupActivity.PageChangeListener(this));
    }

    private void initListViews() {
        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated without a parent because the pager adapter adds and removes these views itself
        // in instantiateItem and destroyItem.
        this.mucListView = inflater.inflate(R.layout.muc_list_layout, null);
        ((TextView) this.mucListView.findViewById(R.id.create_muc_button)).setOnClickListener(this);
        // The empty placeholder and the RecyclerView are swapped by refreshMucList depending on
        // whether there are any chats.
        mucEmptyView = this.mucListView.findViewById(R.id.muc_empty_ll);
        this.mucRecyclerView = (RecyclerView) this.mucListView.findViewById(R.id.list_view);
        mucRecyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        mucRecyclerView.setAdapter(this.mucListAdapter);
        this.groupListView = inflater.inflate(R.layout.group_list_layout, null);
        groupEmptyViewStub = (ViewStub) groupListView.findViewById(R.id.group_list_empty_viewstub);
        noPermissionViewStub = (ViewStub) groupListView.findViewById(R.id.group_list_empty_nopermiss_viewstub);
        TextView txtViewCountent = (TextView) groupListView.findViewById(R.id.content1_textview);
        // Sets the text of the group page's content1_textview from a string resource.
        txtViewCountent.setText(this.getResources().getString(R.string.IDS_JGGROUP_0073_1));
        groupRecyclerView = (RecyclerView) this.groupListView.findViewById(R.id.list_view);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        groupRecyclerView.setAdapter(groupListAdapter);

        if (pageViews != null) {
            pageViews = null;
        }
        // pageViews has to be filled before setAdapter, because getCount reads its size as soon as
        // the adapter is attached.
        this.pageViews = new ArrayList<>();
        this.pageViews.add(this.groupListView);
        this.pageViews.add(this.mucListView);
        this.viewPager.setAdapter(this.pagerAdapter);
        // The first load of both lists runs here, and onStart repeats it each time the activity
        // becomes visible.
        getPhotoListFragment();
        refreshMucList();
    }

    private void refreshMucList() {
        // Skips the update before the adapter exists or after onDestroy has cleared it, and when
        // ChatDataManager has no chat list.
        if (mucListAdapter != null && ChatDataManager.getInstance() != null && ChatDataManager.getInstance().getChats() != null) {
            ArrayList<OrgTreeNode> chats = ChatDataManager.getInstance().getChats();
            // An empty list shows the placeholder and hides the RecyclerView; a list with at least
            // one chat does the reverse.
            if (chats.size() <= 0) {
                mucEmptyView.setVisibility(View.VISIBLE);
                mucRecyclerView.setVisibility(View.GONE);
            } else {
                mucEmptyView.setVisibility(View.GONE);
                mucRecyclerView.setVisibility(View.VISIBLE);
            }
            // Passed on even when empty, so the adapter also drops any items it held before.
            mucListAdapter.setItems(chats);
        }
    }

    /**
     * Replaces a single changed muc in the adapter without reloading the whole list; used for
     * message 40 from ResultHandler.
     */
    private void updateMucItem(OrgTreeNode muc) {
        if (mucListAdapter != null) {
            mucListAdapter.updateItem(muc);
        }
    }

    /**
     * Asks the presenter to rebuild the group list from the contacts in the notify store, passing
     * AppUtils.thumbType and AppUtils.maxRetries, then redraws the adapter. Nothing happens while
     * presenter is still null.
     */
    public void getPhotoListFragment() {
        if (presenter != null) {
            presenter.onListChanged(AppUtils.thumbType, AppUtils.maxRetries, ChatDataManager.getInstance().getNotifyStore().getContacts());
            groupListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void getContainerId2() {
        // 显示空界面
        groupEmptyViewStub.setLayoutResource(R.layout.group_list_empty_layout);
        if (!groupEmptyInflated) {
            groupEmptyViewStub.inflate();
            groupEmptyInflated = true;
            // The create button exists only after inflation, so its listener is attached once,
            // together with the inflate.
            createGroupTextView = groupListView.findViewById(R.id.content_create_textview);
            createGroupTextView.setOnClickListener(this);
        }
        if (noPermissionShown) {
            noPermissionViewStub.setVisibility(View.GONE);
        }
        // After inflation this call reaches the inflated empty view, which brings the empty state
        // back on later calls as well.
        groupEmptyViewStub.setVisibility(View.VISIBLE);
        if (createGroupTextView != null) {
            createGroupTextView.setVisibility(View.VISIBLE);
        }

        if (groupListAdapter != null) {
            // The adapter is still handed the current contacts, so its contents follow the store
            // even while the empty state covers the list.
            groupListAdapter.setGroups(ChatDataManager.getInstance().getNotifyStore().getContacts());
            groupListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Same empty state as getContainerId2, but with the create button hidden afterwards.
     */
    @Override
    public void getContainer() {
        getContainerId2();
        if (createGroupTextView != null) {
            createGroupTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideRevokeProgress() {
        // Hides both overlay states (the no-permission one only when flagged, the empty one only
        // after it has been inflated) before deciding what the list shows.
        if (noPermissionShown) {
            noPermissionViewStub.setVisibility(View.GONE);
        }
        if (groupEmptyInflated) {
            groupEmptyViewStub.setVisibility(View.GONE);
        }
        // The RecyclerView is visible only when the notify store holds at least one contact; with
        // zero it is hidden as well.
        if (ChatDataManager.getInstance().getNotifyStore().getContacts().size() <= 0) {
            groupRecyclerView.setVisibility(View.GONE);
        } else {
            groupRecyclerView.setVisibility(View.VISIBLE);
        }

        if (groupListAdapter != null) {
            groupListAdapter.setGroups(ChatDataManager.getInstance().getNotifyStore().getContacts());
            groupListAdapter.notifyDataSetChanged();
        }
    }


    private void bindListeners() {
        // A tap on a group row casts the item to ContactGroup and opens its chat.
        GroupListAdapter.ItemClickListener groupItemListener = new GroupListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, Object group) {
                ContactGroup contactGroup = (ContactGroup) group;
                openGroupChat(contactGroup);
            }
        };
        groupListAdapter.setItemClickListener(groupItemListener);
        if (mucListAdapter != null) {
            mucListAdapter.setOnItemClickListener(new MucMessageAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position, Object item) {
                    OrgTreeNode muc = (OrgTreeNode) item;
                    if (muc != null) {
                        // A muc of type 3 only shows a message and opens no chat; any other type
                        // opens the group chat.
                        if (muc.type == 3) {
                            MucListJGGroupActivity.this.showMessage(R.string.IDS_OTHER_00145);
                        } else {
                            CommonUtils.openGroupChat(MucListJGGroupActivity.this, muc);
                        }
                    }
                }

            });
            mucListAdapter.setOnItemLongClickListener(new MucMessageAdapter.OnItemLongClickListener() {
                @Override
                public void onClick(int position, OrgTreeNode item) {
                    OrgTreeNode muc = item;
                    // Remembered before the type check, so selectedMuc is updated even for type 2,
                    // which shows no action dialog.
                    MucListJGGroupActivity.this.selectedMuc = muc;
                    if (muc.type != 2) {
                        showMucActionDialog(muc);
                    }
                }
            });
        }
        this.topRightButton.setOnClickListener(this);
        this.returnImageButton.setOnClickListener(this);
        this.mucTextView.setOnClickListener(this);
        this.groupTextView.setOnClickListener(this);
        this.failLinOut.setOnClickListener(this);
        this.mGuideDissmissTv.setOnClickListener(this);
    }

    private void updateGroupFailBanner2() {
        // The group banner appears only on tab 0 and only when AppUtils.maxRetries equals 3;
        // otherwise it is hidden.
        if (AppUtils.maxRetries == 3 && this.currentTab == 0) {
            this.failLinOut.setVisibility(View.VISIBLE);
            this.failTextView.setText(this.buildGroupFailText());
        } else {
            this.failLinOut.setVisibility(View.GONE);
        }
    }

    private void updateMucFailBanner2() {
        // The muc banner appears only on tab 1 and only when AppUtils.stage equals 3.
        if (AppUtils.stage == 3 && this.currentTab == 1) {
            this.failLinOut.setVisibility(View.VISIBLE);
            this.failTextView.setText(this.buildMucFailText());
        } else {
            this.failLinOut.setVisibility(View.GONE);
        }
    }

    private SpannableString buildGroupFailText() {
        String tipText = this.getString(R.string.IDS_JGGROUP_GROUP_LIST_GET_FAILED_TEXT);
        String reFetchGroupList = this.getString(R.string.IDS_JGGROUP_GROUP_GET_LIST_TEXT);
        if (this.failSpannable == null) {
            this.failSpannable = new SpannableString(tipText);
        }

        // Finds where the re-fetch phrase sits inside the tip text. For example, a phrase of 5
        // characters found at index 8 gives end 13, and characters 8 to 12 get coloured.
        int i = tipText.indexOf(reFetchGroupList);
        int end = i + reFetchGroupList.length();
        // A start of 0 or -1 (phrase missing) adds no span, so the text is returned unstyled in
        // those cases.
        if (i > 0 && end > i) {
            this.failSpannable.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.jggroup_light_red)), i, end, 33);
        }

        return this.failSpannable;
    }

    private Spanned buildMucFailText() {
        String notConnectTip = this.getResources().getString(R.string.IDS_MESSAGE_00010_1);
        String connect = this.getResources().getString(R.string.IDS_MESSAGE_00088);
        // Builds the muc banner text as two font runs with two non-breaking spaces between the tip
        // and the connect phrase.
        return Html.fromHtml("<font  color=#000000>" + notConnectTip + "</font><font  color=#FA575D>&#160;&#160;" + connect + "</font> ");
    }

    private void initAlertDialog() {
        // The dialog and its listener are built once and then reused for every muc removal.
        if (this.actionDialog == null) {
            this.actionDialog = UiConfig.ActionSheetController.createConfirmDialog(this, 0, 0);
            // One listener serves both buttons and tells them apart by view id. Cancel only hides
            // the dialog; OK hides it and removes selectedMuc through IxrarelService.
            View.OnClickListener on = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case com.teldalin.campo.R.id.dialog_button_cancal:
                            UiConfig.ActionSheetController.hide(MucListJGGroupActivity.this.actionDialog);
                            return;
                        case com.teldalin.campo.R.id.dialog_button_ok:
                            UiConfig.ActionSheetController.hide(MucListJGGroupActivity.this.actionDialog);
                            IxrarelService.getInstance().removeChat(MucListJGGroupActivity.this.selectedMuc, Boolean.FALSE);
                        default:
                    }
                }
            };
            this.actionDialog.setOkListener(on);
            this.actionDialog.setCancelListener(on);
        }

    }


    /**
     * Group-list retry from the failure banner; it hands the work to IxrarelService.flushQueue.
     */
    private void requestGroupSync() {
        IxrarelService.getInstance().flushQueue();
    }

    private void openGroupChat(ContactGroup group) {
        Intent intent = new Intent(this, JGGroupChatActivity.class);
        // The group chat screen reads the name from GROUPNAME and the id from GROUPID, filled from
        // dept and jid.
        intent.putExtra("GROUPNAME", group.dept);
        intent.putExtra("GROUPID", group.jid);
        this.startActivity(intent);
        // Reports the chat_group click with the account domain and user id taken from the session
        // jid.
        StatAgent.report((byte) 8, new EventParams()
                .put("", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                .put("event_stamp", StatAgent.getTimestamp())
                .put("product_tag", "group")
                .put("event_id", "chat_group")
                .put("event_entrance", "group_list")
                .put("action_tag", "click")
                .put("event_param1", AppState.tabName)
                .put("event_param2", null)
                .put("event_param3", null)
                .put("event_param_other", null));
    }

    private void openChooseUser() {
        // Set before the chooser starts so that the group created later can be opened from
        // ResultHandler message 32.
        this.chooseUserRequest = 1;
        Intent intent = new Intent(this, NewChooseUserActivity.class);
        // Flag value 1 is passed to the chooser under ChooseExtraKeys.keyFlag.
        intent.putExtra(ChooseExtraKeys.keyFlag, (byte) 1);
        this.startActivity(intent);
    }

    private void openAddFriend() {
        Intent intent = new Intent(self(), PFAddFriendActivity.class);
        // Passes "1" as the showIndex extra to the add-friend screen.
        intent.putExtra("showIndex", "1");
        this.startActivity(intent);
    }

    private void openCreateCorp() {
        this.startActivity(new Intent(self(), JGGroupCreateCorpActivity.class));
    }

    private void showTopRightMenu() {
        // The menu is built only once, so the icons and labels chosen from AppUtils.isBusy at that
        // first call are kept for the rest of the activity's life.
        if (this.popupMenu == null) {
            int[] icons;
            String[] labels;
            // Both branches share the first two entries; only the third icon and the label array
            // depend on isBusy.
            if (AppUtils.isBusy) {
                icons = new int[]{R.drawable.ic_contacts_spinner_creat_group, R.drawable.ic_contacts_spinner_add_friend, R.drawable.ic_add_corpgroup};
                labels = this.getResources().getStringArray(R.array.jgroup_popup_list_sysmanage);
            } else {
                icons = new int[]{R.drawable.ic_contacts_spinner_creat_group, R.drawable.ic_contacts_spinner_add_friend, R.drawable.ic_group_create_user};
                labels = this.getResources().getStringArray(R.array.jgroup_popup_list);
            }

            // The three icons and labels are handed to the dialog together with the count 3.
            this.popupMenu = WorkbenchAddDialog.newInstance(icons, labels, 3);
            this.popupMenu.setItemClickListener(new WorkbenchAddDialog.ItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // The value passed in as position is matched against the same drawable ids
                    // given in icons; each branch opens a screen and reports its own event.
                    switch (position) {
                        case R.drawable.ic_add_corpgroup:
                            MucListJGGroupActivity.this.openCreateCorp();
                            Tracker.builder().setEventKey("createAllgroup").setEventClass(this.getClass()).send();
                            break;
                        case R.drawable.ic_contacts_spinner_add_friend:
                            MucListJGGroupActivity.this.openAddFriend();
                            StatAgent.report((byte) 8, new EventParams()
                                    .put("", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                    .put("event_stamp", StatAgent.getTimestamp())
                                    .put("product_tag", "group")
                                    .put("event_id", "search_group")
                                    .put("event_entrance", "group_list_into")
                                    .put("action_tag", "click")
                                    .put("event_param1", AppState.tabName)
                                    .put("event_param2", null)
                                    .put("event_param3", null)
                                    .put("event_param_other", null));
                            break;
                        case R.drawable.ic_contacts_spinner_creat_group:
                            JGGroupStatusActivity.start(MucListJGGroupActivity.this);
                            StatAgent.report((byte) 8, new EventParams()
                                    .put("", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                    .put("event_stamp", StatAgent.getTimestamp())
                                    .put("product_tag", "group")
                                    .put("event_id", "create_group")
                                    .put("event_entrance", "group_title_btn")
                                    .put("action_tag", "click")
                                    .put("event_param1", AppState.tabName)
                                    .put("event_param2", null)
                                    .put("event_param3", null)
                                    .put("event_param_other", null));
                            break;
                        case R.drawable.ic_group_create_user:
                            MucListJGGroupActivity.this.openChooseUser();
                    }

                }
            });
        }

        Dialog dialog = this.popupMenu.getDialog();
        // Shows the menu only when it is not already showing, which prevents the same dialog from
        // being added twice on repeated taps.
        if (dialog == null || !dialog.isShowing()) {
            this.popupMenu.showAnchored(this.getSupportFragmentManager(), "", this.topRightButton);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fail_linearlayout:
                // Any of these three connection states shows the same message and leaves the
                // banner in place.
                if (ConnectionState.pendingOp == 2) {
                    this.showMessage(R.string.IDS_OTHER_00147);
                } else if (AppState.connectState == 5) {
                    this.showMessage(R.string.IDS_OTHER_00147);
                } else if (AppState.connectState == 4) {
                    this.showMessage(R.string.IDS_OTHER_00147);
                } else {
                    // Otherwise the banner is hidden and the retry matches the banner's condition:
                    // group sync on tab 0 when maxRetries is 3, pausing tasks on tab 1 when stage
                    // is 3.
                    this.failLinOut.setVisibility(View.GONE);
                    if (this.currentTab == 0 && AppUtils.maxRetries == 3) {
                        this.requestGroupSync();
                    } else if (this.currentTab == 1 && AppUtils.stage == 3) {
                        IxrarelService.getInstance().pauseTasks();
                    }
                }
                break;
            case R.id.content_create_textview:
                JGGroupStatusActivity.start(this);
                StatAgent.report((byte) 8, new EventParams()
                        .put("", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "group")
                        .put("event_id", "create_group")
                        .put("event_entrance", "empty_btn")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
                break;
            case R.id.guide_dismiss:
                ViewAnimHelper.fadeOut(this.mGuideLayout);
                // Stores 20 under pre_group_list_guide in the guidepage preferences.
                PrefsUtil.putInt("guidepage", "pre_group_list_guide", 20);
                break;
            case R.id.back_imagebutton:
                this.finish();
                break;
            case R.id.top_right_button:
                this.showTopRightMenu();
                break;
            case R.id.group_textview:
                // Only moves the pager; the tab colours, indicator and banners change later in
                // onTabSelected, called from PageChangeListener.
                this.viewPager.setCurrentItem(0);
                break;
            case R.id.muc_textview:
                this.viewPager.setCurrentItem(1);
                break;
            case R.id.create_muc_button:
                this.openChooseUser();
        }

    }

    /**
     * Runs for each page selection. It picks the indicator slide from the previous tab, recolours
     * the labels, reports the tab event, then stores the new tab and refreshes both banners.
     */
    public void onTabSelected(int currentTab) {
        Animation animation = null;
        switch (currentTab) {
            case 0:
                // The slide and the recolouring of the old label happen only when coming from the
                // other tab; reselecting the same tab builds no animation.
                if (this.currentTab == 1) {
                    animation = new TranslateAnimation(this.tabSlideDistance, 0.0F, 0.0F, 0.0F);
                    this.mucTextView.setTextColor(this.getResources().getColor(com.teldalin.ecircle.R.color.black));
                }

                this.groupTextView.setTextColor(this.getResources().getColor(R.color.ixrarel_blue));
                this.topRightButton.setVisibility(View.VISIBLE);
                StatAgent.report((byte) 8, new EventParams()
                        .put("", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "org")
                        .put("event_id", "groups_group")
                        .put("event_entrance", "icon_title")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
                break;
            case 1:
                if (this.currentTab == 0) {
                    // For example, going from tab 0 to tab 1 with tabSlideDistance 540 slides the
                    // indicator from 0 to 540 pixels.
                    animation = new TranslateAnimation(0.0F, this.tabSlideDistance, 0.0F, 0.0F);
                    this.groupTextView.setTextColor(this.getResources().getColor(com.teldalin.ecircle.R.color.black));
                }

                this.mucTextView.setTextColor(this.getResources().getColor(R.color.ixrarel_blue));
                this.topRightButton.setVisibility(View.VISIBLE);
                StatAgent.report((byte) 8, new EventParams()
                        .put("", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "org")
                        .put("event_id", "groups_muc")
                        .put("event_entrance", "icon_title")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
        }

        if (animation != null) {
            // Fill-after keeps the indicator at its end position once the 300 ms animation has
            // finished.
            animation.setFillAfter(true);
            animation.setDuration(300L);
            this.bottomImageView.startAnimation(animation);
        }

        // Written only after the animation choice, because the checks above need the previous tab
        // value.
        this.currentTab = currentTab;
        this.updateMucFailBanner2();
        this.updateGroupFailBanner2();
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageTag() {
        // Combines the session jid with "MUCLIST".
        return UserSession.getInstance().getJid() + "MUCLIST";
    }

    @Override
    protected void onResume() {
        // Builds the join point from the static part set up in the static block and passes a
        // closure to TrackManager.trackPageEnter, which is expected to run invokeAroundBody.
        JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
        try {
            TrackManager.aspectOf().trackPageEnter(new MucListInvoker(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any Throwable from the tracking call is rethrown unchanged through rethrowResume.
            throw MucListJGGroupActivity.<RuntimeException>rethrowResume(thrown);
        }
    }

    /** The body of onResume, run by the page-tracking aspect through MucListInvoker. */
    static final void invokeAroundBody(MucListJGGroupActivity activity, JoinPoint joinPoint) {
        activity.superOnResume();
    }

    private void superOnResume() {
        super.onResume();
    }

    /**
     * Built once in the static initializer as the method-execution signature of onResume.
     */
    private static final JoinPoint.StaticPart onResumeJoinPoint;

    static {
        Factory factory = new Factory("MucListJGGroupActivity.java", MucListJGGroupActivity.class);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume",
                "com.ixrarel.mobile.android.ui.im.activity.MucListJGGroupActivity", "", "", "", "void"), 0);
    }

    /**
     * The cast to the erased type parameter lets a checked Throwable leave without being wrapped;
     * the declared return value is never reached, it only allows the caller to write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowResume(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads both lists on every start, so changes made on other screens show when the user
        // comes back.
        getPhotoListFragment();
        refreshMucList();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the handler and the event-bus subscriptions first, so no message or event
        // reaches the fields cleared below.
        this.removeObserver(this.resultHandler);
        PatchApplication.getInstance().getEventBus().unregister(this);
        if (this.mucListAdapter != null) {
            this.mucListAdapter = null;
        }

        if (this.groupListAdapter != null) {
            this.groupListAdapter = null;
        }

        if (this.chatListAdapter != null) {
            // The chat dialog adapter is released before its reference is dropped.
            this.chatListAdapter.release();
            this.chatListAdapter = null;
        }

        BitmapHelper.recycleButton(this.topRightButton);
        // Each dialog is released through the same controller that created it.
        UiConfig.ActionSheetController.release(this.alertDialog);
        UiConfig.ActionSheetController.release(this.actionDialog);
        UiConfig.ActionSheetController.release(this.mucListDialog);
        if (this.mucRecyclerView != null) {
            this.mucRecyclerView = null;
        }

        if (this.groupRecyclerView != null) {
            this.groupRecyclerView = null;
        }

        this.selectedMuc = null;
        this.mucTextView = null;
        this.groupTextView = null;
        if (unbinder != null) {
            // Unbinding comes last, after the code above has finished using the bound views.
            unbinder.unbind();
        }
    }

    private void initChatDialog() {
        // Built once: a list dialog with a DialogListAdapter and one item listener that is reused
        // for every long-pressed muc.
        if (this.mucListDialog == null) {
            this.mucListDialog = UiConfig.ActionSheetController.createListDialog(this, 0);
            this.chatListAdapter = new DialogListAdapter(this);
            this.mucListDialog.setAdapter(this.chatListAdapter);
            AdapterView.OnItemClickListener on = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListItem item = (ListItem) parent.getItemAtPosition(position);
                    // Dialog type 5 is the one loaded by showMucActionDialog; any other type just
                    // closes the list.
                    switch (MucListJGGroupActivity.this.chatListAdapter.getDialogType()) {
                        case 5:
                            switch (item.index) {
                                case 0:
                                    // Item index 0 needs selectedMuc: it opens the confirm dialog,
                                    // whose message depends on whether the muc type is 2, and
                                    // closes the list. Other indexes only close the list.
                                    if (MucListJGGroupActivity.this.selectedMuc != null) {
                                        OrgTreeNode muc = MucListJGGroupActivity.this.selectedMuc;
                                        // initAlertDialog must run first, since actionDialog is
                                        // null until that method has built it.
                                        MucListJGGroupActivity.this.initAlertDialog();
                                        if (muc.type == 2) {
                                            MucListJGGroupActivity.this.actionDialog.setMessage(MucListJGGroupActivity.this.getResources().getString(R.string.IDS_CHAT_00023));
                                        } else {
                                            MucListJGGroupActivity.this.actionDialog.setMessage(MucListJGGroupActivity.this.getResources().getString(R.string.IDS_MESSAGE_00046));
                                        }

                                        MucListJGGroupActivity.this.actionDialog.setTitle(MucListJGGroupActivity.this.getResources().getString(R.string.IDS_MESSAGE_00010));
                                        UiConfig.ActionSheetController.show(MucListJGGroupActivity.this.actionDialog);
                                        UiConfig.ActionSheetController.hide(MucListJGGroupActivity.this.mucListDialog);
                                    }
                                    break;
                                case 1:
                                case 2:
                                default:
                                    UiConfig.ActionSheetController.hide(MucListJGGroupActivity.this.mucListDialog);
                            }
                            break;
                        default:
                            UiConfig.ActionSheetController.hide(MucListJGGroupActivity.this.mucListDialog);
                    }

                }
            };
            this.mucListDialog.setItemClickListener(on);
        }
    }

    /**
     * Accepts any object but acts only on an OrgTreeNode; anything else is ignored and shows no
     * dialog.
     */
    public void showMucActionDialog(Object data) {
        if (data instanceof OrgTreeNode) {
            this.initChatDialog();
            String mucName = null;
            OrgTreeNode muc = (OrgTreeNode) data;
            if (muc != null) {
                // An empty display name falls back to a string resource, so the dialog title is
                // never blank for a valid muc.
                if (TextUtils.isEmpty(muc.getDisplayName())) {
                    mucName = this.getResources().getString(R.string.IDS_CHAT_00010);
                } else {
                    mucName = muc.getDisplayName();
                }
            }

            // Loads the items for dialog type 5, which the item listener in initChatDialog checks
            // for.
            this.chatListAdapter.loadDialogItems(5, muc);
            this.mucListDialog.setTitle(mucName == null ? "" : mucName);
            UiConfig.ActionSheetController.show(this.mucListDialog);
        }
    }

    @Subcriber(
            tag = "event_muclist",
            threadMode = ThreadMode.MainThread
    )
    public void onEventRefreshMuc(Envelope envelope) {
        // Flags 40 and 54 update or remove one muc carried in the envelope's extra; any other flag
        // reloads the full chat list from ChatDataManager.
        if(envelope.getFlags() == 40) {
            OrgTreeNode muc = (OrgTreeNode)envelope.getExtra();
            if(this.mucListAdapter != null) {
                this.mucListAdapter.updateItem(muc);
            }
        } else if(envelope.getFlags() == 54) {
            OrgTreeNode removedMuc = (OrgTreeNode)envelope.getExtra();
            if(this.mucListAdapter != null) {
                this.mucListAdapter.removeItem(removedMuc);
            }
        } else {
            ArrayList<OrgTreeNode> chats = ChatDataManager.getInstance().getChats();
            if(chats != null) {
                this.mucListAdapter.setItems(chats);
            }
        }

    }

    /**
     * Delivered on a background thread, as set by ThreadMode.Async.
     */
    @Subcriber(
            tag = "CHOOSE_USER",
            threadMode = ThreadMode.Async
    )
    public void onEventChooseUserResult(UserSelection event) {
        // A selection of any type other than 1 only clears the pending request.
        if (event.getType() != 1) {
            this.chooseUserRequest = -1;
        } else if (event.getUsers().size() == 1) {

            this.chooseUserRequest = -1;
            String userId = event.getUsers().get(0);
            MessageBase message = IxrarelService.getInstance().buildMessage(userId, (String) null);
            if (message != null) {
                CommonUtils.openChat(this, message);
            }
        } else {
            // Two or more users, or none, build one state per user plus one for the logged-in
            // account and save them all. For example, 3 chosen users give 4 states, and an empty
            // list gives only the self state. chooseUserRequest stays 1 here for message 32.
            ArrayList<ImMessageState> states = new ArrayList<>();
            int size = event.getUsers().size();

            for (int i = 0; i < size; ++i) {
                ImMessageState state = new ImMessageState();
                state.target = IxrarelService.getInstance().buildMessage(event.getUsers().get(i), (String) null);
                state.deleted = false;
                // The creation time is the current time plus the AppUtils.timestamp offset.
                state.createTime = DateUtils2.nowMillis() + AppUtils.timestamp;
                states.add(state);
            }

            LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
            ImMessageState selfState = new ImMessageState();
            selfState.target = IxrarelService.getInstance().buildMessage(loginInfo.jid, (String) null);
            selfState.deleted = false;
            selfState.createTime = DateUtils2.nowMillis() + AppUtils.timestamp;
            states.add(selfState);
            IxrarelService.getInstance().saveMessages(states);
        }

    }

    /**
     * Serves the views in pageViews in their list order; the pager adds and removes them directly
     * rather than using fragments.
     */
    public class TabPagerAdapter extends PagerAdapter {
        public TabPagerAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(MucListJGGroupActivity.this.pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the page view itself as the key, which is why isViewFromObject can compare
            // by identity.
            container.addView(MucListJGGroupActivity.this.pageViews.get(position));
            return MucListJGGroupActivity.this.pageViews.get(position);
        }

        @Override
        public int getCount() {
            return MucListJGGroupActivity.this.pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Forwards only page selections to onTabSelected; the scroll callbacks are left empty.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        private MucListJGGroupActivity activity;

        public PageChangeListener(MucListJGGroupActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            this.activity.onTabSelected(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Receives Messages from the observer it is registered with, hands each one to the presenter,
     * then updates the activity according to msg.what.
     */
    private static class ResultHandler extends WeakActivityListener {
        private MucListJGGroupActivity activity;

        public ResultHandler(Activity activity) {
            super(activity);
            this.activity = (MucListJGGroupActivity) activity;
        }

        @Override
        public void onEvent2(WeakActivityListener listener, Object message) {
            // Forwarding happens before the switch, and createPresenter creates the presenter if
            // it is missing, so the presenter sees every message.
            if (this.activity.createPresenter() != null) {
                this.activity.createPresenter().onEvent2(listener, message);
            }
            // The payload is cast to android.os.Message with no type check.
            Message msg = (Message) message;
            switch (msg.what) {
                case 32:
                    // Opens the new group only when a chooser request is pending and the message
                    // carries a muc, then clears the request so the same muc is not opened again.
                    if (this.activity.chooseUserRequest == 1) {
                        if (msg.obj != null) {
                            this.activity.chooseUserRequest = -1;
                            OrgTreeNode muc = (OrgTreeNode) msg.obj;
                            CommonUtils.openGroupChat(this.activity, muc);
                        }
                    }
                    break;
                case 34:
                case 36:
                    this.activity.refreshMucList();
                    break;
                case 37:
                case 38:
                    this.activity.refreshMucList();
                    break;
                case 40:
                    OrgTreeNode updatedMuc = (OrgTreeNode) msg.obj;
                    this.activity.updateMucItem(updatedMuc);
                    break;
                case 101:
                    this.activity.getPhotoListFragment();
                    this.activity.refreshMucList();
                    break;
                case 195:
                    // arg1 and arg2 both 0 reloads the muc list; any other pair refreshes the muc
                    // failure banner.
                    if (msg.arg1 == 0 && msg.arg2 == 0) {
                        this.activity.refreshMucList();
                    } else {
                        this.activity.updateMucFailBanner2();
                    }
                    break;
                case 199:
                    // The same check for the group list: both 0 reloads it, otherwise the group
                    // banner is refreshed.
                    if (msg.arg1 == 0 && msg.arg2 == 0) {
                        this.activity.getPhotoListFragment();
                    } else {
                        this.activity.updateGroupFailBanner2();
                    }
                    break;
                case 203:
                    this.activity.getPhotoListFragment();
                    break;
                case 240:
                    IxrarelService.getInstance().startPolling();
                    break;
                case 512:
                    this.activity.getPhotoListFragment();
                    break;
                case 4102:
                    // A non-null AuthInfo2 payload passes its username, password and access token
                    // to saveAvatar; the muc list is reloaded either way.
                    AuthInfo2 p = (AuthInfo2) msg.obj;
                    if (p != null) {
                        IxrarelService.getInstance().saveAvatar(p.username, p.password, p.accessToken);
                    }

                    this.activity.refreshMucList();
            }

        }
    }

}
