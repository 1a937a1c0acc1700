/*
 * Shows one pager page per PhotoItem and keeps every live page in views so pages can be torn down
 * one by one or all at once. instantiateItem inflates the page, stores a ViewHolder as its tag,
 * attaches click and long-click listeners that carry the page position, and starts the image load
 * with a callback. When the primary page changes, an optional PageFilter may replace the item
 * list, and the adapter then notifies the pager. getItemPosition returns POSITION_NONE, so each
 * notifyDataSetChanged makes the pager destroy and re-create its pages. Selection is stored on the
 * PhotoItems themselves, not in the adapter.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixrarel.android.uiframwork.UiStrings;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {
  UpdateListener updateListener;
  FinishListener finishListener;



  public static interface FinishListener {
    public void onFinish();
  }

  /**
   * Both lists start empty, so getCount and destroyItem work before setItems is called. Neither
   * field has an initializer, so both null checks always pass here.
   */
  public GalleryPagerAdapter(Context ctx) {
    this.context = ctx;
    if(this.items==null){
      this.items = new ArrayList<PhotoItem>();
    }
    if(this.views==null){
      this.views = new ArrayList<View>();
    }
  }


  /**
   * -1 means no primary page yet, so the first setPrimaryItem call, even for position 0, counts as
   * a change.
   */
  protected int primaryPosition = -1;

  protected PageFilter filter;

  /**
   * Given the current list and the new primary position, filter returns the list the adapter uses
   * from then on.
   */
  public interface PageFilter {
    public List<PhotoItem> filter(final List<PhotoItem> all, int position);

    public void onSelectionChanged(int currentMode, int toMode);
  }


  public static interface UpdateListener {
    public void onUpdate();
  }


  private Context context;
  List<PhotoItem> items;
  List<View> views;

  /**
   * The pager calls this repeatedly for the same page, so comparing with primaryPosition makes the
   * filter run once per page change rather than on every call.
   */
  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    super.setPrimaryItem(container, position, object);
    if (this.primaryPosition != position) {
      this.primaryPosition = position;
      if (this.filter != null) {
        // The returned list replaces items, so getItems, getSelectedItems and getCount all read
        // the filtered list afterwards.
        this.items = this.filter.filter(this.items, position);
        this.notifyDataSetChanged();
      }
    }
  }

  @Override
  public int getCount() {
    return this.items.size();
  }

  /**
   * Releases the page's holder, empties the page, then detaches it from the container and from
   * views, in that order.
   */
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Only a ViewGroup page can carry a holder tag and children to remove; any other view is just
    // detached.
    if (object instanceof ViewGroup) {
      if (((View) object).getTag() instanceof ViewHolder) {
        ((ViewHolder) ((View) object).getTag()).release();
      }
      ((ViewGroup) object).removeAllViews();
    }
    container.removeView(((View) object));
    // Keeps views in step with the pages in the container, so release touches only pages that
    // still exist.
    this.views.remove(object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // The page view itself is the key object that instantiateItem returns.
    return view.equals(object);
  }



  /**
   * The holder is set as the view's tag so destroyItem and release can find the image and progress
   * bar later.
   */
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    final ViewHolder holder = new ViewHolder();
    View view = FrameLayout.inflate(this.context, UiStrings.Layout.PAGE_ITEM, null);
    holder.image = (TouchImageView) view.findViewById(UiStrings.Id.IMAGE);
    holder.image.zoomEnabled = true;
    holder.progressBar = (ProgressBar) view.findViewById(UiStrings.Id.PROGRESS);
    view.setTag(holder);

    // The listeners capture the position at creation time; because every data change re-creates
    // all pages, a captured position matches the current list.
    holder.image.setOnClickListener(new PageClickListener(this,position));
    holder.image.setOnLongClickListener(new PageLongClickListener(this,position));

    container.addView(view, 0);

    /* 加载图片 */
    ImageLoader.load(
        holder.image,
        this.items.get(position).getPath(),holder.image.getCurrentDrawable(),
        new PageLoadCallback(this,position,holder));
    // Registered so release can free this page if the pager never destroys it.
    this.views.add(view);
    return view;
  }

  public final void setUpdateListener(UpdateListener listener) {
    this.updateListener = listener;
  }


  public final void setFinishListener(FinishListener listener) {
    this.finishListener = listener;
  }



  /**
   * Marks every page as stale, so after notifyDataSetChanged the pager rebuilds the pages from the
   * current items.
   */
  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  public final void setFilter(PageFilter pageFilter) {
    this.filter = pageFilter;
  }

  public final int getPrimaryPosition() {
    return this.primaryPosition;
  }

  /**
   * Returns the live list, not a copy, so a caller's changes alter what the adapter shows.
   */
  public final List<PhotoItem> getItems() {
    return items;
  }

  /**
   * Collects, in adapter order, the items whose isSelected is true; returns an empty list when
   * none are selected.
   */
  public final List<PhotoItem> getSelectedItems() {
    List<PhotoItem> result = new ArrayList<PhotoItem>();
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).isSelected()) {
        result.add(items.get(i));
      }
    }
    return result;
  }

  /**
   * Only changes the flags on the items; it does not notify the pager.
   */
  public final void setAllSelected(boolean isSelected) {
    for (PhotoItem item : items) {
      item.setSelected(isSelected);
    }
  }

  /**
   * A null list leaves the adapter with an empty list.
   */
  public final void setItems(List<PhotoItem> list) {
    if(list ==null){
      this.items = new ArrayList<PhotoItem>();
    }
    // The copy is taken before clear, so passing the adapter's own list, for example the result of
    // getItems, does not wipe out the source.
    List<PhotoItem> source = list == null ? null : new ArrayList<PhotoItem>(list);
    this.items.clear();;
    if(source!=null && source.size()>0){
      this.items.addAll(source);
    }
    this.notifyDataSetChanged();
  }



  /**
   * Clears and nulls the items, filter and views, releasing each page's holder first. After this
   * the adapter holds no lists, so it must not be used again. It ends by calling Object.finalize
   * directly, which is why it declares Throwable.
   */
  public final void release() throws Throwable {
    if (this.items != null) {
      this.items.clear();
    }
    this.items = null;
    this.filter = null;
    if (this.views != null) {
      for (int i = 0; i < this.views.size(); i++) {
        if (this.views.get(i) instanceof ViewGroup) {
          if (this.views.get(i).getTag() instanceof ViewHolder) {
            ((ViewHolder) this.views.get(i).getTag()).release();
          }
          ((ViewGroup) this.views.get(i)).removeAllViews();
        }
      }
      this.views.clear();
    }
    this.views = null;
    super.finalize();
  }

  final class ViewHolder {
    TouchImageView image;
    ProgressBar progressBar;

    /**
     * Recycles the image only while its current drawable is an ImageLoader. Drawing-cache cleanup
     * and dropping both references happen whenever an image is present.
     */
    public final void release() {
      if (image != null) {
        if (image instanceof TouchImageView
            && image.getCurrentDrawable() instanceof ImageLoader) {
          image.recycle();
          image.setImageDrawable(null);
        }
        image.destroyDrawingCache();
        image = null;
      }
      progressBar = null;
    }
  }

}
