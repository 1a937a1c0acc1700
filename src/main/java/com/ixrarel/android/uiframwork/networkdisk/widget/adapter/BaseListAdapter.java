/*
 * Generic list adapter that inflates layoutId for each new row and caches the views listed in
 * viewIds, plus an optional check box, in a ViewHolder stored as the row's tag. Subclasses receive
 * new rows through onViewCreated and every row through onBindView. Once bindCheckBox supplies a
 * check box id and a ListViewCompat, each row's box mirrors the list view's checked positions, and
 * toggleItemChecked updates both according to the choice mode. getItemsByChecked and
 * getCheckedItems map checked positions back to items. If a Handler is given, it receives message
 * 1000 each time toggleItemChecked runs.
 */
package com.ixrarel.android.uiframwork.networkdisk.widget.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.networkdisk.widget.ListViewCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseInflaterAdapter
    implements BindLayoutListener {

  /**
   * 0 means no check box is bound, which turns off all check handling in getView.
   */
  protected int checkBoxId = 0;

  List<T> items = new ArrayList<>();
  Context context = null;
  int layoutId;
  int[] viewIds;
  ListViewCompat listView;
  //保存上次选中的check box
  CheckBox lastCheckedBox;

  /**
   * Passed to onBindView as its layoutId argument and changed through setBindLayoutId.
   */
  int bindLayoutId = 0;

  private Handler handler;

  public BaseListAdapter(Handler handler, Context context, int layoutId, int[] viewIds) {
    this.context = context;
    this.layoutId = layoutId;
    this.viewIds = viewIds;
    this.handler = handler;
  }
  public void replaceItems(ArrayList<T> items){
    if (listView != null) {
      listView.onTouchDown();
    }
    // Copies into the existing list instead of replacing it, so a list already returned by
    // getItems sees the new contents. Passing null makes addAll throw.
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  public abstract void onBindView(int layoutId, View layout, int position, T item, ViewHolder holder);
  public abstract void onViewCreated(int layoutId, View layout, int position, T item, ViewHolder holder);


  @Override public int getCount() {
    return items == null ? 0 : items.size();
  }

  public List<T> getItems() {
    return items;
  }

  @Override public T getItem(int position) {
    return items.get(position);
  }

  @Override public long getItemId(int position) {
    // Ids are positions, so an id changes whenever items shift.
    return position;
  }

  @Override public View getView(final int position, View v, ViewGroup group) {

    View view = v;
    ViewHolder holder;

    if (view == null) {
      view = LayoutInflater.from(context).inflate(layoutId, null);
      int size = viewIds.length;

      // With no view ids, the method returns null before any holder is created or tagged.
      if (size == 0) {
        return null;
      }
      holder = new ViewHolder();
      holder.views = new HashMap<Integer, View>();

      for (int i = 0; i < viewIds.length; i++) {
        holder.views.put(viewIds[i], view.findViewById(viewIds[i]));
      }

      if (checkBoxId != 0) {
        holder.views.put(checkBoxId, view.findViewById(checkBoxId));
      }

      view.setTag(holder);

      // onViewCreated runs only for freshly inflated rows and receives the number of viewIds as
      // its first argument.
      onViewCreated(size, view, position, items.get(position), holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    // Recycled rows carry the previous position's check state and listener, so both are reapplied
    // on every bind.
    if (checkBoxId != 0 && listView != null) {
      CheckBox itemCheckBox = holder.findView(CheckBox.class, checkBoxId);
      itemCheckBox.setChecked(listView.isItemChecked(position));

      // A final copy is needed for the anonymous listener to capture the holder.
      final ViewHolder clickHolder = holder;

      itemCheckBox.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          toggleItemChecked(clickHolder, position);
        }
      });
    }

    onBindView(bindLayoutId, view, position, items.get(position), holder);

    return view;
  }

  /**
   * Requires bindCheckBox to have set a list view, because the choice mode is read from it without
   * a null check.
   */
  public void toggleItemChecked(ViewHolder clickHolder, int position) {
    // tell the owner that a check box was clicked
    if (handler!=null){
      handler.obtainMessage(1000).sendToTarget();
    }
    CheckBox itemCheckBox = clickHolder.findView(CheckBox.class, checkBoxId);
    switch (listView.getListViewChoiceMode()) {
      case AbsListView.CHOICE_MODE_SINGLE:
        if (listView.isItemChecked(position)) {
          itemCheckBox.setChecked(false);
          listView.setItemChecked(position, false);
        } else {
          itemCheckBox.setChecked(true);
          listView.setItemChecked(position, true);

          //如果last checkbox不为空，并且和当前选中的checkbox不相同，则取消选中
          if (lastCheckedBox != null && itemCheckBox != lastCheckedBox) {
            lastCheckedBox.setChecked(false);
          }

          lastCheckedBox = itemCheckBox;
        }
        break;
      case AbsListView.CHOICE_MODE_MULTIPLE:
        if (listView.isItemChecked(position)) {
          itemCheckBox.setChecked(false);
          listView.setItemChecked(position, false);
        } else {
          itemCheckBox.setChecked(true);
          listView.setItemChecked(position, true);
        }
        break;
      // Without a choice mode, only the box flips; the list view's checked state is left
      // untouched.
      case AbsListView.CHOICE_MODE_NONE:
      default:
        itemCheckBox.setChecked(!itemCheckBox.isChecked());
        break;
    }
  }

  /**
   * Keys are positions and values are checked flags. False entries are skipped, so {2: true, 5:
   * false} returns only items[2].
   */
  public List<T> getItemsByChecked(SparseBooleanArray itemChecked) {
    List<T> items = new ArrayList<T>();

    if (itemChecked == null || itemChecked.size() == 0) {
      return items;
    }

    for (int i = 0; i < itemChecked.size(); i++) {
      if (itemChecked.valueAt(i)) {
        items.add(this.items.get(itemChecked.keyAt(i)));
      }
    }

    return items;
  }

  public void bindCheckBox(int checkBoxId, ListViewCompat listView) {
    this.checkBoxId = checkBoxId;
    this.listView = listView;
  }

  public void setItems(List items) {
    this.items = items;
    notifyDataSetChanged();
  }

  @Override public void setBindLayoutId(int layoutId) {
    this.bindLayoutId = layoutId;
    notifyDataSetChanged();
  }

  /**
   * Returns null when no list view is bound, and an empty list when nothing is checked.
   */
  public List<T> getCheckedItems() {
    List<T> checkItemList = null;
    if(listView != null){
      checkItemList = new ArrayList<>();
      SparseBooleanArray booleanArray = listView.getCheckedPositions();
      int len = booleanArray.size();
      for (int i = 0; i < len; i++) {
        int position = booleanArray.keyAt(i);
        boolean isChecked = booleanArray.valueAt(i);
        if (isChecked) {
          checkItemList.add(getItem(position));
        }
      }
    }
    return checkItemList;
  }

  public void clearSelection(){
    if(listView != null){
      listView.onTouchDown();
      notifyDataSetChanged();
    }
  }

  public void selectPositions(List<Integer> selectPositions){
    for(int position: selectPositions){
      // Adds checks without clearing existing ones, and it throws if bindCheckBox was never
      // called.
      listView.setItemChecked(position,true);
    }
    notifyDataSetChanged();
  }
}
