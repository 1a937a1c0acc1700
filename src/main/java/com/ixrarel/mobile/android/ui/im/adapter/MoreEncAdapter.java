/*
 * Renders a single fixed-text row and forwards taps on it to an optional ClickListener.
 * MoreFooterAdapter uses it to draw its footer row.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;

public class MoreEncAdapter extends ChatItemBase {

    public MoreEncAdapter(Context context) {
        super(context);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ClickListener clickListener;

    @Override
    public View buildView(int position, View convertView, ViewGroup parent, Object item, Object adapter) {
        // The item and adapter arguments are ignored; every row shows the same string resource.
        MoreEncHolder viewHolder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.more_enc_item_layout, parent, false);
            viewHolder = new MoreEncHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.single_text_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MoreEncHolder) convertView.getTag();
        }
        viewHolder.textView.setText(R.string.IDS_UNION_00033);

        // The handler reads the field when tapped, so a listener set later applies to views
        // already built. With no listener, a recycled view keeps whatever handler it already had.
        if (clickListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick();
                }
            });
        }

        return convertView;
    }

    static class MoreEncHolder {
        TextView textView;
    }

    public interface ClickListener {
        void onClick();
    }

}
