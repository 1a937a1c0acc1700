/*
 * Shows an organisation tree as an expandable list in a RecyclerView, with a search row as its
 * header. The flattened rows live in selection. loadData fills it from the department tree, and
 * onGroupClick grows it through expandGroup or shrinks it through selectGroup; after each of these
 * the adapter receives selection.toList(). refreshSelection copies selected flags from the
 * listener's chosen items onto the child rows. Row clicks toggle an item's selection and report it
 * to the listener, and the header row opens the user search screen.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrarel.android.uiframwork.g.adapter.HeaderFooterAdapter;
import com.ixrarel.android.uiframwork.g.model.BaseItem;
import com.ixrarel.android.uiframwork.g.model.ChildItem;
import com.ixrarel.android.uiframwork.g.model.GroupItem;
import com.ixrarel.android.uiframwork.recycler.common.HeaderWrapperAdapter;
import com.ixrarel.android.uiframwork.recycler.common.ItemViewHolder;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.ui.chooseuser.activity.SearchUser;
import com.ixrarel.mobile.android.ui.chooseusernew.adapter2.EnterpriseAdapter;
import com.ixrarel.mobile.android.ui.chooseusernew.adapter.GroupContactBinder;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseExtraKeys;

import java.util.ArrayList;
import java.util.List;

public class ChooseUserEnterpriseFragment extends ChooseUserBaseFragment
        implements View.OnClickListener, GroupContactBinder.GroupContactListener {
    /**
     * Built over the inner adapter rather than the header wrapper, and attached to the
     * RecyclerView as an item decoration in setupRecyclerView.
     */
    HeaderWrapperAdapter itemDecoration;
    LinearLayoutManager layoutManager;
    @BindView(R.id.rl_emptypage_enterprise)
    RelativeLayout mEmptyPage;
    @BindView(R.id.rv_new_choose_enterprise)
    RecyclerView mRvEnterprise;
    EnterpriseAdapter adapter;
    /**
     * 用于显示组里面的数据
     * 1、当前选中的对象
     * 2、组与子项被点击后展开的对象
     */
    OrderedMap selection = new OrderedMap();
    /**
     * Initial list handed to the adapter constructor; the rows shown later arrive through
     * setObjectData instead.
     */
    ArrayList<BaseItem> items = new ArrayList<>();
    HeaderFooterAdapter wrapperAdapter;
    /**
     * Delegate that renders rows and receives their clicks; bindListeners points it back at this
     * fragment, and that is what makes onItemClick and onGroupClick fire.
     */
    GroupContactBinder presenter = new GroupContactBinder();

    public ChooseUserEnterpriseFragment() {
        // Required empty public constructor
    }

    public static ChooseUserEnterpriseFragment newInstance() {
        return new ChooseUserEnterpriseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_choose_user_enterprise, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the adapter and the header must exist before loadData fills the adapter
        // and before bindListeners looks up the header view. listener, used by all three calls, is
        // set in onAttach, which Android runs before this method.
        setupRecyclerView();
        loadData();
        bindListeners();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        // A host is kept only if it implements OnChooseUserListener, and it is told this page's
        // title resource straight away.
        if (context instanceof OnChooseUserListener) {
            listener = (OnChooseUserListener) context;
            listener.onCountChanged(getTitleResId());
        }
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvEnterprise.setLayoutManager(layoutManager);

        adapter = new EnterpriseAdapter(getActivity(), items);
        adapter.setLoadingMore(listener.isMultiSelect());

        wrapperAdapter = new HeaderFooterAdapter(adapter);
        // The header is stored under its layout id; bindListeners retrieves it with the same id,
        // so the two ids must match.
        wrapperAdapter.swapHeaderView(R.layout.newchoose_search_user,
                LayoutInflater.from(getActivity()).inflate(R.layout.newchoose_search_user, mRvEnterprise, false));

        itemDecoration = new HeaderWrapperAdapter(adapter);
        adapter.setDelegate(presenter);
        adapter.setStickyEnabled(false);

        // The decoration works on the inner adapter, while the RecyclerView is given the wrapper
        // that carries the header row.
        mRvEnterprise.addItemDecoration(itemDecoration);
        mRvEnterprise.setAdapter(wrapperAdapter);
    }

    private void loadData() {
        // The tree root must be a GroupItem for this cast to succeed; the root itself is not put
        // into selection, only its components and contents.
        BaseItem baseItem = listener.getPhotoListFragment().getDepartmentTree();
        // the companies (the tree's groups) go into the list that the adapter shows
        addGroupToSelection((GroupItem) baseItem);
        // Runs before the adapter gets the list, so child rows already carry the selected flags
        // held by the listener.
        refreshSelection();
        adapter.setObjectData(selection.toList());

        updateEmptyState();
    }

    private void bindListeners() {
        presenter.setListener(this);
        // Looked up by the same layout id that was used in swapHeaderView; clicks on it arrive in
        // onClick.
        LinearLayout ll = (LinearLayout) wrapperAdapter.getHeaderView(R.layout.newchoose_search_user)
                .findViewById(R.id.search_item_ll);
        ll.setOnClickListener(this);
    }

    @Override public int getTitleResId() {
        return R.string.IDS_NEW_CHOOSE_ENTERPRISE;
    }

    @Override public void onItemSelected(BaseItem item) {
        // Unlike onItemClick, this does not notify the listener.
        item.setSelected(false);
        adapter.updateItem(item);
    }

    public void refreshItem(final BaseItem item) {
        adapter.updateItem(item);
    }

    @Override public void onItemClick(BaseItem baseItem, ItemViewHolder vh) {
        if (baseItem != null) {
            // Toggles the flag, redraws the row, and then reports the item so the host can update
            // its list of chosen items.
            if (baseItem.isSelected()) {
                baseItem.setSelected(false);
            } else {
                baseItem.setSelected(true);
            }

            adapter.updateItem(baseItem);
            listener.onItemClick2(baseItem);
        }
    }

    @Override public void onGroupClick(BaseItem baseItem, ItemViewHolder vh) {
        // The cast assumes the delegate calls this only for group rows. Both collapsing and
        // expanding rebuild the whole list from selection and hand it to the adapter.
        GroupItem groupItem = (GroupItem) baseItem;

        if (groupItem.isExpanded()) { //已经打开了则关闭组
            groupItem.setExpanded(false);
            adapter.setObjectData(selectGroup(groupItem));
        } else { //打开组
            groupItem.setExpanded(true);
            adapter.setObjectData(expandGroup(groupItem));
        }
    }


    /**
     * 把组内的对象从列表中移除，已展开的子组也一并收起并移除其组内对象
     *
     * @param groupItem 需要关闭的组
     */
    public void selectGroupMembers(GroupItem groupItem) {
        // Removal is by name. Example: group A with component c and contents [child x, group B
        // holding y] removes c, x and B and marks B collapsed; the recursion then removes y. A
        // itself stays in the list.
        if (groupItem != null) {
            ArrayList<Object> listComponent = groupItem.getSecondaryAction().toList();
            ArrayList<Object> listContents = groupItem.getPrimaryAction().toList();

            for (Object component : listComponent) {
                if (component instanceof BaseItem) {
                    BaseItem reference = (BaseItem) component;
                    selection.remove(reference.getName());
                }
            }

            for (Object content : listContents) {
                if (content instanceof ChildItem) {
                    ChildItem baseItem = (ChildItem) content;
                    selection.remove(baseItem.getName());
                } else if (content instanceof GroupItem) {
                    GroupItem groupItem1 = (GroupItem) content;
                    // Marking the subgroup collapsed keeps its state in line with its rows having
                    // been removed.
                    groupItem1.setExpanded(false);
                    selection.remove(groupItem1.getName());

                    selectGroupMembers(groupItem1);
                }
            }
        }
    }

    /**
     * 把组内的组件与内容加入列表，已展开的子组递归加入
     *
     * @param groupItem 被打开的组，或者展开的组
     */
    public void addGroupToSelection(GroupItem groupItem) {
        // Adds all components first and then the contents. A child row gets a copy whose group is
        // set to this group; a subgroup goes in as the same object and is descended into only when
        // it is already expanded, so open nested groups show their members on the first load.
        if (groupItem != null) {
            ArrayList<Object> listComponent = groupItem.getSecondaryAction().toList();
            ArrayList<Object> listContents = groupItem.getPrimaryAction().toList();

            for (Object component : listComponent) {
                if (component instanceof BaseItem) {
                    BaseItem reference = (BaseItem) component;
                    selection.put(reference.getName(), reference.copy());
                }
            }

            for (Object content : listContents) {
                if (content instanceof ChildItem) {
                    ChildItem baseItem = (ChildItem) content;
                    ChildItem temp = baseItem.deepCopy();
                    temp.setGroup(groupItem);
                    selection.put(temp.getName(), temp.copy());
                } else if (content instanceof GroupItem) {
                    GroupItem groupItem1 = (GroupItem) content;
                    selection.put(groupItem1.getName(), groupItem1);
                    if (groupItem1.isExpanded()) {
                        addGroupToSelection(groupItem1);
                    }
                }
            }
        }

    }

    /**
     * 收起组：移除组内对象后返回新的列表
     *
     * @param groupItem 需要关闭的组
     */
    public ArrayList<Object> selectGroup(GroupItem groupItem) {
        selectGroupMembers(groupItem);
        return selection.toList();
    }

    /**
     * 展开对象，把组和子组成都加进去
     *
     * @return 返回集合
     */
    public ArrayList<Object> expandGroup(GroupItem groupItem) {
        if (groupItem == null) {
            return new ArrayList<>();
        } else {
            ArrayList<Object> listComponent = groupItem.getSecondaryAction().toList();
            ArrayList<Object> listContents = groupItem.getPrimaryAction().toList();

            // Putting the group in first gives the anchor index, and its members are placed
            // directly after it. Example: with the group at index 3, 2 components and 3 contents,
            // the components go to 4 and 5 and the contents to 6, 7 and 8.
            selection.put(groupItem.getName(), groupItem);
            int indexOf = selection.indexOf(groupItem);

            /**
             * 将component数据加入展开队列
             */
            for (int index = 0; index < listComponent.size(); index++) {
                // Every entry is cast to BaseItem, so both lists must hold only BaseItem objects.
                BaseItem item = (BaseItem) listComponent.get(index);
                selection.replace(indexOf + index + 1, item.getName(), item.copy());
            }


            /**
             * 将content数据加入展开队列
             */
            for (int index = 0; index < listContents.size(); index++) {
                BaseItem item = (BaseItem) listContents.get(index);
                // Only child rows get a copy tied to this group. Subgroups are inserted as they
                // are, and their own members are not added here even if they are expanded.
                if (item instanceof ChildItem) {
                    ChildItem temp = ((ChildItem) item).deepCopy();
                    temp.setGroup(groupItem);
                    item = temp;
                }
                selection.replace(indexOf + listComponent.size() + index + 1, item.getName(), item);
            }

            /**
             * 根据父组展开，如果子对象也应该选中，那么选中装态也要随着更新，
             */
            refreshSelection();

            return selection.toList();
        }
    }

    /**
     * 根据选中的队列更新展开队列中子对象的选中状态
     */
    private void refreshSelection() {
        // Updates only entries already present under a chosen item's name that are ChildItem; such
        // an entry is replaced by a copy carrying the chosen item's flag. Group rows and absent
        // names are skipped, and a null or empty list leaves selection unchanged.
        List<BaseItem> listSelected = listener.getContainerId2();

        if (listSelected != null && listSelected.size() > 0) {
            for (BaseItem selected : listSelected) {

                if (selection.get(selected.getName()) != null) {
                    BaseItem temp = (BaseItem) selection.get(selected.getName());
                    if (temp instanceof ChildItem) {
                        ChildItem childItem = (ChildItem) temp;
                        ChildItem childItem1 = childItem.deepCopy();
                        childItem1.setSelected(selected.isSelected());
                        selection.put(childItem1.getName(), childItem1);
                    }
                }
            }
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_item_ll:
                // Passes the host's mode, filter id, subtitle and hint to the search screen under
                // the ChooseExtraKeys names, and sets keyToHere to 1.
                Intent it = new Intent(getActivity(), SearchUser.class);
                it.putExtra(ChooseExtraKeys.keyFlag, listener.getMode());
                it.putExtra(ChooseExtraKeys.keyFilterId, listener.getFilterId());
                it.putExtra(ChooseExtraKeys.keySelectJid, listener.getSubtitle());
                it.putExtra(ChooseExtraKeys.keyFlagId, listener.getHint());
                it.putExtra(ChooseExtraKeys.keyToHere, 1);
                startActivity(it);
                break;
            default:
                break;
        }
    }

    public void updateEmptyState() {
        // Decides by the size of selection; loadData calls it after the first fill.
        if (selection.toList().size() > 0) {
            mEmptyPage.setVisibility(View.GONE);
            mRvEnterprise.setVisibility(View.VISIBLE);
        } else {
            mEmptyPage.setVisibility(View.VISIBLE);
            mRvEnterprise.setVisibility(View.GONE);
        }
    }

}
