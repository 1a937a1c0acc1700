package com.ixrarel.mobile.android.ui.message.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.AvatarInfo;
import com.ixrarel.mobile.android.patch.PatchApplication;

import java.util.ArrayList;

/**
 * RecyclerView adapter for app messages; items are matched by id, not by equals.
 */
public class AppMessageAdapter2 extends RecyclerView.Adapter<AppMessageAdapter2.AppMessageViewHolder> {

    private ArrayList<AvatarInfo> items;
    AppItemClickListener itemClickListener;
    AppItemLongClickListener itemLongClickListener;

    /**
     * A null list is replaced by an empty one; a given list is kept and shared, not copied.
     */
    public AppMessageAdapter2(ArrayList<AvatarInfo> items) {
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<AvatarInfo>();
        }
    }

    public void setItemLongClickListener(AppItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setItemClickListener(AppItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Stores the caller's list itself, without a copy; a null argument makes later calls throw.
     */
    public void replaceItems(ArrayList<AvatarInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends at the end of the list but reports the insert at position 0.
     */
    public void addItem(AvatarInfo item) {
        items.add(item);
        notifyItemInserted(0);
    }

    public void removeItem(AvatarInfo item) {
        int index = indexOfItem(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void updateItem(AvatarInfo item) {
        int index = indexOfItem(item);
        if (index >= 0) {
            items.set(index, item);
            notifyItemChanged(index);
        }
    }

    /**
     * Returns the index of the first item with the same id, or -1.
     */
    private int indexOfItem(AvatarInfo item) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == item.id) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public AppMessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.app_message_list_item, viewGroup, false);
        return new AppMessageViewHolder(v);
    }

    class AppMessageViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        ImageView unreadFlagView;
        TextView titleView;
        TextView contentView;
        TextView timeView;

        public AppMessageViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.imv_app_icon);
            unreadFlagView = (ImageView) view.findViewById(R.id.imv_unread_flag);
            titleView = (TextView) view.findViewById(R.id.txt_appmsg_name);
            contentView = (TextView) view.findViewById(R.id.txt_appmsg_content);
            timeView = (TextView) view.findViewById(R.id.txt_appmsg_time);
        }
    }

    @Override
    public void onBindViewHolder(AppMessageViewHolder holder, final int position) {
        final AvatarInfo item = items.get(position);

        // Every row gets the same fixed icon, set again on each bind.
        Drawable imageDrawable = PatchApplication.getInstance()
            .getResources().getDrawable(
                R.drawable.ic_message_listview_apply);
        holder.iconView.setImageDrawable(imageDrawable);
        if (item.pageCount > 0) {
            holder.unreadFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.unreadFlagView.setVisibility(View.GONE);
        }
        holder.titleView.setText(item.mimeType);
        holder.contentView.setText(item.thumbUrl);
        String time = TimeFormatter.formatTime(PatchApplication.getInstance(), item.createTime);
        holder.timeView.setText(time);
        // The handlers read the listener fields when clicked, so listeners set after binding still
        // take effect. The position is captured at bind time and can be stale after inserts or
        // removals.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(item, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(item, position);
                }
                // Always consumes the long press, even when no listener is set, so no click
                // follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface AppItemClickListener {
        void onClick(AvatarInfo item, int position);
    }

    public interface AppItemLongClickListener {
        void onItemLongClick(AvatarInfo item, int position);
    }

}
