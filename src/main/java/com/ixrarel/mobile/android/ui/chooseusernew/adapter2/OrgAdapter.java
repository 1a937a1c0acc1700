/*
 * Recycler adapter that shows a flat list of organisation groups, indented by depth.
 * onCreateViewHolder and onBindViewHolder delegate to the public inflateViewHolder and
 * bindViewHolder. Level-1 rows get a highlighted background and a fixed margin, and deeper rows
 * are white and shifted right by level. Row taps go to an optional OrgSelectListener.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.g.model.GroupItem;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.common.PrefsUtil;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class OrgAdapter extends RecyclerView.Adapter {

    /**
     * The initial empty list is replaced by the constructor's argument. The caller's list is kept
     * by reference, so later changes to it show up on the next redraw.
     */
    private List<GroupItem>  items = new ArrayList<>();
    private OrgSelectListener listener;

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * This cast holds because every holder comes from inflateViewHolder.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((QuickOrgViewHolder) holder, position);
    }

    public OrgAdapter(List<GroupItem> list) {
        this.items = list;
    }

    public QuickOrgViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.newchoose_quick_org_layout, parent, false);
        return new QuickOrgViewHolder(view);
    }

    public void bindViewHolder(QuickOrgViewHolder holder, int position) {

        final GroupItem item = items.get(position);
        // The row label is taken from the meta's image URL field, not from the group's name.
        holder.name.setText(items.get(position).getMeta().getImageUrl());

        // The icon's layout params are changed in place, so the icon must sit in a RelativeLayout.
        // Both branches set every margin, so a recycled row never keeps an old indent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
        if (item.getLevel() == 1) {//顶级目录
            holder.itemView.setBackgroundResource(R.color.comm_select_item);
            // Top-level rows use 17dp left margin and 15dp top and bottom margins.
            params.setMargins(DisplayUtil.dpToPx(PrefsUtil.context, 17), DisplayUtil.dpToPx(PrefsUtil.context, 15), 0,
                              DisplayUtil.dpToPx(PrefsUtil.context, 15));
        } else {
            holder.itemView.setBackgroundResource(com.ralmetro.R.color.white);
            // The left margin is 24dp for each level beyond the first. For example, level 2 gives
            // 24dp and level 3 gives 0 + 24 × 2 = 48dp. A level of 0 would give -24dp.
            params.setMargins(DisplayUtil.dpToPx(PrefsUtil.context, 0) + DisplayUtil.dpToPx(PrefsUtil.context, 24) * (item.getLevel() - 1),
                              DisplayUtil.dpToPx(PrefsUtil.context, 15), 0, DisplayUtil.dpToPx(PrefsUtil.context, 15));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Taps are ignored until setOnOrgClickListener has been called.
                if (listener != null) listener.onOrgClick(item);
            }
        });
    }

    /**
     * The count comes straight from the shared list, so the caller must notify the adapter after
     * changing that list.
     */
    @Override public int getItemCount() {
        return items.size();
    }

    static class QuickOrgViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView  name;

        public QuickOrgViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.cemimorg_iv_point);
            this.name = (TextView) view.findViewById(R.id.ceimorg_textview_orgname);
        }
    }

    public void setOnOrgClickListener(OrgSelectListener listener) {
        this.listener = listener;
    }

    public interface OrgSelectListener {
        void onOrgClick(GroupItem item);
    }
}
