/*
 * Shows the user's contacts as a flat list in a RecyclerView. loadFriends reads the user tree off
 * the main thread and marks each entry selected when its name appears in the listener's chosen
 * list. It then hands the list to the adapter on the main thread and shows or hides the empty
 * page. Row clicks flip the selected flag and report the item to the listener, and the load
 * subscription is cancelled when the view is destroyed.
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

import com.ixrarel.android.uiframwork.g.model.BaseItem;
import com.ixrarel.android.uiframwork.recycler.common.HeaderWrapperAdapter;
import com.ixrarel.android.uiframwork.recycler.common.ItemViewHolder;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.chooseusernew.adapter2.FriendsAdapter;
import com.ixrarel.mobile.android.ui.chooseusernew.adapter.ContactItemBinder2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class ChooseUserFriendsFragment extends ChooseUserBaseFragment implements ContactItemBinder2.ContactClickListener {
    @BindView(R.id.rl_emptypage_friend)
    RelativeLayout mEmptyPage;
    @BindView(R.id.rv_new_choose_friends)
    RecyclerView mRvChooseFriends;
    FriendsAdapter adapter;
    ArrayList<BaseItem> items = new ArrayList<>();
    HeaderWrapperAdapter itemDecoration;
    ContactItemBinder2 presenter = new ContactItemBinder2();
    /**
     * Held so that onDestroyView can cancel a load that is still in flight.
     */
    Subscription friendsSubscription;


    public ChooseUserFriendsFragment() {
        // Required empty public constructor
    }

    public static ChooseUserFriendsFragment newInstance() {
        return new ChooseUserFriendsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_choose_user_friends, container, false);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupRecyclerView must run first because the load's callback writes into adapter.
        // listener, used by both calls, comes from onAttach, which runs earlier.
        setupRecyclerView();
        loadFriends();
        bindPresenter();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops a late result from reaching the adapter and the views after they are
        // torn down; nulling the field records that no load is pending.
        if (friendsSubscription != null) {
            friendsSubscription.unsubscribe();
            friendsSubscription = null;
        }
        super.onDestroyView();
    }

    /*================================================data loading================================================*/

    private void setupRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvChooseFriends.setLayoutManager(linearLayoutManager);

        adapter = new FriendsAdapter(getActivity(), items);
        adapter.setLoadingMore(listener.isMultiSelect());

        itemDecoration = new HeaderWrapperAdapter(adapter);
        adapter.setDelegate(presenter);
        adapter.setStickyEnabled(false);

        mRvChooseFriends.setAdapter(adapter);
    }

    private void loadFriends() {
        // defer holds off loadItems until subscription, so the tree walk runs on the io scheduler
        // instead of the calling thread; the result is observed on the main thread, where views
        // may be touched.
        friendsSubscription = Observable.defer(new Func0() {
            @Override public Object call() {
                return loadItems();
            }

            public Observable<ArrayList<BaseItem>> loadItems() {
                ArrayList<Object> temp = listener.getPhotoListFragment().getUserTree().toList();

                ArrayList<BaseItem> listItems = new ArrayList<>();
                for (Object object : temp) {
                    // Entries that are null or not a BaseItem are dropped.
                    if (object != null && object instanceof BaseItem) {
                        listItems.add(markSelected((BaseItem) object));
                    }
                }

                return Observable.just(listItems);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override public void call(Object o) {
                        // The raw Action1 receives an Object; this cast matches the list that
                        // loadItems emits.
                        bindItems((ArrayList<BaseItem>) o);
                    }

                    public void bindItems(ArrayList<BaseItem> temp) {
                        adapter.setData(temp);
                        updateEmptyState(temp);
                    }
                });
    }

    private BaseItem markSelected(BaseItem item) {
        // Compares by name against each chosen item: the first match sets the flag to true, and no
        // match sets it to false. The same object is changed and returned. Example: with chosen
        // names [a, b], an item named b ends up selected and an item named c ends up unselected.
        List list = listener.getContainerId2();

        for (BaseItem jingoaler : (List<BaseItem>) list) {
            if (item.getName().equals(jingoaler.getName())) {
                item.setSelected(true);
                return item;
            }
        }

        item.setSelected(false);
        return item;
    }

    private void bindPresenter() {
        presenter.setListener(this);
    }
    /*================================================data loading================================================*/

    /*================================================activity interface================================================*/
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnChooseUserListener) {
            listener = (OnChooseUserListener) context;
            listener.onCountChanged(getTitleResId());
        }
    }
    /*================================================activity interface================================================*/

    @Override
    public int getTitleResId() {
        return R.string.IDS_NEW_CHOOSE_FRIEND;
    }

    /**
     * 将对象设为未选中并刷新
     */
    @Override
    public void onItemSelected(BaseItem item) {
        // Unlike onItemClick, this does not notify the listener.
        item.setSelected(false);
        adapter.updateItem(item);
    }

    /*================================================ 点击回调的处理================================================*/

    @Override
    public void onItemClick(BaseItem baseItem, ItemViewHolder vh) {
        if (baseItem != null) {
            // Toggles the flag, redraws the row, and then reports the item to the host.
            if (baseItem.isSelected()) {
                baseItem.setSelected(false);
            } else {
                baseItem.setSelected(true);
            }

            adapter.updateItem(baseItem);
            listener.onItemClick2(baseItem);
        }
    }
    /*================================================ 点击回调 ================================================*/
    public void updateEmptyState(ArrayList<BaseItem> temp) {
        // Shows the list when it has at least one entry, and the empty page otherwise.
        if (temp.size() > 0) {
            mEmptyPage.setVisibility(View.GONE);
            mRvChooseFriends.setVisibility(View.VISIBLE);
        } else {
            mEmptyPage.setVisibility(View.VISIBLE);
            mRvChooseFriends.setVisibility(View.GONE);
        }
    }
}
