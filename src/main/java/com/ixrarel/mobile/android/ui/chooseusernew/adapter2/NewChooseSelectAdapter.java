/*
 * Adapter for the strip of selected users at the bottom of the chooser. Each cell shows an avatar,
 * loaded by splitting the item's name into two id parts, and can optionally show a label. Clicks
 * are forwarded to a SelectItemListener, and an optional touch listener is attached to every bound
 * cell. setShowName redraws the whole strip so the label visibility changes everywhere at once.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrarel.android.uiframwork.g.model.BaseItem;
import com.ixrarel.android.uiframwork.g.model.ItemMeta;
import com.ixrarel.android.uiframwork.recyclerview.BaseRecyclerAdapter;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.common.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * New选择器下方人员选中栏适配器
 */
public class NewChooseSelectAdapter extends BaseRecyclerAdapter<BaseItem, BaseRecyclerAdapter.BaseViewHolder> {
    /** 是否显示人员信息 */
    private boolean showName = false;

    /** ontouch监听 */
    private View.OnTouchListener touchListener;

    /** 条目点击监听器 */
    protected SelectItemListener listener;


    /**
     * The items list is handed to the base adapter, and getUserNames reads from it.
     */
    public NewChooseSelectAdapter(Context context, ArrayList<BaseItem> items) {
        super(context, items);
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * notifyDataSetChanged rebinds every visible cell, so the label is shown or hidden on all of
     * them immediately.
     */
    public void setShowName(boolean showName) {

        this.showName = showName;
        notifyDataSetChanged();
    }

    /**
     * This returns a new list of each item's name in adapter order. An empty adapter gives an
     * empty list.
     */
    public List<String> getUserNames() {
        List<String> targetList = new ArrayList<>();
        for (BaseItem p_item : items) {
            targetList.add(p_item.getName());
        }
        return targetList;
    }

    /**
     * The passed layoutInflater is not used. The cell is inflated from getContext() instead.
     */
    @Override public BaseRecyclerAdapter.BaseViewHolder newViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater) {
        return new ChooseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.choose_grid_item, parent, false));
    }

    @Override public void bindItem(BaseRecyclerAdapter.BaseViewHolder holder, final int position, final BaseItem item) {
        ChooseViewHolder p_holder = (ChooseViewHolder) holder;
        ItemMeta iteamInfo = item.getMeta();
        if (showName) {
            // The same meta value is also passed to loadUser below, so it feeds both the label and
            // the user lookup.
            p_holder.tv_name.setText(iteamInfo.getImageUrl());//getMeta里面放的是姓名
            p_holder.tv_name.setVisibility(View.VISIBLE);
        } else {
            p_holder.tv_name.setVisibility(View.GONE);
        }

        // splitId must give at least two parts. Index 0 and index 1 are passed to loadUser,
        // together with the meta value and false.
        String[] idParts = StringUtils.splitId(item.getName());
        MessageBase userInfo = ChatDataManager.getInstance().loadUser(idParts[0], idParts[1],
                iteamInfo.getImageUrl(), false);
        ImageLoader.getInstance().showAvatar(getContext(), p_holder.iv_icon, userInfo);
        // The click handler reads listener when the click happens, so setOnItemSelectedListener
        // must be called before any cell is tapped.
        p_holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                listener.onItemSelected(item);
            }
        });
        // A touch listener is set only when one exists. It is never cleared here, so a recycled
        // cell keeps whatever was set on it before.
        if (touchListener != null) {
            p_holder.itemView.setOnTouchListener(touchListener);
        }
    }

    public void setOnItemSelectedListener(SelectItemListener listener) {
        this.listener = listener;
    }

    public interface SelectItemListener {
        void onItemSelected(BaseItem item);
    }

    class ChooseViewHolder extends BaseViewHolder {

        @BindView(R.id.choose_img_icon) ImageView         iv_icon;
        @BindView(R.id.choose_img_del) ImageView         iv_del;
        @BindView(R.id.tv_choose_grid_item_name) TextView          tv_name;
        @BindView(R.id.rl_grid_item) RelativeLayout    rl_item;


        ChooseViewHolder(View itemView) {

            super(itemView);

            // Field binding happens once per holder, so rebinding for new positions reuses the
            // same views.
            ButterKnife.bind(this, itemView);
        }
    }
}
