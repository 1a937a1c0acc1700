/*
 * Binds group-member rows, reusing ContactItemBinder's item types, header binding and click
 * listener while supplying its own member layout and row binding. Each member row first resets its
 * fixed parts: flag hidden, company text hidden, delete area hidden, bottom line shown and
 * selector background applied. It then loads the avatar together with a state image view, derives
 * a role number from the item's data and picks a badge from it. Last, the flag icon is chosen from
 * sort order, falling back to the member's rank.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.recycler.common.ItemViewHolder;
import com.ixrarel.android.uiframwork.g.model.BaseItem;
import com.ixrarel.android.uiframwork.g.model.ItemMeta;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.common.ImageLoader;

/**
 * 群成员 模板
 */
public class GroupMemberBinder extends ContactItemBinder {

    @Override
    public int getLayoutId(int type) {
        // Type 0 keeps the parent's letter-header layout; every other type gets the group member
        // layout.
        switch (type) {
            case 0:
                return R.layout.item_newchoose_abc;
            default:
                return R.layout.group_position_menber_item;
        }
    }

    @Override
    public void bindAltItem(BaseItem item, ItemViewHolder holder, Context context) {
        ItemMeta meta = item.getMeta();
        ImageView ivICON = (ImageView) holder.findView(R.id.menber_image_icon);
        ImageView ivState = (ImageView) holder.findView(R.id.member_image_state);
        JVIEWTextView tvName = (JVIEWTextView) holder.findView(R.id.menber_text_name);
        JVIEWTextView tVcompanyName = (JVIEWTextView) holder.findView(R.id.menber_text_company_name);
        JVIEWTextView tVRole = (JVIEWTextView) holder.findView(R.id.menber_text_role);
        ImageView ivArrow = (ImageView) holder.findView(R.id.menber_arrow);
        LinearLayout llDelete = (LinearLayout) holder.findView(R.id.member_delete_ll);
        RelativeLayout rlBG = (RelativeLayout) holder.findView(R.id.member_bg_rl);
        View vBottom = holder.findView(R.id.member_bottom_line_view);
        ImageView imageView_flag_icon = (ImageView) holder.findView(R.id.menber_imageview_flag_icon);
        tvName.setText(meta.getImageUrl());
        // The flag and company views start hidden on every bind; only the sort-order switch below
        // can show the flag again.
        imageView_flag_icon.setVisibility(View.GONE);
        tVcompanyName.setVisibility(View.GONE);
        // The selector background is reapplied to the whole row on each bind.
        holder.getContentView().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.contact_selector));
        llDelete.setVisibility(View.GONE);
        vBottom.setVisibility(View.VISIBLE);
        if (ivICON != null) {
            String[] key = StringUtils.splitKey(item.getName());
            MessageBase user = ChatDataManager.getInstance().loadUser(key[0], key[1], meta.getImageUrl(), false);

            // Unlike the parent, the avatar loader also receives the state image view.
            ImageLoader.getInstance().displayWithState(context, ivICON, ivState, user);
        }
        // Role 3 is the default and means no badge, so items whose data is neither type show no
        // badge and leave member null.
        int role = 3;
        MessageBase member = null;
        // 消息状态项需要判断是否已读
        if (item.getData() instanceof ImMessageState) {

            ImMessageState state = (ImMessageState) item.getData();
            // A read state maps to 4, which shows the read label, and an unread state maps to 3,
            // which shows none. The person comes from the state's target.
            role = state.read ? 4 : 3;
            member = state.target;

        } else if (item.getData() instanceof ImMember) {
            // For a member record, the stored role is used directly and the person is its contact.
            role = ((ImMember) item.getData()).role;
            member = ((ImMember) item.getData()).contact;
        }

        // Role 4 sets text and visibility but no background, so the badge keeps whatever
        // background the view already had; values outside 1 to 4 leave the badge untouched.
        switch (role) {
            case 2:// 2为创建人
                tVRole.setText(R.string.IDS_JGGROUP_0015);
                tVRole.setVisibility(View.VISIBLE);
                tVRole.setBackgroundResource(R.drawable.group_member_master_title_bg);
                break;
            case 1:// 1为管理员
                tVRole.setText(R.string.IDS_JGGROUP_0014);
                tVRole.setVisibility(View.VISIBLE);
                tVRole.setBackgroundResource(R.drawable.group_member_admin_title_bg);
                break;
            case 3:
                tVRole.setText("");
                tVRole.setVisibility(View.GONE);
                break;
            case 4:
                tVRole.setText(R.string.IDS_MESSAGE_00099);
                tVRole.setVisibility(View.VISIBLE);
                break;
            default:
        }

        // The click target is the member background row, and the call goes through the listener
        // inherited from ContactItemBinder.
        holder.setClickListener(R.id.member_bg_rl, new ItemViewHolder.ViewClickListener() {
            @Override
            public void onViewClick(int eventId, int position, int depth, int index, boolean isCollapsed, View v, ItemViewHolder vholder) {
                GroupMemberBinder.this.listener.onItemClick(item, vholder);
            }
        });

        // Sort order 1 or 2 picks the same flags as the parent. Otherwise a member with rank 10
        // gets ic_contact_m, and everyone else, including items with no member, keeps the flag
        // hidden.
        switch (meta.getSortOrder()) {
            case 1:
                if (imageView_flag_icon != null) {
                    imageView_flag_icon.setVisibility(View.VISIBLE);
                    imageView_flag_icon.setImageResource(R.drawable.ic_contact_y);
                }
                break;
            case 2:
                if (imageView_flag_icon != null) {
                    imageView_flag_icon.setVisibility(View.VISIBLE);
                    imageView_flag_icon.setImageResource(R.drawable.ic_contact_q);
                }
                break;
            default:
                if (member != null && member.rank == 10) {
                    if (imageView_flag_icon != null) {
                        imageView_flag_icon.setVisibility(View.VISIBLE);
                        imageView_flag_icon.setImageResource(R.drawable.ic_contact_m);
                    }
                } else {
                    imageView_flag_icon.setVisibility(View.GONE);
                }
        }
    }
}
