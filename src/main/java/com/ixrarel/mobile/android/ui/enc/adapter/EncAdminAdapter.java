/*
 * Feeds a list view with MessageBase entries, one row each, showing the entry's name, its owner's
 * name and an icon whose tap opens that entry's user info. setItems copies the given entries and
 * refreshes. getView inflates or reuses a row through a ViewHolder tag, picks the divider for last
 * or inner rows, then binds the entry or blanks the row for a null entry. release calls release on
 * the last-bound holder's text views, passes its icon to BitmapHelper.recycleImageView and drops
 * the list, after which the adapter should not be drawn again because getCount reads the list
 * directly.
 */
package com.ixrarel.mobile.android.ui.enc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class EncAdminAdapter extends BaseInflaterAdapter {

    private ArrayList<MessageBase> items;
    /**
     * Holder of the row bound most recently; release reaches only this one, not the holders of
     * other rows.
     */
    ViewHolder holder;

    public EncAdminAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<MessageBase>();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen; the argument must not be null. The null check on this.items matters after release,
     * which sets the list to null.
     */
    public void setItems(List<MessageBase> items) {
        if (this.items == null) {
            this.items = new ArrayList<MessageBase>();
        }

        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int paramInt) {
        return items.get(paramInt);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int paramInt, View convertView, ViewGroup parent) {
        final MessageBase item = items.get(paramInt);
        // A recycled row is reused only if its holder still has a name view; release nulls that
        // field on the last holder, so that row is inflated anew instead of being bound to a
        // cleared holder.
        if (convertView == null || ((ViewHolder) convertView.getTag()).nameView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.enc_admin_item, null);
            holder.nameView = ((JVIEWTextView) convertView.findViewById(R.id.enc_textview_name));
            holder.descView = ((JVIEWTextView) convertView.findViewById(R.id.enc_textview_des));
            holder.icon = ((ImageView) convertView.findViewById(R.id.enc_admin_icon));
            holder.bottomPartView = convertView.findViewById(R.id.bottom_part_view);
            holder.bottomFullView = convertView.findViewById(R.id.bottom_full_view);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Only the last row shows the full-width bottom line; with 3 entries, positions 0 and 1
        // show the partial line and position 2 the full one.
        if(paramInt + 1 < this.getCount()) {
            holder.bottomPartView.setVisibility(View.VISIBLE);
            holder.bottomFullView.setVisibility(View.GONE);
        }
        else {
            holder.bottomPartView.setVisibility(View.GONE);
            holder.bottomFullView.setVisibility(View.VISIBLE);
        }

        // An admin whose member lookup found nothing is kept as a null entry: its row stays empty.
        if (item == null) {
            holder.nameView.setText(null);
            holder.descView.setText(null);
            holder.icon.setImageDrawable(null);
            holder.icon.setOnClickListener(null);
            return convertView;
        }

        // A non-null entry must have a non-null owner, whose name fills the second line.
        holder.nameView.setText(item.name);
        holder.descView.setText(item.owner.name);

        ImageLoader.getInstance().loadIcon(context, holder.icon, item);

        convertView.setMinimumHeight(DisplayUtil.dpToPx(context, 60.0F));
        // The listener is replaced on every bind, so a reused row opens the entry it now shows,
        // not the one it held before.
        holder.icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.openUserInfo(context, item);
            }

        });
        return convertView;
    }

    public void release() {
        if (holder != null) {
            if (holder.nameView != null) {
                holder.nameView.release();
                holder.nameView = null;
            }
            if (holder.descView != null) {
                holder.descView.release();
                holder.descView = null;
            }
            BitmapHelper.recycleImageView(holder.icon);
        }

        if (items != null) {
            items.clear();
            items = null;
        }
    }

    private static class ViewHolder {
        JVIEWTextView nameView;
        JVIEWTextView descView;
        ImageView icon;
        View bottomPartView;
        View bottomFullView;
    }

}
