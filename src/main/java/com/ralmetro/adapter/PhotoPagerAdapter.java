/*
 * Feeds a ViewPager with photos held in an OrderedCache keyed by path and read back by page index
 * through getByIndex. instantiateItem inflates a page, tags it with a PhotoViewHolder, wires the
 * click and long-click callbacks, starts a Glide load when the item is loadable and records the
 * page in viewCache. destroyItem recycles the holder, detaches the page and drops it from that
 * cache. setPrimaryItem reports each newly shown page to the PageListener once per change of
 * position.
 */
package com.ralmetro.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ralmetro.R;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.OrderedCache;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.PhotoViewHolder;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.TouchImageView;

import java.util.List;

/**
 * Pages through gallery photos keyed by their path; items must implement PhotoItem or building the
 * map fails with ClassCastException.
 */
public class PhotoPagerAdapter<T> extends PagerAdapter {
    private Context context;
    private OrderedCache<String, PhotoItem> photoMap;

    protected PageListener pageListener;
    private PhotoClickListener clickListener;
    private PhotoLongClickListener longClickListener;

    /**
     * Starts at -1, which no page position equals, so the first primary page is always reported.
     */
    protected int currentPosition = -1;
    /**
     * Pages currently built, keyed by photo path; entries are added in instantiateItem and removed
     * in destroyItem.
     */
    OrderedCache<String, View> viewCache;

    /**
     * validateItems runs before any field is set, so an exception it throws leaves no partly built
     * adapter.
     */
    public PhotoPagerAdapter(final Context context, List<T> items) throws Exception {

        validateItems(items);

        this.context = context;
        this.buildPhotoMap(items);
        if (viewCache == null) {
            viewCache = new OrderedCache<>();
        }
    }

    void validateItems(List<T> items) throws Exception {
        T item = null;
        if (items != null && items.size() > 0) {
            items.get(0);
        }
        if (item == null) {
            return;
        }
        if (!(item instanceof PhotoItem)) {
            throw new Exception("date type need  implements IGalleryPhoto");
        }
    }

    @SuppressWarnings("unchecked")
    private void buildPhotoMap(List<T> items) {
        // Keys are the paths, so two photos with the same key collapse into one entry and one
        // page.
        this.photoMap = new OrderedCache<String, PhotoItem>();
        // A null list throws NullPointerException when the for-each loop starts.
        for (PhotoItem item : (List<PhotoItem>) items) {
            this.photoMap.put(item.getPath(), item);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // The pager calls setPrimaryItem repeatedly for the same page, so this guard keeps the
        // listener from firing more than once per change.
        if (currentPosition == position) {
            return;
        }

        currentPosition = position;
        if (this.pageListener != null) {
            // Pages built by instantiateItem carry a PhotoViewHolder tag; any other view is
            // reported with a null holder.
            if (((View) object).getTag() instanceof PhotoViewHolder) {
                this.pageListener.onItemLoaded(photoMap.getByIndex(position), position, (PhotoViewHolder) ((View) object).getTag());
            } else {
                this.pageListener.onItemLoaded(photoMap.getByIndex(position), position, null);
            }
        }
    }

    @Override
    public int getCount() {
        return this.photoMap.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The holder is recycled and the page's children cleared before it leaves the container;
        // it is then removed from viewCache so the cache holds no detached page.
        if (object instanceof ViewGroup) {
            if (((View) object).getTag() instanceof PhotoViewHolder) {
                ((PhotoViewHolder) ((View) object).getTag()).recycle();
            }
            ((ViewGroup) object).removeAllViews();
        }
        container.removeView((View) object);

        viewCache.removeValue((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PhotoViewHolder holder = new PhotoViewHolder();
        FrameLayout imageLayout = (FrameLayout) FrameLayout.inflate(this.context, R.layout.gallery_view_pager_item, null);
        holder.imageView = (TouchImageView) imageLayout.findViewById(R.id.gallery_view_pager_sample_item_image);
        holder.progressBar = (ProgressBar) imageLayout.findViewById(R.id.gallery_view_pager_sample_item_progress);
        holder.progressBar.setVisibility(View.VISIBLE);

        imageLayout.setTag(holder);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The position is captured when the page is built; because getItemPosition
                    // returns POSITION_NONE, pages are rebuilt after notifyDataSetChanged and the
                    // captured index stays in step with photoMap.
                    clickListener.onPhotoClick(position, photoMap.getByIndex(position));
                }
            }
        });

        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (longClickListener != null) {
                    longClickListener.onPhotoLongClick(position, photoMap.getByIndex(position));
                }
                // Returning false leaves the long press unconsumed, so Android can still deliver a
                // normal click when the finger lifts.
                return false;
            }
        });
        // Index 0 puts the new page at the front of the container's child list.
        container.addView(imageLayout, 0);

        PhotoItem photoItem = photoMap.getByIndex(position);
        if (photoItem.isLoadable()) {
            loadImage(holder, position);
        }

        // Keyed by path like photoMap, so a page with the same path replaces the earlier entry.
        viewCache.put(photoItem.getPath(), imageLayout);

        return imageLayout;
    }

    private void loadImage(final PhotoViewHolder holder, final int position) {
        if (this.pageListener != null) {
            // The listener hears onItemBound with state 0 before the Glide load for that position
            // starts.
            pageListener.onItemBound(0, position, photoMap.getByIndex(position), holder);
        }

        com.bumptech.glide.Glide.with(this.context).load(this.photoMap.getByIndex(position).getPath()).into(holder.imageView);
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public interface PhotoClickListener {
        void onPhotoClick(int position, Object object);
    }

    public interface PhotoLongClickListener {
        void onPhotoLongClick(int position, Object object);
    }

    public interface PageListener<T> {
        void onItemLoaded(T item, int position, PhotoViewHolder holder);
        void onItemBound(int state, int position, T t, PhotoViewHolder holder);
    }

    /**
     * POSITION_NONE marks every page as changed, so notifyDataSetChanged destroys and re-creates
     * all live pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
