/*
 * Drives a ViewPager over a plain list of model photo items, loading each item's path through
 * Glide at screen size and showing a GIF drawable instead when the file is one. instantiateItem
 * builds a page, records it in views and starts loadImage, whose callbacks report load states 0, 1
 * and 2 to the OnPageListener. Whenever the shown page changes, setPrimaryItem lets that listener
 * replace the whole list. destroyItem and release recycle the page holders. Because
 * getItemPosition returns POSITION_NONE, every notify rebuilds all pages.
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
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.mobile.android.util.GifDrawableLoader;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片适配器
 */

public class PhotoPagerAdapter extends PagerAdapter {
    private Context context;
    private List<PhotoItem> items;
    protected int currentPosition = -1;
    /**
     * Target size for Glide decodes, taken from the screen metrics in the constructor.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * Called with the position and item on a tap (first listener) or a long press (second
     * listener) of a page image.
     */
    private OnBackListener pageClickListener;
    private OnConfirmListener pageLongClickListener;
    protected PhotoPagerAdapter.OnPageListener pageListener;
    /**
     * Every page view currently built, so release can recycle them.
     */
    List<View> views;

    public PhotoPagerAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<PhotoItem>();
        if (views == null) {
            views = new ArrayList<>();
        }
        // dims[0] and dims[1] are truncated to ints as width and height.
        float[] dims = ContactHelper.getInstance(context.getApplicationContext()).getScreenMetrics();
        this.screenWidth = (int) dims[0];
        this.screenHeight = (int) dims[1];
    }

    /**
     * Copies the input into a fresh ArrayList, so later changes to the caller's list don't reach
     * the adapter, though the items themselves are shared; null or empty input gives an empty
     * adapter.
     */
    public void setPhotos(List<PhotoItem> items) {
        if (items == null) {
            this.items = new ArrayList<PhotoItem>();
        }
        this.items = new ArrayList<PhotoItem>();
        if ((items != null) && (items.size() > 0)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * On a page change, the listener's returned list replaces items and triggers a full rebuild.
     * The currentPosition check keeps the rebuild's own setPrimaryItem call from repeating this.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (currentPosition != position) {
            currentPosition = position;
            if (pageListener != null) {
                // The return value becomes the adapter's list, so the listener must return a list,
                // for example the same one unchanged.
                items = pageListener.onPageSelected(items, currentPosition);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Recycles the holder, then empties and detaches the page and removes it from views.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        PageViewHolder holder;
        if (object instanceof ViewGroup) {
            if (((View) object).getTag() instanceof PageViewHolder) {
                holder = (PageViewHolder) ((View) object).getTag();
                holder.recycle();
            }
            ((ViewGroup) object).removeAllViews();
        }
        container.removeView((View) object);
        views.remove(object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0.equals(arg1);
    }

    /**
     * Applies the flag to every current item; pages are not reloaded.
     */
    public void setOriginal(boolean b) {
        for (PhotoItem item : items) {
            item.setOriginal(b);
        }
    }


    /**
     * Each page gets setMatchParent(true), click listeners that read items.get(position) at click
     * time, and an immediate image load.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PageViewHolder holder = new PageViewHolder();
        // 加载图片页面
        View convertView = FrameLayout.inflate(
                context, R.layout.gallery_view_pager_item, null);
        holder.image = (TouchImageView) convertView
                .findViewById(R.id.gallery_view_pager_sample_item_image);
        holder.image.setMatchParent(true);
        holder.progressBar = (ProgressBar) convertView
                .findViewById(R.id.gallery_view_pager_sample_item_progress);
        convertView.setTag(holder);
        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pageClickListener != null) {
                    pageClickListener.onItemClick(position,
                            PhotoPagerAdapter.this.items.get(position));
                }
            }
        });
        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (pageLongClickListener != null) {
                    pageLongClickListener.onItemLongClick(position,
                            PhotoPagerAdapter.this.items.get(position));
                }
                return false;
            }
        });
        // The page goes in at index 0 of the container.
        container.addView(convertView, 0);
        loadImage(holder, position);
        views.add(convertView);
        return convertView;
    }

    public void setOnPageClickListener(
            OnBackListener listener) {
        pageClickListener = listener;
    }

    public void setOnPageLongClickListener(
            OnConfirmListener listener) {
        pageLongClickListener = listener;
    }

    /**
     * Asks Glide for a screenWidth by screenHeight resource through a SimpleTarget and fills the
     * page view by hand in the callbacks.
     */
    private void loadImage(
            PhotoPagerAdapter.PageViewHolder holder,
            final int position) {
        // Captured once, so the callbacks report on this item even if items is replaced later.
        final PhotoItem item = items.get(position);
        com.bumptech.glide.Glide.with(context).load(item.getPath())
                .apply(new com.bumptech.glide.request.RequestOptions())
                .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>(screenWidth, screenHeight) {
                    @Override
                    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                        //先检查是否是gif，返回非空即是。
                        pl.droidsonroids.gif.GifDrawable gifDrawable = GifDrawableLoader.load(item.getPath());
                        // A GIF drawable is preferred so the image animates; otherwise Glide's
                        // decoded drawable is shown.
                        if (holder.image != null) {
                            if (gifDrawable != null) {
                                holder.image.setImageDrawable(gifDrawable);
                            } else {
                                holder.image.setImageDrawable(resource);
                            }
                        }

                        // Whatever item.setIndex returns is passed on as the state; the argument
                        // is 1 here, 0 on start and 2 on failure.
                        if (pageListener != null) {
                            pageListener.onPageChanged(item.setIndex(1), position);//done
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (pageListener != null) {
                            pageListener.onPageChanged(item.setIndex(0), position);
                        }
                        // The spinner shows while loading and hides on success or failure.
                        if (holder.progressBar != null){
                        holder.progressBar.setVisibility(View.VISIBLE);}
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                        super.onLoadFailed(errorDrawable);
                        if (pageListener != null) {
                            pageListener.onPageChanged(item.setIndex(2), position);
                        }
                        if (holder.progressBar != null){
                        holder.progressBar.setVisibility(View.GONE);}
                    }


                });
    }

    /**
     * Makes each notifyDataSetChanged, including the one in setPrimaryItem, rebuild every page.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
    public void setOnPageListener(OnPageListener pageListener) {
        this.pageListener = pageListener;
    }
    public int getCurrentPosition() {
        return currentPosition;
    }
    /**
     * Returns the adapter's own list, so callers' changes affect it directly; it is null after
     * release.
     */
    public List<PhotoItem> getPhotos() {
        return items;
    }
    /**
     * Keeps list order; for example, with items A, B and C where only C is selected, the result is
     * [C].
     */
    public List<PhotoItem> getSelectedPhotos() {
        List<PhotoItem> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelect()) {
                selected.add(items.get(i));
            }
        }
        return selected;
    }

    /**
     * onPageChanged gets load states from loadImage; onPageSelected returns the list the adapter
     * holds from then on.
     */
    public interface OnPageListener {
        void onPageChanged(int state, int position);

        List<PhotoItem> onPageSelected(List<PhotoItem> items, int position);
    }

    public interface OnBackListener {
        void onItemClick(int position, Object owner);
    }

    public interface OnConfirmListener {
        void onItemLongClick(int position, Object owner);
    }

    class PageViewHolder {
        TouchImageView image;
        ProgressBar progressBar;

        /**
         * Locks the view and clears a TouchDrawable from it, frees the drawing cache and drops
         * both references so the holder no longer holds the views.
         */
        public void recycle() {
            if (image != null) {
                if (image.getImageDrawable() instanceof TouchDrawable) {
                    image.lock();
                    image.setImageDrawable(null);
                }
                image.destroyDrawingCache();
                image = null;
            }
            progressBar = null;
        }
    }

    /**
     * Recycles each built page, then clears the list and sets it, the listener and the view list
     * to null; the adapter can't be used after this.
     */
    public void release() throws Throwable {
        if (items != null) {
            items.clear();
        }
        items = null;
        pageListener = null;
        if (views != null) {
            for (int i = 0; i < views.size(); i++) {
                if (views.get(i) instanceof ViewGroup) {
                    if (views.get(i).getTag() instanceof PageViewHolder) {
                        ((PageViewHolder) views.get(i).getTag()).recycle();
                    }
                    ((ViewGroup) views.get(i)).removeAllViews();
                }
            }
            views.clear();
        }
        views = null;
        super.finalize();
    }
}
