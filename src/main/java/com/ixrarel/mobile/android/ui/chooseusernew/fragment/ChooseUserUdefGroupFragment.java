/*
 * Shows the host's user-defined groups as one flat list: each first-level group is followed by its
 * children when expanded, and an entry is marked selected when its name matches an item in the
 * host's selected list. The host, taken as the listener in onAttach, supplies the group tree, the
 * multi-select flag and that selected list. The view is inflated and wired once and then reused,
 * and loadTree walks the tree on an io thread and renders on the main thread. Clicks come back
 * through MixedItemBinder: a contact click toggles selection and tells the host, and a group click
 * inserts or removes the group's children in the adapter's own list.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.recycler.common.HeaderWrapperAdapter;
import com.ixrarel.android.uiframwork.recycler.common.ItemViewHolder;
import com.ixrarel.android.uiframwork.g.model.BaseItem;
import com.ixrarel.android.uiframwork.g.model.GroupItem;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.chooseusernew.adapter2.UserTreeAdapter;
import com.ixrarel.mobile.android.ui.chooseusernew.adapter.MixedItemBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChooseUserUdefGroupFragment extends ChooseUserBaseFragment implements MixedItemBinder.ItemClickListener {
    @BindView(R.id.rv_new_choose_undefgroup)
    RecyclerView mRvUndefGroup;
    @BindView(R.id.rl_emptypage_undefgroup)
    RelativeLayout mEmptyPage;

    /**
     * Delegate set on the adapter in initRecyclerView; bindPresenter makes this fragment its click
     * listener, so row clicks reach onContactClick and onGroupClick.
     */
    MixedItemBinder presenter = new MixedItemBinder();
    /**
     * Initial empty backing list handed to the adapter; loadTree later replaces the adapter's data
     * through setData.
     */
    ArrayList<BaseItem> dataItems = new ArrayList<>();
    LinearLayoutManager layoutManager;
    HeaderWrapperAdapter wrapperAdapter;
    UserTreeAdapter adapter;


    /**
     * Cached across onCreateView calls so inflation, view binding and adapter setup happen once
     * per fragment instance.
     */
    private View rootView;

    public ChooseUserUdefGroupFragment() {
        // 引用 Hack 类，该分支永不执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_choose_user_undefgroup, container, false);
            ButterKnife.bind(this, rootView);
            initRecyclerView();
            bindPresenter();
        }
        // 因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }


    public static ChooseUserUdefGroupFragment newInstance() {

        return new ChooseUserUdefGroupFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing OnChooseUserListener is kept; the rest of the fragment calls
        // the listener without null checks, so the host must implement it.
        if (context instanceof OnChooseUserListener) {
            listener = (OnChooseUserListener) context;
            listener.onCountChanged(getTitleResId());
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        loadTree();
    }

    private void initRecyclerView() {

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvUndefGroup.setLayoutManager(layoutManager);
        adapter = new UserTreeAdapter(getActivity(), dataItems);
        // Reads the listener, so this must run after onAttach; Fragment calls onAttach before
        // onCreateView.
        adapter.setLoadingMore(listener.isMultiSelect());
        wrapperAdapter = new HeaderWrapperAdapter(adapter);
        adapter.setDelegate(presenter);
        adapter.setStickyEnabled(false);
        mRvUndefGroup.addItemDecoration(wrapperAdapter);
        mRvUndefGroup.setAdapter(adapter);

    }

    private void loadTree() {
        // defer postpones the tree walk until subscription, so it runs on the io scheduler while
        // setData and updateEmptyState run on the main thread.
        Observable.defer(new Func0<Observable<ArrayList<BaseItem>>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Observable<ArrayList<BaseItem>> call() {
                // 加载后集中渲染
                GroupItem rootGroup = listener.getPhotoListFragment().getGroupTree();
                ArrayList<BaseItem> results = new ArrayList<>();
                // Only GroupItem entries among the root's primary items are kept; other entries
                // are skipped. For root groups A (expanded, children x and y) and B (collapsed)
                // the result is [A, x, y, B].
                for (Object baseItem : rootGroup.getPrimaryAction().getItems()) {
                    if (baseItem instanceof GroupItem) {
                        GroupItem groupItem = (GroupItem) baseItem;
                        results.add(groupItem);//添加一级组
                        // 如果展开，获取子节点
                        if (groupItem.isExpanded()) {
                            // Each child is cast to BaseItem, so the secondary items must all be
                            // BaseItems.
                            ArrayList<Object> objects = groupItem.getSecondaryAction().getItems();
                            for (int i = 0; i < objects.size(); i++) {
                                BaseItem item = (BaseItem) objects.get(i);
                                results.add(syncSelectState(item));
                            }
                        }
                    }
                }
                // 同步绑定子项的选中状态
                for (BaseItem baseItem : results) {
                    // This pass also covers the first-level groups; children already synced above
                    // get the same result again, since the lookup depends only on the name.
                    syncSelectState(baseItem);
                }
                return Observable.just(results);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<BaseItem>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void call(ArrayList<BaseItem> items) {
                        adapter.setData(items);
                        // An empty list swaps the RecyclerView for the empty page.
                        updateEmptyState(items);
                    }
                });
    }

    @Override
    public int getTitleResId() {
        return R.string.IDS_NEW_CHOOSE_CUSTOM;
    }

    @Override
    public void onItemSelected(BaseItem baseItem) {
        // Always clears the flag rather than toggling it, then redraws that row.
        baseItem.setSelected(false);
        adapter.updateItem(baseItem);
    }

    @Override
    public void onContactClick(BaseItem baseItem, ItemViewHolder holder) {
        // Null items are ignored; otherwise the selected flag is flipped.
        if (baseItem != null) {
            if (baseItem.isSelected()) {
                baseItem.setSelected(false);//状态通过定义反向
            } else {
                baseItem.setSelected(true);
            }
            // The row is redrawn and the host is notified with the item already carrying its new
            // selected state.
            adapter.updateItem(baseItem);
            listener.onItemClick2(baseItem);
        }
    }

    @Override
    public void onGroupClick(final BaseItem baseItem, ItemViewHolder holder) {
        // The expanded flag is flipped and the list is edited on the main thread, then set on the
        // main thread.
        Observable.just(baseItem).flatMap(new Func1<BaseItem, Observable<ArrayList<BaseItem>>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Observable<ArrayList<BaseItem>> call(BaseItem baseItem) {
                return toggleGroup(baseItem);
            }

            /**
             * 根据第一级组显示隐藏
             * @param baseItem 当前组
             */
            public Observable<ArrayList<BaseItem>> toggleGroup(BaseItem baseItem) {
                // Assumes a group click always carries a GroupItem; the expanded flag is flipped
                // before the list is edited so it matches the rows shown.
                GroupItem groupItem = (GroupItem) baseItem;
                if (groupItem.isExpanded()) {//展开
                    groupItem.setExpanded(false);
                    return Observable.just(collapseGroup(groupItem));
                } else {//没展开
                    groupItem.setExpanded(true);
                    return Observable.just(expandGroup(groupItem));
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<BaseItem>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void call(ArrayList<BaseItem> items) {
                        // Passing the edited list back through setData lets the adapter redraw
                        // after the in-place insertions or removals.
                        adapter.setData(items);
                    }
                });
    }

    /**
     * Marks baseItem selected when any item in the host's selected list has an equal name,
     * otherwise clears it, and returns the same object. For a selected list [Ann], an item named
     * Ann becomes selected and one named Bob is cleared.
     */
    private BaseItem syncSelectState(BaseItem baseItem) {
        //判断人员是否在缓存中 根据name判断
        List<BaseItem> container2 = listener.getContainerId2();
        for (BaseItem item : container2) {
            if (baseItem.getName().equals(item.getName())) {
                baseItem.setSelected(true);
                return baseItem;
            }
        }
        baseItem.setSelected(false);
        return baseItem;
    }

    /**
     * Inserts the group's children, each with its selection synced, right after the group's row.
     */
    public ArrayList<BaseItem> expandGroup(GroupItem rootGroup) {
        ArrayList<BaseItem> items;
        if (rootGroup == null) {
            items = new ArrayList<>();
        } else {
            ArrayList<Object> baseItems = rootGroup.getSecondaryAction().getItems();
            // Edits the adapter's own list in place, on the main thread, before setItems hands it
            // back.
            items = adapter.getData();
            int index = items.indexOf(rootGroup);
            items.set(index, rootGroup);
            // 数据更新
            int currentIndex = items.indexOf(rootGroup);
            for (int i = 0; i < baseItems.size(); i++) {
                items.add(currentIndex + (1 + i), syncSelectState((BaseItem) baseItems.get(i)));
            }
        }
        return items;
    }

    /**
     * 收起组时从列表中移除其子项
     */
    public ArrayList<BaseItem> collapseGroup(GroupItem rootGroup) {
        // Removes each child by equals from the adapter's list, first occurrence only. A child not
        // in the list is ignored, and a group without a secondary action leaves the list
        // unchanged. Collapsing A in [A, x, y, B] gives [A, B].
        ArrayList<BaseItem> items = adapter.getData();
        if (rootGroup.getSecondaryAction() != null) {
            Iterator childIterator = rootGroup.getSecondaryAction().getItems().iterator();
            while (childIterator.hasNext()) {
                Object call = childIterator.next();
                if (call instanceof BaseItem) {
                    items.remove((BaseItem) call);
                }
            }
        }
        return items;
    }

    public void updateEmptyState(ArrayList<BaseItem> list) {
        // The empty page and the list are always set to opposite visibility.
        if (list.size() > 0) {
            mEmptyPage.setVisibility(View.GONE);
            mRvUndefGroup.setVisibility(View.VISIBLE);
        } else {
            mEmptyPage.setVisibility(View.VISIBLE);
            mRvUndefGroup.setVisibility(View.GONE);
        }
    }

    /**
     * bind presenter
     */
    private void bindPresenter() {
        presenter.setListener(this);
    }

}
