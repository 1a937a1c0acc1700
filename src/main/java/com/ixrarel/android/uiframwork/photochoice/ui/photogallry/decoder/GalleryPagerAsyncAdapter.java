/*
 * Pager adapter whose pages come from LoadItems held in an IndexedMap keyed by item key; the map's
 * index order is the page position. A second IndexedMap maps each key to its live page view.
 * instantiateItem builds a page and binds its image only when the item is already loaded;
 * otherwise onItemLoaded later marks the item loaded and binds the page if it is still live.
 * setItems has to run before the pager asks for pages, because it creates both maps.
 * getItemPosition returns POSITION_NONE, so every notify rebuilds the pages.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixrarel.android.uiframwork.UiStrings;

import java.util.List;

/**
 * setItems casts the incoming list to List<LoadItem>, so its elements must be LoadItems whatever T
 * is.
 */
public class GalleryPagerAsyncAdapter<T> extends PagerAdapter {

  /**
   * -1 means no primary page yet, so the first setPrimaryItem call always reaches the binder.
   */
  protected int currentPosition = -1;
  protected ItemBinder binder;
  /**
   * When true, pages built afterwards get zoomEnabled set; otherwise the view keeps its own
   * default.
   */
  private boolean deferred = false;
  public PositionListener pageListener;
  public ClickListener clickListener;
  public RefreshListener longClickListener;
  ReuseListener loadListener;
  LoadListener reuseListener;
  /**
   * Maps an item key to its live page view; filled by instantiateItem and emptied by destroyItem.
   */
  IndexedMap<String, View> viewCache;
  /**
   * Maps an item key to its LoadItem; the index of an entry is its page position.
   */
  IndexedMap<String, LoadItem> dataCache;


  public GalleryPagerAsyncAdapter(Context ctx) {
    this.context = ctx;
  }

  private Context context;

  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  public static interface RefreshListener {
    public void onRefresh();
  }

  public static interface PositionListener {
    public void onPositionChanged(int position);
  }

  public static interface ClickListener {
    public void onClick(int position);
  }

  public static interface ReuseListener {

  }

  public static interface LoadListener {

  }

  public static interface ItemBinder<T> {
    void bind(T item, int position);
  }

  /**
   * Marks the item loaded and stores it under the key without notifying the pager. dataCache must
   * already exist, so setItems has to be called first.
   */
  public final void putItem(final String key, LoadItem item) {
    item.setLoaded(true);
    this.dataCache.put(key, item);
  }

  public final void enableDeferred() {
    this.deferred = true;
  }


  /**
   * Creates the maps on first use, then replaces all data and notifies. Views already in viewCache
   * are kept until the pager destroys them.
   */
  public final void setItems(List<T> list) {
    if (this.viewCache == null) {
      this.viewCache = new IndexedMap<String, View>();
    }
    if (this.dataCache == null) {
      this.dataCache = new IndexedMap<String, LoadItem>();
    }
    this.dataCache.clear();
    for (LoadItem item : (List<LoadItem>) list) {
      this.dataCache.put(item.getKey(), item);
    }
    this.notifyDataSetChanged();
  }

  /**
   * Notifies the pager even when the key was not present.
   */
  public final void removeItem(String key) {
    if (this.dataCache.containsKey(key)) {
      this.dataCache.remove(key);
    }
    this.notifyDataSetChanged();
  }

  /**
   * Calls the binder once per change of primary page, and only for pages this adapter built,
   * recognized by their AsyncViewHolder tag. The item passed is the one at that position in
   * dataCache.
   */
  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    super.setPrimaryItem(container, position, object);
    if (this.currentPosition != position) {
      this.currentPosition = position;
      if (this.binder != null && ((View) object).getTag() instanceof AsyncViewHolder) {
        this.binder.bind(this.dataCache.valueAt(position), position);
      }
    }
  }

  @Override
  public int getCount() {
    return this.dataCache.size();
  }

  /**
   * Releases the holder, empties the page, then removes the page from the container and its entry
   * from viewCache, matched by value.
   */
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    if (object instanceof ViewGroup) {
      if (((View) object).getTag() instanceof AsyncViewHolder) {
        ((AsyncViewHolder) ((View) object).getTag()).release();
      }
      ((ViewGroup) object).removeAllViews();
    }
    container.removeView((View) object);
    this.viewCache.removeValue((View) object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view.equals(object);
  }

  /**
   * The holder is stored as the view's tag so destroyItem, release and onItemLoaded can reach the
   * image and progress bar.
   */
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    AsyncViewHolder holder = new AsyncViewHolder();
    View view = FrameLayout.inflate(context, UiStrings.Layout.PAGE_ITEM, null);
    holder.image = (TouchImageView) view.findViewById(UiStrings.Id.IMAGE);
    if (this.deferred) {
      holder.image.zoomEnabled = this.deferred;
    }
    holder.progressBar = (ProgressBar) view.findViewById(UiStrings.Id.PROGRESS);
    view.setTag(holder);

    holder.image.setOnClickListener(new ItemClickListener(this, position));
    holder.image.setOnLongClickListener(new ItemLongClickListener(this, position));

    container.addView(view, 0);
    LoadItem item = this.dataCache.valueAt(position);
    // An item that is not yet loaded gets an empty page; bindItem runs later from onItemLoaded.
    if (item.isLoaded()) {
      this.bindItem(holder, position);
    }
    // Registered under the item key so onItemLoaded can find this page.
    this.viewCache.put(item.getKey(), view);
    // Fires for every page the pager builds, including pages built next to the visible one, with
    // that page's position.
    if (this.pageListener != null) {
      this.dataCache.valueAt(position);
      this.pageListener.onPositionChanged(position);
    }
    return view;
  }

  /**
   * 图片加载完成后刷新对应页面
   * 
   * @param url 加载完成的url
   */
  public final void onItemLoaded(final String url) {
    // The url is looked up as a dataCache key, so it must match the key the item was stored under.
    // An unknown url is ignored.
    final LoadItem item = this.dataCache.get(url);
    if (item != null) {
      item.setLoaded(true);
      // Only a live page is rebound right away; otherwise the loaded flag makes instantiateItem
      // bind the page when it is built.
      if (this.viewCache.containsKey(url)) {
        this.bindItem(((AsyncViewHolder) this.viewCache.get(url).getTag()),
            this.dataCache.indexOf(url));
      }
    }
  }

  /**
   * Only stores the progress on the item; the progress bar changes at the next bindItem, which
   * reads getProgressVisibility.
   */
  public final void setItemProgress(final String key, int progress) {
    final LoadItem item = this.dataCache.get(key);
    if (item != null) {
      item.setProgress(progress);
    }
  }

  /**
   * Sets the progress bar from the item, replaces the click listeners that instantiateItem
   * installed with the bind-time ones, and starts loading the image from the item's url.
   */
  private void bindItem(final AsyncViewHolder holder, final int position) {
    if (this.dataCache.valueAt(position) != null && holder != null) {
      holder.progressBar.setVisibility(this.dataCache.valueAt(position).getProgressVisibility());
    }
    holder.image.setOnLongClickListener(new BindLongClickListener(this, position));
    holder.image.setOnClickListener(new BindClickListener(this, position));
    /* 加载图片 */
    ImageLoader.load(
        holder.image,
        this.dataCache.valueAt(position).getUrl(), holder.image.getCurrentDrawable(),
        new BindLoadCallback(this, position));
    
  }

  public final void setBinder(ItemBinder itemBinder) {
    this.binder = itemBinder;
  }

  /**
   * Empties and nulls both maps and the binder, releasing each live page's holder first; the
   * adapter cannot be used again afterwards. It ends by calling Object.finalize directly, which is
   * why it declares Throwable.
   */
  public final void release() throws Throwable {
    if (this.dataCache != null) {
      this.dataCache.clear();
    }
    this.dataCache = null;
    this.binder = null;
    if (this.viewCache != null) {
      for (int i = 0; i < this.viewCache.size(); i++) {
        if (this.viewCache.valueAt(i) instanceof ViewGroup) {
          if (this.viewCache.valueAt(i).getTag() instanceof AsyncViewHolder) {
            ((AsyncViewHolder) this.viewCache.valueAt(i).getTag()).release();
          }
          ((ViewGroup) this.viewCache.valueAt(i)).removeAllViews();
        }
      }
      this.viewCache.clear();
    }
    this.viewCache = null;
    super.finalize();
  }

}
