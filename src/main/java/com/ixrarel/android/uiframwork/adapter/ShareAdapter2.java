/*
 * Feeds a RecyclerView from a list of ShareItem entries. onCreateViewHolder inflates one row
 * layout and caches its container, icon and label views in a ShareViewHolder. onBindViewHolder
 * fills those views from the item at the row's position, and a tap on the row passes that item to
 * the ShareItemListener registered through setListener.
 */
package com.ixrarel.android.uiframwork.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.model.ShareItem;

import java.util.List;

public class ShareAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private List<ShareItem> items;
    private ShareItemListener listener;

    public ShareAdapter2(Context context, List<ShareItem> items) {
        this.context = context;
        // The caller's list is kept by reference, not copied, so getItemCount and binding always
        // read its current contents.
        this.items = items;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setListener(com.ixrarel.android.uiframwork.adapter.ShareAdapter2.ShareItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so the row gets proper layout params, but with attachToRoot
        // false because RecyclerView attaches the row itself.
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.share_showactivity_new_item, parent, false);
        return new com.ixrarel.android.uiframwork.adapter.ShareAdapter2.ShareViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder is the only place holders are made here, and
        // it always builds a ShareViewHolder.
        com.ixrarel.android.uiframwork.adapter.ShareAdapter2.ShareViewHolder viewHolder = (com.ixrarel.android.uiframwork.adapter.ShareAdapter2.ShareViewHolder) holder;
        ShareItem item = this.items.get(position);
        viewHolder.text.setText(item.getTitle());
        // The icon resource is applied as the view's background rather than as its image source.
        viewHolder.icon.setBackgroundResource(item.getIconResId());
        // A fresh click listener is attached on every bind and captures this position's item, so a
        // recycled row reports the item it was most recently bound to.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                // The listener field is read at tap time, so a listener set after the rows were
                // bound is still the one called.
                ShareAdapter2.this.listener.onItemSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Looks up the three row views once per inflated row, so later binds avoid repeated
     * findViewById calls.
     */
    private class ShareViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView icon;
        TextView text;

        ShareViewHolder(View itemView) {
            super(itemView);
            this.layout = (LinearLayout) itemView.findViewById(R.id.ll_share_item_layout);
            this.icon = (ImageView) itemView.findViewById(R.id.iv_share_icon);
            this.text = (TextView) itemView.findViewById(R.id.tv_share_text);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public interface ShareItemListener {
        void onItemSelected(ShareItem item);
    }
}
