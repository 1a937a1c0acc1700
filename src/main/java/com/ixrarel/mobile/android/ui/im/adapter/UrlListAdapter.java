/*
 * Lists the links found in a message, with a phone icon for entries given with a tel: prefix and a
 * browse icon for all others. setUrls converts a set of strings into ListItem entries and
 * refreshes the list, and getView binds icon and text through a cached holder. onVisibilityChanged
 * toggles an edit mode in which getView also sets the row background from its position. recycle
 * releases both icons and the last bound holder.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.VisibilityListener;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.util.ArrayList;
import java.util.Set;

public class UrlListAdapter extends BaseInflaterAdapter implements VisibilityListener
{

    private Context      context     = null;

    private ArrayList<ListItem> items = new ArrayList<ListItem>();

    private Drawable     telIcon     = null;

    private Drawable     browseIcon  = null;

    /**
     * Set by onVisibilityChanged; while true, getView applies the list-dialog row background.
     */
    private boolean      editMode    = false;

    /**
     * Holds only the holder of the row last created or bound, which is the one recycle releases.
     */
    UrlViewHolder        holder      = null;

    public UrlListAdapter(Context cxt)
    {
        context = cxt;
        inflater = obtainInflater(context);
        telIcon = context.getResources().getDrawable(R.drawable.text_tel);
        browseIcon = context.getResources().getDrawable(R.drawable.text_brose);
    }

    /**
     * @return the editMode
     */
    public boolean isEditMode()
    {
        return editMode;
    }

    @Override
    public void onVisibilityChanged(final boolean edit)
    {
        editMode = edit;
    }

    /**
     * Each call replaces the previous entries, and the new list follows the iteration order of the
     * given set.
     */
    public void setUrls(Set<String> urls)
    {
        items.clear();

        for (String url : urls) {
            ListItem item = new ListItem();
            // Only a tel: at position 0 counts. The four prefix characters are cut, so tel:555 is
            // stored as 555 with type 0, while any other string keeps its text with type 1.
            if (url.indexOf("tel:") == 0) {
                url = url.substring(4, url.length());
                item.type = 0;
            }
            else {
                item.type = 1;
            }
            item.text = url;
            items.add(item);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup group)
    {
        ListItem curItem = items.get(position);
        if (v == null) {
            holder = new UrlViewHolder();
            v = inflater.inflate(R.layout.texturl_item, null);
            holder.icon = (ImageView) v.findViewById(R.id.texturl_imageview_img);
            holder.text = (JVIEWTextView) v.findViewById(R.id.texturl_textview_tel);

            v.setTag(holder);
        }
        else {
            holder = (UrlViewHolder) v.getTag();
        }

        // Type 0 gets the phone icon and type 1 the browse icon; setUrls produces no other types.
        switch (curItem.type) {
            case 0:
                holder.icon.setBackgroundDrawable(telIcon);
                break;
            case 1:
                holder.icon.setBackgroundDrawable(browseIcon);
                break;
            default:
                break;
        }
        holder.text.setText(curItem.text);

        if (isEditMode()) {
            // The background is chosen from the total row count and this row's position.
            ListDialog.setItemBackground(v, this.getCount(), position);
        }

        return v;
    }

    public void recycle()
    {
        // The null check lets recycle run more than once. After it the adapter has no item list
        // and must not be bound again.
        if (items != null) {
            items.clear();
            items = null;
        }
        BitmapHelper.recycleBitmapAndDrawable(null, telIcon);
        context = null;
        BitmapHelper.recycleBitmapAndDrawable(null, browseIcon);
        if (holder != null) {
            BitmapHelper.recycleImageView(holder.icon);
            holder.icon = null;
            if (holder.text != null) {
                holder.text.release();
                holder.text = null;
            }
            holder = null;
        }
    }

    public class UrlViewHolder
    {
        ImageView    icon;
        JVIEWTextView text;
    }

}
