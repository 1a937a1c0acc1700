/*
 * Shows the current company's department tree in a tree list view, with a pinned header,
 * pull-to-refresh, a failure prompt, a search entry and a long-press that opens a selection
 * screen. initFragment sets everything up in a fixed order: views first, then the adapter that the
 * views need, then listeners that need both. The inner ResultHandler receives Message events from
 * the host activity and, depending on the code, updates the adapter, the prompts,
 * AppState.orgLoadFailed and AppState.orgList. onStart drains nodes queued in AppState.orgList
 * while the fragment was stopped. onResume passes through an AspectJ join point to TrackManager,
 * and onDestroy releases the adapter and tree view.
 */
package com.ixrarel.mobile.android.ui.im.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.baseui.JVIEW_TreeView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.ImFileMessage;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgInfo;
import com.ixrarel.mobile.android.model.TreeNode;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.chooseuser.activity.SearchUser;
import com.ixrarel.mobile.android.ui.chooseuser.common.SearchUserState;
import com.ixrarel.mobile.android.ui.im.activity.CommSelectActivity;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.im.adapter.CommOrgListAdapter;
import com.ixrarel.mobile.android.ui.mainframe.fragment.BaseMainFragment;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.track.aspect.TrackManager;
import com.ixrarel.android.uiframwork.toast.ToastUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.Iterator;

public class CommOrgFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * Kept so that initAdapter can apply it to an adapter built later; setOrgItemListener also
     * applies it at once when an adapter already exists.
     */
    CommOrgListAdapter.ItemFilter orgItemListener;
    /**
     * Filled from ContactHelper's screen metrics in initFragment and passed to
     * adapter.updateSelection and treeView.setScreen.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * Inflated from tree_item with attachToRoot false, then handed to the tree view as its pinned
     * header.
     */
    private View pinnedHeaderView = null;
    private Drawable onlineDrawable = null;
    private String guidePrefsName = "SPOrgGuide";
    private String guidePrefsKey = "OrgGuideKey";
    private int guideState = 1;
    /**
     * Null until initAdapter runs and again after onDestroy, which is why most ResultHandler cases
     * check it first.
     */
    CommOrgListAdapter adapter = null;
    /**
     * 刷新提示
     */
    RelativeLayout refreshPromptLayout = null;
    /**
     * Visible when AppState.orgLoadFailed is 1 at setup or after a failed load; clicking it starts
     * a new refresh through onClick.
     */
    View failPromptLayout = null;
    JVIEW_TreeView treeView = null;
    private EditText searchEditText = null;
    /**
     * These three callbacks are attached to the adapter in initListeners only when they are
     * already set; only userItemListener has a setter here that also updates a live adapter.
     */
    ChatItemBase.ItemEventCallback userItemListener;
    ChatItemBase.ItemSelectCallback headerItemListener;
    ChatItemBase.ItemActionCallback footerItemListener;
    /**
     * The first onStart after initFragment only clears this flag. Later onStarts drain
     * AppState.orgList.
     */
    boolean initialized = true;

    /**
     * Android recreates fragments through this public no-argument constructor.
     */
    public CommOrgFragment() {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The order matters: initJoinPoint finds treeView and the prompts, initAdapter attaches to
     * treeView, and initListeners uses both the adapter and failPromptLayout. Setting initialized
     * here makes the next onStart skip draining AppState.orgList. The ResultHandler is registered
     * only when the host is a JUIBaseActivity; with any other host no handler is registered.
     */
    protected void initFragment(Bundle savedInstanceState) {
        super.initFragment(savedInstanceState);
        initialized = true;
        ResultHandler resultHandler = new ResultHandler(getActivity());
        // Index 0 is used as the width and index 1 as the height; both are truncated to int.
        float[] s = ContactHelper.getInstance(getActivity())
                .getScreenMetrics();
        screenWidth = (int) s[0];
        screenHeight = (int) s[1];
        initJoinPoint();
        initAdapter();
        initListeners();

        FragmentActivity host = this.getActivity();
        if (host != null && host instanceof JUIBaseActivity) {
            ((JUIBaseActivity) host).onItemClick2(resultHandler);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_commorg_layout;
    }

    public void setOrgItemListener(CommOrgListAdapter.ItemFilter orgItemListener) {
        this.orgItemListener = orgItemListener;
        if (adapter != null) {
            adapter.setItemFilter(orgItemListener);
        }
    }

    /**
     * Loads the online drawable, finds the tree view and both prompt layouts, and inflates the
     * pinned header. The failure prompt starts visible only when an earlier load left
     * AppState.orgLoadFailed at 1.
     */
    public void initJoinPoint() {
        this.onlineDrawable = getResources().getDrawable(com.prilaria.R.drawable.loconline);
        this.treeView = (JVIEW_TreeView) this.findViewInRoot(R.id.org_listview_section);
        // The divider is cleared and its height set to 0, so rows are drawn with no separator.
        this.treeView.setFooterDividersEnabled(false);
        this.treeView.setDivider(null);
        this.treeView.setDividerHeight(0);
        this.pinnedHeaderView = this.getLayoutInflater(null).inflate(R.layout.tree_item, this.treeView, false);
        this.refreshPromptLayout = (RelativeLayout) this.findViewInRoot(R.id.org_refresh_prompt_layout);
        this.failPromptLayout = this.findViewInRoot(R.id.comm_fail_prompt_layout);
        if (AppState.orgLoadFailed == 1) {// 加载失败，显示失败提示
            failPromptLayout.setVisibility(View.VISIBLE);
        } else {
            failPromptLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the adapter on the application context and fills it with the current company's
     * departments, flattened by toList. Every node is collapsed first, so the tree always opens
     * folded. Each element is cast to TreeNode, so the list may hold only tree nodes.
     */
    public void initAdapter() {
        adapter = new CommOrgListAdapter(AppHelper.getContext());
        if (adapter != null && orgItemListener != null) {
            adapter.setItemFilter(orgItemListener);
        }
        ArrayList<Object> treeList = UserSession.getInstance().getCurrentCompany().departments
                .toList();
        Iterator<Object> it = treeList.iterator();
        TreeNode node = null;
        while (it.hasNext()) {
            node = (TreeNode) it.next();
            node.expanded = false;
        }
        adapter.setDataList(treeList);

        // On each change the adapter is set on the tree again and the list is scrolled. An
        // ImFileMessage with a thumbnail is placed at its own position with its top 11dp above the
        // list top. Any other item selects the next row: position 5 selects row 6.
        adapter.setOnItemChangeListener(new CommOrgListAdapter.OnItemChangeListener() {
            @Override
            public void onItemChanged(int position, Object obj) {
                treeView.setAdapters(adapter);
                if (obj instanceof ImFileMessage) {
                    if (((ImFileMessage) obj).thumbnail != null) {
                        treeView.setSelectionFromTop(position, -DensityUtil.dpToPx(11.0F));
                    } else {
                        treeView.setSelection(position + 1);
                    }
                } else {
                    treeView.setSelection(position + 1);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Called before the adapter is attached so that the first layout already uses the screen
        // width.
        adapter.updateSelection(screenWidth);
        treeView.setAdapters(adapter);
        treeView.setPinnedHeaderView(pinnedHeaderView);
        treeView.setScreen(screenWidth);
    }

    public void initListeners() {
        failPromptLayout.setOnClickListener(this);
        treeView.setlaytreeViewLongPressCallBack(new JVIEW_TreeView.LongPressListener() {

            @Override
            public void onLongPress(boolean flag) {
                // The static screen mode is set before the intent is started.
                if (flag) {
                    CommSelectActivity.screenMode = 1;
                    Intent intent = new Intent(getActivity(), CommSelectActivity.class);
                    startActivity(intent);
                }
            }
        });

        if (userItemListener != null) {
            adapter.setFourItemListener(userItemListener);
        }

        // The clicked object is the search row's view. Its edit text is focused here, and
        // openSearchUser then drops that focus at once and opens the search screen.
        ChatItemBase.ClickCallback searchClickListener = new ChatItemBase.ClickCallback() {
            @Override
            public void onClick(int code, Object object) {
                searchEditText = (EditText) ((View) object).findViewById(R.id.searchuser_item_edittext);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                searchEditText.setCursorVisible(true);
                openSearchUser();
            }
        };
        adapter.setChooseUserListener(searchClickListener);

        if (footerItemListener != null) {
            adapter.setBinderListener(footerItemListener);
        }
        if (this.headerItemListener != null) {
            adapter.setTypeListener(this.headerItemListener);
        }

        this.treeView.setOnRefreshListener(new JUIBaseCustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshOrgList();
            }
        });
    }

    public void setUserItemListener(ChatItemBase.ItemEventCallback userItemListener) {
        this.userItemListener = userItemListener;
        if (adapter != null) {
            adapter.setFourItemListener(this.userItemListener);
        }

    }

    /**
     * Refreshing goes ahead only when ConnectionState.pendingOp is not 2 and AppState.connectState
     * is neither 4 nor 5. In that case the speaker is disabled through IxrarelService and both
     * prompts are hidden. The pull-to-refresh spinner keeps running until ResultHandler gets code
     * 10, 12 or 101, or until onPause. Otherwise a toast is shown and the spinner is stopped at
     * once.
     */
    private void refreshOrgList() {
        if (ConnectionState.pendingOp != 2 && AppState.connectState != 5
                && AppState.connectState != 4) {
            IxrarelService.getInstance().setSpeakerEnabled(false);
            failPromptLayout.setVisibility(View.GONE);
            refreshPromptLayout.setVisibility(View.GONE);
        } else {
            showToast(R.string.IDS_OTHER_00147);
            if (this.treeView != null) {
                this.treeView.onRefreshComplete();
            }
        }
    }

    private void showToast(int resId) {
        ToastUtil.show(getActivity(), resId);
    }

    /**
     * Focus is cleared before leaving so that the edit text does not stay focused.
     * SearchUserState.mode is set before SearchUser starts. A stat event of type 8 then records
     * the domain and user parts of the session user id, a timestamp, fixed org/search tags and the
     * current tab name; the remaining params are null.
     */
    private void openSearchUser() {
        searchEditText.setFocusableInTouchMode(false);
        searchEditText.clearFocus();
        SearchUserState.mode = 1;
        Intent intent = new Intent(getActivity(),
                SearchUser.class);
        startActivity(intent);
        StatAgent.send((byte) 8,
                new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "org")
                        .put("event_id", "contact_search")
                        .put("event_entrance", "search")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends any running pull-to-refresh so that the spinner does not stay visible while paused.
        if (this.treeView != null) {
            this.treeView.onRefreshComplete();
        }
    }

    public void onStart() {
        super.onStart();
        // Nodes loaded while the fragment was stopped are refreshed in the adapter. Entries that
        // are not TreeNodes are skipped but are still removed by the clear.
        if (initialized == false) {
            // 处理数据加载完成但未刷新的
            int cnt = AppState.orgList.size();
            for (int i = 0; i < cnt; i++) {
                OrgInfo node = AppState.orgList.get(i);
                if (node instanceof TreeNode) {
                    adapter.refreshChildren(node);
                }
            }
            AppState.orgList.clear();
        } else {
            initialized = false;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Holds the resume body: the real Fragment.onResume, then an adapter refresh. The joinPoint
     * argument is not read.
     */
    static final void onResumeWrapper(CommOrgFragment fragment,
                                      JoinPoint joinPoint) {
        fragment.superOnResume();
        fragment.refreshAdapter();
    }

    /**
     * A static method cannot call super, so this instance method exposes super.onResume to
     * onResumeWrapper.
     */
    private void superOnResume() {
        super.onResume();
    }

    /**
     * Built once by the static initializer below, before any onResume can run.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    private static void initJoinPoints() {
        // Describes the execution of the public void onResume of this class through the AspectJ
        // runtime Factory.
        Factory factory = new Factory("CommOrgFragment.java", CommOrgFragment.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.ixrarel.mobile.android.ui.im.fragment.CommOrgFragment", "", "", "", "void"), 558);
    }

    @Override
    public void onResume() {
        // Builds a runtime join point with this fragment as both this and target, and hands
        // TrackManager.trackPageEnter a closure over the fragment and that join point. Any
        // Throwable, checked or not, is rethrown unchanged.
        try {
            JoinPoint resumeJoinPoint = Factory.makeJP(joinPoint, this, this);
            TrackManager.getInstance().trackPageEnter(new FragmentStaticInvoker(new Object[]{this, resumeJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as it is. The
        // RuntimeException return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }


    /**
     * Releases the adapter and the tree view and drops the view references. After this,
     * refreshAdapter and the null-checked ResultHandler cases do nothing.
     */
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (treeView != null) {
            treeView.release();
            treeView = null;
        }
        if (searchEditText != null)
            searchEditText = null;
        pinnedHeaderView = null;
        if (this.failPromptLayout != null) {
            failPromptLayout = null;
        }
    }

    /**
     * Holds the host activity through WeakActivityListener and, as an inner class, reads this
     * fragment's views and adapter. onEvent2 treats every event as an android.os.Message and
     * switches on what; codes not listed are ignored.
     */
    public class ResultHandler extends WeakActivityListener {

        public ResultHandler(Activity hostActivity) {
            super(hostActivity);
        }

        @Override
        public void onEvent2(WeakActivityListener ref, Object msg) {
            Message m = (Message) msg;
            switch (m.what) {
                // A non-null AuthInfo2 has its username, password and access token passed to
                // saveAvatar.
                case 4102: {// 消息头像
                    AuthInfo2 param = (AuthInfo2) m.obj;
                    if (param != null) {
                        IxrarelService.getInstance().saveAvatar(param.username, param.password,
                                param.accessToken);
                    }
                    // 列表没有滚动时才刷新
                    if (treeView != null && !treeView.getIsScroll()) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                // For an ImLocContact with a live adapter, the contact's parent node is refreshed
                // and then removed from AppState.orgList, so the next onStart does not refresh it
                // again. With no adapter the case exits before touching the list.
                case 159:
                case 160:
                    MessageBase loc = (MessageBase) m.obj;
                    TreeNode __node = null;
                    if (loc instanceof ImLocContact) {
                        if (adapter != null) {
                            __node = loc.parent;
                            adapter.refreshChildren(__node);
                        } else {
                            break;
                        }
                    }
                    if (AppState.orgList.indexOf(__node) >= 0) {
                        AppState.orgList.remove(__node);
                    }
                    break;
                // When arg1 and arg2 are both 0, the contact's cached bitmap is dropped before the
                // redraw, so a fresh image is loaded.
                case 96: {
                    ContactInfo2 info = (ContactInfo2) m.obj;
                    if (info != null && info.info != null) {
                        String userid = info.contactId;
                        if (m.arg1 == 0 && m.arg2 == 0) {
                            BitmapCache.removeCache(userid);
                        }
                        refreshAdapter();
                    }
                    break;
                }
                // Success here means arg1 is 0, arg2 is not 2 and obj is non-null; cases 12 and
                // 145 use the same test. On success nothing happens; otherwise the failure prompt
                // is shown and the refresh is ended.
                case 10:
                    if (m.arg1 == 0 && m.arg2 != 2 && m.obj != null) {
                        break;
                    }
                    failPromptLayout.setVisibility(View.VISIBLE);
                    if (treeView != null) {
                        treeView.onRefreshComplete();
                    }
                    break;
                // The refresh spinner always stops. On success the list is reloaded from the
                // company's departments and the whole bitmap memory cache is evicted. Unlike
                // initAdapter, this path does not reset the nodes' expanded flags itself. On
                // failure the flag is set and the failure prompt is shown.
                case 12: {
                    if (treeView != null) {
                        treeView.onRefreshComplete();
                    }
                    if (m.arg1 == 0 && m.arg2 != 2 && m.obj != null) {
                        if (adapter != null && UserSession.getInstance()
                                .getCurrentAccount() != null) {
                            adapter.setDataList(UserSession.getInstance().getCurrentCompany().departments
                                    .toList());
                        }
                        if (BitmapCache.memoryCache != null) {
                            BitmapCache.memoryCache.evictAll();
                        }
                    } else {
                        AppState.orgLoadFailed = 1;
                        failPromptLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 101:
                    if (treeView != null) {
                        treeView.onRefreshComplete();
                    }
                    refreshAdapter();
                    break;
                case 25:
                    refreshAdapter();
                    break;
                // On success a TreeNode payload refreshes only that node's children, an ImSettings
                // payload reloads the whole list, and any other payload does nothing. On failure
                // the refresh prompt is shown, not the failure prompt.
                case 145: {
                    TreeNode node = null;
                    if (m.arg1 == 0 && m.arg2 != 2 && m.obj != null) {
                        if (adapter == null) {
                            break;
                        }
                        if (m.obj instanceof TreeNode) {
                            node = (TreeNode) m.obj;
                            adapter.refreshChildren(node);
                        } else if (m.obj instanceof ImSettings) {
                            adapter.setDataList(UserSession.getInstance().getCurrentCompany().departments
                                    .toList());
                        }
                        break;
                    } else {
                        AppState.orgLoadFailed = 1;
                        refreshPromptLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 194:
                    refreshAdapter();
                    break;
                case 243:
                    refreshAdapter();
                    break;
                case 189: {
                    // Scrolls to the top only when arg1 is 1 and the list has rows.
                    if (m.arg1 == 1 && treeView != null) {
                        if (treeView.getCount() > 0) {
                            treeView.setSelection(0);
                        }
                    }
                    break;

                }
                case 8:
                    ActivityController.getInstance(AppHelper.getContext())
                            .sendNotifyBroadcast(1);
                    break;

                // Empties the adapter's items without releasing it.
                case -139810: {
                    if (adapter != null) {
                        adapter.clearItems();
                    }
                    break;
                }
            }
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the failure prompt is registered with this listener. The spinner is started before
     * refreshOrgList, which may stop it again straight away when the connection check fails.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_fail_prompt_layout:
                treeView.startRefresh();
                refreshOrgList();
                break;
        }
    }

    static {
        // Runs at class load, so the static join point exists before the first onResume.
        initJoinPoints();
    }
}
