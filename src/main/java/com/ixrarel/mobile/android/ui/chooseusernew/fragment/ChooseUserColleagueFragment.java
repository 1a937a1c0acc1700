/*
 * Shows the colleague tree of the user chooser as a flat, expandable RecyclerView list. treeData,
 * an ordered map keyed by item name, is the single model: loadData fills it from the host's root
 * group on an io thread and passes treeData.toList() to ChooseTreeAdapter on the main thread.
 * Group clicks expand or collapse by inserting or removing rows in treeData and rebinding the
 * whole list. Selection comes from the host listener through refreshSelection, which is reapplied
 * after each fill and each expand. A long press on a group opens a quick-select screen, and the
 * group ids it returns are expanded and scrolled to.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrarel.android.uiframwork.recycler.common.HeaderWrapperAdapter;
import com.ixrarel.android.uiframwork.recycler.common.ItemViewHolder;
import com.ixrarel.android.uiframwork.g.model.BaseItem;
import com.ixrarel.android.uiframwork.g.model.ChildItem;
import com.ixrarel.android.uiframwork.g.model.GroupItem;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseQuickSelectOrgActvity;
import com.ixrarel.mobile.android.ui.chooseusernew.adapter2.ChooseTreeAdapter;
import com.ixrarel.mobile.android.ui.chooseusernew.adapter.GroupContactLongPressBinder;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseExtraKeys;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class ChooseUserColleagueFragment extends ChooseUserBaseFragment implements GroupContactLongPressBinder.GroupContactLongPressListener {
  View rootView;
  @BindView(R.id.rv_new_choose_colleague)
  RecyclerView mRvColleague;
  @BindView(R.id.rl_emptypage_colleague)
  RelativeLayout mEmptyPage;
  ChooseTreeAdapter adapter;

  HeaderWrapperAdapter wrapperAdapter;
  LinearLayoutManager    layoutManager;

  /**
   * Receives row and group clicks from the adapter; attachPresenter makes this fragment its
   * listener.
   */
  GroupContactLongPressBinder        presenter = new GroupContactLongPressBinder();
  /**
   * Initial backing list handed to the adapter; later content is passed through setObjectData
   * instead.
   */
  ArrayList<BaseItem> items     = new ArrayList<>();
  /**
   * Rows in display order, keyed by getName(), so every lookup, removal and selection update goes
   * by name.
   */
  OrderedMap treeData = new OrderedMap();

  public static ChooseUserColleagueFragment newInstance() {
    return new ChooseUserColleagueFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is inflated and bound only once and then reused when the fragment view is
    // recreated, so the adapter and presenter are set up only once.
    if(rootView == null){
      rootView = inflater.inflate(R.layout.fragment_colleague, container, false);
      ButterKnife.bind(this, rootView);

      initRecyclerView();
      attachPresenter();
    }
    // A reused rootView may still be attached to its former container; detaching it first avoids
    // the exception ViewGroup throws when a child that already has a parent is added again.
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeView(rootView);
    }
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  private void initRecyclerView() {
    layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    mRvColleague.setLayoutManager(layoutManager);
    adapter = new ChooseTreeAdapter(getActivity(), items);
    // listener must already be set, which onAttach does before onCreateView; multi-select mode
    // switches on the adapter's loading-more flag.
    adapter.setLoadingMore(listener.isMultiSelect());
    wrapperAdapter = new HeaderWrapperAdapter(adapter);
    adapter.setDelegate(presenter);
    adapter.setStickyEnabled(true);
    // The header wrapper serves only as an item decoration for the sticky headers; the inner
    // adapter remains the RecyclerView's adapter.
    mRvColleague.addItemDecoration(wrapperAdapter);
    mRvColleague.setAdapter(adapter);
  }

  /**
   * defer runs the build at subscription time on Schedulers.io(), and the result is bound after
   * observeOn on the main thread, so treeData is written on the io thread and read on the main
   * thread.
   */
  private void loadData(){
    Observable.defer(new Func0() {
      @Override
      public Object call() {
        return buildTree();
      }

      public Observable<OrderedMap> buildTree(){
        OnChooseUserListener current = listener;
        // Without a host listener nothing is built and the current treeData is emitted unchanged.
        if (current == null) {
          return Observable.just(treeData);
        }
        GroupItem rootGroup = current.getPhotoListFragment().getRootNode();
        // Only the root's descendants are added, not the root row itself.
        addChildren(rootGroup);
        refreshSelection();
        return Observable.just(treeData);
      }

    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1() {
          @Override
          public void call(Object treeData) {
            bindTree((OrderedMap)treeData);
          }
          public void bindTree(OrderedMap tree){
            adapter.setObjectData(tree.toList());
            // The empty state is decided from treeData, the same map that was just bound.
            updateEmptyView();
          }
        });
  }

  private void attachPresenter(){
    presenter.setListener(this);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Only a host implementing OnChooseUserListener sets listener; otherwise it keeps its previous
    // value.
    if (context instanceof OnChooseUserListener) {
      listener = (OnChooseUserListener)context;
      listener.onCountChanged(getTitleResId());
    }
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    loadData();
  }

  @Override
  public int getTitleResId() {
    return R.string.IDS_NEW_CHOOSE_COLLEAGUE;
  }

  @Override public void onItemSelected(BaseItem item) {
    // Called by the presenter to clear an item's selection and redraw its row.
    item.setSelected(false);
    adapter.updateItem(item);
  }

  @Override
  public void onItemClick(BaseItem item, ItemViewHolder holder) {
    if(item != null) {
      // Toggles selection, redraws the row, then reports the item to the host through
      // onItemClick2.
      if(item.isSelected()){
        item.setSelected(false);
      }else{
        item.setSelected(true);
      }
      adapter.updateItem(item);
      listener.onItemClick2(item);
    }
  }

  @Override
  public void onGroupClick(BaseItem item, ItemViewHolder holder) {
    Log.e("Magic", item.getName());
    // Only groups reach this handler, hence the cast. The expanded flag is flipped before the tree
    // is rebuilt, and the whole list is rebound rather than a range.
    GroupItem groupItem = (GroupItem) item;
    if (groupItem.isExpanded()) {
      groupItem.setExpanded(false);
      adapter.setObjectData(collapseGroup(groupItem));
    } else {
      groupItem.setExpanded(true);
      adapter.setObjectData(expandGroup(groupItem));
    }
  }

  @Override public void onGroupLongClick(BaseItem item) {
    Intent intent = new Intent(getActivity(), NewChooseQuickSelectOrgActvity.class);
    // Request code 1; onActivityResult handles the result without checking the request code.
    startActivityForResult(intent, 1);
  }

  /**
   * Puts the group into treeData, then writes its secondary actions (as copies) and primary items
   * (children as copies linked to the group) by position right after it. Secondary items come
   * first.
   */
  public ArrayList<Object> expandGroup(GroupItem groupItem) {
    if (groupItem == null) {
      return new ArrayList<>();
    }

    int i;
    ArrayList<Object> secondaryList = groupItem.getSecondaryAction().toList();
    ArrayList<Object> primaryList = groupItem.getPrimaryAction().toList();
    // Putting the group first gives its index, and children are written from index+1. Example: a
    // group at 3 with two secondary actions and three primary items puts the secondaries at 4 and
    // 5, moves index to 5, and puts the primaries at 6, 7 and 8.
    treeData.put(groupItem.getName(), groupItem);
    int index = treeData.indexOf(groupItem);

    for (i = 0; i < secondaryList.size(); i++) {
      BaseItem baseItem = (BaseItem) secondaryList.get(i);
      treeData.replace(index + i + 1, baseItem.getName(), baseItem.copy());
    }

    index += secondaryList.size();
    for (i = 0; i < primaryList.size(); i++) {
      BaseItem baseItem = (BaseItem) primaryList.get(i);
      // Only ChildItems are copied and linked to this group; nested groups go in as the same
      // objects, so their expanded flag is the one on the group tree.
      if (baseItem instanceof ChildItem) {
        ChildItem childItem = ((ChildItem) baseItem).deepCopy();
        childItem.setGroup(groupItem);
        baseItem = childItem;
      }
      treeData.replace(index + i + 1, baseItem.getName(), baseItem);
    }
    // The new child rows are reconciled with the host's selection before the list is returned.
    refreshSelection();
    return treeData.toList();
  }

  public ArrayList<Object> collapseGroup(GroupItem groupItem) {
    // The group's descendants are removed but the group row itself stays.
    removeChildren(groupItem);
    return treeData.toList();
  }

  /**
   * Removes by name each secondary action and primary item under the group. Nested groups are also
   * marked collapsed and emptied recursively, so re-expanding a parent shows its subgroups closed.
   */
  public void removeChildren(GroupItem groupItem) {
    if (groupItem == null) {
      return;
    }

    ArrayList<Object> secondaryList = groupItem.getSecondaryAction().toList();
    ArrayList<Object> primaryList = groupItem.getPrimaryAction().toList();

    for (Object each : secondaryList) {
      if (each instanceof BaseItem) {
        BaseItem baseItem = (BaseItem) each;
        this.treeData.remove(baseItem.getName());
      }
    }

    for (Object each : primaryList) {
      if (each instanceof ChildItem) {
        ChildItem childItem = (ChildItem) each;
        treeData.remove(childItem.getName());
      } else if (each instanceof GroupItem) {
        GroupItem childGroup = (GroupItem) each;
        childGroup.setExpanded(false);
        treeData.remove(childGroup.getName());
        removeChildren(childGroup);
      }
    }
  }

  /**
   * Puts the group's secondary actions as copies, then its primary items: ChildItems as deep
   * copies linked to this group, nested groups as themselves. Only nested groups already marked
   * expanded are descended into, right after their own row is put, so a collapsed subgroup
   * contributes one row.
   */
  public void addChildren(GroupItem groupItem) {
    if (groupItem == null) {
      return;
    }

    ArrayList<Object> secondaryList = groupItem.getSecondaryAction().toList();
    ArrayList<Object> primaryList = groupItem.getPrimaryAction().toList();

    for (Object each : secondaryList) {
      if (each instanceof BaseItem) {
        BaseItem baseItem = (BaseItem) each;
        treeData.put(baseItem.getName(), baseItem.copy());
      }
    }

    for (Object each : primaryList) {
      if (each instanceof ChildItem) {
        ChildItem childItem = ((ChildItem) each).deepCopy();
        childItem.setGroup(groupItem);
        this.treeData.put(childItem.getName(), childItem);
      } else if (each instanceof GroupItem) {
        GroupItem childGroup = (GroupItem) each;
        treeData.put(childGroup.getName(), childGroup);
        if (childGroup.isExpanded()) {
          addChildren(childGroup);
        }
      }
    }
  }

  /**
   * For each host item whose name is in treeData and maps to a ChildItem, replaces that entry with
   * a deep copy whose selected flag matches the host item. Names with no row, or rows that are not
   * ChildItems, are left alone; with no listener or an empty list nothing changes.
   */
  private void refreshSelection() {
    OnChooseUserListener current = listener;
    if (current == null) {
      return;
    }
    List<BaseItem> containerId = current.getContainerId2();

    if(containerId != null && containerId.size() > 0) {
      for (BaseItem baseItem : containerId) {
        if (treeData.get(baseItem.getName()) != null) {
          BaseItem contactItem = (BaseItem) treeData.get(baseItem.getName());
          if (contactItem instanceof ChildItem) {
            ChildItem childItem = ((ChildItem) contactItem).deepCopy();
            childItem.setSelected(baseItem.isSelected());
            treeData.put(childItem.getName(), childItem);
          }
        }
      }
    }
  }

  public void updateEmptyView() {
    if(treeData.toList().size() > 0){
      mEmptyPage.setVisibility(View.GONE);
      mRvColleague.setVisibility(View.VISIBLE);
    }else {
      mEmptyPage.setVisibility(View.VISIBLE);
      mRvColleague.setVisibility(View.GONE);
    }
  }

  @Override
  public void onActivityResult(int arg0, int resultCode, Intent arg2) {
    // Group ids come comma-separated under keyGroupBaseIds; a missing value gives no ids, and the
    // list then scrolls to position 0.
    if (resultCode == Activity.RESULT_OK) {
      Bundle bundle = arg2.getExtras();
      String groupIds = bundle.getString(ChooseExtraKeys.keyGroupBaseIds);
      String[] groupIdArray = groupIds != null ? groupIds.split(",") : new String[0];
      int viewPosition = 0;

      // Ids are walked from last to first and each match overwrites viewPosition, so the final
      // scroll targets the first listed id found in treeData. Example: "a,b,c" processes c, b, a
      // and scrolls to a. Ids are looked up as row names.
      for(int index = groupIdArray.length - 1; index >= 0; index--){
        String groupId = groupIdArray[index];
        if(treeData.get(groupId) != null){
          GroupItem groupItem = (GroupItem) treeData.get(groupId);
          // A collapsed group is expanded and the list rebound before its index is read, so the
          // index counts the new rows.
          if(!groupItem.isExpanded()){
            groupItem.setExpanded(true);
            adapter.setObjectData(expandGroup(groupItem));
            // Level-1 groups scroll to their own row; deeper groups scroll to one row above
            // theirs.
            if(groupItem.getLevel() == 1){
              viewPosition = adapter.getItemIndex(groupItem);
            }else{
              viewPosition = adapter.getItemIndex(groupItem) - 1;
            }
          }else {
            if(groupItem.getLevel() == 1){
              viewPosition = adapter.getItemIndex(groupItem);
            }else{
              viewPosition = adapter.getItemIndex(groupItem) - 1;
            }
          }
        }
      }
      layoutManager.scrollToPositionWithOffset(viewPosition,0);
    }
  }
}
