/*
 * Shows the contact list as a fragment: it fills a sectioned RecyclerView from ChatDataManager's
 * contacts, drives a letter side bar that scrolls the list, and opens profiles, chats, calls,
 * texts and organization or group pages from adapter callbacks and a title pop-up menu. Contact
 * results arrive two ways, through event-bus subscribers registered in initFragment and through
 * MessageHandler, registered with the main frame; both re-read ChatDataManager, update the adapter
 * and set AppState.loadState, whose value 1 is what makes the fail prompt visible. Pull-to-refresh
 * is disabled while a refresh runs and re-enabled when a result, a failure or onPause arrives.
 * initFragment must run initView, initAdapter and initListeners in that order, and onDestroyView
 * and onDestroy undo the registrations it makes.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.prilaria.R;
import com.teldalin.campo.page.preset.ExternalPages;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.pull2refresh.PtrClockRefreshFrameLayout;
import com.ixrarel.android.uiframwork.pull2refresh.PtrFrame;
import com.ixrarel.android.uiframwork.pull2refresh.PtrHandler;
import com.ixrarel.android.uiframwork.quicksidebar.QuickSideBarTipsView;
import com.ixrarel.android.uiframwork.recyclerview.HeaderRecyclerView;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.baseui.RightPopupMenu;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.ContactStatus;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgInfo;
import com.ixrarel.mobile.android.model.TreeNode;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.pub.common.PrefsUtil;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.chooseuser.common.SearchUserState;
import com.ixrarel.mobile.android.ui.enc.activity.AddEncActivity;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.im.adapter.ContactListAdapter;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.im.newui7.SideBarView;
import com.ixrarel.mobile.android.ui.mainframe.fragment.MainFragment;
import com.ixrarel.mobile.android.ui.message.activity.FtsSearchActivity;
import com.ixrarel.mobile.android.ui.message.adapter.DialogListAdapter;
import com.ixrarel.mobile.android.ui.message.anim.MessageItemAnimator;
import com.ixrarel.mobile.android.ui.mgt.register.WapActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFAddFriendActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFListActivity;
import com.ixrarel.mobile.android.ui.workbench.WorkbenchAddDialog;
import com.ixrarel.mobile.android.config.MapConstants;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.track.annotation.TrackAnnotation;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ixrarel.track.aspect.TrackManager;

/**
 * 通讯列表主界面
 */
public class CommActivity extends MainFragment implements View.OnClickListener {
    /**
     * Log tag for the timing messages written in initFragment.
     */
    private final String tag = "CommActivity";
    /**
     * The drawable, string and view fields below are filled by ButterKnife.bind in onCreateView
     * and stay null until it has run.
     */
    @BindDrawable(com.prilaria.R.drawable.ic_public_top_add)
    Drawable add_btn_drawable;
    @BindString(R.string.IDS_PHOTO_0005)
    String contact_str;
    @BindView(R.id.title_button_oper)
    Button g_Btn_operate;
    @BindView(R.id.comm_dialog_tv)
    TextView g_dialog_textview;
    @BindView(R.id.recycler_view)
    HeaderRecyclerView g_listview_org;
    @BindView(R.id.title_textview_name)
    TextView g_textview_title;
    @BindView(R.id.comm_layout_title)
    View g_view_title;
    @BindView(R.id.comm_fail_prompt_layout)
    LinearLayout mFailPromptLayout;
    @BindView(R.id.swipe_refresh_widget)
    PtrClockRefreshFrameLayout mPullRefreshLayout;
    @BindView(R.id.comm_refresh_prompt_layout)
    RelativeLayout mRefreshPromptLayout;
    @BindView(R.id.comm_sidebar_sbv)
    SideBarView mSideBarView;
    /**
     * Inflated from tree_item in initAdapter; it is given to the list as its pinned header and
     * passed to configurePinnedHeader whenever an available side-bar letter is touched.
     */
    private View pinnedHeaderView = null;
    private ContactListAdapter orgAdapter = null;
    private ListDialog actionSheet = null;
    /**
     * Set when a MessageBase item is selected, then read by the action sheet, the call and SMS
     * dialogs and saveContact; cleared in onDestroy.
     */
    private MessageBase selectedContact = null;
    private DialogListAdapter messageAdapter = null;
    private ConfirmDialog removeDialog = null;
    private ConfirmDialog leaveDialog = null;
    private EditText searchEdit = null;
    /**
     * These four fields carry a side-bar jump from scrollToItem to onScrolled, which finishes the
     * alignment after the layout manager has moved the list.
     */
    private int targetPosition = 0;
    private int firstVisibleIndex;
    /**
     * At most one pending flag acts per onScrolled call, and each is cleared before its adjustment
     * so a later scroll callback does not repeat it.
     */
    private boolean pendingScrollDown = false;
    private boolean pendingScrollUp = false;

    WeakActivityListener handler = null;
    QuickSideBarTipsView quickSideBarTipsView;
    /**
     * True after touching an available letter, false after the "0" entry; onTouchingChanged uses
     * it so a new touch re-shows the tip only if the last letter produced one.
     */
    private boolean sideBarTipsShown;

    /**
     * Created in initAdapter; scrollToItem and onScrolled read positions from it, so neither works
     * before initAdapter has run.
     */
    private LinearLayoutManager layoutManager;
    private WorkbenchAddDialog workbench;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            view.setBackgroundColor(getResources().getColor(R.color.bgcolor));
        }
        // Binding has to follow super.onCreateView because the annotated views are looked up
        // inside the view it returns.
        ButterKnife.bind(this, view);
        if (workbench != null) {
            workbench = null;
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return com.ixrarel.mobile.android.ixrarel.R.layout.comm_layout;
    }

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        super.initFragment(savedInstanceState);
        // The handler is created first and registered with the main frame at the end of this
        // method; onDestroyView unregisters it.
        handler = new MessageHandler(getActivity());
        // Registering lets the @Subcriber methods getAllContact and eventOnLineStatus receive
        // events on the main thread; onDestroy unregisters.
        PatchApplication.getInstance().getEventBus().register(this);

        long start = System.currentTimeMillis();
        // Order matters: initAdapter creates orgAdapter and layoutManager, and initListeners sets
        // callbacks on orgAdapter, so swapping the calls would leave it null there.
        initView();
        Logger.info(tag, "initView:" + (System.currentTimeMillis() - start) + "ms");

        start = System.currentTimeMillis();
        initAdapter();
        Logger.info(tag, "initAdapter:" + (System.currentTimeMillis() - start) + "ms");

        start = System.currentTimeMillis();
        initListeners();

        getMainFrame().registerHandler(handler);
    }

    @Subcriber(tag = "event_contact_getallinfo", threadMode = ThreadMode.MainThread)
    public void getAllContact(Envelope envelope) {
        // Every outcome ends the pull-to-refresh animation and re-enables pulling, which
        // onRefreshBegin turned off.
        mPullRefreshLayout.refreshComplete();
        mPullRefreshLayout.setRefreshEnabled(true);
        // An envelope with index 0 and id 0 is handled as success and sets loadState 4; anything
        // else sets loadState 1 so showFailPrompt makes the retry prompt visible.
        if (envelope.getIndex() == 0 && envelope.getId() == 0) {
            if (orgAdapter != null && UserSession.getInstance().getLoginUser() != null) {
                // Contacts are copied into a fresh list, and the adapter only receives it when
                // non-empty, so an empty result keeps the list and side bar as they were.
                ArrayList<Object> items = new ArrayList<>();
                items.addAll(ChatDataManager.getInstance().getAllContacts().getItems());
                if (!(items == null || items.isEmpty())) {
                    mSideBarView.setVisibility(View.VISIBLE);
                    orgAdapter.setContacts(items);
                    mSideBarView.invalidate();
                }
            }
            // The memory bitmap cache is cleared on each successful load.
            if (BitmapCache.memoryCache != null) {
                BitmapCache.memoryCache.evictAll();
            }
            AppState.loadState = 4;
        } else {
            AppState.loadState = 1;
            showFailPrompt();
        }
    }


    public void initView() {
        // Pulling starts disabled; getAllContact, onPause and the handler's cases 10, 12 and 101
        // re-enable it.
        mPullRefreshLayout.setIgnoreDisallowIntercept(false);
        mPullRefreshLayout.setRefreshEnabled(false);
        g_textview_title.setText(contact_str);
        g_Btn_operate.setBackgroundDrawable(add_btn_drawable);
        quickSideBarTipsView = (QuickSideBarTipsView) findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.comm_quickSideBarTipsView);
        TextView side_letter_text = (TextView) findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.comm_dialog_tv);
        mSideBarView.setTextView(side_letter_text);
        mSideBarView.setTextView(g_dialog_textview);
        mSideBarView.setOnTouchingLetterChangedListener(new SideBarView.TouchingLetterListener() {
            @Override
            public void onLetterChanged(String s, int height, int total) {
                // Only letters present in availableLetters move the list: the letter at index i
                // scrolls to item i + 1, so the third available letter (index 2) goes to item 3.
                // The "0" entry scrolls to item 0 and hides the tip; any other letter is ignored.
                if (mSideBarView.availableLetters.contains(s)) {
                    sideBarTipsShown = true;
                    int position = mSideBarView.availableLetters.indexOf(s);
                    int searchBitmapHeight = mSideBarView.getSearchBitmapHeight();
                    scrollToItem(position + 1);
                    // The pinned header is configured for the letter's index straight away,
                    // alongside the scroll.
                    orgAdapter.configurePinnedHeader(CommActivity.this.pinnedHeaderView, position);
                    quickSideBarTipsView.setVisibility(View.VISIBLE);
                    quickSideBarTipsView.showTip(s, height, total, searchBitmapHeight);
                } else if (s.equals("0")) {
                    sideBarTipsShown = false;
                    scrollToItem(0);
                    quickSideBarTipsView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTouchingChanged(boolean start) {
                // The tip stays visible only while a touch is in progress and the last touched
                // letter was an available one.
                if (start && sideBarTipsShown) {
                    quickSideBarTipsView.setVisibility(View.VISIBLE);
                } else {
                    quickSideBarTipsView.setVisibility(View.GONE);
                }
            }
        });
        // At start this shows the prompt only if an earlier load left loadState at 1.
        showFailPrompt();

        g_listview_org.setItemAnimator(new MessageItemAnimator());
        ImageLoader.getInstance().attachTo(g_listview_org);
    }

    /**
     * Three cases, by where position lies against the visible range. At or above the first visible
     * item it jumps there and leaves the alignment to onScrolled through pendingScrollUp. Inside
     * the range it scrolls by the child's top minus 20 dp, so the item sits just below a 20 dp
     * strip: position 7 with first visible 4 uses child 3, and a top of 300 px with 20 dp = 60 px
     * scrolls by 240 px. Below the range it jumps and sets pendingScrollDown.
     */
    private void scrollToItem(int position) {
        targetPosition = position;
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (position <= firstVisible) {
            layoutManager.scrollToPosition(position);
            pendingScrollUp = true;
        } else if (position <= lastVisible) {
            // Child indexes count only laid-out views, so the adapter position is made relative to
            // the first visible one.
            int y = g_listview_org.getChildAt(position - firstVisible).getTop();
            int pinnedHeaderLayoutHeight = DisplayUtil.dpToPx(getAppContext(), 20.0f);
            g_listview_org.scrollBy(0, y - pinnedHeaderLayoutHeight);
        } else {
            // target lies below the visible range: jump there, then align once the scroll has settled
            layoutManager.scrollToPosition(position);
            // targetPosition and firstVisibleIndex are re-read from the layout manager here, and
            // onScrolled uses their difference to pick the child to align.
            targetPosition = layoutManager.findLastVisibleItemPosition();
            firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
            pendingScrollDown = true;
        }
    }

    /**
     * Has an empty body, so its calls from afterResume and message case 8 change nothing.
     */
    private void refreshTitle() {
    }

    /**
     * The letter-index listener and the side bar are handed to the adapter before setContacts, so
     * they are in place when contacts are first set.
     */
    public void initAdapter() {
        orgAdapter = new ContactListAdapter(getActivity());
        orgAdapter.setLetterIndexListener(new ContactListAdapter.LetterIndexListener() {
            @Override
            public void onLetterIndexReady(int letterIndexSize, int lastLetterHeight) {
                // The side bar is sized to the letters actually indexed: a 395 dp column split
                // evenly over SideBarView.letters gives one letter's height, times
                // letterIndexSize, plus lastLetterHeight. For example, 1185 px over 27 letters
                // gives 43 px (integer division), and 10 indexed letters with a 60 px last letter
                // give 490 px.
                int itemHeight = DisplayUtil.dpToPx(getAppContext(), 395.0f) / SideBarView.letters.length;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSideBarView.getLayoutParams();
                params.height = itemHeight * letterIndexSize + lastLetterHeight;
                mSideBarView.setLayoutParams(params);
            }
        });
        orgAdapter.setSideBar(mSideBarView);

        ArrayList<Object> list = new ArrayList<>();
        // When getAllContacts returns null the list stays empty, nothing is set on the adapter and
        // the side bar keeps its layout visibility.
        if (ChatDataManager.getInstance().getAllContacts() != null) {
            list.addAll(ChatDataManager.getInstance().getAllContacts().getItems());
        }
        long start = System.currentTimeMillis();
        if (!list.isEmpty()) {
            mSideBarView.setVisibility(View.VISIBLE);
            orgAdapter.setContacts(list);
            Logger.info("CommActivity", "setOrgData:" + (System.currentTimeMillis() - start) + "ms");
            mSideBarView.invalidate();
        }
        layoutManager = new LinearLayoutManager(getActivity());
        g_listview_org.setLayoutManager(layoutManager);

        g_listview_org.setAdapters(orgAdapter);

        // Inflated with the list as parent but not attached, so it gets list layout params without
        // becoming a child of the list.
        pinnedHeaderView = getLayoutInflater(null).inflate(com.ixrarel.mobile.android.ixrarel.R.layout.tree_item, g_listview_org, false);
        g_listview_org.setPinnedHeaderView(pinnedHeaderView);
    }

    private void initListeners() {
        g_Btn_operate.setOnClickListener(this);
        ChatItemBase.ItemEventCallback treeItemEventListener = new ChatItemBase.ItemEventCallback() {
            @Override
            public void onItemEvent(int ColId, Object data) {
                // A MessageBase with a title opens that user's profile; this test stands apart
                // from the chain below, which then still compares data against the POS strings.
                if (data instanceof MessageBase && ((MessageBase) data).title != null) {
                    CommonUtils.openUserInfo(getActivity(), (MessageBase) data);
                }

                if (data instanceof OrgInfo) {
                    // loadStatus 1 leaves enabled unchanged, 0 or 3 always sets it to true, and
                    // any other status flips it; for example enabled true with status 2 becomes
                    // false.
                    OrgInfo dep = (OrgInfo) data;
                    boolean newExpand = !dep.enabled;
                    short loadStatus = dep.loadStatus;
                    if (loadStatus != 1) {
                        if (loadStatus == 0 || loadStatus == 3) {
                            dep.enabled = true;
                        } else {
                            dep.enabled = newExpand;
                        }
                    }
                } else if (data.equals("POS3")) {
                    Intent intent = new Intent(getActivity(), PFListActivity.class);
                    startActivity(intent);
                } else if (data.equals("POS1")) {
                    Intent intent = new Intent(getActivity(), CommOrgActivity.class);
                    startActivity(intent);
                    // Each navigation here logs a StatAgent event of type 8 whose fields differ
                    // only in event_id, with cid and uid taken from the current account.
                    StatAgent.onEvent((byte) 8, new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                            .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "org").put("event_id", "my_org")
                            .put("event_entrance", "icon_title").put("action_tag", "click").put("event_param1", AppState.currentTag).put("event_param2", null)
                            .put("event_param3", null).put("event_param_other", null));

                } else if (data.equals("POS4")) {
                    // The group list opens only when checkGroupState does not return 1; otherwise
                    // the tap has no effect.
                    if (CommonUtils.checkGroupState(getBaseActivity()) != 1) {
                        // The guide preference moves from 0 to 20 on the first qualifying tap and
                        // the list is redrawn; later taps skip this because the value is no longer
                        // 0.
                        if (PrefsUtil.getInt2("guidepage", "pre_comm_list_group_guide") == 0) {
                            PrefsUtil.putInt("guidepage", "pre_comm_list_group_guide", 20);
                            if (orgAdapter != null) {
                                orgAdapter.notifyDataSetChanged();
                            }
                        }

                        Intent intent = new Intent(getActivity(), MucListJGGroupActivity.class);
                        startActivity(intent);
                        StatAgent.onEvent((byte) 8, new EventParams()
                                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "org").put("event_id", "groups")
                                .put("event_entrance", "icon_title").put("action_tag", "click").put("event_param1", AppState.currentTag).put("event_param2", null)
                                .put("event_param3", null).put("event_param_other", null));

                    }
                } else if (data.equals("POS2")) {
                    Intent intent = new Intent(getActivity(), CompanyAndGroupActivity.class);
                    // POS2 and POS5 open the same activity and differ only in the org type extra,
                    // COMPANY here and GROUP below.
                    intent.putExtra(MapConstants.orgTypeKey, "COMPANY");
                    startActivity(intent);
                    StatAgent.onEvent((byte) 8, new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                            .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "org").put("event_id", "uncompany")
                            .put("event_entrance", "icon_title").put("action_tag", "click").put("event_param1", AppState.currentTag).put("event_param2", null)
                            .put("event_param3", null).put("event_param_other", null));
                } else if (data.equals("POS5")) {
                    Intent intent = new Intent(getActivity(), CompanyAndGroupActivity.class);
                    intent.putExtra(MapConstants.orgTypeKey, "GROUP");
                    startActivity(intent);
                    StatAgent.onEvent((byte) 8, new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                            .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "org").put("event_id", "custom_group")
                            .put("event_entrance", "icon_title").put("action_tag", "click").put("event_param1", AppState.currentTag).put("event_param2", null)
                            .put("event_param3", null).put("event_param_other", null));
                }
            }
        };
        orgAdapter.setEventCallback(treeItemEventListener);

        ChatItemBase.ClickCallback listener = new ChatItemBase.ClickCallback() {
            @Override
            public void onClick(int layout, Object message) {
                // Every click callback from the adapter opens the search page, whatever layout or
                // message it carries.
                searchContact();
            }
        };
        orgAdapter.setClickCallback(listener);

        ChatItemBase.ItemActionCallback messageItemActionListener = new ChatItemBase.ItemActionCallback() {

            @Override
            public void onItemAction(int ColId, Object data) {
                // Action callbacks are expected to carry a MessageBase; any other type makes this
                // cast throw ClassCastException.
                MessageBase message = (MessageBase) data;
                CommonUtils.openUserInfo(getActivity(), message);
            }
        };
        orgAdapter.setActionCallback(messageItemActionListener);

        ChatItemBase.ItemSelectCallback itemSelectedListener = new ChatItemBase.ItemSelectCallback() {

            @Override
            public void onItemSelect(int ColId, Object data) {
                if (data instanceof MessageBase) {
                    // createActionSheet builds actionSheet and messageAdapter on first use, so it
                    // must run before loadDialogItems and setTitle use them.
                    selectedContact = (MessageBase) data;
                    createActionSheet();
                    messageAdapter.loadDialogItems(6, selectedContact);
                    actionSheet.setTitle(selectedContact.name);
                    UiConfig.ActionSheetController.show(actionSheet);
                } else if (data instanceof OrgInfo || data.equals("CO_NAME")) {
                    // An OrgInfo or the "CO_NAME" marker opens CommSelectActivity, with screenMode
                    // passed through its static field rather than the intent.
                    CommSelectActivity.screenMode = 1;
                    Intent intent = new Intent(getActivity(), CommSelectActivity.class);
                    startActivity(intent);
                }

            }
        };
        orgAdapter.setSelectCallback(itemSelectedListener);

        mPullRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrame frame) {
                // The same three-part state check guards the add, invite and import actions; in
                // these states the refresh is refused with a toast and ended at once, leaving
                // pulling enabled.
                if (ConnectionState.pendingOp == 2 ||
                        AppState.connectState == 5 ||
                        AppState.connectState == 4) {
                    ToastUtil.show(getContext(), com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
                    mPullRefreshLayout.refreshComplete();
                    return;
                }
                // Pulling stays off until getAllContact, onPause or handler cases 10, 12 or 101
                // re-enable it; loadState is 3 while the service calls below run.
                mPullRefreshLayout.setRefreshEnabled(false);
                AppState.loadState = 3;
                IxrarelService.getInstance().setSpeakerEnabled(true);
                IxrarelService.getInstance().refreshFriendList(true);
                IxrarelService.getInstance().startHeartbeat();
                mRefreshPromptLayout.setVisibility(View.GONE);
            }
        });
        g_listview_org.setOnScrollStateListener(new HeaderRecyclerView.OnScrollStateListener() {

            @Override
            public void onScrollingChanged(boolean recyclerScrollState) {
                // BitmapCache.enabled mirrors the list's scroll state; when it turns false the
                // whole list is redrawn, and message case 4102 only refreshes single items in that
                // state.
                BitmapCache.enabled = recyclerScrollState;
                if (!recyclerScrollState) {
                    if (g_listview_org != null && orgAdapter != null) {
                        orgAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onScrolled() {
                // The child index is targetPosition minus firstVisibleIndex, and alignment happens
                // only when that child is laid out: target 30 with first visible 22 uses child 8,
                // and a top of 500 px minus a 60 px strip scrolls by 440 px.
                if (pendingScrollDown) {
                    pendingScrollDown = false;
                    int relativeVisibleIndex = targetPosition - firstVisibleIndex;
                    if (relativeVisibleIndex >= 0 && relativeVisibleIndex < g_listview_org.getChildCount()) {
                        int pinnedHeaderLayoutHeight = DisplayUtil.dpToPx(getAppContext(), 20.0f);
                        int y = g_listview_org.getChildAt(relativeVisibleIndex).getTop() - pinnedHeaderLayoutHeight;
                        g_listview_org.scrollBy(0, y);
                    }
                } else if (pendingScrollUp) {
                    // The first child is aligned to the 20 dp strip unless the first completely
                    // visible position is negative or exactly equal to the child count.
                    pendingScrollUp = false;
                    int pinnedHeaderLayoutHeight = DisplayUtil.dpToPx(getAppContext(), 20.0f);
                    firstVisibleIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstVisibleIndex >= 0 && firstVisibleIndex < g_listview_org.getChildCount()) {
                        int y = g_listview_org.getChildAt(0).getTop() - pinnedHeaderLayoutHeight;
                        g_listview_org.scrollBy(0, y);
                    } else if (firstVisibleIndex > g_listview_org.getChildCount()) {
                        int y = g_listview_org.getChildAt(0).getTop() - pinnedHeaderLayoutHeight;
                        g_listview_org.scrollBy(0, y);
                    }
                }
            }
        });
        // Taps on the fail prompt go to onClick, which starts a refresh and hides the prompt.
        mFailPromptLayout.setOnClickListener(this);
    }

    /**
     * Builds the call dialog (IDS_VCARD_00031, as CommOrgActivity's) once and reuses it afterwards. The name of this method is
     * misleading: it does not show the dialog, so callers must show it themselves.
     */
    private void showRemoveDialog() {
        if (removeDialog == null) {
            removeDialog = UiConfig.ActionSheetController.createConfirmDialog(getActivity(), 0, com.ixrarel.mobile.android.ixrarel.R.string.IDS_VCARD_00031);

            View.OnClickListener dialogListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One listener serves both buttons and tells them apart by view id, dismissing
                    // first in each case. The number is read from selectedContact at click time,
                    // so this dialog, built once, follows whichever contact was selected last.
                    switch (v.getId()) {
                        case com.teldalin.campo.R.id.dialog_button_ok:
                            UiConfig.ActionSheetController.dismiss(removeDialog);
                            getMainFrame().callPhone(selectedContact.subject);
                            break;
                        case com.teldalin.campo.R.id.dialog_button_cancal:
                            UiConfig.ActionSheetController.dismiss(removeDialog);
                            break;
                        default:
                            break;
                    }
                }
            };
            removeDialog.setOkListener(dialogListener);
            removeDialog.setCancelListener(dialogListener);
        }
    }

    /**
     * Builds the SMS dialog (IDS_VCARD_00039) once. Like showRemoveDialog, it does not show the dialog.
     */
    private void showLeaveDialog() {
        if (leaveDialog == null) {
            leaveDialog = UiConfig.ActionSheetController.createConfirmDialog(getActivity(), 0, com.ixrarel.mobile.android.ixrarel.R.string.IDS_VCARD_00039);

            View.OnClickListener dialogListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same shape as the call dialog's listener: both buttons dismiss, and OK sends
                    // an SMS to the current selectedContact.subject.
                    switch (v.getId()) {
                        case com.teldalin.campo.R.id.dialog_button_ok:
                            UiConfig.ActionSheetController.dismiss(leaveDialog);
                            getMainFrame().sendSms(selectedContact.subject);
                            break;
                        case com.teldalin.campo.R.id.dialog_button_cancal:
                            UiConfig.ActionSheetController.dismiss(leaveDialog);
                            break;
                        default:
                            break;
                    }
                }
            };
            leaveDialog.setOkListener(dialogListener);
            leaveDialog.setCancelListener(dialogListener);
        }
    }

    private void createActionSheet() {
        // The sheet, its adapter and its click listener are built once and reused for every
        // selection; the listener dismisses the sheet before handling the item.
        if (actionSheet == null) {
            actionSheet = UiConfig.ActionSheetController.createListDialog(getActivity(), 0);
            messageAdapter = new DialogListAdapter(getActivity());
            actionSheet.setAdapter(messageAdapter);

            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UiConfig.ActionSheetController.dismiss(actionSheet);
                    // Item types (org_dialog): 0 saves to the address book, 1 starts a chat, 2 calls
                    // after confirmation, and 3 texts. Types 2 and 3 require a non-empty
                    // subject (the number).
                    switch (((ListItem) parent.getItemAtPosition(position)).index) {
                        case 0:
                            saveContact();
                            break;
                        case 1:
                            CommonUtils.openChat(getActivity(), selectedContact);
                            break;
                        case 2:
                            if (selectedContact.subject == null || selectedContact.subject.equals("")) {
                                ToastUtil.show(getContext(), com.ixrarel.mobile.android.ixrarel.R.string.IDS_MESSAGE_00062);
                                return;
                            }
                            // showRemoveDialog must come first because removeDialog is null until
                            // it builds it; the title is reset on each use to the current number.
                            showRemoveDialog();
                            removeDialog.setTitle(selectedContact.subject);
                            UiConfig.ActionSheetController.show(removeDialog);
                            break;
                        case 3:
                            if (selectedContact.subject == null || selectedContact.subject.equals("")) {
                                ToastUtil.show(getContext(), com.ixrarel.mobile.android.ixrarel.R.string.IDS_MESSAGE_00062);
                                return;
                            }
                            // leaveDialog is likewise built by showLeaveDialog before its title is
                            // set to the current number.
                            showLeaveDialog();
                            leaveDialog.setTitle(selectedContact.subject);
                            UiConfig.ActionSheetController.show(leaveDialog);

                            break;
                        default:
                            break;
                    }
                }
            };
            actionSheet.setItemClickListener(itemClickListener);
        }
    }

    void saveContact() {
        if (selectedContact != null) {
            ContactInfo2 info = new ContactInfo2();
            // The loadContact result picks the branch below; info then takes userId from subject
            // and, when its displayName is null, the contact's name.
            boolean found = IxrarelService.getInstance().loadContact(selectedContact.title, info);
            info.userId = selectedContact.subject;

            if (info.displayName == null) {
                info.displayName = selectedContact.name;
            }
            String familyName;
            // Family and given names join as "family,given", e.g. "Li" and "Wei" give "Li,Wei"; if
            // either is empty only familyName is used, which may itself be empty or null.
            if (!TextUtils.isEmpty(info.givenName) && !TextUtils.isEmpty(info.familyName)) {
                familyName = info.familyName + "," + info.givenName;
            } else {
                familyName = info.familyName;
            }

            String phone = info == null ? "" : info.phone;
            // Email comes from the sender's name and company from the owner's name, each empty
            // when that object is null.
            String email = selectedContact.sender == null ? "" : selectedContact.sender.name;
            String company = selectedContact.owner == null ? "" : selectedContact.owner.name;
            if (found) {
                // For a found contact, saving needs a non-empty displayName plus a non-empty
                // userId or familyName; since userId was just set from subject, a contact with a
                // name and a subject passes.
                if ((!TextUtils.isEmpty(info.displayName) && !TextUtils.isEmpty(info.userId)) || (!TextUtils.isEmpty(info.displayName) && !TextUtils.isEmpty(info.familyName))) {
                    insertContact(selectedContact.name, selectedContact.subject, familyName, phone, email, company);
                } else {
                    ToastUtil.show(getContext(), com.ixrarel.mobile.android.ixrarel.R.string.IDS_CONTACTS_0005);
                }
            } else {
                // Without a stored contact, both name and subject must be non-empty, and the
                // family name is passed as empty.
                if (!TextUtils.isEmpty(selectedContact.name) && !TextUtils.isEmpty(selectedContact.subject)) {
                    insertContact(selectedContact.name, selectedContact.subject, "", phone, email, company);
                } else {
                    ToastUtil.show(getContext(), com.ixrarel.mobile.android.ixrarel.R.string.IDS_CONTACTS_0005);
                }
            }
        } else {
            ToastUtil.show(getContext(), com.ixrarel.mobile.android.ixrarel.R.string.IDS_CONTACTS_0005);
        }
    }

    private void searchContact() {
        // The search mode is set through a static field before the search page starts.
        SearchUserState.mode = 1;
        FtsSearchActivity.start(getActivity(), 100, true, true);
        StatAgent.onEvent((byte) 8, new EventParams()
                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "org").put("event_id", "contact_search")
                .put("event_entrance", "search").put("action_tag", "click").put("event_param1", AppState.currentTag).put("event_param2", null)
                .put("event_param3", null).put("event_param_other", null));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page ends any running refresh and re-enables pulling, so the layout is not
        // left disabled when the user returns.
        mPullRefreshLayout.refreshComplete();
        mPullRefreshLayout.setRefreshEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    @TrackAnnotation
    public void onResume() {
        // The tracking aspect receives the join point and a closure through CommActivityInvoker
        // and runs afterResume from it. Any Throwable is rethrown unchanged through rethrowResume,
        // checked ones included, instead of being wrapped.
        JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
        try {
            TrackManager.aspectOf().trackPageEnter(new CommActivityInvoker(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw CommActivity.<RuntimeException>rethrowResume(thrown);
        }
    }

    /** The body of onResume, run by the page-tracking aspect through CommActivityInvoker. */
    static final void afterResume(CommActivity activity, JoinPoint joinPoint) {
        // A static method cannot call super.onResume, so superOnResume does it; the fragment's own
        // resume runs before the title is made visible.
        activity.superOnResume();
        activity.g_view_title.setVisibility(View.VISIBLE);
        activity.refreshTitle();
    }

    /**
     * Gives the static afterResume access to MainFragment.onResume.
     */
    private void superOnResume() {
        super.onResume();
    }

    /**
     * Built once in the static initializer from the onResume signature and reused for every
     * onResume join point.
     */
    private static final JoinPoint.StaticPart onResumeJoinPoint;

    static {
        Factory factory = new Factory("CommActivity.java", CommActivity.class);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume",
                "com.ixrarel.mobile.android.ui.im.activity.CommActivity", "", "", "", "void"), 0);
    }

    /**
     * The cast to T is erased at run time, so the original Throwable is thrown as is, while Java's
     * checks accept it because T is inferred as RuntimeException at the call site. The method
     * never returns; the caller's throw only satisfies flow analysis.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowResume(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registerHandler call in initFragment, so the main frame stops delivering
        // messages once the view is gone.
        getMainFrame().unregisterHandler(handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orgAdapter != null) {
            orgAdapter = null;
        }
        if (g_listview_org != null) {
            g_listview_org = null;
        }
        if (searchEdit != null) {
            searchEdit = null;
        }
        // release receives the sheet and both confirm dialogs even if they were never built, in
        // which case the argument is null.
        UiConfig.ActionSheetController.release(actionSheet);
        actionSheet = null;

        if (messageAdapter != null) {
            messageAdapter.release();
            messageAdapter = null;
        }
        UiConfig.ActionSheetController.release(removeDialog);
        UiConfig.ActionSheetController.release(leaveDialog);
        selectedContact = null;
        // Balances the event-bus registration in initFragment, so getAllContact and
        // eventOnLineStatus stop receiving events.
        PatchApplication.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // The title button opens the add menu and logs a title_add event; a tap on the fail prompt
        // asks the pull-to-refresh layout to refresh and then hides the prompt.
        switch (view.getId()) {
            case com.ixrarel.mobile.android.ixrarel.R.id.title_button_oper:
                showTitleMenu();
                StatAgent.onEvent((byte) 8, new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                        .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "org").put("event_id", "title_add")
                        .put("event_entrance", "add").put("action_tag", "click").put("event_param1", AppState.currentTag).put("event_param2", null)
                        .put("event_param3", null).put("event_param_other", null));
                break;
            case com.ixrarel.mobile.android.ixrarel.R.id.comm_fail_prompt_layout:
                mPullRefreshLayout.autoRefresh();
                hideFailPrompt();
                break;
            default:
                break;
        }
    }

    private void showTitleMenu() {
        // A new pop-up is built on every call, with items loaded from the icon and label arrays;
        // the cases below match item ids against drawable resource ids.
        RightPopupMenu popup = new RightPopupMenu(getContext(), 820, 1900);
        popup.loadItemsFromResources(getResources(), com.ixrarel.mobile.android.ixrarel.R.array.common_popup_list_icons, com.ixrarel.mobile.android.ixrarel.R.array.common_popup_list);
        popup.setItemClickListener(new RightPopupMenu.MenuItemClickListener() {
            @Override
            public void onMenuItemSelected(RightPopupMenu.MenuItem item, int position) {
                switch (item.itemId) {
                    case com.ixrarel.mobile.android.ixrarel.R.drawable.phone_eject_add_communication_icon:
                        CommContactsPermissionHelper.a(CommActivity.this);
                        break;
                    case com.ixrarel.mobile.android.ixrarel.R.drawable.phone_eject_add_icon:
                        // The add-contact and invite entries refuse to open under the same
                        // connection-state check as pull-to-refresh.
                        if (ConnectionState.pendingOp == 2 ||
                                AppState.connectState == 5 ||
                                AppState.connectState == 4) {
                            ToastUtil.show(getContext(), com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
                            return;
                        }
                        PageRouter.openPage(getActivity(), ExternalPages.ADD_CONTACT.getName(), true, null);

                        StatAgent.onEvent((byte) 8, new EventParams()
                                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "org").put("event_id", "org_addUser_manual")
                                .put("event_entrance", "add").put("action_tag", "click").put("event_param1", AppState.currentTag).put("event_param2", null)
                                .put("event_param3", null).put("event_param_other", null));

                        break;
                    case com.ixrarel.mobile.android.ixrarel.R.drawable.phone_eject_friends_icon:
                        Intent intents1 = new Intent(getActivity(), PFAddFriendActivity.class);
                        startActivity(intents1);

                        StatAgent.onEvent((byte) 8, new EventParams()
                                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "org").put("event_id", "add_friend")
                                .put("event_entrance", "add").put("action_tag", "click").put("event_param1", AppState.currentTag).put("event_param2", null)
                                .put("event_param3", null).put("event_param_other", null));

                        break;
                    case com.ixrarel.mobile.android.ixrarel.R.drawable.phone_eject_invitation_icon:
                        if (ConnectionState.pendingOp == 2 ||
                                AppState.connectState == 5 ||
                                AppState.connectState == 4) {
                            ToastUtil.show(getContext(), com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
                            return;
                        }
                        PageRouter.openPage(getActivity(), ExternalPages.INVITE_CONTACT.getName(), true, null);
                        // Unlike the other menu events, this one uses product_tag invite_user and
                        // leaves event_param1 null.
                        StatAgent.onEvent((byte) 8, new EventParams()
                                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "invite_user").put("event_id", "invite")
                                .put("event_entrance", "add").put("action_tag", "click").put("event_param1", null).put("event_param2", null)
                                .put("event_param3", null).put("event_param_other", null));

                        break;
                    case com.ixrarel.mobile.android.ixrarel.R.drawable.phone_eject_partner_icon:
                        // The partner page opens only when the "mgt" URL resolves to a non-empty
                        // string; otherwise a toast is shown.
                        String encUrl = UrlConfigManager.getInstance().getUrlConfig().resolveUrl("mgt", null);
                        if (!TextUtils.isEmpty(encUrl)) {
                            Intent intent = new Intent(getActivity(), AddEncActivity.class);
                            startActivity(intent);
                            StatAgent.onEvent((byte) 8, new EventParams()
                                    .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                    .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "org").put("event_id", "unco_add")
                                    .put("event_entrance", "add").put("action_tag", "click").put("event_param1", AppState.currentTag).put("event_param2", null)
                                    .put("event_param3", null).put("event_param_other", null));

                        } else {
                            ToastUtil.show(getContext(), com.ixrarel.mobile.android.ixrarel.R.string.IDS_ENC_0067);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        popup.showAtAnchor(findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.title_button_oper), Gravity.TOP);
    }

    /**
     * Redraws the current adapter data without reloading; message cases 96, 101, 194 and 243 use
     * it.
     */
    public void refreshOrgList() {
        if (orgAdapter != null) {
            orgAdapter.notifyDataSetChanged();
        }
    }


    private void hideFailPrompt() {
        // The only place the fail prompt is hidden; it also turns the service's speaker flag off,
        // which onRefreshBegin turns back on.
        IxrarelService.getInstance().setSpeakerEnabled(false);
        mFailPromptLayout.setVisibility(View.GONE);
    }

    private void showFailPrompt() {
        // Only shows the prompt, and only when loadState is 1; it never hides it.
        if (AppState.loadState == 1) {
            mFailPromptLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Refused under the same connection-state check as pull-to-refresh; otherwise opens
     * WapActivity with flag "contactimport" and logs org_addUser_addressBook.
     */
    void importAddressBook() {
        if (ConnectionState.pendingOp == 2 ||
                AppState.connectState == 5 ||
                AppState.connectState == 4) {
            ToastUtil.show(getContext(), com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
            return;
        }
        Intent intent = new Intent(getActivity(), WapActivity.class);
        intent.putExtra("flag", "contactimport");
        startActivity(intent);
        StatAgent.onEvent((byte) 8, new EventParams()
                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "org").put("event_id", "org_addUser_addressBook")
                .put("event_entrance", "add").put("action_tag", "click").put("event_param1", AppState.currentTag).put("event_param2", null)
                .put("event_param3", null).put("event_param_other", null));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CommContactsPermissionHelper.a(this, requestCode, grantResults);
    }

    @Subcriber(tag = "event_friend_contac_status", threadMode = ThreadMode.MainThread)
    public void eventOnLineStatus(Envelope envelope) {
        // Only a success envelope (index 0, id 0) with a body is used; its ContactStatus userId
        // picks the single adapter item to refresh.
        if (envelope.getIndex() == 0 && envelope.getId() == 0 && envelope.getBody() != null) {
            ContactStatus status = (ContactStatus) envelope.getBody();
            if (status != null) {
                orgAdapter.refreshItem(status.userId);
            }
        }
    }

    /**
     * An inner class, so each case reads and writes the fragment's fields directly; registered
     * with the main frame in initFragment and unregistered in onDestroyView.
     */
    public class MessageHandler extends WeakActivityListener {

        public MessageHandler(Activity type) {
            super(type);
        }

        @Override
        public void onEvent2(WeakActivityListener listener, Object event) {
            // The event is expected to be an android.os.Message and is dispatched on its what
            // code.
            Message message = (Message) event;
            switch (message.what) {
                case -139810:
                    if (orgAdapter != null) {
                        orgAdapter.notifyDataSetChanged();
                    }
                    break;
                case 8:
                    // Runs only while the fragment is added, so getMainFrame is reached only while
                    // it is attached.
                    if (isAdded()) {
                        getMainFrame().refreshBottomNav();
                        refreshTitle();
                    }
                    break;
                case 10:
                    // Ignored when arg1 is 0, arg2 is not 2 and obj is set; for example arg1 0,
                    // arg2 1 with an object does nothing, while arg2 2, a null obj or a non-zero
                    // arg1 takes the failure path.
                    if (message.arg1 == 0 && message.arg2 != 2 && message.obj != null) {
                        break;
                    }
                    AppState.loadState = 1;
                    showFailPrompt();
                    mPullRefreshLayout.refreshComplete();
                    mPullRefreshLayout.setRefreshEnabled(true);
                    break;
                case 12:
                    mPullRefreshLayout.refreshComplete();
                    mPullRefreshLayout.setRefreshEnabled(true);
                    // Success needs arg1 0 and arg2 other than 2, e.g. arg2 1 reloads contacts and
                    // sets loadState 4 like getAllContact; arg2 2 falls through to loadState 1 and
                    // the fail prompt.
                    if (message.arg1 == 0 && message.arg2 != 2) {
                        if (orgAdapter != null && UserSession.getInstance().getLoginUser() != null) {
                            ArrayList<Object> newItems = new ArrayList<>();
                            newItems.addAll(ChatDataManager.getInstance().getAllContacts().getItems());

                            if (!(newItems == null || newItems.isEmpty())) {
                                mSideBarView.setVisibility(View.VISIBLE);
                                orgAdapter.setContacts(newItems);
                                mSideBarView.invalidate();
                            }
                        }
                        if (BitmapCache.memoryCache != null) {
                            BitmapCache.memoryCache.evictAll();
                        }
                        AppState.loadState = 4;
                        break;
                    }
                    AppState.loadState = 1;
                    showFailPrompt();
                    break;
                case 25: {
                    MessageBase contact = (MessageBase) message.obj;
                    if (contact != null) {
                        // Refreshes the single item keyed by the contact's title.
                        orgAdapter.refreshItem(contact.title);
                    }
                    break;
                }
                case 96:
                    if (message.obj != null) {
                        ContactInfo2 mContactInfo = (ContactInfo2) message.obj;
                        if (mContactInfo.avatarUrl != null) {
                            String accountId = mContactInfo.accountId;
                            // The list is redrawn whenever avatarUrl is set, but the account's
                            // cached bitmap is removed only when arg1 and arg2 are both 0.
                            if (message.arg1 == 0 && message.arg2 == 0) {
                                BitmapCache.removeCache(accountId);
                            }
                            refreshOrgList();
                        }
                    }
                    break;
                case 101:
                    mPullRefreshLayout.refreshComplete();
                    mPullRefreshLayout.setRefreshEnabled(true);
                    refreshOrgList();
                    break;
                case 144:
                    NetdiskEventPoster.eventBus.post(true, "notify");
                    break;
                case 145:
                    // Reloads contacts only when obj is an ImSettings that is not also a TreeNode.
                    if (message.obj != null && !(message.obj instanceof TreeNode) && message.obj instanceof ImSettings) {
                        ArrayList<Object> newItems = new ArrayList<>();
                        newItems.addAll(ChatDataManager.getInstance().getAllContacts().getItems());

                        if (!(newItems == null || newItems.isEmpty())) {
                            mSideBarView.setVisibility(View.VISIBLE);
                            orgAdapter.setContacts(newItems);
                            mSideBarView.invalidate();
                        }
                    }
                    break;
                case 159:
                case 160: {
                    MessageBase contact = (MessageBase) message.obj;
                    TreeNode parent;
                    // Only an ImLocContact has its parent cleared from pendingItems. Otherwise
                    // parent is null, and any null entry in pendingItems is removed.
                    if (contact instanceof ImLocContact) {
                        if (orgAdapter == null) {
                            break;
                        }
                        parent = contact.parent;
                    } else {
                        parent = null;
                    }
                    if (AppState.pendingItems.indexOf(parent) >= 0) {
                        AppState.pendingItems.remove(parent);
                    }
                    break;
                }
                case 189:
                    // Scrolls back to the top only when arg1 is 1 and the adapter holds at least
                    // one item.
                    if (message.arg1 == 1 && g_listview_org != null && orgAdapter.getItemCount() > 0) {
                        g_listview_org.scrollToPosition(0);
                    }
                    break;
                case 194:
                    refreshOrgList();
                    break;
                case 243:
                    refreshOrgList();
                    break;
                case 4102: {
                    AuthInfo2 mAuthInfo = (AuthInfo2) message.obj;
                    // userId stays empty when obj is null; with auth info the avatar is saved, and
                    // the item is refreshed only while BitmapCache.enabled is false and the list
                    // still exists.
                    String userId = "";
                    if (mAuthInfo != null) {
                        userId = mAuthInfo.username;
                        IxrarelService.getInstance().saveAvatar(mAuthInfo.username, mAuthInfo.password, mAuthInfo.accessToken);
                    }

                    if (g_listview_org != null && !BitmapCache.enabled) {
                        orgAdapter.refreshItem(userId);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
