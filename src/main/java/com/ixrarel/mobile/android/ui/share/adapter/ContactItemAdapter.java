/*
 * Binds one share-list row for a contact. buildView inflates contact_item once per recycled view
 * and caches its child views in a ContactViewHolder stored as the view's tag. For a MessageBase
 * item it shows the avatar and the name in the centered text view, and a tap passes the message
 * name and the item to the ShareListener set through setSelectCallback. The contactHolder field is
 * shared state: each buildView call points it at the holder of the row just bound, and onRecycle
 * releases and nulls only that holder's views.
 */
package com.ixrarel.mobile.android.ui.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.share.ShareListener;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class ContactItemAdapter extends ChatItemBase {
    /**
     * Holds the looked-up child views so a recycled row skips the findViewById calls; each
     * inflated row keeps its own instance in its tag.
     */
    static class ContactViewHolder {
        JVIEWTextView name;
        JVIEWTextView centerName;
        JVIEWTextView job;
        JVIEWTextView signature;
        ImageView icon;
        RelativeLayout layout;
    }

    /**
     * Overwritten on every buildView call, so it only refers to the most recently bound row, which
     * is the one onRecycle releases.
     */
    ContactViewHolder contactHolder = null;

    ShareListener itemClickListener = null;

    public ContactItemAdapter(Context context) {
        super(context);
    }

    public void setSelectCallback(ShareListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public View buildView(final int position, View convertView, ViewGroup parent, final Object item, Object param) {
        if (convertView == null) {
            contactHolder = new ContactViewHolder();
            convertView = inflater.inflate(R.layout.contact_item, null);

            contactHolder.layout = (RelativeLayout) convertView.findViewById(R.id.contact_rl);
            contactHolder.icon = (ImageView) convertView.findViewById(R.id.contact_imageview_icon);
            contactHolder.name = (JVIEWTextView) convertView.findViewById(R.id.contact_textview_name);
            contactHolder.centerName = (JVIEWTextView) convertView.findViewById(R.id.contact_textview_centerName);
            contactHolder.job = (JVIEWTextView) convertView.findViewById(R.id.contact_textview_job);
            contactHolder.signature = (JVIEWTextView) convertView.findViewById(R.id.contact_item_signature);
            convertView.setTag(contactHolder);
        } else {
            contactHolder = (ContactViewHolder) convertView.getTag();
        }
        // Recycled rows keep their earlier visibility, so the signature is reset to hidden on each
        // bind.
        contactHolder.signature.setVisibility(View.GONE);


        // For any other item, the row keeps the text, avatar and click listener of the view it was
        // recycled from; only the signature and minimum height are reset.
        if (item != null && item instanceof MessageBase) {
            final MessageBase message = (MessageBase) item;
            ImageLoader.getInstance().displayAvatar(contactHolder.icon, message, false, 4);

            // Name and job are hidden explicitly on each bind rather than left to the layout,
            // because the view may be a reused one.
            contactHolder.centerName.setVisibility(View.VISIBLE);
            contactHolder.name.setVisibility(View.GONE);
            contactHolder.job.setVisibility(View.GONE);
            contactHolder.centerName.setText(message.name);

            contactHolder.icon.setClickable(true);

            // The listener is replaced on each bind so a reused row reports its current message;
            // message and item are final so the listener can capture them.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onShareEvent(message.name, item);
                }
            });
        }
        // Applied after the type check, so every row is at least 56 dp high whatever its item.
        contactHolder.layout.setMinimumHeight(DisplayUtil.dpToPx(appContext, 56));

        return convertView;
    }

    @Override
    public void onRecycle() {
        super.onRecycle();

        // Each view is released and nulled, and the holder itself is cleared at the end, so a
        // second onRecycle call does nothing.
        if (contactHolder != null) {
            if (contactHolder.name != null) {
                contactHolder.name.release();
                contactHolder.name = null;
            }
            if (contactHolder.centerName != null) {
                contactHolder.centerName.release();
                contactHolder.centerName = null;
            }
            if (contactHolder.job != null) {
                contactHolder.job.release();
                contactHolder.job = null;
            }
            if (contactHolder.signature != null) {
                contactHolder.signature.release();
                contactHolder.signature = null;
            }
            BitmapHelper.recycleImageView(contactHolder.icon);

            contactHolder.icon = null;

            if (contactHolder.layout != null) {
                contactHolder.layout.removeAllViews();
                contactHolder.layout = null;
            }
            contactHolder = null;
        }
    }



}
