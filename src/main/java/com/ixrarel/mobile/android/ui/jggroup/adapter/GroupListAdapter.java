/*
 * Shows a list of contact groups in a RecyclerView, one row per group, and reports row taps
 * through ItemClickListener. setGroups copies the given groups into the adapter's own list and
 * refreshes the view. onCreateViewHolder and onBindViewHolder hand off to createItemViewHolder and
 * bindItem, which inflate the row layout and fill it from the group at that position. The last row
 * shows a full-width fill view, while every other row shows the partial one.
 */
package com.ixrarel.mobile.android.ui.jggroup.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupTypeLabel;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;

public class GroupListAdapter extends RecyclerView.Adapter {
    private final int selectedPosition;
    private ItemClickListener listener = null;
    private ArrayList<ContactGroup> groups;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only source of holders here, and it
        // always builds a GroupViewHolder.
        bindItem(((GroupViewHolder) holder), position);
    }

    /**
     * Caches the row's subviews once per inflated row; the two fill views are alternatives, and
     * bindItem shows exactly one of them.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        ImageView notifyIcon;
        JVIEWTextView nameText;
        TextView statusText;
        View fullFillView;
        View partFillView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.photo_imageview);
            notifyIcon = (ImageView) itemView.findViewById(R.id.nofity_imageview);
            nameText = (JVIEWTextView) itemView.findViewById(R.id.name_textview);
            statusText = (TextView) itemView.findViewById(R.id.status_image);
            fullFillView = itemView.findViewById(R.id.full_fill_view);
            partFillView = itemView.findViewById(R.id.part_fill_view);
        }
    }

    /**
     * 构造方法
     */
    public GroupListAdapter() {
        selectedPosition = -1;
        groups = new ArrayList<ContactGroup>();
    }

    /**
     * 设置展示内容
     */
    public void setGroups(final ArrayList<ContactGroup> strGroups) {
        // A null argument is ignored and leaves the current rows in place. Otherwise the elements
        // are copied, so later changes to the caller's list do not reach the adapter until
        // setGroups is called again.
        if (strGroups != null) {
            if (groups == null)
                groups = new ArrayList<ContactGroup>();
            groups.clear();
            groups.addAll(strGroups);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置列表项点击监听
     *
     * @param listener 点击回调
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 创建列表项ViewHolder
     */
    public GroupViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grouplist_item, parent, false);
        return new GroupViewHolder(view);
    }

    /**
     * 绑定列表项数据和点击监听
     */
    public void bindItem(final GroupViewHolder holder, final int position) {
        // The last row gets the full fill view and the others get the partial one; with 5 groups,
        // only position 4 shows fullFillView.
        if (getItemCount() - 1 == position) {
            holder.fullFillView.setVisibility(View.VISIBLE);
            holder.partFillView.setVisibility(View.GONE);
        } else {
            holder.fullFillView.setVisibility(View.GONE);
            holder.partFillView.setVisibility(View.VISIBLE);
        }
        holder.itemView.setMinimumHeight(DisplayUtil.dpToPx(holder.itemView.getContext(), 60.0F));
        final ContactGroup group = groups.get(position);
        // A null entry skips the icon, label, name and click binding.
        if (null != group) {
            // The notify icon is hidden when CommonUtils.isAllowedFlag accepts the group's state,
            // and shown otherwise.
            if (CommonUtils.isAllowedFlag(group.getState())) {
                holder.notifyIcon.setVisibility(View.GONE);
            } else {
                holder.notifyIcon.setVisibility(View.VISIBLE);
            }
            //设置群类型标签样式
            GroupTypeLabel.setGroupTypeStyle(group.groupName, group.ownerName, holder.statusText);
            holder.nameText.setText(group.dept);
            holder.photoView.setImageResource(R.drawable.ic_message_listview_group);
            // The listener field is read at click time, so a listener set after binding still
            // receives taps; the position and group are the ones captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //回调该方法执行点击操作
                    if (listener != null)
                        listener.onItemClick(position, group);
                }
            });
        }
        holder.itemView.setMinimumHeight(DisplayUtil.dpToPx(holder.itemView.getContext(), 56.0F));
    }

    /***
     * 返回内容的ID
     *
     * @param position 列表位置
     * @return long ID
     */
    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when setGroups reorders or replaces the list.
        return position;
    }

    /***
     * 返回内容的数量
     *
     * @return int 内容数量
     */
    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * 列表选择回调点击设置
     */
    public interface ItemClickListener {
        /**
         * @param position 点击位置
         * @param data     点击位置对应的数据
         */
        void onItemClick(int position, Object data);
    }
}
