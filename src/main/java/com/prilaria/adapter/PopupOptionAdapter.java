/*
 * Lists popup options as single text rows. The constructor appends three string resources to the
 * caller's list and keeps that same list, so the adapter and the caller share it. getView reuses
 * rows through a ViewHolder stored as the row's tag and shows each option's toString.
 */
package com.prilaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilaria.R;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;

import java.util.ArrayList;

public class PopupOptionAdapter extends BaseInflaterAdapter {
    private ArrayList<Object> options = null;
    ViewHolder holder;

    public PopupOptionAdapter(Context context, ArrayList<Object> options) {
        this.context = context;
        this.options = options;
        // The list is changed in place. Passing the same list to two adapters adds six entries to
        // it, and a null list throws here.
        this.options.add(this.context.getResources().getString(
                R.string.IDS_COMPAN_PAN_00015));
        this.options.add(this.context.getResources().getString(
                R.string.IDS_COMPAN_PAN_00016));
        this.options.add(this.context.getResources().getString(
                R.string.IDS_COMPAN_PAN_00017));
        inflater = obtainInflater(context);
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Object obj = options.get(position);
        // A newly inflated row gets its ViewHolder set as its tag. A recycled row must already
        // carry one, because the else branch casts its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.layout_eb_popup_fileup_list_item, null);
            holder.label = (TextView) convertView
                    .findViewById(R.id.tv_pan_search_upload);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.label.setText(obj.toString());
        return convertView;
    }

    public class ViewHolder {
        TextView label;
    }
}
