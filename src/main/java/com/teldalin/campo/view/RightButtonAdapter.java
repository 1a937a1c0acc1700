/*
 * Binds popup rows for right-side buttons: each row shows an icon read from the web module's local
 * cache at the item's icon path, and the item's title in white 14sp text. Rows are recycled
 * through a view holder kept in the row's tag. setCacheManager has to be called before rows are
 * bound for icons to load.
 */
package com.teldalin.campo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.campo.R;
import com.teldalin.campo.WebModule;
import com.teldalin.campo.jsobject.RightButtonItem;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class RightButtonAdapter extends BaseInflaterAdapter
{
    private Context context10 = null;
    private WebModule cacheManager;
    ArrayList<RightButtonItem> items = new ArrayList<RightButtonItem>();

    public RightButtonAdapter(Context context)
    {
        context10 = context;
        // The inflater comes from the base class's obtainInflater and goes into the base inflater
        // field that getView uses.
        super.inflater = this.obtainInflater(context10);
    }

    public void setItems(ArrayList<RightButtonItem> items)
    {
        // Copies the items into the adapter's own list and redraws.
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public void setCacheManager(WebModule imgCacheManager)
    {
        this.cacheManager = imgCacheManager;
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

    /**
     * Refers to the holder of the row being bound; getView reassigns it on every call.
     */
    ButtonViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RightButtonItem item = this.items.get(position);
        if (convertView == null)
        {
            // New rows get a holder with their icon and title views, stored as the tag so recycled
            // rows skip the view lookups.
            holder = new ButtonViewHolder();
            convertView = inflater.inflate(R.layout.campopoplist_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.campopopitem_iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.camppopitem_tv_name);
            convertView.setTag(holder);
        } else
        {
            holder = (ButtonViewHolder) convertView.getTag();
        }
        InputStream is = null;
        // Icons are decoded again on every bind, with no bitmap caching. A missing or unreadable
        // icon is logged, and the row's icon background is cleared.
        try
        {
            is = cacheManager.getCacheConfig().openLocalFile(item.iconPath);
            Bitmap bmap = BitmapFactory.decodeStream(is);
            Drawable drawable = new BitmapDrawable(bmap);
            holder.icon.setBackgroundDrawable(drawable);
        } catch (Exception e)
        {
            e.printStackTrace();
            holder.icon.setBackgroundDrawable(null);
        } finally
        {
            // Errors on close are ignored; the icon has already been set by then.
            if (is != null)
            {
                try
                {
                    is.close();
                } catch (IOException e)
                {
                }
            }
        }
        // Styling is reapplied on every bind, so recycled rows always end up white at 14sp with
        // the minimum height DisplayUtil.dpToPx gives for 50.
        holder.name.setTextColor(context10.getResources().getColor(R.color.white));
        holder.name.setTextSize(14);
        holder.name.setText(item.title);
        convertView.setMinimumHeight(DisplayUtil.dpToPx(context10, 50));

        return convertView;

    }

    class ButtonViewHolder
    {
        ImageView icon;
        TextView name;
    }
}
