package com.ixrarel.mobile.android.ui.jggroup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.config.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表adapter
 */
public class GroupPositionAdapter extends BaseInflaterAdapter {

    /**
     * Passed as isLast for each member row.
     */
    boolean hasMultipleAdmins = false;
    /**
     * Used as the showDivider flag for member rows.
     */
    boolean hasMultipleMembers = false;
    boolean isSearchMode = false;
    SearchViews searchViews = null;
    private ArrayList<Object> items;
    private ItemMarker memberAdapter = null;
    private ContactGroup group = null;
    private int viewWidth;
    private int viewHeight;
    boolean editMode;
    ModeChangeListener modeListener;
    /**
     * 群成员编辑模式回调监听
     *
     * @see OnMemberActionListener
     */
    public OnMemberActionListener actionListener = null;

    public GroupPositionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<Object>();
    }

    /**
     * 普通模式数据设置
     *
     * @param group 数据模型
     */
    public void setGroupData(ContactGroup group) {
        isSearchMode = false;
        if (items == null) {
            items = new ArrayList<Object>();
        } else {
            items.clear();
        }
        if (group != null && group.members != null) {
            this.group = group;
            // Titles are added and the current user stays in the list because isNeedAddSearch is
            // true.
            fillWithTitles(collectMembers(group, false), true);
            notifyDataSetChanged();
        }
    }

    /**
     * 搜索模式数据设置
     *
     * @param group 群成员群信息
     */
    public void setSearchGroup(ContactGroup group) {
        isSearchMode = true;
        if (items == null) {
            items = new ArrayList<Object>();
        } else {
            items.clear();
        }
        if (group != null && group.members != null) {
            this.group = group;
            // Search mode lists members flat, with no titles.
            appendMembers(collectMembers(group, false));
            notifyDataSetChanged();
        }
    }

    /**
     * 获取可显示的群成员模型
     *
     * @param group          群信息
     * @param shouldFetchAll 为true时只取可见成员列表
     * @return ArrayList 群成员列表
     */
    private ArrayList<Object> collectMembers(ContactGroup group, boolean shouldFetchAll) {
        ArrayList<Object> memberList;
        // Members see everyone; non-members, or calls with shouldFetchAll true, get only the
        // visible members.
        if (group.hasMember(UserSession.getInstance().getUserName()) && !shouldFetchAll)
            memberList = group.members.getAll();
        else
            memberList = group.getVisibleMembers();
        return memberList;
    }

    /**
     * 拓展群成员模式数据设置
     *
     * @param group 群信息
     */
    public void setFullGroupData(ContactGroup group) {
        // Unlike the other setters, this does not reset isSearchMode.
        if (items == null) {
            items = new ArrayList<Object>();
        } else {
            items.clear();
        }
        if (group != null && group.members != null) {
            this.group = group;

            // With isNeedAddSearch false, the current user is left out of the list.
            fillWithTitles(collectMembers(group, true), false);
            notifyDataSetChanged();
        }
    }

    /**
     * 按照群主，管理员，群成员 构建group的模型
     *
     * @param members 群成员列表
     */
    private void fillWithTitles(ArrayList<Object> members, boolean isNeedAddSearch) {
        List<ImMember> managers = new ArrayList<ImMember>();
        List<ImMember> persons = new ArrayList<ImMember>();

        String currentUser;
        // An empty user name makes currentUser "", so only members with an empty name would be
        // skipped.
        if (!TextUtils.isEmpty(UserSession.getInstance().getUserName())) {
            currentUser = UserSession.getInstance().getUserName();
        } else {
            currentUser = "";
        }
        for (Object one : members) {
            if (one instanceof ImMember) {
                ImMember member = (ImMember) one;
                if (!isNeedAddSearch && currentUser.equals(member.name)) {
                    continue;
                }
                if (member.role == 1) {//创建者
                    // The creator goes to the front of the managers group, ahead of admins, which
                    // keep their order.
                    managers.add(0, member);
                } else if (member.role == 2) {//管理员
                    managers.add(member);
                } else {//普通成员
                    persons.add(member);
                }
            }
        }

        if (managers.size() > 0) {
            TitleItem manager = new TitleItem();
            // 设置成员列表title
            manager.title = context.getResources().getString(R.string.IDS_JGGROUP_MEMBER_POS_TITLE);
            manager.count = managers.size();
            items.add(manager);
            items.addAll(managers);
        }

        hasMultipleAdmins = managers.size() > 1;

        if (persons.size() > 0) {
            TitleItem person = new TitleItem();
            // 设置成员列表title
            person.title = context.getResources().getString(R.string.IDS_JGGROUP_MEMBER_NORMAL_TITLE);
            person.count = persons.size();

            items.add(person);
            items.addAll(persons);
        }
        hasMultipleMembers = persons.size() > 1;

        // The search header goes at index 0 only when there is at least one row; an empty group
        // gets no header.
        if (items.size() > 0) {
            SearchHeaderItem searchHeaderItem = new SearchHeaderItem();
            items.add(0, searchHeaderItem);
        }
    }

    /**
     * 整理群成员显示
     *
     * @param members 群成员模型
     */
    private void appendMembers(ArrayList<Object> members) {
        List<ImMember> imMembers = new ArrayList<ImMember>();
        for (Object member : members) {
            if (member instanceof ImMember)
                imMembers.add((ImMember) member);
        }
        items.addAll(imMembers);
        if (items.size() > 0) {
            SearchHeaderItem searchHeaderItem = new SearchHeaderItem();
            items.add(0, searchHeaderItem);
        }

        // With more than one item (the header plus at least one member), both flags are set to
        // true.
        if (items.size() > 1) {
            hasMultipleAdmins = true;
            hasMultipleMembers = true;
        } else {
            hasMultipleAdmins = false;
            hasMultipleMembers = false;
        }
    }

    /**
     * 获取群成员联系人信息
     *
     * @return ArrayList 群成员联系人信息
     */
    public ArrayList<Object> getMemberIds() {
        ArrayList<Object> copy = new ArrayList<Object>();
        for (Object item : items) {
            if (item instanceof ImMember) {
                // Collects contact objects, not ids; title and header items are skipped.
                copy.add(((ImMember) item).contact);
            }
        }
        return copy;
    }

    /**
     * 获取群信息
     *
     * @return ContactGroup
     */
    public ContactGroup getGroup() {
        return group;
    }

    /**
     * 获取items容量大小
     *
     * @return int
     */
    public int getDataSize() {
        return items != null ? items.size() : 0;
    }

    /**
     * 设置群成员编辑模式需要具备的回调监听
     *
     * @param listener 回调监听 @see OnMemberActionListener
     */
    public void setActionListener(OnMemberActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Adapter item个数.
     *
     * @return the number of items
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The three types are 0 for a title, 1 for a member and 2 for the search header; they must
        // match getItemViewType.
        return 3;
    }

    /**
     * 返回视图的类型
     *
     * @param position adapter position
     * @return int viewtype
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);

        return item instanceof TitleItem ? 0 : (item instanceof SearchHeaderItem) ? 2 : 1;
    }

    /***
     * Get a View that displays the data at the specified position in the data
     * set.
     *
     * @param position    The position of the item within the adapter's data set of
     *                    the item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check
     *                    that this view is non-null and of an appropriate type before
     *                    using. If it is not possible to convert this view to display
     *                    the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        Object item = items.get(position);
        // convertView is reused only for the same view type, so the tag casts in each renderer
        // match.
        if (getItemViewType(position) == 1) {
            if (item instanceof ImMember) {
                MemberViewFactory.MemberRowData rowData = MemberViewFactory.buildRowData((ImMember) item, position, editMode, hasMultipleMembers, isSearchMode, hasMultipleAdmins, group);
                v = MemberViewFactory.createMemberView(context, inflater, convertView, rowData, viewWidth, actionListener, true);
            } else {
                v = convertView;
            }
        } else if (item instanceof SearchHeaderItem) {
            v = renderSearchHeader(convertView, (SearchHeaderItem) item, position);
        } else if (item instanceof TitleItem)
            v = renderTitle(convertView, (TitleItem) item, position);
        else
            v = convertView;

        // A null view can come back for an unknown item, and ListView needs a non-null view.
        if (v == null)
            return new View(context);
        return v;
    }

    /**
     * 渲染ListView title展示，群主，管理员，群成员
     *
     * @param convertView 复用的view
     * @param member      title内容
     * @param position    adapter position
     * @return View
     */
    private View renderTitle(View convertView, TitleItem member, int position) {
        TitleHolder rowHolder;
        if (convertView == null) {
            rowHolder = new TitleHolder();
            convertView = inflater.inflate(R.layout.group_position_title_item, null);
            rowHolder.titleText = (TextView) convertView.findViewById(R.id.group_title_name_tv);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (TitleHolder) convertView.getTag();
        }

        // The count is shown only when there is more than one entry, for example "Title(3)".
        if (member.count > 1)
            rowHolder.titleText.setText(member.title + "(" + member.count + ")");
        else
            rowHolder.titleText.setText(member.title);

        return convertView;
    }

    /**
     * 渲染群成员列表头部的搜索入口
     *
     * @param convertView 复用view
     * @param headerItem  内容
     * @param position    adapter position
     * @return View
     */
    private View renderSearchHeader(View convertView, SearchHeaderItem headerItem, int position) {
        SearchHeaderHolder rowHolder;
        if (convertView == null) {
            rowHolder = new SearchHeaderHolder();
            convertView = inflater.inflate(R.layout.group_position_search_title_item, null);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (SearchHeaderHolder) convertView.getTag();
        }
        // A fresh listener is attached on every bind; actionListener is read at click time.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionListener != null)
                    actionListener.onSearchClicked();
            }
        });
        return convertView;
    }

    /**
     * Group adapter 用以上层销毁对adapter的应用
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        if (memberAdapter != null) {
            memberAdapter = null;
        }
        if (actionListener != null) {
            actionListener = null;
        }
        if (searchViews != null) {
            if (searchViews.titleView != null) {
                searchViews.titleView.release();
                searchViews.titleView = null;
            }

            if (searchViews.roleView != null) {
                searchViews.roleView.release();
                searchViews.roleView = null;
            }

            if (searchViews.subtitleView != null) {
                searchViews.subtitleView.release();
                searchViews.subtitleView = null;
            }

            searchViews.iconView = null;
            searchViews = null;
        }


    }

    /**
     * 进行群成员的拓展列表的设置
     *
     * @param enabled 是否拓展显示群成员列表
     */
    public void setEditMode(boolean enabled) {
        this.editMode = enabled;
        // Rows are refreshed before the listener is told about the new mode.
        notifyDataSetChanged();
        if (modeListener != null)
            modeListener.onModeChanged(enabled);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Sets view size.
     *
     * @param width  the width
     * @param height the height
     */
    public void setViewSize(int width, int height) {
        // The width is the starting value for each row's name-width calculation; the height is
        // stored but not read.
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * Sets mode change listener.
     *
     * @param listener the listener
     */
    public void setModeChangeListener(ModeChangeListener listener) {
        this.modeListener = listener;
    }

    /**
     * 群成员拓展列表监听
     */
    public interface ModeChangeListener {
        /**
         * On mode changed.
         *
         * @param isEdit the is edit
         */
        void onModeChanged(boolean isEdit);
    }

    /**
     * 群成员分组Title的显示内容
     */
    class TitleItem {
        /**
         * The Title.
         */
        String title;
        /**
         * The Count.
         */
        int count;
    }

    /**
     * 在群成员列表头部添加一个搜索View
     */
    class SearchHeaderItem {

    }

    /**
     * 群成员拓展列表回调监听
     */
    public interface OnMemberActionListener {
        /**
         * 删除群成员
         *
         * @param item     群成员模型
         * @param position 位置
         */
        void onMemberAction(ImMember item, int position);

        /**
         * 执行Search操作
         */
        void onSearchClicked();

        /**
         * 拓展列表Item点击事件
         *
         * @param position position 位置
         * @param uid      联系人信息
         */
        void onItemClicked(int position, Object uid);
    }

    public interface ItemMarker {
    }

    /**
     * 用以显示搜索格式的内容的holder
     */
    private class SearchHeaderHolder {
    }

    /**
     * 用以显示Title的holder
     */
    private class TitleHolder {
        /**
         * The Title text.
         */
        TextView titleText;
    }

    private class SearchViews {
        ImageView iconView;
        JVIEWTextView titleView;
        JVIEWTextView subtitleView;
        JVIEWTextView roleView;
    }

}
