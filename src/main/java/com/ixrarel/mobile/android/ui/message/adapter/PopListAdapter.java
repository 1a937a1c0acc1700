/*
 * Adapts a list of ListItem entries into popup menu rows, each with an icon and a white 14sp
 * label. Views are reused through a holder kept in the row's tag. setItemBackground picks the top,
 * middle or bottom selector from the row's position. The caller assigns the package-visible items
 * list directly, and getCount reads it without a null check, so it must be set before the list is
 * shown.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;

public class PopListAdapter extends BaseInflaterAdapter {
    private Context context = null;
    /**
     * One holder field shared by all getView calls; it is reassigned on every call and refers only
     * to the row bound last.
     */
    PopItemHolder holder = null;

    class PopItemHolder {
        ImageView iconView;
        JVIEWTextView nameView;
        View bottomLine;
    }

    ArrayList<ListItem> items = null;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new PopItemHolder();
            // Inflated with a null parent, so the root's layout params from XML are not applied.
            convertView = inflater.inflate(R.layout.poplist_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.popitem_imageview_icon);
            holder.nameView = (JVIEWTextView) convertView.findViewById(R.id.popitem_textview_name);
            holder.bottomLine = convertView.findViewById(R.id.view_poplist_bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (PopItemHolder) convertView.getTag();
        }
        context = convertView.getContext();
        // Only the first row shows its bottom line.
        holder.bottomLine.setVisibility((position == 0) ? View.VISIBLE : View.GONE);

        holder.iconView.setBackgroundDrawable(items.get(position).icon);
        holder.nameView.setTextColor(context.getResources().getColor(com.ralmetro.R.color.white));
        holder.nameView.setTextSize(14f);
        holder.nameView.setText(items.get(position).label);
        convertView.setMinimumHeight(DisplayUtil.dpToPx(context, 50.0F));
        setItemBackground(convertView, getCount(), position);

        return convertView;
    }

    /**
     * Ignores a null view, an empty count or a negative position. With 3 rows, position 0 gets the
     * top selector, 1 the middle and 2 the bottom. With 1 row, position 0 takes the top branch
     * first, so the bottom selector is never used. A position at or beyond totalCount changes
     * nothing.
     */
    public void setItemBackground(final View convertView, final int totalCount, final int position) {
        if (convertView == null || totalCount < 1 || position < 0 ) return;

        if (position == 0) { //第一个
            convertView.setBackgroundResource(R.drawable.selector_poplistadapter_top_item);
        } else if (position < totalCount-1) {//中间
            convertView.setBackgroundResource(R.drawable.selector_poplistadapter_middle_item);
        } else if (position == totalCount-1) { //最后一个
            convertView.setBackgroundResource(R.drawable.selector_poplistadapter_bottom_item);
        }
    }
}
