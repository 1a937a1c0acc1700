/*
 * Binds selectable contact-list items to recycler rows. A GroupItem becomes type 0 and gets a
 * letter-header layout, and a ChildItem becomes type 1 and gets a contact row. Any other item
 * becomes -1 and also falls to the contact layout. bindItem writes only the header text.
 * bindAltItem fills the contact row's name, subtitle, avatar, checkbox, flag icon and company
 * text, then wires the row click. Clicks are forwarded to the listener stored by setListener, so
 * it has to be set before rows can be tapped. The field is protected so subclasses reuse the same
 * callback.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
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

/**
 * 功能描述:公用联系人模板（选择使用）
 */
public class ContactItemBinder implements BaseRecyclerAdapter.ItemDelegate<BaseItem> {

    /**
     * Shared by every row's click handler and read only when a click happens, not at bind time.
     */
    protected ContactItemListener listener;

    public void setListener(ContactItemListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the clicked item together with the holder that the click framework passes to the
     * handler.
     */
    public interface ContactItemListener {
        void onItemClick(BaseItem item, ItemViewHolder holder);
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
        // Only type 0 maps to the header layout; type 1 and the -1 fallback both use the contact
        // layout.
        switch (type) {

            case 0:
                return R.layout.item_newchoose_abc;
            default:
                return R.layout.item_newchoose_contact;
        }

    }

    @Override
    public void bindItem(BaseItem item, ItemViewHolder holder, Context context) {
        // A non-group item leaves meta null, so the header text is not touched for it.
        GroupItem gitem = item instanceof GroupItem ? (GroupItem) item : null;
        ItemMeta meta = gitem != null ? gitem.getMeta() : null;
        TextView tvABC = (TextView) holder.findView(R.id.tv_new_choose_abc);
        if (tvABC != null && meta != null) {
            // The header text comes from the meta's getImageUrl value, the same field that is used
            // as the contact name in bindAltItem.
            tvABC.setText(meta.getImageUrl());
        }
    }

    @Override
    public void bindAltItem(BaseItem item, ItemViewHolder holder, Context context) {
        ItemMeta meta = item.getMeta();
        TextView tvName = (TextView) holder.findView(R.id.tv_new_choose_contact_name);
        TextView tvSignature = (TextView) holder.findView(R.id.tv_new_choose_job);
        ImageView ivIcon = (ImageView) holder.findView(R.id.iv_new_choose_icon);
        CheckBox cbSel = (CheckBox) holder.findView(R.id.cb_new_choose_contact_sel);
        ImageView ivFlag = (ImageView) holder.findView(R.id.iv_new_choose_flag_icon);
        TextView tVcompanyName = (TextView) holder.findView(R.id.tv_new_choose_company_name);
        if (tvName != null) {
            tvName.setText(meta.getImageUrl());
        }
        if (tvSignature != null) {
            tVcompanyName.setText("");
            // The literal string "undefined" in the subtitle is swapped for a localized resource
            // string; any other value is shown as is.
            if ("undefined".equals(meta.getSubtitle())) {
                tvSignature.setText(PrefsUtil.context.getResources().getString(R.string.IDS_CHOOSEUSER_00007));
            } else {
                tvSignature.setText(meta.getSubtitle());
            }
        }
        if (ivIcon != null) {
            // The item name is split into two keys by splitKey, and loadUser takes both along with
            // the display text; the object it returns is what ImageLoader renders into the avatar
            // view.
            String[] key = StringUtils.splitKey(item.getName());
            MessageBase user = ChatDataManager.getInstance().loadUser(key[0], key[1], meta.getImageUrl(), false);
            ImageLoader.getInstance().display(context, ivIcon, user);
        }
        // The checkbox is shown and synced with the item's selected flag only for checkable
        // holders, and hidden otherwise so a reused row does not keep a stale box.
        if (holder.isCheckable()) {
            cbSel.setVisibility(View.VISIBLE);
            cbSel.setChecked(item.isSelected());
        } else {
            cbSel.setVisibility(View.GONE);
        }

        // Sort order picks a flag icon: 1 shows ic_contact_y, 2 shows ic_contact_q, and any other
        // value hides the flag, which also clears an icon left from an earlier binding of the same
        // view.
        switch (meta.getSortOrder()) {
            case 1:
                if (ivFlag != null) {
                    ivFlag.setVisibility(View.VISIBLE);
                    ivFlag.setImageResource(R.drawable.ic_contact_y);
                }
                break;
            case 2:
                if (ivFlag != null) {
                    ivFlag.setVisibility(View.VISIBLE);
                    ivFlag.setImageResource(R.drawable.ic_contact_q);
                }
                break;
            default:
                if (ivFlag != null) {
                    ivFlag.setVisibility(View.GONE);
                }
                break;
        }
        if (tVcompanyName != null) {
            tVcompanyName.setText("");
            // Company text is cleared first and is shown in parentheses only when the link is
            // non-empty; an empty link leaves blank text with whatever visibility the view already
            // had.
            if (!TextUtils.isEmpty(meta.getLink())) {
                tVcompanyName.setVisibility(View.VISIBLE);
                tVcompanyName.setText("(" + meta.getLink() + ")");
                // Links of 22 characters or more are cut to their first 22 and end in an ellipsis.
                // A 30-character link shows 22 characters and then "...)". A link of exactly 22
                // shows all 22 plus "...".
                if (meta.getLink().length() >= 22) {

                    tVcompanyName.setText("(" + meta.getLink().substring(0, 22) + "...)");

                }
            }
        }
        // 设置子项点击
        holder.setClickListener(R.id.rl_new_choose_item, new ItemViewHolder.ViewClickListener() {
            @Override
            public void onViewClick(int eventId, int position, int depth, int index, boolean isCollapsed, View v, ItemViewHolder vholder) {
                // Reports the item captured at bind time, with the holder supplied by the click
                // framework.
                ContactItemBinder.this.listener.onItemClick(item, vholder);
            }
        });
    }
}
