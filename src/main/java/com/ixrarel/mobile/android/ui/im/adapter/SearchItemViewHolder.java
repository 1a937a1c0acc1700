/*
 * Makes a search row clickable and at least 50 dp tall, and forwards each click to the owning
 * adapter's itemClickCallback with position 0 and the row view.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class SearchItemViewHolder extends BaseAdapterHolder {
    LinearLayout searchItemLayout;

    public SearchItemViewHolder(View view, ChatItemBase adapter) {
        super(view, adapter);
        searchItemLayout = (LinearLayout) view.findViewById(R.id.search_item_ll);
    }

    /**
     * Sets a new click listener on every bind, replacing the old one; the callback always gets 0,
     * not position.
     */
    @Override
    public void bind(int position, Object item) {
        searchItemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter2.itemClickCallback.onClick(0, itemView);
            }
        });
        itemView.setMinimumHeight(DisplayUtil.dpToPx(context, 50.0F));
    }
}
