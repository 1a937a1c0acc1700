/*
 * Supplies ViewPager pages for a set of photos kept in an OrderedCache keyed by each photo's path.
 * instantiateItem inflates a page, stores its views in an OriginImageHolder as the view's tag,
 * forwards click and long-click events, and binds the page through bindPhoto and applyStatus.
 * Those two choose, from the photo message's type, which overlay layouts to show and which file
 * path to load. Each page is recorded twice: viewCache maps a path to its page so loadPhoto can
 * refresh a page that already exists, and pagePhotos maps a page to its photo so destroyItem can
 * detach listeners and release the holder. releaseViews empties the photos and every cached page.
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

import com.prilaria.R;
import com.ixrarel.android.uiframwork.image.PhotoLoader;
import com.ixrarel.android.uiframwork.networkdisk.widget.RoundProcessView;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.OrderedCache;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.TouchImageView;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImUserEntity;
import com.ixrarel.mobile.android.ui.im.activity.ChatPhotoReviewActivity;
import com.ixrarel.mobile.android.ui.im.fragment.PhotoPreviewItem;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter of Photos <br/>
 * 专门用来处理原图的一套方式:
 * 1. 图片View的释放管理 2. 对图片状态的进度管理，绑定以页面为单位
 */
public class PhotoPagerAdapter<T> extends PagerAdapter {

    /**
     * Notified from setPrimaryItem only when the primary page index changes.
     */
    protected PageChangeListener pageChangeListener;

    /**
     * Starts at -1, so the first page made primary is always reported.
     */
    protected int currentPosition = -1;
    Handler handler;


    private ItemClickListener itemClickListener;

    private ItemLongClickListener itemLongClickListener;
    /**
     * 传入的propaterties里包装的图片元素列表
     */
    private OrderedCache<String, PhotoItem> photos;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 当前项目展示的view
     */
    OrderedCache<String, View> viewCache;

    /**
     * 每个已创建页面所绑定的图片元素
     */
    private final Map<View, PhotoItem> pagePhotos = new HashMap<>();

    /**
     * onPhotosChanged runs before handler and context are assigned, so an override must not rely
     * on them.
     */
    public PhotoPagerAdapter(Context context, OrderedCache<String, ? extends PhotoItem> pros) {
        onPhotosChanged(pros);
        handler = new Handler();
        this.context = context;
        rebuildPhotos(pros);

        // 仅当viewCache为null时才生成
        if (viewCache == null) {
            viewCache = new OrderedCache<>();
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 给当前类之外的子类重写使用的
     */
    @Deprecated
    void onPhotosChanged(OrderedCache<String, ?> list) {
    }

    /**
     * A null argument keeps the current photos, but the hook and the page refresh still run.
     */
    public void setPhotos(OrderedCache<String, ? extends PhotoItem> pros) {
        if (null != pros) {
            rebuildPhotos(pros);
        }
        onPhotosChanged(pros);
        notifyDataSetChanged();
    }

    /**
     * 重新组织Properties，提供新的变量Tag和个数判定
     *
     * @param pros 生成的List
     */
    private void rebuildPhotos(OrderedCache<String, ? extends PhotoItem> pros) {
        // A fresh cache is built and keyed by getPath(), in the iteration order of the given
        // values, so the index order here is the page order.
        this.photos = new OrderedCache<>();
        for (PhotoItem m : pros.values()) {
            photos.put(m.getPath(), m);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager destroy and recreate every page on each
        // notifyDataSetChanged, so pages always reflect the current photos.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Every page gets a new holder on a new view. No views are reused between positions.
        OriginImageHolder viewHolder = new OriginImageHolder(handler);

        View view = RelativeLayout.inflate(context, R.layout.gallery_view_pager_origin_item, null);
        viewHolder.image = (TouchImageView) view.findViewById(R.id.gallery_view_pager_sample_item_image);
        viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.gallery_view_pager_sample_item_loading);
        viewHolder.container = (LinearLayout) view.findViewById(R.id.gallery_view_pager_sample_item_loading_ll);
        viewHolder.progressLayout = (RelativeLayout) view.findViewById(R.id.gallery_view_pager_sample_item_pro_ll);
        viewHolder.sizeText = (TextView) view.findViewById(R.id.gallery_view_pager_sample_item_file_size);
        viewHolder.sizeLayout = (LinearLayout) view.findViewById(R.id.gallery_view_pager_file_size_ll);
        viewHolder.roundProgress = (RoundProcessView) view.findViewById(R.id.gallery_view_pager_sample_item_progress);
        viewHolder.extraLayout = (LinearLayout) view.findViewById(R.id.gallery_view_pager_sample_item_status_ll);
        view.setTag(viewHolder);

        //注册点击事件
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The size check covers photos shrinking after the page was built, for example
                // after releaseViews clears them.
                if (null != itemClickListener && null != photos&&photos.size() > position) {
                    itemClickListener.onItemClick(position, photos.getByIndex(position));
                }
            }
        });

        //注册长按事件
        viewHolder.image.setOnLongClickListener(new View.OnLongClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                if (null != itemLongClickListener && null != photos&&photos.size() > position) {
                    itemLongClickListener.onItemLongClick(position, photos.getByIndex(position));
                }
                // Returning false leaves the long press unconsumed, so Android may still deliver a
                // click when the finger lifts.
                return false;
            }
        });

        // Index 0 places the page first among the container's children.
        container.addView(view, 0);
        PhotoItem photo = photos.getByIndex(position);
        Logger.log("AsyncViewOriginHolder", " viewHolder = " + viewHolder.hashCode() + "  iGalleryPhoto = " + photo.hashCode(), new Object[]{});
        // Passing the holder and the position makes bindPhoto apply the status to this page
        // directly, without a viewCache lookup.
        bindPhoto(photo, null, null, viewHolder, position);
        // Both maps must be filled here, since destroyItem and loadPhoto find the page only
        // through them.
        viewCache.put(photo.getPath(), view);
        pagePhotos.put(view, photo);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The photo mapping is removed first so the page's entry does not outlive the page.
        PhotoItem photo = pagePhotos.remove(object);
        if (photo instanceof PhotoPreviewItem) {
            ImEntity entity = ((PhotoPreviewItem) photo).getPhotoMessage().rightPanel;
            if (null != entity) {
                // Unregisters this page's holder as a property change listener of the message's
                // rightPanel entity, to which applyStatus binds it.
                OriginImageHolder holder = (OriginImageHolder) ((View) object).getTag();
                if(null != holder) {
                    entity.removePropertyChangeListener(holder);
                }
            }
        }

         /* 清理所有View */
        if (object != null && ((View) object).getTag() != null && object instanceof ViewGroup) {
            // Only pages that are ViewGroups with a tag are torn down and removed from the
            // container and viewCache.
            if (((View) object).getTag() instanceof OriginImageHolder) {
                ((OriginImageHolder) ((View) object).getTag()).release();
            }
            ((ViewGroup) object).removeAllViews();
            container.removeView((View) object);
            viewCache.removeValue((View) object);
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity of view and key is
        // enough.
        return view.equals(object);
    }

    /**
     * 设置页面项目改变的监听器
     *
     * @param listener 页面项目改变监听器
     */
    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }
    public void setItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * 异步加载图片并绑定
     *
     * @param tag   图片的Tag
     * @param photo 图片元素
     */
    private void bindPhoto(PhotoItem photo, String tag, ChatMessageBase base, OriginImageHolder viewHolder, int itemPosition) {
        // For a PhotoPreviewItem, the given tag and base are replaced by its message and that
        // message's id. Any other photo keeps the passed tag, so a call from instantiateItem with
        // a null tag does nothing.
        if (photo != null) {
            if (photo instanceof PhotoPreviewItem) {
                PhotoPreviewItem galleryPhoto = (PhotoPreviewItem) photo;
                base = galleryPhoto.getPhotoMessage();
                tag = base.messageId + "";
                // The type is refreshed from the message before applyStatus reads it through
                // getType().
                galleryPhoto.updateType(base);
            }

            if (TextUtils.isEmpty(tag)) {
                return;
            }
            // The holder path is taken from instantiateItem. loadPhoto passes a null holder and
            // -1, so it reaches the cached page instead, and only if viewCache has an entry for
            // the tag.
            if (viewHolder != null && itemPosition >= 0) {
                applyStatus(viewHolder, itemPosition);
            } else if (viewCache.containsKey(tag)) {
                applyStatus((OriginImageHolder) viewCache.get(tag).getTag(), photos.indexOf(tag));
            }

        }
    }

    /**
     * 重新绑定状态栏Holder
     */
    private void applyStatus(OriginImageHolder holder, int itemPosition) {
        // Casts the photo to PhotoPreviewItem, so every photo bound through here must be one.
        PhotoPreviewItem farg = (PhotoPreviewItem) photos.getByIndex(itemPosition);
        ImUserEntity entity = farg.getPhotoMessage().rightPanel;
        // Binds the holder to the message's rightPanel entity only when it is present. destroyItem
        // later removes the holder as a listener of it.
        if(null !=entity && entity instanceof ImUserEntity){
            holder.bindTask(entity);
        }
        ChatMessageBase message = farg.getPhotoMessage();
        String path;
        // 根据图片状态切换各布局的显示，并选择要加载的图片路径
        switch (farg.getType()) {
            // The loading container shows for -1, 0, 8 and 11, the progress layout only for 3, and
            // the extra layout for 1, 9 and for 7 when its file is missing. Types 1 to 4 load from
            // leftPanel, 5 from rightPanel, and the rest from handler, except the default case.
            case -1:
                holder.container.setVisibility(View.VISIBLE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.extraLayout.setVisibility(View.GONE);
                path = message.handler.detail.name;
                break;
            case 0:
                holder.container.setVisibility(View.VISIBLE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.extraLayout.setVisibility(View.GONE);
                path = message.handler.detail.name;
                break;
            case 1:
                holder.container.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.extraLayout.setVisibility(View.VISIBLE);
                path = message.leftPanel.detail.name;
                break;
            case 2:
                holder.container.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.extraLayout.setVisibility(View.GONE);
                path = message.leftPanel.detail.name;
                break;
            case 3:
                holder.container.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.extraLayout.setVisibility(View.GONE);
                path = message.leftPanel.detail.name;
                break;
            case 4:
                holder.container.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.extraLayout.setVisibility(View.GONE);
                path = message.leftPanel.detail.name;
                break;
            case 5:
                holder.container.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.extraLayout.setVisibility(View.GONE);
                path = message.rightPanel.detail.name;
                break;
            case 6:
                holder.container.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.extraLayout.setVisibility(View.GONE);
                path = message.handler.detail.name;
                break;
            case 7:
                holder.container.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.extraLayout.setVisibility(View.GONE);
                path = message.handler.detail.name;
                // Example: type 7 with a path naming a missing file shows the extra layout, and
                // the fallback below then swaps in the media item's path.
                if (!TextUtils.isEmpty(path) && !new File(path).exists()) {
                    holder.extraLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 8:
                holder.container.setVisibility(View.VISIBLE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.extraLayout.setVisibility(View.GONE);
                path = message.handler.detail.name;
                break;
            case 9:
                holder.container.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.extraLayout.setVisibility(View.VISIBLE);
                path = message.handler.detail.name;
                break;
            case 10:
                holder.container.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.extraLayout.setVisibility(View.GONE);
                path = message.handler.detail.name;
                break;
            case 11:
                holder.container.setVisibility(View.VISIBLE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.extraLayout.setVisibility(View.GONE);
                path = message.handler.detail.name;
                break;
            default:
                holder.container.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.extraLayout.setVisibility(View.GONE);
                path = ChatPhotoReviewActivity.getMediaItem(message).detail.name;
                break;
        }

        // 如果该路径不是一个文件，则默认使用缩略图代替展示
        if (!FileSizeFormatter.isFileExist(path)) {
            // Applies to every type, so a missing file always falls back to the path from
            // ChatPhotoReviewActivity.getMediaItem.
            path = ChatPhotoReviewActivity.getMediaItem(message).detail.name;
        }
        if (!TextUtils.isEmpty(path)) {

            // An empty fallback path leaves the image view as it was.
            PhotoLoader.displayImage(context, holder.image, path);
        }
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager can call this repeatedly for the same page, and the comparison keeps the
        // listener from firing more than once per page change.
        if (currentPosition != position) {
            currentPosition = position;
            if (pageChangeListener != null) {
                PhotoItem element = photos.getByIndex(position);
                pageChangeListener.onPageChanged(element, position);
            }
        }
    }

    public interface PageChangeListener<T> {
        void onPageChanged(T t, int position);
    }

    public interface ItemClickListener{
        void onItemClick(int itemPosition, Object object);
    }
    public interface ItemLongClickListener{
        void onItemLongClick(int itemPosition, Object object);
    }

    /**
     * The tag is used both to find the photo and as the viewCache key. A tag with no photo does
     * nothing.
     */
    public void loadPhoto(String tag, ChatMessageBase base) {
        bindPhoto(photos.get(tag), tag, base, null, -1);
    }

    public void releaseViews() {
        int i;
        // After this, getCount is 0 and viewCache is null.
        if (photos != null) {
            photos.clear();
        }
        pageChangeListener = null;

        if (viewCache != null) {
            for (i = 0; i < viewCache.size(); i++) {
                if (viewCache.getByIndex(i) instanceof ViewGroup) {
                    if (viewCache.getByIndex(i).getTag() instanceof OriginImageHolder) {
                        ((OriginImageHolder) viewCache.getByIndex(i).getTag()).release();
                    }
                    ((ViewGroup) viewCache.getByIndex(i)).removeAllViews();
                }
            }
            // Each cached page has already been released and emptied, so clearing here only drops
            // the path-to-page entries.
            viewCache.clear();
        }
        viewCache = null;
    }
}
