/*
 * Drives a ViewPager of photo pages whose items sit in an ordered cache keyed by each item's path,
 * so a page can be reached both by pager index and by key. instantiateItem inflates a page, stores
 * its PhotoViewHolder as the view tag and caches the view under the item's path. loadImage then
 * shows the thumbnail through Glide and reports start, success and failure to the
 * ItemLoadListener. destroyItem and release recycle holders and drop cached views. setItems must
 * run first, because it is the only place items and viewCache are created.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixrarel.android.uiframwork.R;

import java.util.List;

/**
 * 图片适配器
 */

public class KeyedPhotoPagerAdapter<T> extends PagerAdapter {
    private Context context;
    /**
     * Pager positions are resolved through getByIndex and indexOf, so the index order of this
     * cache is the page order.
     */
    private OrderedCache<String, PhotoItem> items;
    /**
     * Starts at -1 so the first setPrimaryItem call always counts as a change.
     */
    protected int currentPosition = -1;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Receives load-state and item-ready callbacks; release sets it to null.
     */
    protected ItemLoadListener photoAdapter;
    /**
     * Page views keyed by item path; markItemLoaded uses it to reach a live page, and release uses
     * it to recycle every page.
     */
    OrderedCache<String, View> viewCache;
    public OnViewLongClickListener onViewLongClickListener;
    public OnViewClickListener onViewClickListener;
    public OnItemInstantiatedListener onItemInstantiatedListener;
    /**
     * When true, each new page's TouchImageView gets setMatchParent(true).
     */
    private boolean matchParent = false;

    /**
     * Only stores the context; items and viewCache stay null until setItems runs.
     */
    public KeyedPhotoPagerAdapter(Context context) throws Exception {
        this.context = context;
    }

    /**
     * Always POSITION_NONE, so every notifyDataSetChanged destroys and re-creates all pages
     * instead of keeping existing ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Marks the item selected before storing it under photoKey; unlike setItems and removeItem, it
     * does not notify the pager.
     */
    public void putItem(String photoKey, PhotoItem item) {
        item.setSelected(true);
        items.put(photoKey, item);
    }

    public void setMatchParent(boolean mathParent) {
        this.matchParent = mathParent;
    }

    /**
     * Rebuilds the cache from the list, keying each element by getPath(). Every element must be a
     * PhotoItem whatever T is, or the loop throws ClassCastException.
     */
    public void setItems(List<T> items) {
        if (viewCache == null) {
            viewCache = new OrderedCache<String, View>();
        }
        if (this.items == null) {
            this.items = new OrderedCache<String, PhotoItem>();
        }
        this.items.clear();
        for (PhotoItem item : (List<PhotoItem>) items) {
            this.items.put(item.getPath(), item);
        }
        notifyDataSetChanged();
    }

    /**
     * Notifies even when the key was absent, which still re-creates every page because of
     * POSITION_NONE.
     */
    public void removeItem(String photoKey) {
        if (items.containsKey(photoKey)) {
            items.remove(photoKey);
        }
        notifyDataSetChanged();
    }

    /**
     * Reports the newly shown item to onItemReady only when the position actually changes and the
     * page was built by instantiateItem, meaning its tag is a PhotoViewHolder.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (currentPosition != position) {
            currentPosition = position;
            if ((photoAdapter != null) && (((View) object).getTag() instanceof PhotoViewHolder)) {
                photoAdapter.onItemReady(items.getByIndex(position), position);
            }
        }
    }

    /**
     * Requires setItems to have run, since items is null before that and after release.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Recycles the page's holder and empties the page before detaching it. It then drops the page
     * from viewCache by value, so markItemLoaded no longer reaches it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        PhotoViewHolder holder;
        if (object instanceof ViewGroup) {
            if (((View) object).getTag() instanceof PhotoViewHolder) {
                holder = (PhotoViewHolder) ((View) object).getTag();
                holder.recycle();
            }
            ((ViewGroup) object).removeAllViews();
        }
        container.removeView((View) object);
        viewCache.removeValue((View) object);
    }

    /**
     * instantiateItem returns the page view itself as the key object, so the match is view
     * identity.
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0.equals(arg1);
    }

    /**
     * Builds a page from gallery_view_pager_item and wires item-level listeners that look up the
     * item by the captured position at click time. It loads the image only if isLoadable, caches
     * the view under the item's path and then notifies onItemInstantiatedListener.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PhotoViewHolder holder = new PhotoViewHolder();
        // 加载图片页面
        View convertView = FrameLayout.inflate(
                context, R.layout.gallery_view_pager_item, null);
        holder.imageView = (TouchImageView) convertView
                .findViewById(R.id.gallery_view_pager_sample_item_image);
        if (matchParent){
            holder.imageView.setMatchParent(matchParent);
        }
        holder.progressBar = (ProgressBar) convertView
                .findViewById(R.id.gallery_view_pager_sample_item_progress);
        convertView.setTag(holder);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position,
                            KeyedPhotoPagerAdapter.this.items.getByIndex(position));
                }
            }
        });
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(position,
                            KeyedPhotoPagerAdapter.this.items.getByIndex(position));
                }
                return false;
            }
        });
        // Index 0 puts the new page first in the container's child list.
        container.addView(convertView, 0);
        PhotoItem item = items.getByIndex(position);
        // Pages for non-loadable items keep the item-level listeners and show no image until
        // markItemLoaded loads them.
        if (item.isLoadable()) {
            loadImage(holder, position);
        }
        // Keyed by path so markItemLoaded can find this view from a photo key.
        viewCache.put(item.getPath(), convertView);
        if (onItemInstantiatedListener != null){
            onItemInstantiatedListener.onItemInstantiated(position,items.getByIndex(position));
        }
        return convertView;
    }

    /**
     * Marks the item selected and, if its page currently exists, loads its image in place, using
     * the item's index as the position; without a live page only the flag changes.
     */
    public void markItemLoaded(String photoKey) {
        PhotoItem item = items.get(photoKey);
        if (item != null) {
            item.setSelected(true);
            if (viewCache.containsKey(photoKey)) {
                loadImage((PhotoViewHolder) viewCache.get(photoKey).getTag(), items.indexOf(photoKey));
            }
        }
    }

    /**
     * Only updates the item; no page is redrawn here.
     */
    public void setItemProgress(String photoKey, int progress) {
        PhotoItem item = items.get(photoKey);
        if (item != null) {
            item.setProgress(progress);
        }
    }

    /**
     * Sets the progress bar from the item's state, swaps in view-level click listeners and starts
     * a Glide load of the thumbnail path into the page's TouchImageView.
     */
    private void loadImage(
            PhotoViewHolder holder,
            final int position) {
        if (items.getByIndex(position) != null && holder != null) {
            // getState() goes straight to setVisibility, so it has to return a View visibility
            // constant such as VISIBLE or GONE.
            holder.progressBar.setVisibility(items.getByIndex(position).getState());
        }

        // These replace the listeners set in instantiateItem, so on loaded pages only
        // onViewLongClickListener and onViewClickListener are called.
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (onViewLongClickListener != null) {
                    onViewLongClickListener.onViewLongClick(view, position);
                }
                return false;
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onViewClickListener != null) {
                    onViewClickListener.onViewClick(view, position);
                }
            }
        });

        // States reported to the listener: 0 when loading starts, 1 once the drawable is set, 2 on
        // failure.
        com.bumptech.glide.Glide.with(context).load(items.getByIndex(position).getThumbnailPath())
                .apply(new com.bumptech.glide.request.RequestOptions())
                .into(new com.bumptech.glide.request.target.ImageViewTarget<Drawable>(holder.imageView) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // The size check skips the callback if the list has shrunk since the
                        // request began; for example, position 3 needs at least 4 items.
                        if (items != null && items.size() >= position + 1 && photoAdapter != null) {
                            photoAdapter.onLoadStateChanged(0, position, items.getByIndex(position));
                        }
                    }

                    @Override
                    protected void setResource(Drawable resource) {
                        // ImageViewTarget leaves showing the resource to this method, so without
                        // setDrawable the image would never appear.
                        setDrawable(resource);
                        if (photoAdapter != null && items != null && items.size() >= position + 1) {
                            photoAdapter.onLoadStateChanged(1, position, items.getByIndex(position));//done
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (photoAdapter != null && items != null && items.size() >= position + 1) {
                            photoAdapter.onLoadStateChanged(2, position, items.getByIndex(position));
                        }
                    }
                });
    }

    /**
     * Receives the 0/1/2 load states from loadImage and the newly shown item from setPrimaryItem.
     */
    public interface ItemLoadListener<T> {
        void onLoadStateChanged(int state, int position, T item);

        void onItemReady(T t, int position);
    }

    public void setPhotoAdapter(ItemLoadListener adapter) {
        this.photoAdapter = adapter;
    }

    /**
     * Empties the item cache and sets it and the listener to null, then recycles and empties every
     * cached page. Afterwards the adapter cannot serve pages, because items and viewCache are
     * null.
     */
    public void release() throws Throwable {
        if (items != null) {
            items.clear();
        }
        items = null;
        photoAdapter = null;
        if (viewCache != null) {
            for (int i = 0; i < viewCache.size(); i++) {
                if (viewCache.getByIndex(i) instanceof ViewGroup) {
                    if (viewCache.getByIndex(i).getTag() instanceof PhotoViewHolder) {
                        ((PhotoViewHolder) viewCache.getByIndex(i).getTag()).recycle();
                    }
                    ((ViewGroup) viewCache.getByIndex(i)).removeAllViews();
                }
            }
            viewCache.clear();
        }
        viewCache = null;
        super.finalize();
    }

    public void setOnViewLongClickListener(KeyedPhotoPagerAdapter.OnViewLongClickListener onViewLongClickListener) {
        this.onViewLongClickListener = onViewLongClickListener;
    }

    public void setOnViewClickListener(KeyedPhotoPagerAdapter.OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public void setOnItemInstantiatedListener(OnItemInstantiatedListener onItemInstantiatedListener) {
        this.onItemInstantiatedListener = onItemInstantiatedListener;
    }

    /**
     * Long press on a loaded page's image, with the position captured when that page was loaded.
     */
    public interface OnViewLongClickListener {
        void onViewLongClick(View v, int position);
    }

    public interface OnViewClickListener {
        void onViewClick(View v, int position);
    }

    /**
     * Item-level callbacks for pages whose image was not loaded; owner is the item at the clicked
     * position.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(int position, Object owner);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Object owner);
    }

    /**
     * Called after each page is built and cached.
     */
    public interface OnItemInstantiatedListener{
        void onItemInstantiated(int position,Object owner);
    }
}
