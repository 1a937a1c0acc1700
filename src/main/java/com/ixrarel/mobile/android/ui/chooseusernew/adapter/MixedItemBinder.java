/*
 * Binds a two-level picker list of groups and contacts. getItemType sorts items into GroupItem (0)
 * and ChildItem (1), and getLayoutId turns that type into a layout. bindItem fills group rows: the
 * name, an arrow that shows the expanded state, and an indent based on the level. bindAltItem
 * fills contact rows: the name, job, avatar, signature and check box. Taps are sent to one
 * ItemClickListener through onGroupClick or onContactClick, and the listener field is read when
 * the tap happens.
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
 * @des 混合子项集合
 */
public class MixedItemBinder implements BaseRecyclerAdapter.ItemDelegate<BaseItem> {

    @Override
    public int getItemType(BaseItem item) {
        //根据Model的类型返回对应的视图类型
        return item instanceof GroupItem ? 0 : (item instanceof ChildItem ? 1 : -1);
    }

    @Override
    public int getLayoutId(int itemId) {
        // The group layout is the default, so an unknown id such as -1 also inflates the group
        // layout.
        int layout = R.layout.item_newchoose_group;
        switch (itemId) {
            case 0:
                layout = R.layout.item_newchoose_group;
                break;
            case 1:
                layout = R.layout.item_newchoose_contact;
                break;
        }
        return layout;
    }

    @Override
    public void bindItem(final BaseItem item, final ItemViewHolder holder, final Context context) {
        // Only groups are bound here; for any other item the holder is left unchanged.
        if (item instanceof GroupItem) {
            final GroupItem groupItem = (GroupItem) item;
            ItemMeta meta = item.getMeta();
            //分组名称
            TextView mTvName = (TextView) holder.findView(R.id.tv_group_name);
            if (mTvName != null) {
                mTvName.setText(meta.getImageUrl());
            }
            
            //箭头的展开收起状态
            ImageView mIvArrow = (ImageView) holder.findView(R.id.iv_group_arow);
            if (mIvArrow != null) {
                // The arrow only mirrors isExpanded at bind time; this binder never changes the
                // expanded state itself.
                if (groupItem.isExpanded()) {
                    mIvArrow.setImageResource(com.ui.worklog.R.drawable.btn_choice_open);
                } else {
                    mIvArrow.setImageResource(com.ui.worklog.R.drawable.btn_choice_down);
                }
            }

            holder.setClickListener(R.id.rl_new_choose_colleague_group, new ItemViewHolder.ViewClickListener() {
                @Override
                public void onViewClick(int eventId, int position, int depth, int index, boolean isCollapsed, View v, ItemViewHolder holder) {
                    listener.onGroupClick(item, holder);
                }
            });

            //根据级别计算出间距
            int indent = DisplayUtil.dpToPx(context, 14f) * (groupItem.getLevel() - 1);
            // This cast needs the arrow's layout params to be RelativeLayout params. The margin is
            // reset on every bind, so a reused holder takes the new level's indent.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvArrow.getLayoutParams();
            params.setMargins(indent, 0, 0, 0);
            mIvArrow.setLayoutParams(params);
        }
    }

    @Override
    public void bindAltItem(final BaseItem item, final ItemViewHolder holder, Context context) {
        ItemMeta meta = item.getMeta();
        //名称
        TextView mTvName = (TextView) holder.findView(R.id.tv_new_choose_contact_name);
        //职位
        TextView mTvJob = (TextView) holder.findView(R.id.tv_new_choose_job);
        //头像图标
        ImageView mIvAvatar = (ImageView) holder.findView(R.id.iv_new_choose_icon);
        //操作按钮
        CheckBox mCbSel = (CheckBox) holder.findView(R.id.cb_new_choose_contact_sel);
        //说说内容
        TextView mTvSignature = (TextView) holder.findView(R.id.tv_new_choose_signature);

        //姓名
        if (mTvName != null) {
            mTvName.setText(meta.getImageUrl());
        }
        //职位
        if (mTvJob != null) {
            mTvJob.setText("");
            // Only the literal "undefined" is replaced, with IDS_CHOOSEUSER_00007 loaded through
            // PrefsUtil.context rather than the context argument; unlike ContactItemBinder2, an
            // empty or "null" subtitle is shown as it is.
            if ("undefined".equals(meta.getSubtitle())) {
                mTvJob.setText(PrefsUtil.context.getResources().getString(R.string.IDS_CHOOSEUSER_00007));
            } else {
                mTvJob.setText(meta.getSubtitle());
            }
        }
        //头像
        if (mIvAvatar != null) {
            // Same avatar lookup as ContactItemBinder2; splitName must return at least two parts.
            String[] nameAndcid = StringUtils.splitName(item.getName());
            MessageBase messageBase = ChatDataManager.getInstance().loadUser(
                    nameAndcid[0], nameAndcid[1], meta.getImageUrl(), false);
            ImageLoader.getInstance().displayAvatar(context, mIvAvatar, messageBase);
        }
        //说说内容
        if (mTvSignature != null) {
            mTvSignature.setText(meta.getSummary() != null ? meta.getSummary() : "");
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
                // The contact item is the one captured when this row was bound.
                listener.onContactClick(item, holder);
            }
        });
    }

    public interface ItemClickListener {
        void onGroupClick(BaseItem item, ItemViewHolder holder);

        void onContactClick(BaseItem item, ItemViewHolder holder);
    }

    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
