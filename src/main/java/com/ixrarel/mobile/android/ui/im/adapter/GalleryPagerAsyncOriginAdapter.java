/*
 * Shows gallery photos as ViewPager pages, one per entry in an ordered map that is re-keyed by
 * each photo's own key. instantiateItem inflates a page, fills an ImageViewHolder, binds it
 * through bindItem and caches the root view under the photo key. For ChatPhotoItem entries,
 * bindItem turns the statuses of the record's file tasks into a numeric state. updateItemState
 * then uses that state to choose which overlays are visible and which file AsyncImageLoader shows.
 * loadPage re-runs that binding for a page that is already on screen, and destroyItem detaches the
 * holder from its task, releases the image and drops the view from the cache.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.networkdisk.widget.RoundProcessView;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.AsyncImageLoader;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.IGalleryPhoto;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.TouchImageView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.FileTask;
import com.ixrarel.mobile.android.task.TaskRecord;
import com.ixrarel.mobile.android.ui.im.fragment.ChatPhotoItem;
import com.ixrarel.mobile.android.util.log.DebugLog;

import java.io.File;

public class GalleryPagerAsyncOriginAdapter<T> extends PagerAdapter {

    private Context                                                                             context;
    /**
     * Created on the thread that builds the adapter and handed to every ImageViewHolder.
     */
    Handler                                                                                     handler;
    /**
     * Replaced as a whole by buildPhotoMap; its order defines page positions.
     */
    OrderedMap<String, IGalleryPhoto>                                                           photos;
    /**
     * Photo key to root view for pages currently instantiated; loadPage finds live pages here and
     * destroyItem removes entries by value.
     */
    OrderedMap<String, View>                                                                    viewCache;
    /**
     * Starts at -1 so the first setPrimaryItem call always reports a selection.
     */
    protected int                                                                               currentPosition = -1;
    protected OnPageSelectedListener                                                            pageSelectedListener;
    OnItemClickListener                                                                         itemClickListener;
    OnLoadListener                                                                              loadListener;

    public interface OnPageSelectedListener<T> {

        void onPageSelected(T photo, int position);

    }

    public interface OnItemClickListener {

        void onItemClick();
    }

    public interface OnLoadListener {

        void onLoad();
    }

    /**
     * photoMap must not be null, because buildPhotoMap iterates its values; entries must implement
     * IGalleryPhoto.
     */
    public GalleryPagerAsyncOriginAdapter(Context context,
                                          OrderedMap<String, T> photoMap) throws Exception {
        checkDataType(photoMap);
        handler = new Handler();
        this.context = context;
        buildPhotoMap(photoMap);

        // Created only here and never replaced, so pages cached before an updatePhotos call stay
        // reachable.
        if (viewCache == null) {
            viewCache = new OrderedMap<String, View>();
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Only the entry at index 0 is inspected, and a null or empty map passes; a wrong type further
     * on fails later with a ClassCastException in buildPhotoMap.
     */
    private static <T> void checkDataType(OrderedMap<String, T> photoMap)
            throws Exception {
        Object obj = null;
        if (photoMap != null && photoMap.size() > 0) {
            obj = photoMap.getAt(0);
        }
        if (obj != null && !(obj instanceof IGalleryPhoto)) {

            throw new Exception(
                    "date type need  implements IGalleryPhoto");
        }
    }

    /**
     * A null map keeps the current photos and only triggers a refresh; getItemPosition then makes
     * every page rebuild.
     */
    public final void updatePhotos(OrderedMap<String, T> photoMap)
            throws Exception {
        if (photoMap != null) {
            buildPhotoMap(photoMap);
        }
        checkDataType(photoMap);
        notifyDataSetChanged();
    }

    /**
     * Keys from the caller's map are ignored; each photo is stored under its own getKey(), in
     * iteration order.
     */
    private void buildPhotoMap(OrderedMap<String, T> photoMap) {
        photos = new OrderedMap<String, IGalleryPhoto>();
        for (T obj : photoMap.values()) {
            IGalleryPhoto photo = (IGalleryPhoto) obj;
            photos.put(photo.getKey(), photo);
        }
    }

    /**
     * ViewPager calls this repeatedly for the same page, so the listener fires only when the
     * position changes; swiping from page 2 to page 3 fires once with photos.getAt(3).
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (currentPosition != position) {
            currentPosition = position;
            if (pageSelectedListener != null) {
                pageSelectedListener.onPageSelected(
                        photos.getAt(position), position);
            }
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // findPhotoForView needs the view to still be in viewCache, so this lookup must stay
        // before removeValue below.
        IGalleryPhoto mPhoto = findPhotoForView(object);
        if (mPhoto instanceof ChatPhotoItem) {
            ChatPhotoItem chatPhotoItem = (ChatPhotoItem) mPhoto;
            // Only the holder's listener on the FTOrigTask task is removed here, and only when the
            // task reports isAddChangeListener.
            FileTask compFileTask = chatPhotoItem.getTaskRecord().FTOrigTask;
            if (compFileTask instanceof FileTask) {
                FileTask fileTask = compFileTask;
                ImageViewHolder vh = (ImageViewHolder) ((View) object).getTag();
                if (vh != null && fileTask.isAddChangeListener) {
                    fileTask.removeChangeListener(vh);
                }
            }

        }

        if (object != null && ((View) object).getTag() != null) {
            if (object instanceof ViewGroup) {
                if (((View) object).getTag() instanceof ImageViewHolder) {
                    ImageViewHolder viewHolder = (ImageViewHolder) ((View) object).getTag();

                    if (viewHolder.imageView != null) {
                        if (viewHolder.imageView instanceof TouchImageView) {
                            // The bitmap is recycled only for images loaded through
                            // AsyncImageLoader; other loaders keep their drawable.
                            if (viewHolder.imageView.getLoader() instanceof AsyncImageLoader) {
                                viewHolder.imageView.setImageDrawable(null);
                                viewHolder.imageView.recycle();
                            }
                        }
                        viewHolder.imageView.destroyDrawingCache();
                        viewHolder.imageView = null;
                    }
                    if (viewHolder.progressBar != null) {
                        viewHolder.progressBar = null;
                    }
                    if (viewHolder.progressView != null) {
                        viewHolder.progressView = null;
                    }

                    // fileTask was set by updateItemState; removing the listener stops task
                    // changes from reaching a holder whose views are gone.
                    if (viewHolder.fileTask != null) {
                        viewHolder.fileTask.removeChangeListener(viewHolder);
                    }
                    viewHolder.fileTask = null;
                }

                ((ViewGroup) object).removeAllViews();
                // Removing the view from the container and then from the cache keeps loadPage from
                // updating a destroyed page.
                container.removeView((View) object);
                viewCache.removeValue((View) object);
            }
        }
    }

    /**
     * Linear scan matching cached views by identity; returns null when the view is not cached
     * under any current photo key.
     */
    private IGalleryPhoto findPhotoForView(Object object) {
        for (IGalleryPhoto photo : photos.values()) {
            if (viewCache.get(photo.getKey()) == object) {
                return photo;
            }
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page root view itself, so the view and the
        // key compare equal.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh holder per page; it is attached to the root view as its tag so destroyItem and
        // loadPage can find it again.
        final ImageViewHolder viewHolder = new ImageViewHolder(handler);
        RelativeLayout relativeLayout = (RelativeLayout) RelativeLayout.inflate(context,
                R.layout.gallery_view_pager_origin_item, null);

        viewHolder.imageView = (TouchImageView) relativeLayout
                .findViewById(R.id.gallery_view_pager_sample_item_image);
        viewHolder.progressBar = (ProgressBar) relativeLayout
                .findViewById(R.id.gallery_view_pager_sample_item_loading);

        viewHolder.loadingLayout = (LinearLayout) relativeLayout
                .findViewById(R.id.gallery_view_pager_sample_item_loading_ll);

        viewHolder.proLayout = (RelativeLayout) relativeLayout
                .findViewById(R.id.gallery_view_pager_sample_item_pro_ll);

        viewHolder.fileSizeView = (TextView) relativeLayout
                .findViewById(R.id.gallery_view_pager_sample_item_file_size);

        viewHolder.fileSizeLayout = (LinearLayout) relativeLayout
                .findViewById(R.id.gallery_view_pager_file_size_ll);

        viewHolder.progressView = (RoundProcessView) relativeLayout
                .findViewById(R.id.gallery_view_pager_sample_item_progress);

        viewHolder.statusLayout = (LinearLayout) relativeLayout
                .findViewById(R.id.gallery_view_pager_sample_item_status_ll);

        relativeLayout.setTag(viewHolder);

        // Click handlers capture the position the page was created at.
        viewHolder.imageView.setOnClickListener(new OriginItemClickListener(this, position));
        viewHolder.imageView.setOnLongClickListener(new OriginItemLongClickListener(this, position));

        // Index 0 places the page before the container's existing children.
        container.addView(relativeLayout, 0);
        IGalleryPhoto photo = photos.getAt(position);
        DebugLog.debug("AsyncViewOriginHolder", " viewHolder = " + viewHolder.hashCode() + "  iGalleryPhoto = " + photo.hashCode());
        // Passing a null key means that only ChatPhotoItem photos, whose key bindItem sets to the
        // record id, reach updateItemState; other photos get no image load on this path.
        bindItem(photo, null, viewHolder, position);
        // Cached under the photo key only after binding, so bindItem's cache lookup cannot see
        // this page yet.
        viewCache.put(photo.getKey(), relativeLayout);

        return relativeLayout;
    }

    public final void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public final void setLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    /**
     * 加载指定key的页面
     */
    public final void loadPage(String key) {
        IGalleryPhoto photo = photos.get(key);
        bindItem(photo, key, null, -1);
    }

    /**
     * Both callers pass through here. With a holder and a position >= 0 the page is rendered
     * directly; otherwise the page is looked up in viewCache by key.
     */
    private void bindItem(IGalleryPhoto photo, String key,
                          ImageViewHolder viewHolder, int position) {
        if (photo == null) {
            return;
        }
        if (photo instanceof ChatPhotoItem) {

            ChatPhotoItem chatPhotoItem = (ChatPhotoItem) photo;
            TaskRecord taslRecord = chatPhotoItem.getTaskRecord();
            // The key becomes the record id, so a page is found in viewCache only if it was cached
            // under that same string.
            key = "" + taslRecord.RecordID;
            // origFileTask holds FTTask and origTask holds FTOrigTask; the branches below refer to
            // both under these names.
            FileTask origFileTask = (FileTask) taslRecord.FTTask;
            FileTask compFileTask = taslRecord.FTCompTask;
            FileTask origTask = (FileTask) taslRecord.FTOrigTask;

            int state = -1;
            // TaskType 1 always gives 6, and any TaskType other than 1 or 2 gives -2, which later
            // draws from photo.getFilePath().
            if (origFileTask.TaskType == 1) {
                state = 6;
            } else if (origFileTask.TaskType == 2) {
                // Branches are checked in order and the first match wins: an FTOrigTask status of
                // 3 gives 5 even if FTCompTask is also 3.
                if (origTask.Status == 3) {
                    state = 5;
                } else if (compFileTask.Status == 3 && origTask.Status == 4) {
                    state = 4;
                } else if (compFileTask.Status == 3 && origTask.Status == 1) {

                    state = 3;
                } else if (compFileTask.Status == 3 && origTask.Status == 0) {
                    state = 2;
                } else if ((origFileTask.Status == 3 && compFileTask.Status == 1)
                        || (origFileTask.Status == 3 && compFileTask.Status == 0)) {
                    state = 0;
                } else if (origFileTask.Status == 3 && compFileTask.Status == 4) {
                    state = 10;
                } else if (taslRecord.FTTask.Status != 4
                        && (taslRecord.FTTask.Status == 3 || taslRecord.FTCompTask.Status != 4)) {
                    if (origFileTask.Status == 0
                            || origFileTask.Status == 1
                            || origFileTask.Status == 6
                            || origFileTask.Status == 2) {
                        state = 8;
                    } else if (origFileTask.Status == 4) {
                        state = 9;
                    } else if (origFileTask.Status == 3 && compFileTask.Status == 0) {
                        state = 11;
                    } else {
                        state = -1;
                    }

                } else {
                    state = 1;
                }
            } else {
                state = -2;
            }

            // Stored on the photo because updateItemState reads the state back through getState.
            chatPhotoItem.setState(state);
        }

        // For ChatPhotoItem the key is a record id string and never empty; for other photos only a
        // non-empty key from loadPage gets past this check.
        if (!TextUtils.isEmpty(key)) {
            if (viewHolder != null && position >= 0) {
                updateItemState(viewHolder, position);
            } else {
                // 做异步加载
                if (viewCache.containsKey(key)) {
                    View sampleView = viewCache.get(key);
                    // The position comes from the key's index in photos, because loadPage supplies
                    // -1.
                    updateItemState(
                            (ImageViewHolder) sampleView.getTag(),
                            photos.indexOfKey(key));
                }

            }
        }
    }

    /**
     * 更新item状态
     */
    private void updateItemState(ImageViewHolder viewHolder, int position) {
        IGalleryPhoto galleryPhoto = photos.getAt(position);
        if (!(galleryPhoto instanceof ChatPhotoItem)) {
            return;
        }
        ChatPhotoItem photo = (ChatPhotoItem) galleryPhoto;

        FileTask origFileTask = photo.getTaskRecord().FTOrigTask;
        if (origFileTask != null && origFileTask instanceof FileTask) {
            FileTask fileTask = (FileTask) origFileTask;
            // Kept on the holder so destroyItem can remove this listener later.
            viewHolder.fileTask = fileTask;

            fileTask.addChangeListener(viewHolder);
        }
        TaskRecord taskRecord = photo.getTaskRecord();
        String filePath = "";
        // Each case sets all three layouts so that a reused holder shows no stale overlays; most
        // cases load from FTTask, and states 1 to 4 load from FTCompTask.
        switch (photo.getState()) {
            case 0:
                viewHolder.loadingLayout.setVisibility(View.VISIBLE);

                viewHolder.proLayout.setVisibility(View.GONE);

                viewHolder.statusLayout.setVisibility(View.GONE);

                filePath = taskRecord.FTTask.FileInfo.path;
                break;
            case 1:

                viewHolder.loadingLayout.setVisibility(View.GONE);

                viewHolder.proLayout.setVisibility(View.GONE);

                viewHolder.statusLayout.setVisibility(View.VISIBLE);
                filePath = taskRecord.FTCompTask.FileInfo.path;
                break;
            case 2:
                viewHolder.loadingLayout.setVisibility(View.GONE);

                viewHolder.proLayout.setVisibility(View.GONE);

                viewHolder.statusLayout.setVisibility(View.GONE);
                filePath = taskRecord.FTCompTask.FileInfo.path;
                break;
            case 3:
                viewHolder.loadingLayout.setVisibility(View.GONE);

                viewHolder.proLayout.setVisibility(View.VISIBLE);

                viewHolder.statusLayout.setVisibility(View.GONE);
                filePath = taskRecord.FTCompTask.FileInfo.path;
                break;
            case 4:

                viewHolder.loadingLayout.setVisibility(View.GONE);

                viewHolder.proLayout.setVisibility(View.GONE);

                viewHolder.statusLayout.setVisibility(View.GONE);
                filePath = taskRecord.FTCompTask.FileInfo.path;
                break;
            case 5:
                viewHolder.loadingLayout.setVisibility(View.GONE);

                viewHolder.proLayout.setVisibility(View.GONE);

                viewHolder.statusLayout.setVisibility(View.GONE);
                // Only state 5 reads FTOrigTask's file.
                filePath = taskRecord.FTOrigTask.FileInfo.path;
                break;
            case 6:
                viewHolder.loadingLayout.setVisibility(View.GONE);

                viewHolder.proLayout.setVisibility(View.GONE);

                viewHolder.statusLayout.setVisibility(View.GONE);
                filePath = taskRecord.FTTask.FileInfo.path;
                break;
            case 7:
                viewHolder.loadingLayout.setVisibility(View.GONE);

                viewHolder.proLayout.setVisibility(View.GONE);

                viewHolder.statusLayout.setVisibility(View.GONE);
                filePath = taskRecord.FTTask.FileInfo.path;
                // statusLayout is shown only when a path is set but no file exists at it.
                if (!TextUtils.isEmpty(filePath) && !new File(filePath).exists()) {
                    viewHolder.statusLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 8:
                viewHolder.loadingLayout.setVisibility(View.VISIBLE);

                viewHolder.proLayout.setVisibility(View.GONE);

                viewHolder.statusLayout.setVisibility(View.GONE);
                filePath = taskRecord.FTTask.FileInfo.path;
                break;
            case 9:
                viewHolder.loadingLayout.setVisibility(View.GONE);

                viewHolder.proLayout.setVisibility(View.GONE);

                viewHolder.statusLayout.setVisibility(View.VISIBLE);
                filePath = taskRecord.FTTask.FileInfo.path;
                break;
            case 10:
                viewHolder.loadingLayout.setVisibility(View.GONE);

                viewHolder.proLayout.setVisibility(View.GONE);

                viewHolder.statusLayout.setVisibility(View.GONE);
                filePath = taskRecord.FTTask.FileInfo.path;
                break;
            case 11:
                viewHolder.loadingLayout.setVisibility(View.VISIBLE);

                viewHolder.proLayout.setVisibility(View.GONE);

                viewHolder.statusLayout.setVisibility(View.GONE);
                filePath = taskRecord.FTTask.FileInfo.path;
                break;
            case 12:
                viewHolder.loadingLayout.setVisibility(View.VISIBLE);

                viewHolder.proLayout.setVisibility(View.GONE);

                viewHolder.statusLayout.setVisibility(View.VISIBLE);
                filePath = taskRecord.FTTask.FileInfo.path;
                break;
            case -1:
                viewHolder.loadingLayout.setVisibility(View.VISIBLE);

                viewHolder.proLayout.setVisibility(View.GONE);

                viewHolder.statusLayout.setVisibility(View.GONE);
                filePath = taskRecord.FTTask.FileInfo.path;
                break;
            case -2:
                viewHolder.loadingLayout.setVisibility(View.GONE);

                viewHolder.proLayout.setVisibility(View.GONE);

                viewHolder.statusLayout.setVisibility(View.GONE);
                // State -2 and any unlisted state take the path from the photo itself rather than
                // from a task.
                filePath = photo.getFilePath();
                break;
            default:
                viewHolder.loadingLayout.setVisibility(View.GONE);

                viewHolder.proLayout.setVisibility(View.GONE);

                viewHolder.statusLayout.setVisibility(View.GONE);
                filePath = photo.getFilePath();
                break;
        }
        // With an empty path no load starts and the image view keeps whatever it already shows.
        if (!TextUtils.isEmpty(filePath)) {
            // The flag is set before the load starts; the callback is given this page's position.
            viewHolder.imageView.loading = true;
            AsyncImageLoader
                    .load(
                            viewHolder.imageView,
                            filePath,
                            viewHolder.imageView.getLoader(),
                            new OriginImageLoadCallback(this, position)
                    );
        }

    }

    public final void setPageSelectedListener(OnPageSelectedListener pageSelectedListener) {
        this.pageSelectedListener = pageSelectedListener;
    }

    /**
     * POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged, so
     * updatePhotos shows new data; each old page goes through destroyItem.
     */
    @Override
    public int getItemPosition(Object object) {
        // 刷新View
        return POSITION_NONE;
    }
}
