/*
 * Shows a contact search page whose behaviour is chosen by the shared SearchUserState.mode.
 * parseIntent switches that mode to 10 when the intent carries the newer choose-page extras.
 * onCreate binds views and builds the result adapter, plus a horizontal grid of chosen contacts in
 * modes 3, 4, 5 and 10. It then starts DataLoadTask, which hands a candidate list to
 * IxrarelService.dispatchPendingList; each text change asks loadPendingList for matches. In the
 * grid modes, each choice is mirrored across selectedObjects, the grid, the adapter and the static
 * MapConstants lists, and reported on the event bus. The start button commits the choice by
 * actionType, and ResultHandler reacts to numbered framework messages.
 */
package com.ixrarel.mobile.android.ui.chooseuser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.toast.EventToast;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JUIHandler;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.MapConstants;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.CompanyInfo;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.model.OrgInfo;
import com.ixrarel.mobile.android.model.UserProfile;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ui.chooseuser.adapter.ChooseGridNewAdapter;
import com.ixrarel.mobile.android.ui.chooseuser.adapter.SearchContactAdapter;
import com.ixrarel.mobile.android.ui.chooseuser.launcher.ChooseUserLauncher;
import com.ixrarel.mobile.android.ui.chooseuser.common.SearchUserState;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.chooseusernew.event.UserSelection;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseExtraKeys;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupMembersActiviy;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupErrorDialogHelper;
import com.ixrarel.mobile.android.ui.message.activity.MessageParams;
import com.ixrarel.mobile.android.ui.vcard.activity.ChatMucVcardActivity;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ui.worklog.ToastUtil;

import java.util.ArrayList;

/**
 * 搜索用户页面
 */
public class SearchUser extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener {
    /**
     * Created in onCreate and handed to the base class; its onEvent2 reruns searches and handles
     * results for numbered framework messages.
     */
    private ResultHandler resultHandler;
    private Button cancelButton = null;
    private JVIEW_ListView resultListView = null;
    private EditText searchEditText = null;
    private ImageView clearImage = null;

    private SearchContactAdapter resultAdapter = null;
    /**
     * Holds the rows now shown. Each non-empty query replaces the reference with the list returned
     * by loadPendingList, and onDestroy clears and nulls it.
     */
    ArrayList<Object> searchResults = new ArrayList<Object>();

    /**
     * Returns this activity through refreshMessageList, which does nothing else.
     */
    @Override
    public JUIBaseActivity self() {
        return refreshMessageList();
    }

    @Override
    public void onBeforeLayout() {
    }

    @Override
    public String getPageTag() {
        return null;
    }

    /**
     * The order of setup matters. parseIntent runs first, so a switch to mode 10 and the filled
     * MapConstants lists are seen by the adapter choice and the loader. getPhotoListFragment binds
     * every view the later steps touch. getContainerId2 creates the adapters that getContainer and
     * hideEmptyView use. DataLoadTask then runs on its own thread while the rest of onCreate
     * continues, reading the mode and customSearchData set just before.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.searchuser_layout);
        // This activity is the gesture listener; onTouch feeds it events from the scroll view, the
        // grid and the grid items.
        gestureDetector = new GestureDetector(this);

        //将handle对象绑定到页面中
        resultHandler = new ResultHandler(this);

        // All setup below runs only when this base-class call, given the handler, returns true;
        // otherwise views stay unbound and no listeners are set.
        if (super.onItemClick2(resultHandler)) {

            Intent intent = getIntent();
            if (intent != null) {
                // These raw extras are read first; parseIntent can then overwrite actionType,
                // roomId and noChecked when the newer choose-page extras are present.
                roomId = intent.getStringExtra("ROOMID");
                actionType = intent.getStringExtra(MapConstants.chooseKey);
                noChecked = intent.getBooleanExtra("NO_CHEAKED", false);
                parseIntent(intent);
            }

            getPhotoListFragment();
            getContainerId2();

            // 加载数据线程
            new Thread(new DataLoadTask()).start();
            getContainer();
            hideEmptyView();
        }

    }

    /**
     * Sets the bottom bar height from the shared NewChooseUserActivity.isExpanded flag, so an
     * expanded or collapsed state chosen by an earlier fling carries over. Only the grid modes
     * create gridAdapter, and setBottomHeight dereferences it, hence the guard.
     */
    private void hideEmptyView() {
        if (gridAdapter != null) {
            if (NewChooseUserActivity.isExpanded) {
                setBottomHeight(expandedHeight,true);
            } else {
                setBottomHeight(collapsedHeight,false);
            }
        }
    }

    /**
     * Binds the views and gives the scroll view and grid this activity as touch listener, so
     * flings reach the GestureDetector. It focuses the search field with the soft keyboard forced
     * open, and shows the ready layout only when AppState.inputMode is 1. gridContainer and
     * bottomBar are looked up by the same view id.
     */
    public void getPhotoListFragment() {
        scrollView = (HorizontalScrollView) findViewById(R.id.chooseuese_scrollview);
        scrollView.setOnTouchListener(this);
        scrollView.setFocusable(true);
        scrollView.setClickable(true);
        scrollView.setLongClickable(true);
        gridContainer = (RelativeLayout) findViewById(R.id.search_bottom_layout);
        searchViewInclude = (LinearLayout) findViewById(R.id.search_view_include);
        topLayout = (RelativeLayout) findViewById(R.id.searchuser_rl_top);
        searchRoot = (RelativeLayout) findViewById(R.id.searchuser_rl);
        cancelButton = (Button) findViewById(com.ralmetro.R.id.search_button_cancel);

        resultListView = (JVIEW_ListView) findViewById(R.id.search_listview_res);
        resultListView.setFooterDividersEnabled(false);
        resultListView.setDivider(null);
        resultListView.setDividerHeight(0);

        emptyView = (JVIEWTextView) findViewById(R.id.search_textview_empty);
        emptyView.setVisibility(View.VISIBLE);

        searchEditText = (EditText) findViewById(com.ralmetro.R.id.searchuser_edittext);
        clearImage = (ImageView) findViewById(com.ralmetro.R.id.search_imageview_clear);
        clearImage.setVisibility(View.GONE);

        readyLayout = (LinearLayout) findViewById(R.id.search_ll_ready);

        searchEditText.requestFocus();

        bottomBar = (RelativeLayout) findViewById(R.id.search_bottom_layout);
        // 多选模式下显示底部已选栏
        if (SearchUserState.mode == 3 || SearchUserState.mode == 4 || SearchUserState.mode == 10
                || SearchUserState.mode == 5) {
            bottomBar.setVisibility(View.VISIBLE);
        }

        // The grid is a horizontal RecyclerView whose width resizeGrid sets explicitly, so the
        // enclosing HorizontalScrollView does the scrolling.
        gridView = (RecyclerView) findViewById(R.id.chooseuser_grid);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gridView.setLayoutManager(layoutManager);

        gridView.setOnTouchListener(this);
        gridView.setFocusable(true);
        gridView.setClickable(true);
        gridView.setLongClickable(true);
        startButton = (Button) findViewById(R.id.search_btn_start);

        // SHOW_FORCED opens the keyboard for the search field that was just given focus.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);

        // Only values 1 and 0 set the ready layout explicitly; any other inputMode leaves the
        // visibility given by the layout file.
        if (AppState.inputMode == 1) {
            readyLayout.setVisibility(View.VISIBLE);
        } else if (AppState.inputMode == 0) {
            readyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears and refills the shared memberList from each organisation in list and returns that
     * same list object, so a later call empties what an earlier caller received. Every element
     * must be an OrgInfo or the cast throws. Example: one loaded org with 3 contacts and one
     * unloaded org with 5 yield a list of 3.
     */
    public ArrayList<Object> collectMembers(ArrayList<Object> list) {

        if (memberList == null) {
            memberList = new ArrayList<Object>();
        }
        memberList.clear();

        int size = list.size();

        for (int i = 0; i < size; i++) {
            OrgInfo onObject = (OrgInfo) list.get(i);
            collectMember(onObject);
        }
        return memberList;
    }

    /**
     * Appends the organisation's contacts to memberList without clearing or de-duplicating, so a
     * contact listed under two loaded organisations appears twice.
     */
    public void collectMember(OrgInfo orgInfo) {
        if (memberList == null) {
            memberList = new ArrayList<Object>();
        }
        ArrayList<Object> users = orgInfo.contacts.toList();
        int size = users.size();

        // Only loaded organizations with at least one contact add their members; the rest are
        // skipped silently.
        if (orgInfo.loaded && size > 0) {
            memberList.addAll(users);
        }
    }

    /**
     * Registers this page in SearchUserState.activities and fetches the custom candidate list that
     * ChooseUserLauncher keeps under the customSearchDataType extra; onDestroy removes it again.
     * It then reads the group and room ids and picks the result adapter and grid setup for the
     * current mode.
     */
    public void getContainerId2() {

        SearchUserState.activities.add(this);

        searchDataType = getIntent().getStringExtra("customSearchDataType");
        customSearchData = ChooseUserLauncher.getInstance().getData(
                searchDataType);

        customViewGroupType = getIntent().getBooleanExtra("customViewGroupType", false);

        mucRoomId = getIntent().getStringExtra("mucRoomIdWhat");
        //群组的id
        if (getIntent().getExtras() != null) {
            groupId = getIntent().getStringExtra("groupIdWhat");
        }


        // Cases 3, 4, 10 and 5 build the same grid and multi-select adapter. Cases 6 to 9 pass
        // groupId, and only case 8 passes true as the third argument.
        switch (SearchUserState.mode) {
            case 1:
                resultAdapter = new SearchContactAdapter(getApplicationContext(), 1);
                break;
            case 2:
                resultAdapter = new SearchContactAdapter(getApplicationContext(), 1);
                resultAdapter.setHideTags(true);
                break;
            case 3:
            case 4:
            case 10:
                gridAdapter = new ChooseGridNewAdapter(getApplicationContext());
                gridAdapter.setItemBindListener(new ChooseGridNewAdapter.ItemBindListener() {
                    @Override
                    public void onBind(View view) {
                        view.setOnTouchListener(SearchUser.this);
                    }
                });
                gridView.setAdapter(gridAdapter);

                // The grid starts from MapConstants.pendingItems, the preselection filled by
                // parseIntent or a previous page. resizeGrid receives a count one above the item
                // count: with 2 items it gets 3 and sets the width to dpToPx(2 + 3 * 52) =
                // dpToPx(158).
                gridAdapter.setItems(MapConstants.pendingItems);
                resizeGrid(MapConstants.pendingItems.size() + 1, true);
                hideRevokeProgress();

                resultAdapter = new SearchContactAdapter(getApplicationContext(), 2);
                // selectedObjects starts as a copy of the pending items; later taps on rows and
                // grid items keep it in step with the grid.
                selectedObjects.clear();
                selectedObjects.addAll(MapConstants.pendingItems);
                break;
            case 5:
                gridAdapter = new ChooseGridNewAdapter(getApplicationContext());
                gridAdapter.setItemBindListener(new ChooseGridNewAdapter.ItemBindListener() {
                    @Override
                    public void onBind(View view) {
                        view.setOnTouchListener(SearchUser.this);
                    }
                });
                gridView.setAdapter(gridAdapter);

                gridAdapter.setItems(MapConstants.pendingItems);
                resizeGrid(MapConstants.pendingItems.size() + 1, true);
                hideRevokeProgress();

                resultAdapter = new SearchContactAdapter(getApplicationContext(), 2);
                selectedObjects.clear();
                selectedObjects.addAll(MapConstants.pendingItems);
                break;
            case 6:
                resultAdapter = new SearchContactAdapter(this, 4, false, groupId);
                break;
            case 7:
                resultAdapter = new SearchContactAdapter(this, 4, false, groupId);
                break;
            case 8: //单选
                resultAdapter = new SearchContactAdapter(this, 4, true, groupId);
                break;

            case 9:
                resultAdapter = new SearchContactAdapter(this, 4, false, groupId);
                break;

            case 11:
                resultAdapter = new SearchContactAdapter(this, 3, mucRoomId);
                break;

            default:
                break;
        }

        // screenWidth comes from the base class.
        resultAdapter.setWidth(this.screenWidth);

        // Starts in the no-query state. The clear icon and empty view are hidden, and since
        // searchResults is empty here, the page has no background.
        updateEmptyView(searchResults, false);

    }

    /**
     * Bottom bar heights in dp. The expanded height shows names under the grid items; the
     * collapsed one hides them.
     */
    private int expandedHeight = 76;
    private int collapsedHeight = 56;
    private HorizontalScrollView scrollView;
    private RelativeLayout gridContainer;
    private boolean customViewGroupType = false;
    private LinearLayout searchViewInclude;
    RelativeLayout topLayout;

    /**
     * width is an item count, not pixels: each item takes 52 dp plus 2 dp in total, so 4 gives
     * dpToPx(210). With force set, the scroll view is moved to that full width, which takes it to
     * its right end.
     */
    private void resizeGrid(int width, boolean force) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = DisplayUtil.dpToPx(this, 2 + width * 52);
        final int scrollX = layoutParams.width;
        gridView.setLayoutParams(layoutParams);
        //滚动到最右边
        if (force) {
            // The 50 ms delay lets the new layout params take effect before scrolling; scrolling
            // at once would still measure the old content width.
            handler3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(scrollX, 0);
                }
            }, 50);
        }
    }

    /**
     * Created on the UI thread along with the activity, so its delayed runnables also run on the
     * UI thread.
     */
    Handler handler3 = new Handler();

    /**
     * Wires the click, item-click, touch and text listeners plus the adapter callbacks; it needs
     * the resultAdapter already built by getContainerId2.
     */
    public void getContainer() {
        clearImage.setOnClickListener(this);
        resultListView.setOnItemClickListener(this);
        cancelButton.setOnClickListener(this);
        startButton.setOnClickListener(this);

        // 没有结果且没有输入时，点击列表区域关闭页面
        resultListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if ((searchResults == null || searchResults.size() == 0)
                        && (searchEditText == null || "".equals(searchEditText
                        .getText().toString().trim()))) {
                    finish();
                }
                // Returning false lets the list still handle the touch, so scrolling and item
                // clicks keep working when the page stays open.
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //如果是语音反馈模式就不需要进行文本匹配
                if (AppState.inputMode != 1) {
                    // The query is trimmed and lower-cased, so "  Ab " searches for "ab".
                    // ResultHandler's message 171 repeats this same search when input mode 1 makes
                    // this watcher skip it.
                    String inputStr = s.toString().trim().toLowerCase();
                    // Empties the previous result list object, which the adapter may still hold,
                    // before the reference is reused or replaced.
                    searchResults.clear();
                    if (inputStr.equals("")) {
                        resultAdapter.setData(searchResults, "");
                        //需要更新emptyView
                        updateEmptyView(searchResults, false);
                        resultListView.setAdapter(resultAdapter);
                    } else {
                        // The service returns the matches for the query. A null result becomes an
                        // empty list, so the adapter and updateEmptyView always get a list.
                        // Setting the adapter again rebuilds the list view from the new data.
                        searchResults = IxrarelService
                                .getInstance()
                                .loadPendingList(inputStr);

                        if (searchResults == null) {
                            searchResults = new ArrayList<Object>();
                        }

                        resultAdapter.setData(searchResults, inputStr);
                        updateEmptyView(searchResults, true);
                        resultListView.setAdapter(resultAdapter);
                    }

                }
            }
        });

        // Row callbacks from the adapter. A click opens that contact's profile and closes this
        // page. A delete is refused with a tip in the listed connection or login states; otherwise
        // it asks to confirm removing the member from the group found by groupId.
        SearchContactAdapter.OnSelectListener selectListener = new SearchContactAdapter.OnSelectListener() {

            @Override
            public void onItemClick(int position, Object item) {

                MessageBase model = (MessageBase) item;

                CommonUtils.openUserInfo(SearchUser.this, model);

                finish();
            }

            @Override
            public void onItemDelete(int position, Object item) {
                // Any one of these three states blocks deletion before any lookup or dialog.
                if (ConnectionState.pendingOp == 2 || AppState.loginState == 5 || AppState.loginState == 4
                ) {
                    showTip(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_OTHER_00147);
                    return;
                }
                if (item instanceof MessageBase) {
                    ContactGroup notifyItem = ChatDataManager.getInstance().getNotifyItem(groupId);
                    MessageBase model = (MessageBase) item;
                    // Looks the member up by jid in the group's member map; a missing group passes
                    // null on to the confirm dialog.
                    ImMember group = notifyItem != null ? (ImMember) notifyItem.members.get(model.jid) : null;
                    confirmRemoveMember(notifyItem, group);
                }
            }
        };
        resultAdapter.setListener(selectListener);
        if (gridAdapter != null) {
            // Tapping a grid item deselects it. It leaves selectedObjects, the adapter's selection
            // and MapConstants.pendingItems, the shared selection is rebroadcast, and its jid is
            // posted as a removal event. The grid entry and its MapConstants.selectedItems copy
            // are dropped in a separate check, which also applies when selectedObjects did not
            // hold the item.
            ChooseGridNewAdapter.OnItemClickListener itemClickListener = new ChooseGridNewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object item) {
                    if (item instanceof MessageBase) {
                        if (selectedObjects.indexOf(item) >= 0) {
                            selectedObjects.remove(item);
                            resultAdapter.removeSelected(item);
                            resultAdapter.notifyDataSetChanged();
                            /* 删除grid里面对应的item */
                            MapConstants.pendingItems.remove(item);

                            broadcastSelection();
                            MessageBase base = (MessageBase) item;
                            PatchApplication.getInstance().getEventBus().post(base.jid, "newchoose_search_notify_remove");
                        }

                        if (gridAdapter.getItems().indexOf(item) >= 0) {
                            gridAdapter.removeItem(item);
                            MapConstants.selectedItems.remove(item);
                        }
                    }
                    // Afterwards the grid width shrinks to the new size without scrolling, and the
                    // start button count is redrawn.
                    resizeGrid(gridAdapter.getSize(), false);
                    hideRevokeProgress();
                }
            };
            gridAdapter.setOnItemClickListener(itemClickListener);
        }
    }


    /**
     * @Description 根据数据集合更新EMPTY_VIEW
     */
    private void updateEmptyView(ArrayList<Object> searchResults2,
                                 boolean searchKey) {
        // Sets the clear icon, the empty view and the page background. With a query (searchKey
        // true), the clear icon shows, the background is white, and the empty view appears only
        // when there are no results. Without a query, the clear icon and empty view are hidden,
        // and the background is white only when the list is non-empty.
        if (searchKey) {
            clearImage.setVisibility(View.VISIBLE);
            searchRoot.setBackgroundDrawable(getResources().getDrawable(com.ralmetro.R.color.white));
            if (searchResults2 == null || searchResults2.size() == 0) {
                resultListView.setEmptyView(emptyView);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                resultListView.setEmptyView(null);
                emptyView.setVisibility(View.GONE);

            }
        } else {
            clearImage.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            resultListView.setEmptyView(null);
            if (searchResults2 == null || searchResults2.size() == 0) {
                searchRoot.setBackgroundDrawable(null);
            } else {
                searchRoot.setBackgroundDrawable(getResources().getDrawable(com.ralmetro.R.color.white));
            }
        }
    }

    /**
     * @Description 在开始按钮上显示已选人数
     */
    public void hideRevokeProgress() {
        // Writes the start button label with the number of items in the grid adapter: 3 items give
        // the label followed by "(3)", and none give the label alone. Every caller runs in a mode
        // that created gridAdapter.
        int size = gridAdapter.getCount();
        String countHint = "";
        if (size > 0) {
            countHint = "(" + size + ")";
        }
        startButton.setText(getResources().getString(
                R.string.j_select_contacts_01) + countHint);
    }

    /**
     * Redraws the result rows each time the page returns to the foreground.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (null != resultAdapter) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Releases the adapters and views, clears and nulls the lists, unregisters the page and drops
     * the launcher data stored under searchDataType.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (resultAdapter != null) {
            resultAdapter.release();
            resultAdapter = null;
        }

        if (searchResults != null) {
            searchResults.clear();
            searchResults = null;
        }

        // Setting finished also ends DataLoadTask if it is still looping after an exception.
        if (!this.finished) {
            this.finished = true;
        }

        if (tempList != null) {
            tempList.clear();
            tempList = null;
        }

        if (selectedObjects != null) {
            selectedObjects.clear();
            selectedObjects = null;
        }

        BitmapHelper.recycle(cancelButton);
        cancelButton = null;
        BitmapHelper.recycle(clearImage);
        clearImage = null;
        if (readyLayout != null) {
            readyLayout.removeAllViews();
            readyLayout = null;
        }
        searchEditText = null;
        if (resultListView != null) {
            resultListView.release();
            resultListView = null;
        }

        // Pairs with the add in getContainerId2; removeData uses the same key the page read its
        // custom list with.
        SearchUserState.activities.remove(this);
        ChooseUserLauncher.getInstance().removeData(searchDataType);
    }

    public BaseActivity refreshMessageList() {
        return this;
    }

    /**
     * Candidate list for modes 6 to 9 and 11, fetched in getContainerId2 and passed by
     * DataLoadTask to dispatchPendingList.
     */
    ArrayList<Object> customSearchData;
    String searchDataType;

    /**
     * Cancel and clear both rebroadcast the selection, in modes 3 and 4 only. Cancel then closes
     * the page. Clear empties the field, which makes afterTextChanged show the empty state unless
     * input mode 1 is active. The start button commits the selection according to actionType.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ralmetro.R.id.search_button_cancel:
                if (SearchUserState.mode != 1) {
                    if (SearchUserState.mode == 3 || SearchUserState.mode == 4) {
                        broadcastSelection();
                    }
                }
                finish();
                break;
            case com.ralmetro.R.id.search_imageview_clear:
                if (SearchUserState.mode != 1) {
                    if (SearchUserState.mode == 3 || SearchUserState.mode == 4) {
                        broadcastSelection();
                    }
                }

                searchEditText.setText("");
                break;
            // An empty selection shows a prompt and stops. Otherwise the first branch whose
            // actionType matches runs, and each one posts newchoose_search_finish.
            case R.id.search_btn_start:
                if (selectedObjects.size() <= 0) {
                    showMessage(R.string.IDS_CHOOSEUSER_00003);
                    break;
                }
                // Builds one ImMessageState per chosen contact, marked deleted when a chat session
                // with that jid already exists. It then adds the contact now open in ChatActivity,
                // saves the list and resets the shared state.
                if (actionType.equals("CHATTOMUC")) {
                    selectedUsers.clear();
                    int numbers = selectedObjects.size();
                    for (int i = 0; i < numbers; i++) {
                        MessageBase base = (MessageBase) selectedObjects.get(i);
                        ImMessageState item = new ImMessageState();
                        ChatSession store = ChatDataManager.getInstance().getMessageStore()
                                .lookup("chat", base.jid);
                        item.deleted = (store != null) ? true : false;
                        item.target = base;
                        item.createTime = DateUtils2.nowMillis();
                        selectedUsers.add(item);
                    }
                    // 找到当前聊天对象，加入到新讨论组中
                    String[] split = StringUtils.splitJid(ChatActivity.currentChatTarget.jid);
                    MessageBase name = null;
                    if (UserSession.getInstance().getCompany() != null)
                        name = UserSession.getInstance().getCompany().getMember(split[0]);
                    if (name == null) {
                        CompanyInfo companyInfo = (CompanyInfo) ChatDataManager.getInstance().getDomains().get(split[1]);
                        if (companyInfo != null) {
                            name = companyInfo.getMember(split[0]);
                        }
                    }
                    if (name == null) {
                        name = (MessageBase) ChatDataManager.getInstance().getUsers().get(ChatActivity.currentChatTarget.jid);
                    }
                    if (name != null) {
                        // True when the current chat contact is not already among the chosen ones,
                        // so it is not added twice. The save runs only when the contact was
                        // resolved; the reset and finish event run either way.
                        boolean containsKey = selectedObjects.indexOf(name) < 0 ? true : false;
                        if (containsKey) {
                            ImMessageState item = new ImMessageState();
                            item.deleted = true;
                            item.target = name;
                            item.createTime = DateUtils2.nowMillis();
                            selectedUsers.add(item);
                        }
                        IxrarelService.getInstance().saveMessages(selectedUsers);
                    }
                    SearchUserState.reset();
                    PatchApplication.getInstance().getEventBus().post(0, "newchoose_search_finish");
                    break;
                }
                if (actionType.equals("MUC")
                        || actionType.equals("ONLYMUC")) {
                    // With no preselected ids and exactly one chosen contact, a direct chat opens
                    // instead of a save. For example, picking one person when the caller passed no
                    // ids opens a chat with that person.
                    if (noChecked && gridAdapter != null
                            && gridAdapter.getItems().size() == 1) {
                        Object item = gridAdapter.getItems().get(0);
                        if (item instanceof MessageBase) {
                            MessageBase base = (MessageBase) item;
                            CommonUtils.openChat(this, base);
                            SearchUserState.reset();
                        }
                    } else {
                        selectedUsers.clear();

                        int numbers = selectedObjects.size();
                        for (int i = 0; i < numbers; i++) {
                            MessageBase base = (MessageBase) selectedObjects.get(i);
                            ImMessageState item = new ImMessageState();
                            ChatSession store = ChatDataManager.getInstance().getMessageStore().lookup("chat", base.jid);

                            item.deleted = (store != null) ? true : false;
                            item.target = base;
                            item.createTime = DateUtils2.nowMillis();
                            selectedUsers.add(item);

                        }
                        IxrarelService.getInstance().saveMessages(selectedUsers);
                        SearchUserState.reset();
                    }

                    PatchApplication.getInstance().getEventBus().post(0, "newchoose_search_finish");
                    break;
                }
                if (actionType.equals("MUCADDUSER")) {
                    selectedUsers.clear();
                    int numbers = selectedObjects.size();
                    for (int i = 0; i < numbers; i++) {
                        MessageBase base = (MessageBase) selectedObjects.get(i);
                        // Contacts already in the room's group nodes are skipped, so only new
                        // members are saved; getGroup(roomId) must return a group here.
                        if (ChatDataManager.getInstance().getGroupStore().getGroup(roomId).nodes.containsKey(base.jid)) {
                            //该群中已经有了此人
                            continue;
                        }
                        ChatSession chat = ChatDataManager.getInstance().getMessageStore().lookup("chat", base.jid);
                        ImMessageState item = new ImMessageState();
                        item.deleted = (chat != null) ? true : false;
                        item.target = base;
                        item.createTime = DateUtils2.nowMillis();
                        selectedUsers.add(item);
                    }
                    IxrarelService.getInstance().saveMessagesFor(roomId, selectedUsers);
                    PatchApplication.getInstance().getEventBus().post(0, "newchoose_search_finish");
                    SearchUserState.reset();
                    break;
                }
                if (actionType.equals("BROAD")) {
                    // Only the first string returned by getMemberNamesAndIds is passed on,
                    // together with the chosen objects.
                    String[] tempString = CommonUtils.getMemberNamesAndIds(this, selectedObjects);
                    MessageParams params = new MessageParams(selectedObjects, tempString[0]);
                    PatchApplication.getInstance().getEventBus().post(params, "addbroadcast");

                    PatchApplication.getInstance().getEventBus().post(0, "newchoose_search_finish");
                    SearchUserState.reset();
                    break;
                }

                // Login state 4 blocks this branch. The chosen jids are joined with commas, as
                // "a@x,b@x", and sent to the group found by roomId. Unlike the other branches,
                // this one neither closes the page nor resets SearchUserState; ResultHandler's
                // message 530 does both on success.
                if (actionType.equals("GROUPADDUSER")) {
                    if (AppState.loginState == 4
                    ) {
                        showMessage(R.string.IDS_OTHER_00147);
                        break;
                    }
                    selectedUsers.clear();

                    int numbers = selectedObjects.size();
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < numbers; i++) {
                        MessageBase base = (MessageBase) selectedObjects.get(i);
                        if (i != 0)
                            sb.append(",");
                        sb.append(base.jid);
                    }
                    if (selectedObjects.size() == 0 || sb.length() == 0) {
                        showMessage(R.string.IDS_CHOOSEUSER_00003);
                        break;
                    }
                    ContactGroup contactGroup = ChatDataManager.getInstance().getNotifyItem(roomId);
                    IxrarelService.getInstance().sendItemTo(contactGroup, sb.toString());
                    PatchApplication.getInstance().getEventBus().post(0, "newchoose_search_finish");
                    break;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Set by DataLoadTask after its one dispatch and by onDestroy; the loader loop runs until it
     * is true.
     */
    private boolean finished = false;
    /**
     * Mode 1 appends all contacts here on each loader pass.
     */
    private ArrayList<Object> loadedContacts = new ArrayList<>();
    /**
     * Shared result list of collectMembers, reused and cleared on every call.
     */
    private ArrayList<Object> memberList = new ArrayList<Object>();

    private RelativeLayout searchRoot = null;
    private JVIEWTextView emptyView = null;
    private RelativeLayout bottomBar = null;
    private RecyclerView gridView = null;
    private ChooseGridNewAdapter gridAdapter = null;
    private Button startButton = null;
    private GestureDetector gestureDetector = null;

    /**
     * Static, and must be set through setListener before a vertical fling reaches onFling, which
     * calls it directly.
     */
    private static SearchUser.ChooseModeListener listener;
    LinearLayout readyLayout = null;

    /**
     * Runs on its own thread and hands the candidate list for the current mode to
     * dispatchPendingList once, then sets finished. If an exception escapes, finished stays false
     * and the whole switch runs again; in mode 1 that appends the contacts to loadedContacts a
     * second time.
     */
    class DataLoadTask implements Runnable {

        @Override
        public void run() {
            while (!finished) {
                try {
                    switch (SearchUserState.mode) {
                        case 1:

                            if (loadedContacts == null) {
                                loadedContacts = new ArrayList<Object>();
                            }
                            loadedContacts.addAll(ChatDataManager.getInstance().getContacts().toList());

                            IxrarelService.getInstance().dispatchPendingList(
                                    loadedContacts);

                            break;
                        case 2:

                            // Mode 2 collects members from a copy of AppState.orgList.
                            IxrarelService.getInstance().dispatchPendingList(
                                    collectMembers(new ArrayList<Object>(AppState.orgList)));
                            break;
                        case 3:
                        case 4:
                        case 10:
                            // The grid modes search MapConstants.cachedItems, which parseIntent
                            // fills for mode 10.
                            IxrarelService.getInstance().dispatchPendingList(MapConstants.cachedItems);
                            break;

                        case 5:
                            IxrarelService.getInstance().dispatchPendingList(MapConstants.cachedItems);
                            break;

                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 11:
                            IxrarelService.getInstance().dispatchPendingList(
                                    customSearchData);
                            break;
                        default:
                            break;
                    }
                    finished = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The row is either a MessageBase or an ImMessageState wrapping one; any other row type
        // leaves messageBase null.
        final Object selectedObject = parent.getItemAtPosition(position);
        MessageBase messageBase = null;
        if (selectedObject instanceof MessageBase) {
            messageBase = (MessageBase) selectedObject;
        } else if (selectedObject instanceof ImMessageState) {
            ImMessageState tempBase = (ImMessageState) selectedObject;
            messageBase = tempBase.target;
        }
        if (SearchUserState.mode == 1
                || SearchUserState.mode == 2) {

            CommonUtils.openUserInfo(SearchUser.this, messageBase);

            // Logs a contact-search click with the account domain and user id taken from the
            // session uid, plus the current tab name.
            StatAgent.onEvent((byte) 8,
                    new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUid()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUid()))
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("product_tag", "im")
                            .put("event_id", "contact_search")
                            .put("event_entrance", "chooseItem")
                            .put("action_tag", "click")
                            .put("event_param1", AppState.tabName)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null)
            );
        } else if (SearchUserState.mode == 3
                || SearchUserState.mode == 4
                || SearchUserState.mode == 10
                || SearchUserState.mode == 5
                ) {

            // Toggles the contact. If it is not yet chosen, it is added to the adapter selection,
            // the grid and selectedObjects. Otherwise it is removed from those and from
            // MapConstants.pendingItems. Either way its jid is posted as an add or remove event.
            if (selectedObjects.indexOf(messageBase) < 0) {
                resultAdapter.addSelected(messageBase);
                gridAdapter.addItem(messageBase);
                selectedObjects.add(messageBase);
                PatchApplication.getInstance().getEventBus().post(messageBase.jid, "newchoose_search_notify_add");

            } else {
                resultAdapter.removeSelected(messageBase);
                selectedObjects.remove(messageBase);
                gridAdapter.removeItem(messageBase);
                MapConstants.pendingItems.remove(messageBase);
                PatchApplication.getInstance().getEventBus().post(messageBase.jid, "newchoose_search_notify_remove");
            }

            hideRevokeProgress();

            // The width follows the new grid size, and force scrolls the grid to its right end.
            resizeGrid(gridAdapter.getSize(), true);

        } else if (SearchUserState.mode == 7) {
            // Mode 7 picks a new group owner. In login state 4 only a message shows. Otherwise
            // kind 2, the user's own jid, or a contact outside the user's company or with status
            // 10 each get a tip, and any other contact gets the confirmation dialog.
            if (AppState.loginState == 4
            ) {
                showMessage(R.string.IDS_OTHER_00147);
            } else {
                // Kind 2 shows a tip and skips the self and company checks.
                if (messageBase.kind == 2) {
                    showTip(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_MEMBER_ASSIGN_UNUSE);
                } else if (null != messageBase.jid && messageBase.jid.equals(UserSession.getInstance().getUid())) {
                    showTip(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_TANSPOR_SELF_OPRATE);
                } else if (UserSession.getInstance().getCompany().id.equals(messageBase.sender.id) && messageBase.status != 10) {
                    //转让群主
                    checkVersionNeedsUpgrade(messageBase.jid, messageBase.displayName);
                } else {
                    showTip(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_ASSIGN_LIMIT_OTHER_CAMPO_HINT);
                }

            }
        } else if (SearchUserState.mode == 6) {
            CommonUtils.openUserInfo(this, messageBase);
            finish();
        } else if (SearchUserState.mode == 9) {

            // A null contact does nothing and the page stays open. If the member list page is
            // alive, it handles the choice directly. Otherwise the finish event and a CHOOSE_USER
            // selection with type 7 are posted.
            if (messageBase != null) {
                JGGroupMembersActiviy activity = ActivityController.getInstance(AppHelper.getApplication()).
                        findActivity(JGGroupMembersActiviy.class);
                if (activity != null) {
                    activity.checkVersionNeedsUpgrade(messageBase.jid, messageBase.displayName);
                } else {
                    PatchApplication.getInstance().getEventBus().post(0, "newchoose_search_finish");
                    UserSelection userSelection = new UserSelection(messageBase.jid,
                            (byte) 7);
                    PatchApplication.getInstance().getEventBus().post(userSelection, "CHOOSE_USER");
                }
                finish();
            }
        } else if (SearchUserState.mode == 11) {

            // Mode 11 reports the choice to the open vCard page if there is one, otherwise through
            // the same two events as mode 9, then closes.
            ChatMucVcardActivity mucVcardActivity = ActivityController.getInstance(AppHelper.getApplication()).findActivity(ChatMucVcardActivity.class);
            if (mucVcardActivity != null) {
                mucVcardActivity.returnResult(messageBase.jid, messageBase.displayName);
            } else {
                PatchApplication.getInstance().getEventBus().post(0, "newchoose_search_finish");
                UserSelection userSelection = new UserSelection(messageBase.jid,
                        (byte) 7);
                PatchApplication.getInstance().getEventBus().post(userSelection, "CHOOSE_USER");
            }
            finish();
        }

    }

    /**
     * Each dialog is created once on first use and then reused. Every show sets a fresh OK
     * listener, so it acts on the latest choice.
     */
    private ConfirmDialog masterDialog = null;
    private ConfirmDialog deleteDialog = null;

    /**
     * Created lazily and anchored to topLayout when shown.
     */
    EventToast tipPopup;

    private void showTip(int imageId, int stringId) {
        if (tipPopup == null) {
            tipPopup = new EventToast(this);
        }
        tipPopup.showWithStringResId(topLayout, imageId, stringId);
    }

    /**
     * Shows the owner-transfer confirmation; the title string also serves as a format for the
     * message, filled in with displayName. OK sends tagItem for the group found by groupId, closes
     * with RESULT_OK and posts RESULTOK on CHOOSEGROUPMASTER. If no group is found, OK does
     * nothing and the dialog stays.
     */
    private void checkVersionNeedsUpgrade(final String jid, final String displayName) {
        if (masterDialog == null) {
            masterDialog = UiConfig.dialogFactory.createTextMessageDialog(
                    this,
                    getResources().getString(R.string.IDS_JGGROUP_ASSIGN_MASTER_DIALOG_TITLE)
            );
        }

        masterDialog.setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ContactGroup group = ChatDataManager.getInstance().getNotifyItem(groupId);
                if (group != null) {
                    IxrarelService.getInstance().tagItem(group, jid, displayName);
                    UiConfig.dialogFactory.dismissDialog(masterDialog);
                    Intent result = new Intent();
                    setResult(RESULT_OK, result);
                    finish();
                    PatchApplication.getInstance().getEventBus().post("RESULTOK", "CHOOSEGROUPMASTER");
                }
            }
        });

        String format = getResources().getString(
                R.string.IDS_JGGROUP_ASSIGN_MASTER_DIALOG_TITLE);
        String content = String.format(format, displayName);
        masterDialog.setMessage(content);
        UiConfig.dialogFactory.showDialog(masterDialog);
    }

    /**
     * Back rebroadcasts the selection in modes 3 and 4, closes the page and consumes the key;
     * other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SearchUserState.mode != 1) {
                if (SearchUserState.mode == 3 || SearchUserState.mode == 4) {
                    broadcastSelection();
                }
            }
            finish();
            return result;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * @Description 保存已选对象并通知选择页面刷新
     */
    public void broadcastSelection() {
        // Replaces the contents of MapConstants.selectedItems with selectedObjects, then posts
        // message 192 through the UI framework. It is called before leaving the page and after a
        // grid removal.
        MapConstants.selectedItems.clear();
        MapConstants.selectedItems.addAll(selectedObjects);
        Message message = new Message();
        message.what = 192;
        JUIHandler.getInstance().getUiFramework()
                .post(message);
    }

    /**
     * Feeds touches from the scroll view, the grid and the grid items to the detector. Every
     * callback below returns false, so the touch is reported unhandled and the views keep their
     * own scrolling and clicks.
     */
    @Override
    public boolean onTouch(View absListView, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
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

    /**
     * Only vertical travel over 50 px with a non-zero horizontal velocity counts. A fling from y
     * 400 to 320 (80 px up) expands the bar, 320 to 400 collapses it, and 30 px either way does
     * nothing. It updates the shared NewChooseUserActivity.isExpanded flag, which hideEmptyView
     * reads when a page is created, and always returns false.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling with a missing start or end event is ignored.
        if (e1 == null || e2 == null) {
            return false;
        }
        // 上滑展开底部栏，下滑收起
        if (e1.getY() - e2.getY() > 50 && Math.abs(velocityX) > 0) {
            NewChooseUserActivity.isExpanded = true;
            listener.onModeChanged(true);
            setBottomHeight(expandedHeight,true);
        } else if ((e2.getY() - e1.getY()) > 50 && Math.abs(velocityX) > 0) {
            NewChooseUserActivity.isExpanded = false;
            listener.onModeChanged(false);
            setBottomHeight(collapsedHeight,false);
        }
        return false;
    }

    /**
     * Replaces the bottom bar's layout params with full width, the given height in dp and bottom
     * alignment, and toggles item names. After 30 ms it resizes the grid without scrolling, so the
     * width is recomputed once the items are redrawn. The parameter shadows the field of the same
     * name, and any height may be passed. Needs gridAdapter.
     */
    private void setBottomHeight(int expandedHeight, boolean showName) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this, expandedHeight));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        gridContainer.setLayoutParams(layoutParams);
        gridContainer.setBackgroundResource(R.drawable.chooseuserleftbutton);
        gridAdapter.setShowName(showName);
        gridAdapter.notifyDataSetChanged();
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                resizeGrid(gridAdapter.getSize(), false);
            }
        }, 30);
    }


    /**
     * Told whether a fling expanded (true) or collapsed (false) the bottom bar.
     */
    public interface ChooseModeListener {
        void onModeChanged(boolean isExpanded);
    }

    /**
     * Stored in a static field, so it outlives this page and is shared by every instance.
     */
    public static void setListener(ChooseModeListener listener) {
        SearchUser.listener = listener;
    }

    /**
     * Reused delete confirmation. OK asks the service to remove the member's userId from the group
     * and closes the page. When the group was not found, OK does nothing.
     */
    private void confirmRemoveMember(final ContactGroup notifyItem, final ImMember model) {
        if (deleteDialog == null) {
            deleteDialog = UiConfig.dialogFactory.createTextMessageDialog(
                    this,
                    getResources().getString(R.string.IDS_JGGROUP_MEMBER_DELETE_CONTENT)
            );
        }

        deleteDialog.setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (notifyItem != null) {
                    IxrarelService.getInstance().forwardItem(notifyItem,
                            model.userId);
                    UiConfig.dialogFactory.dismissDialog(deleteDialog);
                    finish();
                }
            }
        });
        UiConfig.dialogFactory.showDialog(deleteDialog);
    }

    /**
     * 解析新版选人页面传入的参数，准备候选和已选联系人
     */
    private void parseIntent(Intent intent) {
        // Runs only when the keyToHere extra is present. The flag byte, 6 when absent, selects
        // actionType: 0 CHATTOMUC, 2 MUCADDUSER, 3 GROUPADDUSER, 5 BROAD, anything else MUC; for 2
        // and 3 the target id becomes roomId. Source type 1 gathers every domain company's
        // contacts, and any other value takes the plain contact list.
        int sourceType = intent.getIntExtra(ChooseExtraKeys.keyToHere, -1);
        if (sourceType != -1) {
            byte chooseType = intent.getByteExtra(ChooseExtraKeys.keyFlag, (byte) 6);
            String targetId = intent.getStringExtra(ChooseExtraKeys.keyFlagId);
            switch (chooseType) {
                case 0:
                    actionType = "CHATTOMUC";
                    break;
                case 2:
                    actionType = "MUCADDUSER";
                    roomId = targetId;
                    break;
                case 3:
                    actionType = "GROUPADDUSER";
                    roomId = targetId;
                    break;
                case 5:
                    actionType = "BROAD";
                    break;
                case 6:
                    actionType = "MUC";
                    break;
                default:
                    actionType = "MUC";
                    break;
            }
            String excludeIds = intent.getStringExtra(ChooseExtraKeys.keyFilterId);
            String selectedIds = intent.getStringExtra(ChooseExtraKeys.keySelectJid);
            // No preselected ids sets noChecked, which lets a single choice open a direct chat at
            // the start button.
            if (TextUtils.isEmpty(selectedIds)) {
                noChecked = true;
            } else {
                noChecked = false;
            }
            ArrayList<Object> list = new ArrayList<>();
            switch (sourceType) {
                case 0:
                    list = ChatDataManager.getInstance().getContacts().toList();
                    break;
                case 1:
                    for (Object company : ChatDataManager.getInstance().getDomains().toList()) {
                        if (company instanceof CompanyInfo) {
                            CompanyInfo companyInfo = (CompanyInfo) company;
                            if (companyInfo.contacts != null) {
                                for (Object member : companyInfo.contacts.toList()) {
                                    if (member instanceof MessageBase) {
                                        list.add((MessageBase) member);
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    list = ChatDataManager.getInstance().getContacts().toList();
                    break;
            }
            // Keying by jid serves the id lookups in addPreselected and removeExcluded.
            OrderedMap contactMap = new OrderedMap();
            for (int i = 0; i < list.size(); i++) {
                Object item = list.get(i);
                if (item instanceof MessageBase) {
                    MessageBase base = (MessageBase) item;
                    contactMap.put(base.jid, base);
                }
            }
            // 候选列表中去掉自己
            MessageBase user = UserSession.getInstance().getUser();
            if (contactMap.get(user.jid) != null) {
                contactMap.remove(user.jid);
            }
            MapConstants.pendingItems.clear();
            MapConstants.cachedItems.clear();
            MapConstants.cachedItems.addAll(contactMap.toList());
            // Preselection runs before exclusion, so an id listed in both still lands in
            // pendingItems but is gone from cachedItems.
            addPreselected(selectedIds, contactMap);
            removeExcluded(excludeIds, contactMap);
        }
    }

    /**
     * Adds the contacts for comma-separated ids to MapConstants.pendingItems in the order given,
     * ignoring ids missing from the map; a string with no comma is treated as one id. Example:
     * "u1,u9" with only u1 known adds one contact.
     */
    private void addPreselected(String ids, OrderedMap contactMap) {
        if (!TextUtils.isEmpty(ids)) {
            if (!ids.contains(",")) {
                if (contactMap.get(ids) != null) {
                    MapConstants.pendingItems.add(contactMap.get(ids));
                }
            } else {
                String[] split = ids.split(",");
                for (int i = 0; i < split.length; i++) {
                    String contactId = split[i];
                    if (contactMap.get(contactId) != null) {
                        MapConstants.pendingItems.add(contactMap.get(contactId));
                    }
                }
            }
        }
    }

    /**
     * Removes the comma-separated ids from the candidates. It then refills
     * MapConstants.cachedItems from what remains and sets mode 10 even when ids is empty. So every
     * page opened with these extras uses the grid multi-select layout and the cached-items search.
     */
    private void removeExcluded(String ids, OrderedMap contactMap) {
        if (!TextUtils.isEmpty(ids)) {
            if (!ids.contains(",")) {
                if (contactMap.get(ids) != null) {
                    contactMap.remove(ids);
                }
            } else {
                String[] split = ids.split(",");
                for (int i = 0; i < split.length; i++) {
                    String contactId = split[i];
                    if (contactMap.get(contactId) != null) {
                        contactMap.remove(contactId);
                    }
                }
            }
        }
        MapConstants.cachedItems.clear();
        MapConstants.cachedItems.addAll(contactMap.toList());
        SearchUserState.mode = 10;
    }

    /**
     * The page's own chosen contacts, kept in step with the grid; onDestroy nulls it.
     */
    ArrayList<Object> selectedObjects = new ArrayList<Object>();
    ArrayList<Object> tempList = new ArrayList<Object>();
    public boolean noChecked = false;
    /**
     * Rebuilt from selectedObjects on each start click before being saved.
     */
    public ArrayList<ImMessageState> selectedUsers = new ArrayList<>();
    public String actionType = null;
    public String roomId = null;
    public int searchCount = 0;
    private String groupId;
    private String mucRoomId;

    /**
     * Receives numbered framework messages for this page: 25 redraws the rows, 171 reruns the
     * current search, 530 handles a result with success or error codes, and 207 shows a validation
     * error for this group.
     */
    public class ResultHandler extends WeakActivityListener {
        public ResultHandler(Activity activity) {
            super(activity);
        }


        @Override
        public void onEvent2(WeakActivityListener target, Object subject) {
            Message message = (Message) subject;
            switch (message.what) {
                case 25:
                    if (null != resultAdapter) {
                        resultAdapter.notifyDataSetChanged();
                    }
                    break;

                // Hides the ready layout and repeats the afterTextChanged search on the field's
                // text; this is the search path when input mode 1 makes the text watcher skip.
                case 171:
                    readyLayout.setVisibility(View.GONE);
                    String inputStr = searchEditText.getText().toString().trim().toLowerCase();
                    searchResults.clear();
                    if (inputStr.equals("")) {
                        resultAdapter.setData(searchResults, "");
                        //需要更新emptyView
                        updateEmptyView(searchResults, false);

                        resultListView.setAdapter(resultAdapter);
                    } else {
                        searchResults = IxrarelService
                                .getInstance()
                                .loadPendingList(
                                        inputStr);

                        if (searchResults == null) {
                            searchResults = new ArrayList<Object>();
                        }

                        resultAdapter.setData(searchResults, inputStr);
                        updateEmptyView(searchResults, true);
                        resultListView.setAdapter(resultAdapter);
                    }
                    break;
                case 530: {
                    startButton.setClickable(true);
                    // Success needs both codes to be 0 and a non-null object; it toasts, returns
                    // RESULT_OK, closes and resets the shared state. Otherwise an arg1 of 18, 20
                    // or 29, or an arg2 of 30, picks a specific tip, with thumbType choosing
                    // between two texts for 29; anything else gets a generic tip. The start button
                    // is re-enabled first in every case.
                    if (message.arg1 == 0 && message.arg2 == 0 && null != message.obj) {
                        ToastUtil.show(getApplicationContext(), R
                                .string.IDS_JGGROUP_GROUP_INVITE);
                        Intent result = new Intent();
                        setResult(RESULT_OK, result);
                        finish();
                        SearchUserState.reset();
                    } else if (message.arg1 == 18) {
                        showTip(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_0);
                    } else if (message.arg1 == 20 || message.arg2 == 30) {
                        showTip(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_1);
                    } else if (message.arg1 == 29) {
                        if (AppUtils.thumbType == 0) {
                            showTip(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_3);
                        } else {
                            showTip(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_2);
                        }
                    } else {
                        showTip(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_ENC_0067);
                    }
                    break;
                }
                case 207: {
                    ContactGroup contactGroup = (ContactGroup) message.obj;
                    // Ignored when the group is null or is a group other than groupId.
                    if (contactGroup == null || !contactGroup.jid.equals(groupId)) {
                        break;
                    }

                    JGGroupErrorDialogHelper.getInstance().showValidateError(SearchUser.this, contactGroup);
                    break;
                }
                default:
                    break;
            }
        }

    }


}
