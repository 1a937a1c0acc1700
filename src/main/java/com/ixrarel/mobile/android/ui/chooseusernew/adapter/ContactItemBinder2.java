/*
 * Binds one contact row in the user picker: bindAltItem fills the name, job, avatar, flag icon and
 * optional check box from the item and its meta, and sends taps on the row to a
 * ContactClickListener. getItemType gives every item the same type, so each row uses the contact
 * layout. The listener field is read at tap time, so setListener also applies to rows bound
 * earlier.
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
import com.ixrarel.android.uiframwork.g.model.ItemMeta;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.common.ImageLoader;

/**
 * @des 通讯录联系人
 */
public class ContactItemBinder2 implements BaseRecyclerAdapter.ItemDelegate<BaseItem> {

    @Override
    public int getItemType(BaseItem item) {
        //只有联系人一种视图类型
        return 1;
    }

    @Override
    public int getLayoutId(int itemId) {
        // The itemId is ignored, matching the single type that getItemType returns.
        return R.layout.item_newchoose_contact;
    }

    /**
     * Does nothing; this delegate fills its views only in bindAltItem.
     */
    @Override
    public void bindItem(final BaseItem item, final ItemViewHolder holder, Context context) {
    }

    @Override
    public void bindAltItem(final BaseItem item, final ItemViewHolder holder, final Context context) {
        ItemMeta meta = item.getMeta();
        //名称
        TextView mTvName = (TextView) holder.findView(R.id.tv_new_choose_contact_name);
        //职位
        TextView mTvJob = (TextView) holder.findView(R.id.tv_new_choose_job);
        //头像图标
        ImageView mIvAvatar = (ImageView) holder.findView(R.id.iv_new_choose_icon);
        //状态图标
        ImageView mIvFlag = (ImageView) holder.findView(R.id.iv_new_choose_flag_icon);
        //操作按钮
        CheckBox mCbSel = (CheckBox) holder.findView(R.id.cb_new_choose_contact_sel);

        //姓名
        if (mTvName != null) {
            mTvName.setText(meta.getImageUrl());
        }
        //职位
        if (mTvJob != null) {
            // A blank subtitle, or the literal text "undefined" or "null", counts as missing and
            // shows the no-title string; for example, "null" shows the placeholder, while
            // "Manager" is shown as it is.
            if (TextUtils.isEmpty(meta.getSubtitle()) || "undefined".equals(meta.getSubtitle())
                    || "null".equals(meta.getSubtitle())) {
                mTvJob.setText(R.string.vcard_no_title);
            } else {
                mTvJob.setText(meta.getSubtitle());
            }
        }
        //头像
        if (mIvAvatar != null) {
            // Indexes 0 and 1 are read, so splitName must return at least two parts for the item
            // name; both are passed to loadUser with the image URL to get the MessageBase that the
            // avatar is drawn from.
            String[] nameAndcid = StringUtils.splitName(item.getName());
            MessageBase messageBase = ChatDataManager.getInstance().loadUser(nameAndcid[0], nameAndcid[1],
                    meta.getImageUrl(), false);
            ImageLoader.getInstance().displayAvatar(context, mIvAvatar, messageBase);
        }
        //状态图标
        if (mIvFlag != null) {
            mIvFlag.setVisibility(View.VISIBLE);
            mIvFlag.setImageResource(R.drawable.ic_contact_y);
        }
        //选择
        if (holder.isCheckable()) {
            mCbSel.setVisibility(View.VISIBLE);
            mCbSel.setChecked(item.isSelected());
        } else {
            mCbSel.setVisibility(View.GONE);
        }
        
        //联系人点击
        holder.setClickListener(R.id.rl_new_choose_item, new ItemViewHolder.ViewClickListener() {
            @Override
            public void onViewClick(int eventId, int position, int depth, int index, boolean isCollapsed, View v, ItemViewHolder holder) {
                // Reports the item captured at bind time to whatever listener is set when the tap
                // happens.
                listener.onItemClick(item, holder);
            }
        });
    }

    public interface ContactClickListener {
        void onItemClick(BaseItem item, ItemViewHolder holder);
    }

    private ContactClickListener listener;

    public void setListener(ContactClickListener listener) {
        this.listener = listener;
    }
}
