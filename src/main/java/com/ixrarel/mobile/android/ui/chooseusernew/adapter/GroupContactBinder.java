/*
 * Binds an expandable tree of contact groups and contacts for selection. Type 0 group items get a
 * group layout with a name, an open or closed arrow and indentation. Type 1 child items get the
 * same contact row layout used for plain contact lists. An item that is neither maps to -1 and
 * falls to the group layout, but bindItem only writes to it when the item really is a GroupItem.
 * Group taps go to onGroupClick and contact taps go to onItemClick on the listener set through
 * setListener. Expanding and collapsing are left to that listener; this class only reads
 * isExpanded when binding.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.adapter;

import android.content.Context;
import android.text.TextUtils;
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
 * 可展开分组与联系人模板（选择使用）
 */
public class GroupContactBinder implements BaseRecyclerAdapter.ItemDelegate<BaseItem> {

    /**
     * Read inside both click handlers, so it must be set before any row is tapped.
     */
    private GroupContactListener listener;

    public void setListener(GroupContactListener listener) {
        this.listener = listener;
    }

    public interface GroupContactListener {
        void onItemClick(BaseItem item, ItemViewHolder holder);

        /**
         * Called for a tap on a group header; the binder itself does not change the expanded
         * state.
         */
        void onGroupClick(BaseItem item, ItemViewHolder holder);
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
        // Here the contact layout is the special case: only type 1 uses it, while 0 and -1 both
        // get the group layout.
        switch (type) {
            case 1:
                return R.layout.item_newchoose_contact;
            default:
                return R.layout.item_newchoose_group;
        }

    }

    @Override
    public void bindItem(BaseItem item, ItemViewHolder holder, Context context) {
        if (item instanceof GroupItem) {
            // Only GroupItem instances are bound here; any other item passed in is left untouched.
            GroupItem gitem = (GroupItem) item;
            ItemMeta meta = item.getMeta();
            TextView tvgroup_name = (TextView) holder.findView(R.id.tv_group_name);
            if (tvgroup_name != null) {
                tvgroup_name.setText(meta.getImageUrl());
            }
            ImageView ivArow = (ImageView) holder.findView(R.id.iv_group_arow);
            if (ivArow != null) {
                // The arrow image follows the item's current expanded flag, so it only changes
                // when the row is bound again after that flag changes.
                if (gitem.isExpanded()) {
                    ivArow.setImageResource(com.ui.worklog.R.drawable.btn_choice_open);
                } else {
                    ivArow.setImageResource(com.ui.worklog.R.drawable.btn_choice_down);
                }
            }
            // The inner holder parameter shadows the outer one, so the listener receives the
            // holder supplied by the click framework.
            holder.setClickListener(R.id.rl_new_choose_colleague_group, new ItemViewHolder.ViewClickListener() {
                @Override
                public void onViewClick(int eventId, int position, int depth, int index, boolean isCollapsed, View v, ItemViewHolder holder) {
                    GroupContactBinder.this.listener.onGroupClick(item, holder);
                }
            });
            // Indentation is 14dp per level below the first, converted to pixels for the display
            // density. Level 1 gives 0 and level 3 gives 2 × 14dp.
            int pix = DisplayUtil.dpToPx(context, 14.0F);
            int left = pix * (gitem.getLevel() - 1);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivArow.getLayoutParams();
            // setMargins also sets top, right and bottom to 0, replacing any margins the layout
            // gave the arrow.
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
        TextView tvLeader = (TextView) holder.findView(R.id.tv_new_choose_signature);
        ImageView ivFlag = (ImageView) holder.findView(R.id.iv_new_choose_flag_icon);
        TextView tVcompanyName = (TextView) holder.findView(R.id.tv_new_choose_company_name);
        if (tvName != null) {
            tvName.setText(meta.getImageUrl());
        }
        if (tvSignature != null) {
            tvSignature.setText("");
            // An "undefined" subtitle is replaced by a localized string; other values are shown
            // directly.
            if ("undefined".equals(meta.getSubtitle())) {
                tvSignature.setText(PrefsUtil.context.getResources().getString(R.string.IDS_CHOOSEUSER_00007));
            } else {
                tvSignature.setText(meta.getSubtitle());
            }
        }
        if (ivIcon != null) {
            // splitKey yields the two keys that loadUser needs together with the display text to
            // build the object drawn as the avatar.
            String[] key = StringUtils.splitKey(item.getName());
            MessageBase messageBase = ChatDataManager.getInstance().loadUser(key[0], key[1], meta.getImageUrl(), false);
            ImageLoader.getInstance().display(context, ivIcon, messageBase);
        }

        // The flag is made visible but no image is set here, so it shows whatever drawable the
        // view already holds. Sort order is not consulted in this binder.
        if (ivFlag != null) {
            ivFlag.setVisibility(View.VISIBLE);

        }

        // The checkbox appears and mirrors the selected flag only when the holder is checkable.
        if (holder.isCheckable()) {
            cbSel.setVisibility(View.VISIBLE);
            cbSel.setChecked(item.isSelected());
        } else {
            cbSel.setVisibility(View.GONE);
        }

        if (tVcompanyName != null) {
            tVcompanyName.setText("");
            // Unlike ContactItemBinder, only the company view's text is changed here, never its
            // visibility.
            if (!TextUtils.isEmpty(meta.getLink())) {
                tVcompanyName.setText("(" + meta.getLink() + ")");
                // A 25-character link becomes "(" plus its first 22 characters plus "...)";
                // shorter links are shown whole in parentheses.
                if (meta.getLink().length() >= 22) {

                    tVcompanyName.setText("(" + meta.getLink().substring(0, 22) + "...)");

                }
            }

        }

        // 设置子项点击
        holder.setClickListener(R.id.rl_new_choose_item, new ItemViewHolder.ViewClickListener() {
            @Override
            public void onViewClick(int eventId, int position, int depth, int index, boolean isCollapsed, View v, ItemViewHolder vholder) {
                // Forwards the item captured at bind time and the framework's holder to
                // onItemClick.
                GroupContactBinder.this.listener.onItemClick(item, vholder);
            }
        });
    }
}
