/*
 * Binds the same expandable group-and-contact tree for selection, with one addition: a group
 * header also reports long presses. Type 0 items use the group layout with a name, an expand arrow
 * and a left indent of 14dp per level beyond the first. Type 1 items use the contact row, which
 * here fills only the name, subtitle, avatar and checkbox and does not touch the flag or company
 * views. All three callbacks go to the listener stored by setListener. That listener is read when
 * the user taps or long-presses, so it must be set before the list is interactive.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.g.adapter.BaseRecyclerAdapter;
import com.ixrarel.android.uiframwork.recycler.common.ItemViewHolder;
import com.ixrarel.android.uiframwork.g.model.BaseItem;
import com.ixrarel.android.uiframwork.g.model.ChildItem;
import com.ixrarel.android.uiframwork.g.model.GroupItem;
import com.ixrarel.android.uiframwork.g.model.ItemMeta;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.pub.common.PrefsUtil;
import com.ixrarel.mobile.android.util.DisplayUtil;

/**
 * 可展开分组与联系人模板，分组支持长按
 */
public class GroupContactLongPressBinder implements BaseRecyclerAdapter.ItemDelegate<BaseItem> {

    /**
     * Read from the tap and long-press handlers at event time, not when rows are bound.
     */
    private GroupContactLongPressListener listener;

    public void setListener(GroupContactLongPressListener listener) {
        this.listener = listener;
    }

    public interface GroupContactLongPressListener {
        void onItemClick(BaseItem item, ItemViewHolder holder);
        void onGroupClick(BaseItem item, ItemViewHolder holder);
        /**
         * Gets only the item, not a holder, unlike the two tap callbacks.
         */
        void onGroupLongClick(BaseItem item);
    }

    @Override
    public int getItemType(BaseItem item) {
        if (item instanceof GroupItem) {
            return 0;
        } else if (item instanceof ChildItem) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public int getLayoutId(int type) {
        // Only type 1 gets the contact layout; 0 and the -1 fallback both get the group layout.
        switch (type) {
            case 1:
                return R.layout.item_newchoose_contact;
            default:
                return R.layout.item_newchoose_group;
        }

    }

    @Override
    public void bindItem(BaseItem item, ItemViewHolder holder, Context context) {
        // Non-group items are ignored by this method.
        if (item instanceof GroupItem) {
            GroupItem gitem = (GroupItem) item;
            ItemMeta meta = item.getMeta();
            TextView tvgroup_name = (TextView) holder.findView(R.id.tv_group_name);
            if (tvgroup_name != null) {
                tvgroup_name.setText(meta.getImageUrl());
            }
            ImageView ivArow = (ImageView) holder.findView(R.id.iv_group_arow);
            if (ivArow != null) {
                // The open or closed arrow reflects isExpanded as of this bind and is refreshed
                // only by a later rebind.
                if (gitem.isExpanded()) {
                    ivArow.setImageResource(com.ui.worklog.R.drawable.btn_choice_open);
                } else {
                    ivArow.setImageResource(com.ui.worklog.R.drawable.btn_choice_down);
                }
            }
            holder.setClickListener(R.id.rl_new_choose_colleague_group, new ItemViewHolder.ViewClickListener() {
                @Override
                public void onViewClick(int eventId, int position, int depth, int index, boolean isCollapsed,
                    View v, ItemViewHolder holder) {
                    // Calls the enclosing binder's listener with the holder passed by the click
                    // framework, not the one given to bindItem.
                    listener.onGroupClick(item,holder);
                }
            });
            // The long-press handler is registered on the same group row view as the tap handler,
            // so both gestures come from one target.
            holder.setLongClickListener(R.id.rl_new_choose_colleague_group, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onGroupLongClick(item);
                    // Returning true consumes the long click, so the normal click does not also fire.
                    return true;
                }
            });
            // 修改节点前边的间距
            int pix = DisplayUtil.dpToPx(context, 14.0F);
            // A level-2 group is indented by one 14dp step, and a level-1 group not at all.
            int left =  pix * ( gitem.getLevel() - 1 );
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivArow.getLayoutParams();
            // Besides the left indent, this zeroes the arrow's top, right and bottom margins.
            lp.setMargins(left, 0, 0, 0);
            ivArow.setLayoutParams(lp);
        }
    }

    @Override
    public void bindAltItem(BaseItem item, ItemViewHolder holder, Context context) {
        ItemMeta meta = item.getMeta();
        TextView tvName = (TextView) holder.findView(R.id.tv_new_choose_contact_name);
        TextView tvSignature = (TextView) holder.findView(R.id.tv_new_choose_job);
        ImageView ivIcon = (ImageView) holder.findView(R.id.iv_new_choose_icon);
        CheckBox cbSel = (CheckBox) holder.findView(R.id.cb_new_choose_contact_sel);
        if (tvName != null) {
            tvName.setText(meta.getImageUrl());
        }
        if (tvSignature != null) {
            tvSignature.setText("");
            // The literal "undefined" subtitle is shown as a localized string instead.
            if ("undefined".equals(meta.getSubtitle())) {
                tvSignature.setText(PrefsUtil.context.getResources().getString(R.string.IDS_CHOOSEUSER_00007));
            } else {
                tvSignature.setText(meta.getSubtitle());
            }
        }
        if (ivIcon != null) {

            // The two keys from splitKey plus the display text let loadUser produce the object
            // that ImageLoader draws in the avatar.
            String[] key = StringUtils.splitKey(item.getName());
            MessageBase user = ChatDataManager.getInstance().loadUser(key[0], key[1], meta.getImageUrl(), false);
            ImageLoader.getInstance().display(context, ivIcon, user);
        }

        // The checkbox is visible and reflects selection only for checkable holders.
        if (holder.isCheckable()) {
            cbSel.setVisibility(View.VISIBLE);
            cbSel.setChecked(item.isSelected());
        } else {
            cbSel.setVisibility(View.GONE);
        }
        // 设置子项点击
        holder.setClickListener(R.id.rl_new_choose_item, new ItemViewHolder.ViewClickListener() {
            @Override
            public void onViewClick(int eventId, int position, int depth, int index, boolean isCollapsed, View v, ItemViewHolder vholder) {
                // Reports the bound item with the framework's holder to onItemClick.
                GroupContactLongPressBinder.this.listener.onItemClick(item, vholder);
            }
        });
    }
}
