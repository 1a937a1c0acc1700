/*
 * Hosts the contact picker: a fragment stack for browsing people, plus a horizontal strip of
 * chosen people with a bottom bar that can grow and shrink. The intent sets the choice type, the
 * mode (1 submits the first person tapped, 2 collects several), a filter, preselected ids and a
 * group. A loader is picked from the choice type, and its results arrive in onDataLoaded, which
 * reloads the top fragment. Choices come from fragment callbacks and from the search page through
 * EventBus tags. Each choice updates the strip, the selectedUsers map and the main fragment. The
 * final list is posted on the "CHOOSE_USER" tag before the activity finishes.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.g.model.BaseItem;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.ac.thread.MainThreadHelper;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.ui.chooseuser.activity.SearchUser;
import com.ixrarel.mobile.android.ui.chooseusernew.adapter2.NewChooseSelectAdapter;
import com.ixrarel.mobile.android.ui.chooseusernew.event.UserSelection;
import com.ixrarel.mobile.android.ui.chooseusernew.fragment.ChooseUserBaseFragment;
import com.ixrarel.mobile.android.ui.chooseusernew.fragment.ChooseUserEnterpriseFragment;
import com.ixrarel.mobile.android.ui.chooseusernew.fragment.ChooseUserMainFragment;
import com.ixrarel.mobile.android.ui.chooseusernew.listener.ChooseUserListener;
import com.ixrarel.mobile.android.ui.chooseusernew.presenter.ChooseUserData;
import com.ixrarel.mobile.android.ui.chooseusernew.presenter.ContactPresenter;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseConfig;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseExtraKeys;
import com.ixrarel.mobile.android.util.DisplayUtil;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class NewChooseUserActivity extends JUIBaseActivity implements GestureDetector.OnGestureListener,
        View.OnTouchListener, NewChooseSelectAdapter.SelectItemListener,
        ChooseUserListener, ISupportActivity, ChooseUserBaseFragment.OnChooseUserListener {

    /**
     * Static, so the expanded state of the bottom bar is shared by every instance of this activity
     * and outlives any one of them.
     */
    public static boolean isExpanded = false;

    NewChooseSelectAdapter selectAdapter;
    LinearLayoutManager layoutManager;

    @BindView(R.id.layout_new_choose_title)
    View chooseLayoutTitle;
    @BindView(R.id.rv_new_choose_user_select)
    RecyclerView mRvChooseSelect;
    @BindView(R.id.tv_new_choose_select_ok)
    TextView mTvSelectOk;
    @BindView(R.id.title_textview_name)
    JVIEWTextView mTvTitle;

    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;

    byte chooseType;
    String keyword;
    String selectedIds;
    String groupId;

    /**
     * Keyed by the item's name, or by the jid for search events, so choosing the same person again
     * replaces the entry instead of adding a second one.
     */
    HashMap<String, BaseItem> selectedUsers = new HashMap<>();

    ChooseUserData dataSource = new ChooseUserData();

    private com.ixrarel.android.uiframwork.dialog.MessageDialog loadingDialog = null;

    private BasePresenter loader = null;

    /**
     * Holds the last list from onDataLoaded and is exposed to the fragments through getExtras; it
     * is cleared and refilled, never replaced, so fragments holding the reference see new data.
     */
    List<Object> listItems = new ArrayList<>();
    /**
     * Defaults to 2 (multi-select) when the intent leaves it out; 1 makes a tap submit that person
     * at once.
     */
    private int mode = 2;
    private ChooseConfig params = null;
    private GestureDetector gestureDetector = null;

    public NewChooseUserActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_chooseuser);
        // Views must be bound before readIntent and initViews run, because those steps touch the
        // bound fields.
        ButterKnife.bind(this);
        // Registers the @Subcriber methods below for search notifications; onDestroy unregisters
        // them.
        PatchApplication.getInstance().getEventBus().register(this);

        gestureDetector = new GestureDetector(this);

        // The delegate must see onCreate before loadRootFragment or any fragment lookup is used.
        fragmentDelegate.onCreate(savedInstanceState);

        // readIntent runs first because initViews reads mode and initLoader reads chooseType,
        // params, groupId, keyword and selectedIds.
        readIntent();
        initViews();
        initLoader();
        initAdapter();
        // On recreation the fragment manager restores the earlier stack, so the root fragment is
        // only added on a fresh start.
        if (savedInstanceState == null) {
            ChooseUserMainFragment fragment = ChooseUserMainFragment.newInstance();
            Bundle data = new Bundle();
            data.putSerializable(ChooseExtraKeys.keyExtentConfig, getIntent().getSerializableExtra(ChooseExtraKeys.keyExtentConfig));
            data.putInt(ChooseExtraKeys.keyTitle, getIntent().getIntExtra(ChooseExtraKeys.keyTitle, R.string.IDS_CHOOSEUSER_00001));
            data.putByte(ChooseExtraKeys.keyFlag, getIntent().getByteExtra(ChooseExtraKeys.keyFlag, (byte) 6));
            fragment.setArguments(data);
            fragmentDelegate.loadRootFragment(R.id.fl_content, fragment);
        }

        presenter = new LoaderEventListener(this);
        onItemClick2(presenter);
    }


    /**
     * 读取选人页面传递过来的参数
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            params = (ChooseConfig) intent.getSerializableExtra(ChooseExtraKeys.keyExtentConfig);

            // Missing extras fall back to choice type 6 and no filter, preselection or group.
            chooseType = intent.getByteExtra(ChooseExtraKeys.keyFlag, (byte) 6);
            keyword = intent.getStringExtra(ChooseExtraKeys.keyFilterId);
            selectedIds = intent.getStringExtra(ChooseExtraKeys.keySelectJid);
            groupId = intent.getStringExtra(ChooseExtraKeys.keyFlagId);
            mode = intent.getIntExtra(ChooseExtraKeys.keyMode, 2);
        }
    }

    /**
     * 初始化页面View信息
     */
    private void initViews() {
        mTvTitle.setText(getResources().getString(R.string.IDS_CHOOSEUSER_00001));
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvChooseSelect.setLayoutManager(layoutManager);
        mRvChooseSelect.setOnTouchListener(this);
        mRvChooseSelect.setFocusable(true);
        mRvChooseSelect.setClickable(true);
        mRvChooseSelect.setLongClickable(true);

        // The bottom bar with the selected-people strip and the OK button is only shown in
        // multi-select mode.
        rlBottom.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);

        if (loadingDialog == null) {
            loadingDialog = UiConfig.dialogFactory.createConfirmDialog(this, R.string.IDS_OTHER_00122);
        }
    }

    private void initLoader() {
        // Choice type 7 loads contacts through ContactPresenter and shows the loading dialog,
        // which onDataLoaded later dismisses; other types use ChooseUserPresenter with the filter
        // and preselected ids.
        if (chooseType == 7) {
            loader = new ContactPresenter(this, dataSource, groupId, keyword);
            UiConfig.dialogFactory.show(loadingDialog);

            // Page size 8 calls loadContacts and 9 calls fetchContacts; any other value starts no
            // load, so the dialog stays up until some other path dismisses it.
            switch (params.getPageSize()) {
                case 8:
                    ((ContactPresenter) loader).loadContacts();
                    break;
                case 9:
                    ((ContactPresenter) loader).fetchContacts();
                    break;

                default:
                    break;
            }
        } else {
            loader = new com.ixrarel.mobile.android.ui.chooseusernew.presenter.ChooseUserPresenter(this, dataSource);
            ((com.ixrarel.mobile.android.ui.chooseusernew.presenter.ChooseUserPresenter) loader).selectUsers(keyword, selectedIds);
        }

        // The search page reports switches between single and multi choice, and the bottom bar
        // grows to 76dp or shrinks to 56dp to match.
        SearchUser.setListener(new SearchUser.ChooseModeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onModeChanged(boolean isSingleChooseMode) {
                if (isSingleChooseMode) {
                    animateBottomBar(76, true);
                } else {
                    animateBottomBar(56, false);
                }
            }
        });
    }

    private void initAdapter() {
        // The strip starts empty, and its touches go to onTouch, so a fling on the strip can
        // expand or collapse the bar.
        selectAdapter = new NewChooseSelectAdapter(getApplicationContext(), new ArrayList<BaseItem>());
        mRvChooseSelect.setAdapter(selectAdapter);
        selectAdapter.setOnItemSelectedListener(this);
        selectAdapter.setTouchListener(this);
    }

    @OnClick
    void clickReturnView() {
        handleBack();
    }

    @OnClick
    public void onChooseSelectOkClick() {
        // With AppState.loginState equal to 4, only a message is shown and nothing is submitted;
        // an empty strip also shows a message instead of posting an empty result.
        if (com.ixrarel.mobile.android.pub.AppState.loginState == 4) {
            android.widget.Toast.makeText(this, R.string.IDS_OTHER_00147, Toast.LENGTH_SHORT).show();
        } else {
            if (selectAdapter.getUserNames().size() == 0) {
                android.widget.Toast.makeText(this, R.string.IDS_CHOOSEUSER_00003, Toast.LENGTH_SHORT).show();
            } else {
                submitSelection();
            }
        }
    }


    /**
     * 选人页面提交所有数据给监听者
     */
    private void submitSelection() {
        // The result carries the names held by the strip adapter, not the selectedUsers map.
        UserSelection result = new UserSelection(selectAdapter.getUserNames(), chooseType);
        PatchApplication.getInstance().getEventBus().post(result, "CHOOSE_USER"); // 选人结束后，消息传递 出去
        finish();
    }

    /**
     * 单选时直接提交所选的人
     */
    private void submitJid(String jid) {
        UserSelection result = new UserSelection(jid, chooseType);
        PatchApplication.getInstance().getEventBus().post(result, "CHOOSE_USER"); // 选人结束后，消息传递 出去
        finish();
    }

    @Override
    public void onCountChanged(int counter) {
        if (counter != 0 && mTvTitle != null) {
            mTvTitle.setText(counter);
        }
    }

    @Override
    public void onItemClick2(BaseItem user) {
        // In mode 1 the tapped person's name is posted at once and the screen closes; otherwise
        // the item's isSelected flag decides whether it joins or leaves the strip and the map.
        if (user != null) {
            if (mode == 1) {
                submitJid(user.getName());
            } else {
                if (user.isSelected()) {
                    selectAdapter.addItem(user);
                    selectedUsers.put(user.getName(), user);
                } else {
                    selectAdapter.removeItem(user);
                    selectedUsers.remove(user.getName());
                }

                updateSelectionUi();

                // The main fragment is refreshed even when another fragment is on top, so its row
                // shows the new selection when the user returns to it.
                ChooseUserMainFragment fragment = findFragment(ChooseUserMainFragment.class);
                if (fragment != null) {
                    fragment.updateItem(user);
                }
            }
        }
    }

    @Override
    public ChooseUserData getPhotoListFragment() {
        return dataSource;
    }

    @Override
    public List<BaseItem> getContainerId2() {
        return selectAdapter.getItems();
    }

    @Override
    public List<Object> getExtras() {
        return listItems;
    }

    @Override
    public byte getMode() {

        return chooseType;
    }

    @Override
    public String getFilterId() {
        return keyword;
    }

    @Override
    public String getSubtitle() {

        // Joins the names of the strip items with commas: A and B give ",A,B", and dropping the
        // first character gives "A,B"; an empty strip gives "".
        StringBuilder subTitle = new StringBuilder();
        List<BaseItem> selectedItems = selectAdapter.getItems();
        if (selectedItems.size() > 0) {
            for (BaseItem item : selectedItems) {
                subTitle.append(",").append(item.getName());
            }
            subTitle.deleteCharAt(0);
        }
        return subTitle.toString();
    }

    @Override
    public String getHint() {
        return groupId;
    }

    @Override
    public boolean isMultiSelect() {
        return mode == 2;
    }

    @Override
    public void onDataLoaded(OrderedMap data) {

        // 数据加载完成，取消等待框
        MainThreadHelper.getHandler(true).post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    UiConfig.dialogFactory.dismiss(loadingDialog);
                }
            }
        });
        // Null data leaves the previous list as it is; otherwise the list is replaced and the top
        // fragment reloads only when it is a ChooseUserBaseFragment.
        if (data != null) {
            listItems.clear();
            listItems.addAll(data.toList());
            if (getTopFragment() instanceof ChooseUserBaseFragment) {
                ((ChooseUserBaseFragment) getTopFragment()).reload();
            }
        }
    }

    /**
     * 吊销一条数据
     */
    @Override
    public void onItemSelected(BaseItem item) {
        // Called when an item is removed from the strip. The top fragment and the main fragment
        // are told so their rows can unmark it, and then the OK button is updated.
        if (item != null) {
            selectAdapter.removeItem(item);

            ChooseUserBaseFragment fragmentBase = (ChooseUserBaseFragment) getTopFragment();
            if (fragmentBase != null) {
                fragmentBase.onItemSelected(item);
            }

            ChooseUserMainFragment fragment = findFragment(ChooseUserMainFragment.class);
            if (fragment != null) {
                fragment.updateItem(item);
            }

            updateSelectionUi();
        }
    }

    /**
     * 更新 选人页面选择人数 UI
     */
    public void updateSelectionUi() {
        // With 3 selected, the button shows the select label followed by "(3)" in the active
        // color; with none it shows the plain label in the other color.
        int selectedCount = selectAdapter.getItemCount();
        mRvChooseSelect.smoothScrollToPosition(selectedCount);

        String title;
        if (selectedCount > 0) {
            mTvSelectOk.setTextColor(getResources().getColor(R.color.j_select_contacts_00));
            title = String.format("%s(%d)", getResources().getString(R.string.j_select_contacts_01), selectedCount);
        } else {
            mTvSelectOk.setTextColor(getResources().getColor(R.color.j_select_contacts_01));
            title = getResources().getString(R.string.j_select_contacts_01);
        }
        mTvSelectOk.setText(title);
    }

    /**
     * 关于 EventBus 的部分
     */

    @Subcriber(tag = "newchoose_search_notify_add", threadMode = ThreadMode.MainThread)
    public void addSelectJid(final String jid) {
        // Search events carry a jid; an empty one is ignored. The item is looked up in dataSource,
        // and only a found item is marked selected and redrawn in whichever of the two fragment
        // types is on top.
        if (TextUtils.isEmpty(jid)) return;
        BaseItem user = dataSource.getSelectableItem(jid);
        selectAdapter.addItem(user);
        selectedUsers.put(jid, user);

        if (user != null) {
            user.setSelected(true);
            ISupportFragment fragment = getTopFragment();
            if (fragment instanceof ChooseUserMainFragment) {
                ((ChooseUserMainFragment) fragment).updateItem(user);
            } else if (fragment instanceof ChooseUserEnterpriseFragment) {
                ((ChooseUserEnterpriseFragment) fragment).refreshItem(user);
            }
            updateSelectionUi();
        }
    }

    @Subcriber(tag = "newchoose_search_notify_remove", threadMode = ThreadMode.MainThread)
    public void removeSelectJid(final String jid) {
        // Mirror of addSelectJid: the item leaves the strip and the map, and is unmarked and
        // redrawn if dataSource knows the jid.
        if (TextUtils.isEmpty(jid)) return;
        BaseItem user = dataSource.getSelectableItem(jid);
        selectAdapter.removeItem(user);
        selectedUsers.remove(jid);

        if (user != null) {
            user.setSelected(false);
            ISupportFragment fragment = getTopFragment();
            if (fragment instanceof ChooseUserMainFragment) {
                ((ChooseUserMainFragment) fragment).updateItem(user);
            } else if (fragment instanceof ChooseUserEnterpriseFragment) {
                ((ChooseUserEnterpriseFragment) fragment).refreshItem(user);
            }
            updateSelectionUi();
        }
    }

    /**
     * Lets the search page close this picker through EventBus; the Integer payload is not used.
     */
    @Subcriber(tag = "newchoose_search_finish", threadMode = ThreadMode.MainThread)
    public void finishActivity(Integer tag) {
        finish();
    }

    /**
     * 关于 EventBus 的部分
     */


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 页面如果在等待状态，退出页面后取消
        if (loadingDialog != null && loadingDialog.isShowing()) {
            UiConfig.dialogFactory.dismiss(loadingDialog);
        }

        if (presenter != null) {
            removeObserver(presenter);
            presenter = null;
        }
        loadingDialog = null;

        fragmentDelegate.onDestroy();

        selectAdapter.setTouchListener(null);

        // Both the EventBus registration and the static SearchUser listener would keep this
        // activity reachable after it is destroyed, so both are cleared here.
        PatchApplication.getInstance().getEventBus().unregister(this);

        // 关闭搜索页面的 观望者
        SearchUser.setListener(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment delegate gets the event first; the normal dispatch runs only when the
        // delegate does not consume it.
        return fragmentDelegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the fragment delegate, which pops the fragment stack before leaving
        // the activity.
        fragmentDelegate.onBackPressed();
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * 返回
     */
    public void handleBack() {
        // With more than one fragment on the stack, back only pops one level. On the last level
        // the choice type is set to -1, and the current selection is posted even when it is empty
        // before the screen finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            fragmentDelegate.pop();
        } else {
            chooseType = -1;
            submitSelection();
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A vertical move of more than 80 pixels counts: upward expands the bar to 76dp, downward
        // collapses it to 56dp, and each happens only when the state actually changes; returning
        // false leaves the touch for other handlers.
        if (e1 != null && e2 != null) {
            if (e1.getY() - e2.getY() > 80 && Math.abs(velocityX) > 0) {
                if (!isExpanded) {
                    isExpanded = true;
                    animateBottomBar(76, true);
                }

            } else if (e2.getY() - e1.getY() > 80 && Math.abs(velocityX) > 0) {
                if (isExpanded) {
                    isExpanded = false;
                    animateBottomBar(56, false);
                }
            }
        }

        return false;
    }

    private void animateBottomBar(int dpHeight, final boolean isExpand) {

        // The animation starts from the bar's current height, so a new animation begun mid-way
        // continues from where the bar is.
        final int currHeight = rlBottom.getLayoutParams().height;
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(250);
        valueAnimator.setIntValues(currHeight, DisplayUtil.dpToPx(this, dpHeight));
        valueAnimator.setEvaluator(new IntEvaluator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBottom.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                rlBottom.setLayoutParams(params);
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Names are shown at the start of an expand and hidden at the end of a collapse,
                // so they stay visible while the bar is tall enough for them.
                if (isExpand) {
                    selectAdapter.setShowName(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isExpand) {
                    selectAdapter.setShowName(false);
                }
            }
        });
        valueAnimator.start();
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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Feeds strip touches to the gesture detector, and that is how onFling receives them.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 监听
     */
    private LoaderEventListener presenter = null;

    /**
     * Forwards every event it receives to the current loader, so the loader must be set by
     * initLoader before any event arrives.
     */
    public class LoaderEventListener extends WeakActivityListener {

        public LoaderEventListener(Activity parent) {
            super(parent);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener eventBinder, Object tag) {
            loader.onEvent2(eventBinder, tag);
        }
    }

    @Override
    public SupportActivityDelegate getSupportDelegate() {
        return fragmentDelegate;
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return fragmentDelegate.getFragmentAnimator();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return fragmentDelegate.onCreateFragmentAnimator();
    }

    public ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    /**
     * Field initializers run before the constructor body, so the delegate exists by onCreate even
     * though it is declared last.
     */
    private SupportActivityDelegate fragmentDelegate = new SupportActivityDelegate(this);
}
