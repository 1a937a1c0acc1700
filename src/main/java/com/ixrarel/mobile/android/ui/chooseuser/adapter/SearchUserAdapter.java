/*
 * Builds a single search-entry row for a chat list. Each buildView inflates a fresh row and
 * ignores convertView. A tap on its item layout reports position 0 and the row view to the
 * inherited itemClickCallback. onRecycle empties and forgets the container of the last built row.
 */
package com.ixrarel.mobile.android.ui.chooseuser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class SearchUserAdapter extends ChatItemBase {
    private LinearLayout container = null;
    View view = null;

    public SearchUserAdapter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View buildView(final int position, View view, ViewGroup parent, Object obj, Object param) {
        // Inflated without a parent, so the root's XML layout parameters are not applied, and the
        // minimum height is set in code below.
        this.view = this.inflater.inflate(R.layout.search_user, null);
        LinearLayout linearLayout = (LinearLayout) this.view.findViewById(R.id.search_item_ll);
        this.container = linearLayout;
        linearLayout.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Reads the view field at tap time, so the callback gets the row built most
                // recently.
                SearchUserAdapter.this.itemClickCallback.onClick(0, SearchUserAdapter.this.view);
            }
        });
        // Keeps the row at least 50dp tall, converted to pixels.
        this.view.setMinimumHeight(DisplayUtil.dpToPx(this.appContext, 50.0f));
        return this.view;
    }

    @Override
    public void onRecycle() {
        // Only the most recent container is emptied, as earlier ones are no longer referenced.
        super.onRecycle();
        LinearLayout linearLayout = this.container;
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            this.container = null;
        }
    }
}
