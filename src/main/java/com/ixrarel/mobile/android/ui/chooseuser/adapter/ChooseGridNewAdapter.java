/*
 * Feeds a RecyclerView grid of chosen entries, which are MessageBase objects or the string "NULL".
 * A MessageBase shows avatar, delete icon and optional name; "NULL" shows an empty placeholder
 * slot. Callers fill the list with setItems or change it through addItem and removeItem, and each
 * call refreshes the whole grid. onCreateViewHolder inflates one cell layout and onBindViewHolder
 * fills it, sends taps on MessageBase cells to the click listener, then passes each cell container
 * to the optional bind listener.
 */
package com.ixrarel.mobile.android.ui.chooseuser.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.common.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class ChooseGridNewAdapter extends RecyclerView.Adapter {
    private Context context = null;
    ItemBindListener itemBindListener;
    /**
     * Holds MessageBase entries and "NULL" placeholders; other objects bind without any content
     * being set.
     */
    private ArrayList<Object> items = new ArrayList<>();
    public LayoutInflater inflater = null;
    public OnItemClickListener onItemClickListener = null;
    private boolean showName = false;
    private Drawable placeholderDrawable = null;

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.choose_img_del)
        ImageView g_imageview_del;
        @BindView(R.id.choose_img_icon)
        ImageView g_imageview_icon;
        @BindView(R.id.rl_grid_item)
        RelativeLayout g_rl_item;
        @BindView(R.id.tv_choose_grid_item_name)
        TextView g_tv_name;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public ChooseGridNewAdapter(Context context) {
        this.context = context;
        this.inflater = getInflater(context);
        // The placeholder is loaded once and reused for every "NULL" slot; context must be
        // non-null, since this line dereferences it even though getInflater allows null.
        this.placeholderDrawable = this.context.getResources().getDrawable(R.drawable.choose_default);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public LayoutInflater getInflater(Context context) {
        if (context != null) {
            return (LayoutInflater) context.getSystemService("layout_inflater");
        }
        return null;
    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * don't show; a null list empties the grid.
     */
    public void setItems(ArrayList<Object> arrayList) {
        this.items.clear();
        if (arrayList != null) {
            this.items.addAll(arrayList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list with the same entries, so callers can change it without touching the
     * adapter's list.
     */
    public ArrayList<Object> getItems() {
        ArrayList<Object> arrayList = new ArrayList<>();
        for (int i = 0; i < this.items.size(); i++) {
            arrayList.add(this.items.get(i));
        }
        return arrayList;
    }

    /**
     * Adds only entries not already present by equals; a duplicate still triggers a refresh, and
     * null does nothing.
     */
    public void addItem(Object obj) {
        if (obj != null) {
            if (this.items.indexOf(obj) < 0) {
                this.items.add(obj);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removes every MessageBase whose title equals the given entry's title, not just the equal
     * object; with entries A titled "7", "NULL" and B titled "7", removing any MessageBase titled
     * "7" removes A and B. obj must be a MessageBase and entry titles non-null.
     */
    public void removeItem(Object obj) {
        ArrayList arrayList = new ArrayList();
        MessageBase messageBase = (MessageBase) obj;
        Iterator<Object> it = this.items.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof MessageBase) {
                MessageBase messageBase2 = (MessageBase) next;
                if (messageBase2.title.equals(messageBase.title)) {
                    arrayList.add(messageBase2);
                }
            }
        }
        // Matches are removed after the scan, since removing during the first iteration would
        // throw ConcurrentModificationException.
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            this.items.remove((MessageBase) it2.next());
        }
        notifyDataSetChanged();
        arrayList.clear();
    }

    /**
     * getCount and getSize return the same value as getItemCount.
     */
    public int getCount() {
        return this.items.size();
    }

    public int getSize() {
        return this.items.size();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setItemBindListener(ItemBindListener itemBindListener) {
        this.itemBindListener = itemBindListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final Object obj = this.items.get(i);
        if (obj instanceof MessageBase) {
            MessageBase messageBase = (MessageBase) obj;
            // Holders are recycled, so each branch sets visibility explicitly instead of relying
            // on layout defaults.
            viewHolder.g_imageview_del.setVisibility(View.VISIBLE);
            if (this.showName) {
                viewHolder.g_tv_name.setVisibility(View.VISIBLE);
                viewHolder.g_tv_name.setText(messageBase.name);
            } else {
                viewHolder.g_tv_name.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayAvatar(this.context, viewHolder.g_imageview_icon, messageBase);
            viewHolder.g_rl_item.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View view) {
                    // The position and entry are captured at bind time; onItemClickListener must
                    // be set before a tap, as it is not null-checked.
                    ChooseGridNewAdapter.this.onItemClickListener.onItemClick(i, obj);
                }
            });
        } else if (obj.equals("NULL")) {
            viewHolder.g_rl_item.setOnClickListener(null);
            viewHolder.g_imageview_icon.setBackgroundDrawable(this.placeholderDrawable);
            viewHolder.g_imageview_del.setVisibility(View.GONE);
            viewHolder.g_tv_name.setText("");
        }
        // Runs for every bound cell, whichever branch was taken.
        ItemBindListener itemBindListener = this.itemBindListener;
        if (itemBindListener != null) {
            itemBindListener.onBind(viewHolder.g_rl_item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attach false gives the cell its layout params while leaving
        // attachment to RecyclerView.
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.choose_grid_item, viewGroup, false));
    }

    public void setShowName(boolean z) {
        this.showName = z;
    }

    public interface OnItemClickListener {
        void onItemClick(int i, Object obj);
    }

    public interface ItemBindListener {
        void onBind(View view);
    }
}
