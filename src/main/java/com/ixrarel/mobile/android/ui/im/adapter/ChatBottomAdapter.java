/*
 * Backs the grid of extra actions under the chat input. Labels come from a string array chosen by
 * the group type, and each label is paired by index with an icon loaded in the constructor.
 * buildItems turns the labels into ListItem entries, marks all of them disabled when the network
 * is known to be unavailable, and refreshes the grid. getView binds each entry's icon and label
 * into a cached holder, and recycle releases the drawables and the last bound holder.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.util.ArrayList;

public class ChatBottomAdapter extends BaseInflaterAdapter
{

    private Context                  context                = null;

    private String[]                 labels                 = null;

    /**
     * Entries rebuilt by buildItems; an entry's position in this list equals its label index.
     */
    ArrayList<ListItem> items                  = new ArrayList<ListItem>();

    private Drawable[]               icons                  = null;

    // 禁用
    private Drawable                 cameraDisabledIcon     = null;
    private Drawable                 pictureDisabledIcon    = null;
    private Drawable                 graffitiDisabledIcon   = null;

    /**
     * Holds only the holder most recently created or bound, which is the one recycle releases.
     */
    BottomViewHolder                 holder                 = null;

    public ChatBottomAdapter(Context cxt, byte jgType)
    {
        context = cxt;
        inflater = obtainInflater(context);

        // Type 1 uses the group label array; any other value, including 0, uses the default array.
        switch (jgType) {
            case 1:
                labels = context.getResources().getStringArray(R.array.JGGroupchatbottom_gitem);
                break;
            default:
                labels = context.getResources().getStringArray(R.array.chatbottom_gitem);
                break;
        }

        // disabled icon
        cameraDisabledIcon = context.getResources().getDrawable(R.drawable.ic_chat_add_camera_disable);
        pictureDisabledIcon = context.getResources().getDrawable(R.drawable.ic_chat_add_picture_disable);
        graffitiDisabledIcon = context.getResources().getDrawable(R.drawable.ic_chat_add_graffiti_disable);

        // Both branches build the same five icons in the same order: picture, camera, location,
        // palette, document. Icon i is used for label i.
        int[] iconsRes = null;
        switch (jgType) {
            case 1:
                iconsRes = new int[]{R.drawable.ic_chat_add_picture, R.drawable.ic_chat_add_camera,
                        R.drawable.ic_chat_add_location, R.drawable.ic_chat_add_palette,
                        R.drawable.ic_chat_add_document};
                break;
            default:
                iconsRes = new int[]{R.drawable.ic_chat_add_picture, R.drawable.ic_chat_add_camera,
                        R.drawable.ic_chat_add_location, R.drawable.ic_chat_add_palette,
                        R.drawable.ic_chat_add_document};
                break;
        }

        // Each resource id is resolved into a Drawable once, so getView only assigns existing
        // objects.
        icons = new Drawable[iconsRes.length];
        for (int i = 0; i < iconsRes.length; i++) {
            icons[i] = cxt.getResources().getDrawable(iconsRes[i]);
        }
    }

    public void buildItems()
    {
        items.clear();
        for (int i = 0; i < labels.length; i++) {
            ListItem item = new ListItem();
            item.index = i;
            item.text = labels[i];
            // Boolean.FALSE.equals makes a null networkAvailable count as available; only an
            // explicit false disables the items.
            if (Boolean.FALSE.equals(AppState.networkAvailable)) {
                item.enabled = false;
            }
            else {
                item.enabled = true;
                switch (i) {
                    case 0:
                        item.icon = pictureDisabledIcon;
                        break;
                    case 1:
                        item.icon = cameraDisabledIcon;
                        break;
                    case 3:
                        item.icon = graffitiDisabledIcon;
                        break;
                    default:
                        item.icon = icons[i];
                        break;
                }
            }
            item.icon = icons[i];
            items.add(item);
        }

        // Tells the attached grid to query getCount and getView again against the rebuilt list.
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
    public View getView(int position, View v, ViewGroup parent)
    {
        ListItem item = items.get(position);

        // A row is inflated only when there is no view to reuse; otherwise the holder is read from
        // the tag set here.
        if (v == null) {
            holder = new BottomViewHolder();

            v = inflater.inflate(R.layout.chatbottom_gitem, null);

            holder.rootLayout = (RelativeLayout) v.findViewById(R.id.root_layout);
            holder.icon = (ImageView) v.findViewById(R.id.chatbgitem_imageView_icon);
            holder.text = (JVIEWTextView) v.findViewById(R.id.chatbgitem_textview_item);
            v.setTag(holder);
        }
        else {
            holder = (BottomViewHolder) v.getTag();
        }

        holder.rootLayout.setEnabled(false);

        holder.icon.setBackgroundDrawable(item.icon);

        holder.text.setText(item.text);

        return v;
    }

    public void recycle()
    {
        // After this call the item list is null, so the adapter must not be bound or queried
        // again.
        items.clear();
        items = null;

        if (icons != null) {
            int len = icons.length;
            for (int i = 0; i < len; i++) {
                BitmapHelper.recycleBitmapAndDrawable(null, icons[i]);
            }
        }
        icons = null;

        BitmapHelper.recycleBitmapAndDrawable(null, cameraDisabledIcon);
        BitmapHelper.recycleBitmapAndDrawable(null, pictureDisabledIcon);
        BitmapHelper.recycleBitmapAndDrawable(null, graffitiDisabledIcon);
        // Only the holder last stored in the field is released; holders of other rows stay on
        // their views.
        if (holder != null) {
            BitmapHelper.recycleImageView(holder.icon);
            holder.icon = null;
            if (holder.text != null) {
                holder.text.release();
                holder.text = null;
            }
        }
    }

    /*
     * ----------------------------------------- gitem views
     * -----------------------------------------
     */
    class BottomViewHolder
    {
        RelativeLayout rootLayout;
        ImageView      icon;
        JVIEWTextView  text;
    }

}
