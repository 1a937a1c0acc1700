/*
 * Adapter for a single-choice list whose rows come from a string array resource: language_type, or
 * jggroup_msgsetting when the isGroupSetting flag is true. reload rebuilds the entries from the
 * array and gives each row its index as its type, and setSelectedIndex marks one row with a
 * visible icon. Rows are recycled through a ViewHolder; the last row shows the full fill view and
 * the others show the partial one.
 */
package com.ixrarel.mobile.android.ui.option.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.activity.VisibilityListener;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;

public class OptionListAdapter extends BaseInflaterAdapter implements VisibilityListener {

    /**
     * Set by visibility callbacks; while it is true, getView has ListDialog set each row's
     * background by position.
     */
    private boolean fillEnabled = false;

    public boolean getFillEnabled() {
        return fillEnabled;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        this.fillEnabled = visible;
    }

    /**
     * The constructor loads the array but leaves entries empty, so getCount returns 0 until reload
     * runs.
     */
    public OptionListAdapter(Context context) {
        this.context = context;
        this.inflater = obtainInflater(context);
        // 初始化数据
        entries = new ArrayList<ListItem>();
        items = context.getResources().getStringArray(R.array.language_type);
    }

    String[] items = null;
    ArrayList<ListItem> entries = null;

    public void reload() {
        entries.clear();
        if (isGroupSetting) {
            items = context.getResources().getStringArray(R.array.jggroup_msgsetting);
        } else {
            items = context.getResources().getStringArray(R.array.language_type);
        }
        for (int i = 0; i < items.length; i++) {
            ListItem item = new ListItem();
            item.type = i;
            item.text = items[i];
            entries.add(item);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * -1 matches no position, so no row shows the icon until an index is set.
     */
    private int selectedIndex = -1;

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    private boolean isGroupSetting = false;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.lanuguange_list_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.dialog_imageView);
            holder.label = (TextView) convertView.findViewById(R.id.dialog_text);
            holder.fullFillView = convertView.findViewById(R.id.full_fill_view);
            holder.partFillView = convertView.findViewById(R.id.part_fill_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //是否全铺满
        if ((position + 1) == getCount()) {
            holder.fullFillView.setVisibility(View.VISIBLE);
            holder.partFillView.setVisibility(View.GONE);
        } else {
            holder.fullFillView.setVisibility(View.GONE);
            holder.partFillView.setVisibility(View.VISIBLE);
        }
        // The icon is reset to invisible every time because a recycled row may still show it from
        // an earlier position.
        holder.icon.setVisibility(View.INVISIBLE);
        if (selectedIndex == position) {
            holder.icon.setVisibility(View.VISIBLE);
        }

        ListItem item = entries.get(position);
        holder.label.setText(item.text);
        if (getFillEnabled()) {
            ListDialog.setItemBackground(convertView, getCount(), position);
        }
        // The minimum row height is 44 dp converted to pixels for the device's screen density.
        convertView.setMinimumHeight(DisplayUtil.dpToPx(context, 44.0F));
        return convertView;
    }

    static class ViewHolder {
        TextView label;
        ImageView icon;
        View fullFillView;
        View partFillView;
    }
}
