/*
 * Backs a user-picking list by building one flat list, items, of mixed rows for the current mode.
 * Rows can be marker strings ("SEARCH", "FOURITEM", "CO_NAME"), index-letter strings,
 * Dept/Department nodes and BaseContact members. updateData sends the data to one of four build
 * methods, and getItemViewType maps each row to a view type that getView hands to a renderer. In
 * department mode, expand and collapse splice a department's children in and out of items, and the
 * pinned tree header uses getTreeState, bindView and onTreeClick. setSideBarView must come before
 * any build that groups by initial, because groupByInitial rewrites the side bar's sections.
 */
package com.ixrarel.mobile.android.ui.chooseuser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.BaseListAdapter;
import com.ixrarel.android.uiframwork.util.DensityUtils;
import com.ixrarel.core.event.EventBusProvider;
import com.ixrarel.mobile.android.baseui.JVIEW_TreeView;
import com.ixrarel.mobile.android.model.BaseContact;
import com.ixrarel.mobile.android.model.Contact;
import com.ixrarel.mobile.android.model.Department;
import com.ixrarel.mobile.android.model.Dept;
import com.ixrarel.mobile.android.model.OrgNode;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.scroll.ScrollStateHolder;
import com.ixrarel.mobile.android.pub.SessionManager;
import com.ixrarel.mobile.android.ui.im.adapter.ContactIndexAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.FourItemRenderer;
import com.ixrarel.mobile.android.ui.im.adapter.IndexHeaderRenderer;
import com.ixrarel.mobile.android.ui.im.adapter.ItemListeners;
import com.ixrarel.mobile.android.ui.im.adapter.TabItemRenderer;
import com.ixrarel.mobile.android.ui.im.newui7.PinyinUtils;
import com.ixrarel.mobile.android.ui.im.newui7.SideBarView;
import com.ixrarel.mobile.android.util.ChooseCache;
import com.ixrarel.mobile.android.util.ResourceRecycler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 选人界面
 */
public class ChooseUsersAdapter2 extends BaseListAdapter implements JVIEW_TreeView.TreeHeaderAdapter, ScrollStateHolder.ScrollListener {
    /**
     * Mode constants; setMode ignores any value outside these four.
     */
    public final int modeCompany = 1;//公司模式
    public final int modeDepartment = 2;//部门模式
    public final int modeMember = 3;//成员模式
    public final int modeFavorite = 4;//收藏模式
    /**
     * Starts in member mode, so calling setMode(modeMember) on a new adapter rebuilds nothing; the
     * first member-mode list has to come from updateData.
     */
    public int currentMode = modeMember;//当前显示模式

    /**
     * Last data given to updateData or loaded by setMode; setMode reuses it when the session
     * returns null for the new mode.
     */
    private ArrayList<Object> dataList;//公司数据
    /**
     * Rows as shown, edited in place by expand and collapse; becomes null after releaseResources,
     * and getCount then reports 0.
     */
    public ArrayList<Object> items = new ArrayList<>();//显示列表
    /**
     * Filter flag from the last updateData call, passed on again when setMode rebuilds.
     */
    private boolean excludeSelected;

    /**
     * Department last passed to onNodeSelected; expandChildren forces it open when it meets it
     * among a node's children.
     */
    private Department selectedNode;

    /**
     * Members gathered from sub-departments (and, unfiltered, from top-level departments);
     * buildSearchList and buildMemberList clear it.
     */
    private ArrayList<Object> memberItems = new ArrayList<>();//成员模式的记录成员集合

    /**
     * When true, getView hides the check box on member rows; it is read only when a row is drawn.
     */
    private boolean hideCheck = false;

    /**
     * Copy of the selected contacts given to the last build; used to filter flat-mode expansion
     * and edited by removeChecked. Check marks in getView come from ChooseCache.selected instead.
     */
    private ArrayList<Object> checkedUsers = new ArrayList<>();//已选成员

    private int currentPosition = 0;

    /**
     * Arrow bitmaps for department headers: checkedIcon when expanded, uncheckedIcon when
     * collapsed; both are recycled in releaseResources.
     */
    private Bitmap checkedIcon = null;
    private Bitmap uncheckedIcon = null;

    /**
     * One renderer per row kind; getView picks the renderer from the value returned by
     * getItemViewType.
     */
    private SearchItemRenderer searchRenderer = null;
    private ContactItemRenderer itemRenderer = null;
    private TabItemRenderer tabRenderer = null;
    private FourItemRenderer topContactsRenderer = null;
    private DeptItemRenderer groupRenderer = null;
    private IndexHeaderRenderer topRenderer = null;

    /**
     * Its sections list is cleared and refilled by each groupByInitial call.
     */
    private SideBarView sideBarView;

    /**
     * Width given to the renderers; bindHeaderView sets the department header text width to this
     * value minus 50dp.
     */
    public int offset = 0;
    private OnTransferListener listener;

    /**
     * Receives the row index of a department, or of "CO_NAME", after onEventTransFerDept has
     * expanded the tree.
     */
    public interface OnTransferListener {
        void onTransfer(int index, Object obj);
    }

    /**
     * Gets the section count after each grouping pass.
     */
    private ContactIndexAdapter.OnIndexListener headerListener;

    /**
     * @param context context
     * @param flat    展开部门时是否排除已选成员
     */
    public ChooseUsersAdapter2(Context context, boolean flat) {
        // Builds every renderer and both arrow bitmaps before anything can be drawn.
        super();
        this.context = context;
        inflater = getInflater(context);

        topRenderer = new IndexHeaderRenderer(context);
        searchRenderer = new SearchItemRenderer(context);
        itemRenderer = new ContactItemRenderer(context);
        groupRenderer = new DeptItemRenderer(context);
        tabRenderer = new TabItemRenderer(context);
        topContactsRenderer = new FourItemRenderer(context, 1);

        checkedIcon = ResourceRecycler.loadBitmap(context, R.drawable.btn_choice_open, 1);
        uncheckedIcon = ResourceRecycler.loadBitmap(context, R.drawable.btn_choice_down, 1);

        // In flat mode, expandChildren and expandVisible also skip contacts found in checkedUsers.
        flatMode = flat;
        if (EventBusProvider.bus != null) {
            EventBusProvider.bus.a(this);
        }

        // Starts as a copy of ChooseCache.selected taken at construction; setSelectedList replaces
        // it later.
        selectedList = new ArrayList<>();
        selectedList.addAll(ChooseCache.selected);
        // Boolean.FALSE unboxes to false, so this print never runs; it only keeps a reference to
        // the Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 响应部门单击传递事件
     *
     * @param obj
     */
    @c.a.a_2(a = "ChooseUsersAdapter2.callback")
    public void onEventTransFerDept(Object obj) {
        // The department's ancestors are opened first, so its row is in items before the lookup.
        // The index is -1 if it still is not there, and any object other than a Department or
        // "CO_NAME" reports index 0.
        onNodeSelected(obj);
        int index = 0;
        if (obj instanceof Department) {
            index = items.indexOf(selectedNode);
        } else if ("CO_NAME".equals(obj)) {
            index = items.indexOf("CO_NAME");
        }

        if (listener != null) {
            listener.onTransfer(index, obj);
        }
    }

    public void setSideBarView(SideBarView view) {
        this.sideBarView = view;
    }

    /**
     * 设置已选列表，以便在组织中移除冗余
     *
     * @param selectedUsers 已选用户
     */
    List<Object> selectedList;

    /**
     * Replaces the snapshot, then drops every matching row from items by equals; onDataRefresh has
     * an empty body.
     */
    public void setSelectedList(ArrayList<Object> selectedUsers) {
        selectedList.clear();
        selectedList.addAll(selectedUsers);
        items.removeAll(selectedList);
        onDataRefresh();
    }

    /**
     * @param mode 显示模式，切换时会重新构建列表
     */
    public void setMode(int mode) {
        if (mode != modeCompany && mode != modeDepartment && mode != modeMember && mode != modeFavorite) {
            return;
        }

        // Same mode is a no-op; a change always rebuilds, even if the session returned null and
        // dataList kept the old data.
        if (currentMode != mode) {
            switch (mode) {
                case modeCompany:
                    // Company and department modes both start from the company's top-level child
                    // departments.
                    if (SessionManager.getInstance().getCompany() != null) {
                        dataList = SessionManager.getInstance().getCompany().children.toList();
                    }
                    break;
                case modeDepartment:
                    if (SessionManager.getInstance().getCompany() != null) {
                        dataList = SessionManager.getInstance().getCompany().children.toList();
                    }
                    break;
                case modeMember:
                    if (SessionManager.getInstance().getAllContacts() != null) {
                        dataList = SessionManager.getInstance().getAllContacts();
                    }
                    break;
                case modeFavorite:
                    if (SessionManager.getInstance().getFavorites() != null) {
                        dataList = SessionManager.getInstance().getFavorites().toList();
                    }
                    break;
                default:
                    break;
            }

            currentMode = mode;
            // A copy is needed because each build method clears checkedUsers before copying
            // selectedContacts into it; passing checkedUsers itself would leave it empty.
            ArrayList<Object> temp = new ArrayList<>();
            temp.addAll(checkedUsers);
            updateData(dataList, temp, excludeSelected);
        }
    }

    public int getMode() {
        return currentMode;
    }

    public void onNodeSelected(Object obj) {
        if (obj instanceof Department) {
            selectedNode = (Department) obj;
            expandParents((Department) obj);
        }
    }

    /**
     * Walks up the parent chain and marks each ancestor expanded. Only at the root does it
     * collapse and reopen the whole tree, so the inserted rows reflect the new flags. Example: for
     * C under B under root A, B and A become expanded, then A's rows are rebuilt. The walk stops
     * without a refresh if a parent is not a Department.
     */
    private void expandParents(Department node) {
        if (node.parent == null) {
            collapseNode(node);
            node.expanded = true;
            openNode(node);

            notifyDataSetChanged();
        } else {
            if (node.parent instanceof Department) {
                Department p = (Department) node.parent;
                p.expanded = true;
                expandParents(p);
            }
        }
    }

    public void openNode(Object object) {
        if (object instanceof Department) {
            ((Department) object).expanded = true;
            expandChildren((Department) object);
        }
    }

    /**
     * Inserts qualifying contacts right after the node, then its child departments, and recurses
     * into each child while this node is expanded. The current user and contacts of type 2 are
     * always skipped. Example: node at 4 with contacts [currentUser, u2, u3] and child d1 gives u2
     * at 5, u3 at 6 and d1 at 7.
     */
    public void expandChildren(Department node) {
        ArrayList<Object> departmentArrayList = node.children.toList();
        ArrayList<Object> contactArrayList = node.contacts.toList();

        int arraySize = contactArrayList.size();
        // If the node is not in items, indexOf gives -1 and rows go in at the top (index 0).
        int index = items.indexOf(node) + 1;

        if (flatMode) {
            if (node.expanded && contactArrayList != null && contactArrayList.size() > 0) {
                int tempIndex = 0;
                for (int i = 0; i < arraySize; i++) {
                    BaseContact user = (BaseContact) contactArrayList.get(i);

                    int state = checkedUsers.indexOf(user);
                    if (user.id.equals(SessionManager.getInstance().getCurrentUser().id) || user.type == 2 || state >= 0) {
                        continue;
                    }

                    // tempIndex counts only inserted contacts, so skipped ones leave no gap before
                    // the departments.
                    items.add(index + tempIndex, user);
                    tempIndex++;
                }

                if (departmentArrayList != null && departmentArrayList.size() > 0) {
                    items.addAll(index + tempIndex, departmentArrayList);
                }
            } else if (node.expanded && departmentArrayList != null && departmentArrayList.size() > 0) {
                items.addAll(0 + index, departmentArrayList);
            }
        } else {
            if (node.expanded && contactArrayList != null && contactArrayList.size() > 0) {

                int tempIndex = 0;
                for (int i = 0; i < arraySize; i++) {
                    BaseContact user = (BaseContact) contactArrayList.get(i);

                    if (user.id.equals(SessionManager.getInstance().getCurrentUser().id) || user.type == 2) {
                        continue;
                    }

                    items.add(index + tempIndex, user);
                    tempIndex++;
                }

                if (departmentArrayList != null && departmentArrayList.size() > 0) {
                    items.addAll(tempIndex + index, departmentArrayList);
                }

            } else if (node.expanded && departmentArrayList != null && departmentArrayList.size() > 0) {
                items.addAll(index, departmentArrayList);
            }

        }

        // Child departments are already in items, so each recursive call can find its own position
        // with indexOf.
        if (departmentArrayList != null && departmentArrayList.size() > 0) {
            for (Object obj : departmentArrayList) {
                Department d = (Department) obj;

                // Forces the selected department open so its members are inserted while the
                // recursion passes through.
                if (d.equals(selectedNode)) {
                    d.expanded = true;
                }
                if (obj instanceof Department && node.expanded) {
                    expandChildren((Department) obj);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOffset(int i) {
        this.offset = i;
        topContactsRenderer.setOffset(i);
        topRenderer.setOffset(i);
    }

    /**
     * 设置搜索栏被点击的监听器
     *
     * @param listener
     */
    public void setSearchListener(ItemListeners.OnSearchClickListener listener) {
        searchRenderer.setListener(listener);
    }

    /**
     * 设置TAB栏被点击的监听器
     *
     * @param listener
     */
    public void setTabListener(ItemListeners.OnTabClickListener listener) {
        tabRenderer.setListener(listener);
        topContactsRenderer.setListener(listener);
    }

    /**
     * 设置部门及TAB栏的监听器
     *
     * @param listener listener
     */
    public void setGroupListener(ItemListeners.OnGroupClickListener listener) {
        groupRenderer.setListener(listener);
        tabRenderer.setListener(listener);
    }

    /**
     * 根据不同模式及要过滤的已选列表来渲染数据
     *
     * @param newData          数据
     * @param selectedContacts 过滤用的已选列表
     */
    public void updateData(ArrayList<Object> newData, ArrayList<Object> selectedContacts, boolean isFilter) {
        // Company mode goes to buildDeptList, department mode to buildMemberList, member mode to
        // buildSearchList and favorite mode to buildSortedList.
        dataList = newData;
        excludeSelected = isFilter;

        if (currentMode == modeCompany) {//公司模式
            buildDeptList(newData, selectedContacts, isFilter);
        } else if (currentMode == modeDepartment) {//部门模式
            buildMemberList(newData, selectedContacts, isFilter);
        } else if (currentMode == modeMember) {//成员模式
            buildSearchList(newData, selectedContacts, isFilter);
        } else if (currentMode == modeFavorite) {//常用成员模式
            buildSortedList(newData, selectedContacts, isFilter);
        }
    }

    /**
     * Builds "SEARCH" and "FOURITEM" rows, then each index letter followed by its contacts, with
     * "#" last. With a null newData, items is left empty and checkedUsers is not updated.
     */
    private void buildSearchList(ArrayList<Object> newData, ArrayList<Object> selectedContacts, boolean AlwaysSelected) {
        items.clear();
        memberItems.clear();

        if (newData != null && newData.size() > 0) {
            items.add("SEARCH");
            items.add("FOURITEM");
        }

        if (newData != null) {
            ArrayList<BaseContact> contacts = new ArrayList<>();
            for (Object obj : newData) {//搜索成员功能中过滤掉部门、父子公司
                if (obj instanceof BaseContact) {
                    BaseContact c = (BaseContact) obj;
                    if (c.type != 2) {
                        boolean isContain = false;
                        // Matches by uid and keeps scanning after a hit. An entry in
                        // selectedContacts that is not a BaseContact throws ClassCastException.
                        for (BaseContact selectedContact : (ArrayList<BaseContact>) (ArrayList) selectedContacts) {
                            isContain = selectedContact.uid.equals(c.uid) || isContain;
                        }
                        // Filtering on: only contacts with no uid match in selectedContacts are
                        // kept. Filtering off: all are kept.
                        if (AlwaysSelected && !isContain) {
                            contacts.add(c);
                        }
                        if (!AlwaysSelected) {
                            contacts.add(c);
                        }
                    }
                }

            }


            ArrayMap<String, ArrayList<BaseContact>> groups = groupByInitial(contacts);//对搜索成员分组

            // ArrayMap keeps keys ordered by hash, and a one-character String hashes to its char
            // value, so letters come out A to Z. "#" (35) would come first, which is why it is
            // skipped here and appended after the loop.
            for (String key : groups.keySet()) {
                if (!groups.get(key).isEmpty()) {
                    if (!key.equals("#")) {
                        items.add(key);//添加首字母
                        items.addAll(groups.get(key));
                    }
                }
            }
            if (groups.get("#") != null && !groups.get("#").isEmpty()) { //添加#首字母
                items.add("#");
                items.addAll(groups.get("#"));
            }

            checkedUsers.clear();
            checkedUsers.addAll(selectedContacts);

            notifyDataSetChanged();
        }
    }


    /**
     * Favorite mode: a plain list of non-type-2 contacts sorted by nameComparator, with no header
     * rows or index letters, so the side bar is left untouched.
     */
    private void buildSortedList(ArrayList<Object> dataList, ArrayList<Object> selectedContacts, boolean AlwaysSelected) {
        items.clear();

        checkedUsers.clear();
        checkedUsers.addAll(selectedContacts);
        if (dataList != null) {
            ArrayList<Object> users = new ArrayList<>();
            for (Object obj : dataList) {
                if (obj instanceof BaseContact) {
                    BaseContact user = (BaseContact) obj;
                    if (user.type != 2) {//将父子公司的用户排除掉

                        boolean isContain = false;

                        for (BaseContact selectedContact : (ArrayList<BaseContact>) (ArrayList) selectedContacts) {
                            isContain = selectedContact.uid.equals(user.uid) || isContain;
                        }

                        if (AlwaysSelected && !isContain) {
                            users.add(user);
                        }
                        if (!AlwaysSelected) {
                            users.add(user);
                        }
                    }
                }
            }
            Collections.sort(users, nameComparator);//排序
            items.addAll(users);
            notifyDataSetChanged();
        }
    }

    /**
     * Company mode: gathers the direct contacts of every top-level department and, through
     * collectMembers, all nested members, then groups them by initial like the search list. A
     * contact listed in two departments is added twice.
     */
    private void buildDeptList(ArrayList<Object> dataList, ArrayList<Object> selectedContacts, boolean AlwaysSelected) {
        items.clear();

        checkedUsers.clear();
        checkedUsers.addAll(selectedContacts);

        if (dataList != null && dataList.size() > 0) {
            items.add("SEARCH");
            items.add("FOURITEM");
        }

        if (dataList != null) {
            //将所有公司成员（不包括部门成员）按姓名首字母分组，并对“已选成员”过滤
            ArrayList<BaseContact> contacts = new ArrayList<>();//所有公司成员
            // Every top-level entry is cast to Dept; any other type throws ClassCastException.
            for (Dept dept : (ArrayList<Dept>) (ArrayList) dataList) {
                for (BaseContact user : (ArrayList<BaseContact>) (ArrayList) dept.contacts.toList()) {
                    if (!user.id.equals(SessionManager.getInstance().getCurrentUser().id) && user.type != 2) {
                        // Filters with contains, which uses equals, while buildSearchList filters
                        // by uid.
                        if (AlwaysSelected && !checkedUsers.contains(user)) {
                            contacts.add(user);
                        }

                        if (!AlwaysSelected) {
                            contacts.add(user);
                        }
                    }
                }

                collectMembers(dept, contacts, checkedUsers, AlwaysSelected);
            }

            ArrayMap<String, ArrayList<BaseContact>> groups = groupByInitial(contacts);//对所有公司成员按姓名首字母分组

            for (String key : groups.keySet()) {
                if (!groups.get(key).isEmpty()) {
                    if (!key.equals("#")) {
                        items.add(key);//添加首字母
                        items.addAll(groups.get(key));
                    }
                }
            }
            if (groups.get("#") != null && !groups.get("#").isEmpty()) { //添加#首字母
                items.add("#");
                items.addAll(groups.get("#"));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Depth-first over all sub-departments, marking each one expanded. The items parameter is the
     * caller's contact list, not the adapter rows, and each qualifying contact is also added to
     * memberItems.
     */
    private void collectMembers(Dept department, ArrayList<BaseContact> items, ArrayList<Object> checkedUsers, boolean state) {
        int size = department.children.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                Dept d = (Dept) department.children.get(i);
                d.expanded = true;
                ArrayList<Object> departmentArrayList = d.contacts.toList();
                int arraySize = departmentArrayList.size();
                for (int j = 0; j < arraySize; j++) {
                    BaseContact user = (BaseContact) departmentArrayList.get(j);
                    int s = checkedUsers.indexOf(user);
                    if (user.id.equals(SessionManager.getInstance().getCurrentUser().id) || user.type == 2) {
                        continue;
                    }

                    if (state && s < 0) {
                        items.add(user);
                        memberItems.add(user);
                    }

                    if (!state) {
                        items.add(user);
                        memberItems.add(user);
                    }
                }
                collectMembers(d, items, checkedUsers, state);
            }
        }
    }

    /**
     * Department mode: one row per top-level department except id "0". Its contacts appear only
     * when it is expanded or its id is "0", so the members of "0" show without a department row.
     * Sub-departments are added by collectChildMembers.
     */
    private void buildMemberList(ArrayList<Object> dataList, ArrayList<Object> selectedContacts, boolean AlwaysSelected) {
        items.clear();
        memberItems.clear();

        checkedUsers.clear();
        checkedUsers.addAll(selectedContacts);

        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                Dept department = (Dept) dataList.get(i);
                if (!department.id.equals("0")) {
                    items.add(department);
                }

                ArrayList<Object> departmentArrayList = department.contacts.toList();
                int contactSize = departmentArrayList.size();

                for (int j = 0; j < contactSize; j++) {
                    BaseContact user = (BaseContact) departmentArrayList.get(j);
                    int s = checkedUsers.indexOf(user);
                    if (user.id.equals(SessionManager.getInstance().getCurrentUser().id) || user.type == 2) {
                        continue;
                    }

                    // With filtering on, top-level contacts go only into items and never into
                    // memberItems.
                    if (AlwaysSelected && !checkedUsers.contains(user) && (department.expanded || department.id.equals("0"))) {
                        items.add(user);
                    }

                    if (!AlwaysSelected) {
                        if (department.expanded || department.id.equals("0")) {
                            items.add(user);
                        }
                        memberItems.add(user);
                    }
                }

                // Passes the adapter's own items, so inside collectChildMembers the items
                // parameter and this.items are the same list.
                collectChildMembers(department, items, selectedContacts, AlwaysSelected);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Resets every sub-department to collapsed, so their contacts are never inserted here. A
     * sub-department row appears only when its parent is expanded. Example: expanded top T with
     * children S1 and S2, and G under S1, gives T, T's contacts, S1, S2; G is left out because S1
     * was just collapsed.
     */
    private void collectChildMembers(Dept department, ArrayList<Object> items, ArrayList<Object> selectedContacts, boolean showSelect) {
        int size = department.children.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                Dept d = (Dept) department.children.get(i);
                d.expanded = false;
                if (department.expanded) {
                    items.add(d);
                }

                ArrayList<Object> departmentArrayList = d.contacts.toList();
                int arraySize = departmentArrayList.size();

                for (int j = 0; j < arraySize; j++) {
                    BaseContact user = (BaseContact) departmentArrayList.get(j);
                    int s = selectedContacts.indexOf(user);
                    if (user.id.equals(SessionManager.getInstance().getCurrentUser().id) || user.type == 2) {
                        continue;
                    }

                    // Filters with selectedContacts by equals; memberItems is filled whether or
                    // not the row is visible.
                    if (showSelect && s < 0) {
                        if (d.expanded && department.expanded) {
                            this.items.add(user);
                        }
                        memberItems.add(user);
                    }

                    if (!showSelect) {
                        if (d.expanded && department.expanded) {
                            this.items.add(user);
                        }
                        memberItems.add(user);
                    }

                }
                collectChildMembers(d, items, selectedContacts, showSelect);
            }
        }
    }

    @Override
    public int getCount() {
        // Guards the null items left by releaseResources.
        return items != null ? items.size() : 0;
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    public void refreshTopContacts() {
        if (topContactsRenderer != null) {
            topContactsRenderer.refresh(3);
        }
    }

    public void onDataChanged(Object object) {
        notifyDataSetChanged();
    }

    /**
     * Removes every checked entry with the same uid. The matches are gathered first, because
     * removing inside the for-each over checkedUsers would throw ConcurrentModificationException.
     */
    public void removeChecked(Object bc) {
        ArrayList<BaseContact> contacts = new ArrayList<>();
        BaseContact target = (BaseContact) bc;

        for (Object user : checkedUsers) {
            if (user instanceof BaseContact) {
                if (((BaseContact) user).uid.equals(target.uid)) {
                    contacts.add((BaseContact) user);
                }
            }
        }

        for (BaseContact c : contacts) {
            checkedUsers.remove(c);
        }

        notifyDataSetChanged();
        contacts.clear();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override

    public int getViewTypeCount() {
        // Must stay above the largest type returned (9); ListView requires every type to be in the
        // range 0 to count-1.
        return 12;
    }

    private final int headerViewType = 7;
    private final int topContactsViewType = 9;
    private final int viewTypeCount = 12;

    @Override
    public int getItemViewType(int i) {
        // Lets getView ask about the row after the last one. Example: with 10 rows, i=10 reads row
        // 9. An empty list still throws, because i becomes -1.
        if (items.size() == i) {
            i = i - 1;
        }
        Object obj = items.get(i);
        if (obj != null) {
            // OrgNode is tested first, so department rows never reach the BaseContact check.
            if (obj instanceof OrgNode) {//部门
                return 1;
            } else if (obj instanceof BaseContact) {//成员
                return 2;
            } else if (obj.equals("CO_NAME")) {//公司名称
                return 6;
            } else if (obj.equals("CO_SEARCH")) {//搜索
                return 0;
            } else if (obj.equals("FOURITEM")) {//四个图标
                return 8;
            } else if (obj instanceof String && isSideBarKey((String) obj)) {
                return headerViewType;
            } else if (obj instanceof String && obj.equals("TopContacts")) {
                return topContactsViewType;
            }
        }
        // Strings matched by no branch, such as "SEARCH" unless it is a side-bar letter, fall
        // through to type 0 and get the search renderer.
        return 0;
    }


    private ArrayList<Object> ListContacts = new ArrayList<>();

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Object obj = items.get(i);

        int viewType = getItemViewType(i);
        View convertView = view;

        switch (viewType) {
            case 0://搜索
                convertView = searchRenderer.getView(i, view, viewGroup, obj, this);
                break;
            case 1://部门
                convertView = groupRenderer.getView(i, view, viewGroup, obj, this);
                break;
            case 2://成员
                // Check state comes from ChooseCache.selected, matched by uid. The renderer
                // receives "" for a checked row and "no" otherwise.
                boolean checked = false;
                if (obj instanceof BaseContact) {
                    for (Object selected : ChooseCache.selected) {
                        BaseContact c = (BaseContact) selected;
                        if (((BaseContact) obj).uid.equals(c.uid)) {
                            checked = true;
                            break;
                        }
                    }
                }
                convertView = itemRenderer.getView(i, view, viewGroup, obj, checked ? "" : "no");
                ContactItemRenderer.ViewHolder holder = (ContactItemRenderer.ViewHolder) convertView.getTag();
                holder.descView.setText("");
                // Hides the divider on the last member before a letter header. On the final row,
                // i+1 equals the size, and the clamp in getItemViewType reads the row itself.
                if (getItemViewType(i + 1) == headerViewType) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }

                if (hideCheck) {
                    holder.checkView.setVisibility(View.GONE);
                } else {
                    holder.checkView.setVisibility(View.VISIBLE);
                }

                break;
            // Type 6 is the "CO_NAME" row, drawn by the tab renderer like types 4 and 5.
            case 6://公司图标
            case 4://TAB
            case 5://TAB2
                convertView = tabRenderer.getView(i, view, viewGroup, obj, this);
                break;
            case headerViewType://SIDEBAR HEADER VIEW
                convertView = topRenderer.getView(i, view, viewGroup, obj, null);
                break;
            case 8://four items
                convertView = topContactsRenderer.getView(i, view, viewGroup, obj, this);
                break;
            case topContactsViewType:
                convertView = topRenderer.getView(i, view, viewGroup, obj, null);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Must be called last: items, checkedUsers and memberItems become null, and the build, expand
     * and bind methods dereference them.
     */
    public void releaseResources() {
        if (items != null) {
            items.clear();
            items = null;
        }

        if (checkedUsers != null) {
            checkedUsers.clear();
            checkedUsers = null;
        }

        if (memberItems != null) {
            memberItems.clear();
            memberItems = null;
        }

        if (null != topContactsRenderer) {
            topContactsRenderer.release();
        }
        itemRenderer.release();
        groupRenderer.release();
        tabRenderer.release();
        ResourceRecycler.recycle(uncheckedIcon, null);
        ResourceRecycler.recycle(checkedIcon, null);
        if (EventBusProvider.bus != null) {
            EventBusProvider.bus.b(this);
        }
    }


    @Override
    public int getTreeState(int position, View indicator) {
        // Works out the pinned-header state from the row after position, or from the row itself
        // when the indicator has no tag. The state is -1 unless a branch below sets it.
        int viewState = -1;
        Object nextItem = null;

        Object currentItem = indicator.getTag();

        if (currentMode == modeMember || currentMode == modeCompany) {//成员模式、公司模式
            if (items != null && items.size() > 0) {
                if (currentItem == null && items.size() > position) {
                    if (position < items.size() - 1) {
                        nextItem = items.get(position + 1);
                    } else {
                        nextItem = items.get(position);
                    }
                } else if (position < items.size() - 1) {
                    nextItem = items.get(position + 1);
                }
            }

            // Member and company modes give 1 before a Contact, 0 for positions 0 to 2, and 2
            // before an index letter. Example: in ["SEARCH","FOURITEM","A",c1,c2,"B"], position 3
            // gives 1 (next is c2) and position 4 gives 2 (next is "B").
            if (nextItem != null && nextItem instanceof Contact) { //contact
                viewState = 1;
            } else if (position == 0 || position == 1 || position == 2) {
                viewState = 0;
            } else if (nextItem instanceof String && isSideBarKey((String) nextItem)) {
                viewState = 2;
            }
        } else if (currentMode == modeDepartment) {//部门模式
            if (items != null && items.size() > 0) {
                if (currentItem == null && items.size() > position) {
                    nextItem = items.get(position);
                } else if (position < items.size() - 1) {
                    nextItem = items.get(position + 1);
                }
            }

            // A contact in department "0" gives 0, any other contact gives 1.
            if (nextItem != null && nextItem instanceof Contact) {//contact
                if (nextItem instanceof Contact) {
                    if (((Contact) nextItem).department.id.equals("0")) {
                        viewState = 0;
                    } else {
                        viewState = 1;
                    }
                }
            } else if (nextItem instanceof Department) {
                Department department = ((Department) nextItem);

                // With no tag, a level-1 department gives 1 and a deeper one 0; with a tag, the
                // values are 2 and 1.
                if (currentItem == null) {
                    viewState = department.level == 1 ? 1 : 0;
                } else {
                    if (currentItem != null) {
                        viewState = department.level == 1 ? 2 : 1;
                    } else {
                        viewState = -1;
                    }
                }
            } else {
                if (position == 0) {//初始状态
                    viewState = 0;
                }
            }
        }
        return viewState;
    }

    @Override
    public void bindView(View view, int idx) {
        // Fills the pinned header for row idx: an index letter or label in member and company
        // modes, or the level-1 ancestor department in department mode.
        if (items != null && items.size() > 0) {
            Object obj = items.get(idx);

            if (currentMode == modeMember || currentMode == modeCompany) {
                if (obj instanceof String && isSideBarKey((String) obj)) {
                    bindHeaderView(obj, view);
                } else if (obj instanceof String && obj.equals("TopContacts")) {
                    bindHeaderView(view.getResources().getString(R.string.j_contacts_03), view);
                } else if (obj instanceof Contact) {

                    // Finds the position of the first side-bar letter, in LETTERS order, that
                    // occurs after row 0. Contacts above it get the label string and the rest show
                    // their own initial. Example: first letter at 2 means rows 0 and 1 are
                    // labelled.
                    int temp = -1;
                    for (String sideBarKey : SideBarView.LETTERS) {
                        if (items.indexOf(sideBarKey) > 0) {
                            temp = items.indexOf(sideBarKey);
                            break;
                        }
                    }
                    String key = getInitial(PinyinUtils.getPinyin(((Contact) obj).name));
                    bindHeaderView(idx < temp ? view.getResources().getString(R.string.j_contacts_03) : key, view);
                }
            } else if (currentMode == modeDepartment) {
                if (obj instanceof Department) {
                    Department p = (Department) obj;


                    if (p.level == 1) {
                        bindHeaderView(p, view);
                    } else {
                        // Follows parents until level 1; a chain that never reaches level 1 ends
                        // in a null parent and throws.
                        while (p.level != 1) {
                            p = getParentNode(p);
                        }
                        bindHeaderView(p, view);
                    }
                } else if (obj instanceof Contact) {
                    if (((Contact) obj).department.id.equals("0")) {
                        // A null tag means onTreeClick finds no Department to toggle.
                        view.setTag(null);
                    } else {
                        Department p = getOwnerNode((Contact) obj);
                        if (p != null) {
                            if (!p.id.equals("0")&&p.level == 1) {
                                bindHeaderView(p, view);
                            } else {
                                while (p != null && p.level != 1) {
                                    p = getParentNode(p);
                                }
                                if (!p.id.equals("0")) {
                                    bindHeaderView(p, view);
                                } else {
                                    view.setTag(null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void bindHeaderView(Object obj, View view) {
        RelativeLayout.LayoutParams params;
        if (view != null) {
            // Member and company modes expect a String key: no icon, a 27dp bar, and the key shown
            // after three spaces.
            if (currentMode == modeMember || currentMode == modeCompany) {
                String sideBarKey = (String) obj;
                ImageView imageView = (ImageView) view.findViewById(R.id.header_imageview_icon1);
                TextView textView = (TextView) view.findViewById(R.id.header_textview_choosename);

                imageView.setVisibility(View.GONE);
                view.setBackgroundColor(view.getResources().getColor(R.color.j_contacts_list_header_tab));
                view.getLayoutParams().height = DensityUtils.dip2px(view.getContext(), 27.0F);
                textView.setText("   " + sideBarKey);

                params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
            } else if (currentMode == modeDepartment) {
                Department node = (Department) obj;
                ImageView imageView = (ImageView) view.findViewById(R.id.header_imageview_icon1);
                TextView textView = (TextView) view.findViewById(R.id.header_textview_choosename);
                TextView count = (TextView) view.findViewById(R.id.header_textview_count);
                imageView.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams personCount = (RelativeLayout.LayoutParams) count.getLayoutParams();
                personCount.addRule(RelativeLayout.RIGHT_OF, R.id.header_textview_name);
                personCount.setMargins(DensityUtils.dip2px(context, 2.0F), 0, 0, 0);
                // Text width is pinned to offset minus 50dp; with offset still 0 this is negative.
                textView.setMaxWidth(offset - DensityUtils.dip2px(context, 50.0F));
                textView.setMinimumWidth(offset - DensityUtils.dip2px(context, 50.0F));
                if (node.expanded) {
                    imageView.setImageBitmap(checkedIcon);
                } else {
                    imageView.setImageBitmap(uncheckedIcon);
                }


                textView.setText(node.name);
                params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                params.setMargins(DensityUtils.dip2px(view.getContext(), 2.0F), 0, 0, 0);

                view.setBackgroundResource(R.drawable.ceimorg_item_selecter);
                view.getLayoutParams().height = DensityUtils.dip2px(view.getContext(), 43.0F);
                // The tag lets onTreeClick and getTreeState find the department behind the header.
                view.setTag(node);
            }
        }
    }

    private Department getParentNode(Department node) {
        return (Department) node.parent;
    }

    private Department getOwnerNode(Contact node) {
        return (Department) node.department;
    }

    @Override
    public int onTreeClick(View view, int idx) {
        // The icon is flipped from the state before the toggle; the return value is the
        // department's row after the toggle, or -1 if it is not in items.
        ImageView imageView = (ImageView) view.findViewById(R.id.header_imageview_icon1);
        if (view.getTag() instanceof Department) {
            if (((Department) view.getTag()).expanded) {
                imageView.setImageBitmap(uncheckedIcon);
            } else {
                imageView.setImageBitmap(checkedIcon);
            }
        }
        toggleNode(view.getTag());
        return items.indexOf(view.getTag());
    }

    /**
     * Collapsing removes all descendant rows; expanding inserts them again through expandVisible.
     */
    public void toggleNode(Object obj) {
        if (obj instanceof Department) {
            if (((Department) obj).expanded) {
                ((Department) obj).expanded = false;
                collapseNode(obj);
                notifyDataSetChanged();
            } else {
                ((Department) obj).expanded = true;
                expandNode(obj);
                notifyDataSetChanged();
            }
        }
    }

    public void expandNode(Object object) {
        if (object instanceof Department) {
            ((Department) object).expanded = true;
            expandVisible((Department) object);
        }
    }

    /**
     * Like expandChildren, but it recurses only into children whose own expanded flag is set, so
     * sub-trees opened earlier reopen and closed ones stay closed. Example: p at 2 with contacts
     * [u1, u2] and child d gives u1 at 3, u2 at 4 and d at 5.
     */
    public void expandVisible(Department p) {
        ArrayList<Object> departmentArrayList = p.children.toList();
        ArrayList<Object> contactArrayList = p.contacts.toList();
        int arraySize = contactArrayList.size();
        int index = items.indexOf(p) + 1;
        if (flatMode) {
            int tempIndex = 0;
            for (int i = 0; i < arraySize; i++) {
                BaseContact user = (BaseContact) contactArrayList.get(i);

                int state = checkedUsers.indexOf(user);

                if (user.id.equals(SessionManager.getInstance().getCurrentUser().id) || user.type == 2 || state >= 0) {
                    continue;
                }

                items.add(index + tempIndex, user);
                tempIndex++;
            }
            if (departmentArrayList != null && departmentArrayList.size() > 0) {
                items.addAll(index + tempIndex, departmentArrayList);
            }
        } else {

            if (contactArrayList != null && contactArrayList.size() > 0) {
                int tempIndex = 0;
                for (int i = 0; i < arraySize; i++) {
                    BaseContact user = (BaseContact) contactArrayList.get(i);

                    if (user.id.equals(SessionManager.getInstance().getCurrentUser().id) || user.type == 2) {

                        continue;
                    }

                    items.add(index + tempIndex, user);
                    tempIndex++;
                }
                if (departmentArrayList != null && departmentArrayList.size() > 0) {
                    items.addAll(index + tempIndex, departmentArrayList);
                }
            } else if (departmentArrayList != null && departmentArrayList.size() > 0) {
                items.addAll(index, departmentArrayList);
            }
        }

        if (departmentArrayList != null && departmentArrayList.size() > 0) {
            for (Object obj : departmentArrayList) {
                if (obj instanceof Department && ((Department) obj).expanded) {
                    expandVisible((Department) obj);
                }
            }
        }
        notifyDataSetChanged();
    }

    private void collapseNode(Object obj) {
        if (obj instanceof Department) {
            ((Department) obj).expanded = false;
            removeNodeItems((OrgNode) obj);
        }
    }

    public void removeNodeItems(OrgNode node) {//折叠
        removeNodeRecursive(node);
        notifyDataSetChanged();
    }

    /**
     * Removes the node's child departments and contacts from items, then does the same for each
     * child. removeAll matches by equals and drops every occurrence, so the same contact shown
     * under another open department disappears too.
     */
    private void removeNodeRecursive(OrgNode node) {
        ArrayList<Object> childNodes = null;
        if (node instanceof Dept) {
            Dept department = (Dept) node;
            childNodes = department.children.toList();
            ArrayList<Object> contactArrayList = department.contacts.toList();
            items.removeAll(childNodes);
            items.removeAll(contactArrayList);
        } else {
            try {

                ArrayList<Object> contactArrayList = node.contacts.toList();
                items.removeAll(contactArrayList);
            } catch (Exception e) {
                ArrayList<Object> contactArrayList = node.contacts.toList();
                items.removeAll(contactArrayList);
            }
        }
        if (childNodes != null) {
            for (int i = 0; i < childNodes.size(); i++) {
                OrgNode childNode = (OrgNode) childNodes.get(i);
                ArrayList<Object> contactArrayList = childNode.contacts.toList();
                removeNodeRecursive(childNode);
                items.removeAll(contactArrayList);
            }
        }
    }

    /**
     * Empty hook called by setSelectedList.
     */
    public void onDataRefresh() {

    }

    @Override
    public void setScrolling(boolean bb) {
        // The flag is static, so it is shared by every ScrollStateHolder user. The list is
        // repainted once scrolling stops.
        ScrollStateHolder.scrolling = bb;
        if (!ScrollStateHolder.scrolling) {
            notifyDataSetChanged();
        }
    }

    private boolean flatMode = false;

    public void setListener(OnTransferListener listener) {
        this.listener = listener;
    }

    /**
     * Used by both groupByInitial and buildSortedList, so both lists share one order.
     */
    private Comparator nameComparator = new NameComparator(this);

    /**
     * 按姓名首字母排序所有公司成员
     *
     * @param dataList 所有数据源
     */
    private synchronized ArrayMap<String, ArrayList<BaseContact>> groupByInitial(ArrayList<BaseContact> dataList) {
        // Sorts the caller's list in place, so the contacts come out in comparator order within
        // each group.
        Collections.sort(dataList, nameComparator);

        // 按首字母分组
        ArrayMap<String, ArrayList<BaseContact>> dataMap = new ArrayMap<>();
        // Sections are refilled in first-seen order; a "0" entry goes in front whenever any
        // section exists, and the listener is then told the new count.
        sideBarView.sections.clear();

        for (BaseContact object : dataList) {
            if (object.type != 2) {
                // The key is the first letter of the name's pinyin, or "#" when the pinyin is
                // empty. Example: pinyin "zhang" gives "Z", and "3d" gives "#" through getInitial.
                String key = getInitial(TextUtils.isEmpty(PinyinUtils.getPinyin(object.name)) ? "#" : PinyinUtils.getPinyin(object.name).substring(0, 1));
                if (!dataMap.containsKey(key)) {
                    dataMap.put(key, new ArrayList<BaseContact>());
                    sideBarView.sections.add(key);
                }
                dataMap.get(key).add(object);
            }
        }

        if (!sideBarView.sections.isEmpty()) {
            sideBarView.sections.add(0, "0");
            if (headerListener != null) {
                headerListener.onIndexChanged(sideBarView.sections.size(), sideBarView.currentSection);
            }
        }

        return dataMap;
    }

    public void setHeaderListener(ContactIndexAdapter.OnIndexListener listener) {
        this.headerListener = listener;
    }

    /**
     * Null or blank input gives "#". Otherwise the first character after trimming is uppercased if
     * it is an ASCII letter and is "#" if not. Example: " li" gives "L".
     */
    private String getInitial(String sortLetters) {
        String str;
        if (sortLetters == null) {
            str = "#";
        } else if (sortLetters.trim().length() == 0) {
            str = "#";
        } else {
            String first = sortLetters.trim().substring(0, 1);
            str = Pattern.compile("^[A-Za-z]").matcher(first).matches() ? first.toUpperCase() : "#";
        }
        return str;
    }

    /**
     * Exact match against SideBarView.LETTERS.
     */
    private boolean isSideBarKey(String key) {
        boolean result = false;
        for (String s : SideBarView.LETTERS) {
            if (s.equals(key)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Takes effect on the next getView; no refresh is issued here.
     */
    public void setHideCheck(boolean hideCheck) {
        this.hideCheck = hideCheck;
    }
}
