/*
 * Feeds a ViewPager from a list of GalleryItem objects and shows each one as a zoomable image with
 * a progress bar while its bitmap loads. Items live in an id-keyed ordered map, and its order
 * gives the page positions. A second map holds the page views that are attached right now, so
 * loadImage and updateItemPath can reach a live page by id. instantiateItem builds a page and
 * starts a BitmapLoader load when the item is loadable, destroyItem recycles the page and
 * unregisters it, and setPrimaryItem reports the settled page to a registered listener.
 */
package com.ralmetro.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ralmetro.R;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.BitmapLoader;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.GalleryItem;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.OrderedMap;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.TouchImageView;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.ViewHolder;

import java.util.List;

public class AttenGalleryPagerAsyncAdapter<T> extends PagerAdapter
{
    private Context context;
    /**
     * Items keyed by id, in the order of the constructor's list; getValueAt and indexOf on this
     * map turn a page position into an item and an id back into a position.
     */
    OrderedMap<String, GalleryItem> items;
    /**
     * Holds only pages that are currently instantiated: instantiateItem adds them and destroyItem
     * removes them, so a missing id means the page has no view to update.
     */
    OrderedMap<String, View>        views;
    protected PrimaryItemListener   listener;
    /**
     * Starts at -1, which matches no page position, so the first setPrimaryItem call always
     * notifies the listener.
     */
    protected int                   primaryPosition = -1;
    ItemHolder                      itemHolder;
    ItemListener                    itemListener;

    public AttenGalleryPagerAsyncAdapter(Context ctx, List<T> itemList)
    {
        this.context = ctx;
        if (itemList != null && itemList.size() > 0)
        {
            itemList.get(0);
        }

        items = new OrderedMap<String, GalleryItem>();

        // The raw cast reads the generic list as GalleryItem, so the list must be non-null and
        // each element must really be a GalleryItem, or the loop throws.
        for (GalleryItem item : (List<GalleryItem>) (List) itemList)
        {
            items.put(item.getId(), item);
        }
        if (views == null)
        {
            views = new OrderedMap<String, View>();
        }

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        super.setPrimaryItem(container, position, object);
        // The pager calls setPrimaryItem again and again while laying out and scrolling; comparing
        // with the last position fires the listener once per change, so calls for positions 0, 0,
        // 1 give two callbacks.
        if (primaryPosition != position)
        {
            primaryPosition = position;
            if (listener != null)
            {
                if (((View) object).getTag() instanceof ViewHolder)
                {
                    listener.onPrimaryItemSelected(items.getValueAt(position), position,
                                                   (ViewHolder) ((View) object).getTag());
                }
                else
                {
                    listener.onPrimaryItemSelected(items.getValueAt(position), position, null);
                }
            }
        }
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        if (object instanceof ViewGroup)
        {
            // The page's holder is recycled and the frame emptied before the page leaves the
            // container.
            if (((View) object).getTag() instanceof ViewHolder)
            {
                ViewHolder viewHolder = ((ViewHolder) ((View) object).getTag());
                viewHolder.recycle();
            }
            ((ViewGroup) object).removeAllViews();
        }
        container.removeView((View) object);
        // Unregistering the view stops loadImage and updateItemPath from loading into a page the
        // pager has dropped.
        views.removeValue((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        return arg0.equals(arg1);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager destroy and rebuild each page on notifyDataSetChanged
        // instead of keeping the old one.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        final ViewHolder viewHolder = new ViewHolder();
        FrameLayout itemView = (FrameLayout) FrameLayout.inflate(context, R.layout.gallery_pager_item, null);

        viewHolder.imageView = (TouchImageView) itemView.findViewById(R.id.gallery_image);
        viewHolder.progressBar = (ProgressBar) itemView.findViewById(R.id.gallery_progress);
        viewHolder.progressBar.setVisibility(View.VISIBLE);

        itemView.setTag(viewHolder);

        viewHolder.imageView.setOnClickListener(new GalleryItemClickListener(this, position));
        viewHolder.imageView.setOnLongClickListener(new GalleryItemLongClickListener(this, position));

        container.addView(itemView, 0);

        final GalleryItem item = items.getValueAt(position);

        // A page whose item is not loadable stays on its progress bar; loadImage can later set the
        // flag and start the load while the page is attached.
        if (item.isLoadable())
        {
            loadBitmap(viewHolder, position);
        }

        views.put(item.getId(), itemView);
        return itemView;
    }

    public final void loadImage(String id)
    {
        final GalleryItem item = items.get(id);
        if (item == null || item.isLoadable()) return; // already marked for loading
        item.setLoadable(true);
        // When the page is not attached nothing loads now, but the flag is set, so instantiateItem
        // loads it when the page is next created.
        if (views.containsKey(id))
        {
            ViewHolder viewHolder = (ViewHolder) views.get(id).getTag();
            loadBitmap(viewHolder, items.indexOf(id));
        }
    }

    private void loadBitmap(ViewHolder viewHolder, final int position)
    {
    	// The position picks the path, the holder's image view both receives the bitmap and gives
    	// the target size, and the callback gets the same position and holder to finish the page.
    	BitmapLoader.load(viewHolder.imageView,
                                           items.getValueAt(position).getPath(),
                                           viewHolder.imageView.getTargetSize(), new GalleryLoadCallback(this, position, viewHolder));
    }

    public final void setPrimaryItemListener(PrimaryItemListener l)
    {
        listener = l;
    }

    public final void updateItemPath(String id, String path)
    {
        GalleryItem e = items.get(id);
        if (e != null)
        {
            e.setPath(path);
            // A new path is loaded at once only for an attached page; otherwise it is used when
            // the page is next instantiated as loadable.
            if (views.containsKey(id))
            {
                loadBitmap((ViewHolder) views.get(id).getTag(), items.indexOf(id));
            }
        }
    }

    public static interface ItemHolder
    {
    }

    public static interface ItemListener
    {
    }

    public static interface PrimaryItemListener<T>
    {
        void onPrimaryItemSelected(T t, int position, ViewHolder viewHolder);
    }
}
