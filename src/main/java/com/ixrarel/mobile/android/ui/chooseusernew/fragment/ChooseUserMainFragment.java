/*
 * Shows a pickable list of people with a search row and category rows above it, a letter side bar,
 * and an empty page. onViewCreated runs the setup in a fixed order: read arguments, build the
 * adapter chain and header views, load the items, then wire listeners to those headers. Row taps
 * flip an item's selection and report it to the host listener. Header taps open a search screen,
 * swap in a sub-fragment, or report a synthetic item. Letter jumps are done in up to two steps:
 * scrollToPosition starts the move, and the scroll listener finishes it through the pending flags
 * and saved positions.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrarel.android.uiframwork.g.adapter.BaseRecyclerAdapter;
import com.ixrarel.android.uiframwork.g.adapter.HeaderFooterAdapter;
import com.ixrarel.android.uiframwork.recycler.common.HeaderWrapperAdapter;
import com.ixrarel.android.uiframwork.recycler.common.ItemViewHolder;
import com.ixrarel.android.uiframwork.g.model.BaseItem;
import com.ixrarel.android.uiframwork.quicksidebar.QuickSideBarTipsView;
import com.ixrarel.mobile.android.ac.thread.MainThreadHelper;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.chooseuser.launcher.ChooseUserLauncher;
import com.ixrarel.mobile.android.ui.chooseuser.activity.SearchUser;
import com.ixrarel.mobile.android.ui.chooseusernew.adapter2.ChooseUserAdapter;
import com.ixrarel.mobile.android.ui.chooseusernew.adapter.ContactItemBinder;
import com.ixrarel.mobile.android.ui.chooseusernew.adapter.GroupMemberBinder;
import com.ixrarel.mobile.android.ui.chooseusernew.presenter.ChooseUserData;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseConfig;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseExtraKeys;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseUserHelper;
import com.ixrarel.mobile.android.ui.im.newui7.SideBarView;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Needs the host context to implement OnChooseUserListener, because setup reads it through
 * listener (isMultiSelect, getExtras, getMode, onItemClick2).
 */
public class ChooseUserMainFragment extends ChooseUserBaseFragment implements ContactItemBinder.ContactItemListener, View.OnClickListener {



    public static ChooseUserMainFragment newInstance() {
        return new ChooseUserMainFragment();
    }

    @BindView(R.id.rv_new_choose_user_list)
    RecyclerView mRvNewChooseList;

    @BindView(R.id.sbv_newchoose)
    SideBarView mSideBarView;

    @BindView(R.id.sbv_quick)
    QuickSideBarTipsView mQuickSideBarTipsView;

    @BindView(R.id.rl_emptypage_main)
    RelativeLayout mEmptyPage;

    @BindView(R.id.rl_bar)
    RelativeLayout mBar;

    /**
     * mItemDecoration wraps the header adapter and is registered as the list's item decoration,
     * not as its adapter.
     */
    LinearLayoutManager mLayoutManager;
    BaseRecyclerAdapter mAdapter;
    HeaderFooterAdapter mWrapperAdapter;
    HeaderWrapperAdapter mItemDecoration;

    ContactItemBinder mPresenter = null;

    /**
     * Replaced on each loadChooseList; the letter search, empty-state check and getSelectedKeys
     * read whatever list is current.
     */
    ArrayList<BaseItem> mItems = new ArrayList<>();

    /**
     * Created on the first tap of their header row and reused on later taps.
     */
    private ChooseUserUdefGroupFragment udefGroupFragment;
    private ChooseUserColleagueFragment colleagueFragment;
    private ChooseUserEnterpriseFragment enterpriseFragment;
    private ChooseUserFriendsFragment friendsFragment;

    /**
     * Scroll state shared by scrollToPosition and the scroll listener: mScrollTarget is the
     * adapter position to align, and mTopPosition is the first visible position saved when the
     * jump started.
     */
    private int mTopPosition;
    private boolean mHasLetterMatch;
    private int mScrollTarget = 0;

    /**
     * At most one of these is set by a jump, and the next onScrolled call clears it.
     * mPendingScroll means the target was below the visible range; mPendingLayout means it was at
     * or above the first visible row.
     */
    private boolean mPendingScroll = false;
    private boolean mPendingLayout = false;
    /**
     * Stays -1 and mConfig stays null when the fragment has no arguments.
     */
    private byte mChooseType = -1;
    private ChooseConfig mConfig = null;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_choose_main, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // readArguments must come first, since mChooseType picks the binder in initRecyclerView.
        // initRecyclerView must run before bindListeners, because the header views bindListeners
        // looks up are registered there.
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initRecyclerView();
        loadChooseList();
        bindListeners();
        // An empty list starts a delayed empty-page check after 15 seconds rather than showing the
        // empty page at once. The posted runnable holds this fragment until it runs or the view is destroyed.
        if (mItems.size() > 0) {
            updateEmptyState();
        } else {
            MainThreadHelper.getHandler(true).postDelayed(mEmptyCheck, 15000);
        }
    }

    private final Runnable mEmptyCheck = new Runnable() {
        public void run() {
            updateEmptyState();
        }
    };

    @Override
    public void onDestroyView() {
        // Drops a pending empty-page check so it cannot touch views after they are gone.
        MainThreadHelper.getHandler(true).removeCallbacks(mEmptyCheck);
        super.onDestroyView();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChooseType = bundle.getByte(ChooseExtraKeys.keyFlag);
            mConfig = (ChooseConfig) bundle.getSerializable(ChooseExtraKeys.keyExtentConfig);
        }
    }


    private void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvNewChooseList.setLayoutManager(mLayoutManager);
        // Type 7 gets a GroupMemberBinder as row delegate; any other value, including -1, gets a
        // plain ContactItemBinder.
        if(mChooseType == 7) {
            mPresenter =  new GroupMemberBinder();
        } else {
            mPresenter = new ContactItemBinder();
        }

        // Adapter chain: ChooseUserAdapter holds the rows, HeaderFooterAdapter adds the header
        // views in front of them, and that wrapper is what the RecyclerView shows.
        mAdapter = new ChooseUserAdapter(getContext(), mItems);

        mAdapter.setLoadingMore(listener.isMultiSelect());
        mWrapperAdapter = new HeaderFooterAdapter(mAdapter);
        mItemDecoration = new HeaderWrapperAdapter(mWrapperAdapter);

        // Each header is keyed by its layout id, and bindListeners fetches it back by the same id.
        mWrapperAdapter.swapHeaderView(R.layout.newchoose_search_user, LayoutInflater.from(getActivity()).inflate(R.layout.newchoose_search_user, mRvNewChooseList, false));
        mWrapperAdapter.swapHeaderView(R.layout.layout_new_chooseuser_header_classes, LayoutInflater.from(getActivity()).inflate(R.layout.layout_new_chooseuser_header_classes, mRvNewChooseList, false));

        mAdapter.setDelegate(mPresenter);
        mAdapter.setStickyEnabled(true);
        mRvNewChooseList.addItemDecoration(mItemDecoration);
        mRvNewChooseList.setAdapter(mWrapperAdapter);
    }

    private void loadChooseList() {
        // The side bar view is passed to the builder along with the host's extras, and the
        // resulting list becomes the new mItems before it is handed to the adapter.
        mItems = ChooseUserHelper.buildGroupTree((ArrayList) listener.getExtras(), mSideBarView);
        // Rows that come in already selected are reported to the listener on every load, including
        // each reload.
        addSelectedItems(mItems);
        mAdapter.setData(mItems);
    }

    private void bindListeners() {
        // Row taps and selection changes from the binder come back to this fragment's onItemClick
        // and onItemSelected.
        mPresenter.setListener(this);

        View  searchView = mWrapperAdapter.getHeaderView(R.layout.newchoose_search_user);
        View orgheaderView = mWrapperAdapter.getHeaderView(R.layout.layout_new_chooseuser_header_classes);
        LinearLayout searchItem = (LinearLayout) searchView.findViewById(R.id.search_item_ll);
        RelativeLayout colleageItem = (RelativeLayout) orgheaderView.findViewById(R.id.rl_new_choose_colleague);
        RelativeLayout enterPriseItem = (RelativeLayout) orgheaderView.findViewById(R.id.rl_new_choose_enterprise);
        RelativeLayout friendsItem = (RelativeLayout) orgheaderView.findViewById(R.id.rl_new_choose_friend);
        RelativeLayout customItem = (RelativeLayout) orgheaderView.findViewById(R.id.rl_new_choose_custom);
        RelativeLayout atAllCustom = (RelativeLayout) orgheaderView.findViewById(R.id.rl_new_choose_at_all);
        searchItem.setOnClickListener(this);
        colleageItem.setOnClickListener(this);
        enterPriseItem.setOnClickListener(this);
        friendsItem.setOnClickListener(this);
        customItem.setOnClickListener(this);
        atAllCustom.setOnClickListener(this);

        // With a config, each of the five header rows is shown or hidden by one config flag;
        // without one, they keep the visibility set in their layout.
        if(mConfig != null) {
                colleageItem.setVisibility(mConfig.getShowGroup() ? View.VISIBLE : View.GONE);
                enterPriseItem.setVisibility(mConfig.getShowColleague() ? View.VISIBLE : View.GONE);
                friendsItem.setVisibility(mConfig.getShowOrg() ? View.VISIBLE : View.GONE);
                customItem.setVisibility(mConfig.getShowSelected() ? View.VISIBLE : View.GONE);
                atAllCustom.setVisibility(mConfig.getMultiChoice() ? View.VISIBLE : View.GONE);
                if(mConfig.getMaxCount() != -1) {
                    ImageView imageView = (ImageView)atAllCustom.findViewById(R.id.iv_new_choose_at_all);
                    imageView.setImageResource(mConfig.getMaxCount());
                }
        }

        mSideBarView.setOnTouchingLetterChangedListener(new SideBarView.TouchingLetterListener() {

            @Override
            public void onTouchingChanged(boolean showing) {
                // The tip is shown only while the bar is touched and the last letter matched a
                // row.
                if (showing && mHasLetterMatch) {
                    mQuickSideBarTipsView.setVisibility(View.VISIBLE);
                } else {
                    mQuickSideBarTipsView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLetterChanged(String s, int x, int y) {
                // "0" scrolls to the top and hides the tip.
                if (s.equals("0")) {
                    scrollToPosition(0);
                    mHasLetterMatch = false;
                    mQuickSideBarTipsView.setVisibility(View.GONE);
                    return;
                }
                mHasLetterMatch = false;
                int i = 0;
                // Finds the first item whose name equals the letter exactly. For example, letter
                // "B" matched at index 4 scrolls to position 7.
                for (; i < mItems.size(); i++) {
                    if (mItems.get(i).getName().equals(s)) {
                        mHasLetterMatch = true;
                        break;
                    }
                }
                if (i >= mItems.size()) {
                    mQuickSideBarTipsView.setVisibility(View.GONE);
                    return;
                }
                // The target is offset by 3 positions. When no row name equals the letter, no
                // jump is made.
                scrollToPosition(i + 3);

                // The tip is placed from the touch coordinates plus the side bar's search bitmap
                // height.
                int letterTipsVisibleY = mSideBarView.getSearchBitmapHeight();
                mQuickSideBarTipsView.setVisibility(View.VISIBLE);
                mQuickSideBarTipsView.showTip(s, x, y, letterTipsVisibleY);
            }
        });

        mRvNewChooseList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // finish a jump that scrollToPosition started before the new rows were laid out
                                if (mPendingScroll) {
                    mPendingScroll = false;
                    // The target's child index is its position minus the first position saved at
                    // jump time. For example, target 30 with top 22 gives child 8, which is
                    // aligned only if the list has more than 8 children.
                    int n = mScrollTarget - mTopPosition;
                    if (n >= 0 && n < mRvNewChooseList.getChildCount()) {
                        // scrollBy with the child's top minus 20dp leaves that child 20dp below
                        // the list top. For example, at density 2, a child top of 100px gives a
                        // scroll of 60px.
                        int onTopMornmal = DisplayUtil.dpToPx(getContext(), 20.0F);
                        int top = mRvNewChooseList.getChildAt(n).getTop() - onTopMornmal;
                        mRvNewChooseList.scrollBy(0, top);
                    }
                } else if (mPendingLayout) {
                    mPendingLayout = false;
                    int onTopMornmal = DisplayUtil.dpToPx(getContext(), 20.0F);
                    // After a backward jump the target is at the top, so the first child is pulled
                    // to the same 20dp line.
                    mTopPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (mTopPosition >= 0 && mTopPosition < mRvNewChooseList.getChildCount()) {
                        int top = mRvNewChooseList.getChildAt(0).getTop() - onTopMornmal;
                        mRvNewChooseList.scrollBy(0, top);
                    } else if (mTopPosition > mRvNewChooseList.getChildCount()) {
                        int top = mRvNewChooseList.getChildAt(0).getTop() - onTopMornmal;
                        mRvNewChooseList.scrollBy(0, top);
                    }
                }


            }
        });
    }

    @Override
    public void onItemClick(BaseItem item, ItemViewHolder holder) {
        // A null item is ignored. Otherwise its selection flips, its row is redrawn, and the host
        // is told.
        if (item != null) {

            if (item.isSelected()) {
                item.setSelected(false);
            } else {
                item.setSelected(true);
            }

            mAdapter.updateItem(item);
            listener.onItemClick2(item);
        }

    }

    @Override
    public void onItemSelected(BaseItem item) {
        // Called back by the binder to clear a row's selection, for example when it is deselected
        // elsewhere.
        item.setSelected(false);
        mAdapter.updateItem(item);
    }

    public void updateItem(BaseItem item) {
        // mAdapter exists only after onViewCreated, so an earlier call does nothing.
        if (mAdapter != null) {
            mAdapter.updateItem(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_item_ll:
                // Mode 4 searches the chat manager's own member list. Type 7 searches data chosen
                // by the config's page size: 8 uses cached users and 9 uses an identity list, and
                // any other size or a null config does nothing. Every other case opens SearchUser
                // with the listener's values as extras.
                if(listener.getMode() == 4) {
                    ArrayList<Object> allList = new ArrayList<>();
                    allList.addAll(ChatDataManager.getInstance().getSelfMembers());
                    String hint = listener.getHint();
                    ChooseUserLauncher.getInstance().launchSearch(getActivity(), hint, true, allList);
                }else if(mChooseType == 7) {
                    if (mConfig != null) {
                        ArrayList<Object> allList = new ArrayList<>();
                        ChooseUserData data = new ChooseUserData();
                        String hint = listener.getHint();
                        switch (mConfig.getPageSize()) {
                            case 8:
                                allList.addAll(data.loadUsersFromCache(hint));
                                ChooseUserLauncher.getInstance().launchSearch(getActivity(), hint, allList);
                                break;
                            case 9:
                                allList.addAll(data.loadIdentityList(hint));
                                ChooseUserLauncher.getInstance().launchSearch(getActivity(), hint, true, allList, 1);
                                break;
                            default:
                                break;

                        }

                    }
                }else {
                    Intent searchintent = new Intent(getActivity(), SearchUser.class);
                    searchintent.putExtra(ChooseExtraKeys.keyFlag, listener.getMode());
                    searchintent.putExtra(ChooseExtraKeys.keyFilterId, listener.getFilterId());
                    searchintent.putExtra(ChooseExtraKeys.keySelectJid, listener.getSubtitle());
                    searchintent.putExtra(ChooseExtraKeys.keyFlagId, listener.getHint());
                    searchintent.putExtra(ChooseExtraKeys.keyToHere, 0);
                    // The extra holds the names of every row in mItems, from getSelectedKeys.
                    searchintent.putExtra(ChooseExtraKeys.keySearchJidList, getSelectedKeys());
                    startActivity(searchintent);
                }

                break;
            case R.id.rl_new_choose_colleague:
                if (colleagueFragment == null) {
                    colleagueFragment = ChooseUserColleagueFragment.newInstance();
                }
                switchFragment(colleagueFragment);
                break;
            case R.id.rl_new_choose_enterprise:
                if (enterpriseFragment == null) {
                    enterpriseFragment = ChooseUserEnterpriseFragment.newInstance();
                }
                switchFragment(enterpriseFragment);
                break;
            case R.id.rl_new_choose_friend:
                if (friendsFragment == null) {
                    friendsFragment = ChooseUserFriendsFragment.newInstance();
                }
                switchFragment(friendsFragment);
                break;
            case R.id.rl_new_choose_custom:
                if (udefGroupFragment == null) {
                    udefGroupFragment = ChooseUserUdefGroupFragment.newInstance();
                }
                switchFragment(udefGroupFragment);
                break;
            case R.id.rl_new_choose_at_all:
                // Builds a new item named by the string resource and passes it only to the
                // listener; it is never added to mItems or the adapter.
                BaseItem item = new BaseItem();
                item.setName(getResources().getString(R.string.IDS_AT_ALL_GROUP_ID));
                listener.onItemClick2(item);
                break;
        }
    }

    /**
     * Has three cases, using visible range 5..12 as the example. A target of 3 is brought to the
     * top and aligned later through mPendingLayout. A target of 8 is child 3, which is scrolled at
     * once to 20dp below the top. A target of 20 is brought into view, and onScrolled finishes the
     * alignment through mPendingScroll.
     */
    private void scrollToPosition(int totalPosition) {
        mScrollTarget = totalPosition;
        int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        if (totalPosition <= firstVisibleItem) {
            mLayoutManager.scrollToPosition(totalPosition);
            mPendingLayout = true;
        } else if (totalPosition <= lastVisibleItem) {
            int itemView = mRvNewChooseList.getChildAt(totalPosition - firstVisibleItem).getTop();
            int onTopMornmal = DisplayUtil.dpToPx(getContext(), 20.0F);
            mRvNewChooseList.scrollBy(0, itemView - onTopMornmal);
        } else {
            mLayoutManager.scrollToPosition(totalPosition);
            // These positions are read right after the request, and onScrolled uses their
            // difference as a child index.
            mScrollTarget = mLayoutManager.findLastVisibleItemPosition();
            mTopPosition = mLayoutManager.findFirstVisibleItemPosition();
            mPendingScroll = true;
        }

    }

    private void addSelectedItems(ArrayList<BaseItem> items) {
        // Null or empty lists report nothing.
        if (items != null && items.size() > 0)
            for (BaseItem item : items) {
                if (item.isSelected()) {
                    listener.onItemClick2(item);
                }
            }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only for a host of the expected type; the title id is sent to it at
        // once.
        if(context instanceof ChooseUserBaseFragment.OnChooseUserListener) {
            this.listener = (ChooseUserBaseFragment.OnChooseUserListener) context;
            listener.onCountChanged(getTitleResId());
        }

        }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getTitleResId() {

        // Assumes arguments were set; getArguments returns null without them, and getInt on that
        // throws.
        return getArguments().getInt(ChooseExtraKeys.keyTitle);
    }

    @Override
    public void reload() {
        // Posted to the main handler, so the reload and empty-state update run later on the main
        // thread, not inside the caller.
        MainThreadHelper.getHandler(true).post(new Runnable() {
            @Override
            public void run() {
                loadChooseList();
                updateEmptyState();
            }
        });
    }

    public void updateEmptyState() {
        // Empty-state toggle: exactly one of the empty page and the list is visible, and the bar
        // follows the list.
        if (mItems.size() > 0) {
            mEmptyPage.setVisibility(View.GONE);
            mRvNewChooseList.setVisibility(View.VISIBLE);
            mBar.setVisibility(View.VISIBLE);
        } else {
            mEmptyPage.setVisibility(View.VISIBLE);
            mRvNewChooseList.setVisibility(View.GONE);
            mBar.setVisibility(View.GONE);
        }

    }
    private Serializable getSelectedKeys() {
        // Collects the name of each row in mItems, whatever its selection, as an ArrayList so it
        // can go into an Intent extra.
        List<String> keys = new ArrayList<>();
        for(BaseItem item : mItems) {
            keys.add(item.getName());

        }
        return (Serializable)keys;
    }
}
