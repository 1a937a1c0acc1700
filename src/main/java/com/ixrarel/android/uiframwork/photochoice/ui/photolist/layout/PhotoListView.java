package com.ixrarel.android.uiframwork.photochoice.ui.photolist.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.photochoice.callback.FragmentCallback;
import com.ixrarel.android.uiframwork.photochoice.config.PhotoSizes;
import com.ixrarel.android.uiframwork.photochoice.loader.MediaScanner;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.mobile.image.cache.ExitHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The photo grid of the photo choice: the photos of one album, four a row, each picked or unpicked
 * by a tap (one at most in single choice, maxSelectNum at most in multiple choice). The title bar
 * leads to the albums, which are scanned from the device when the page is made.
 */
public class PhotoListView extends BasePhotoListView {

    private static final int COLUMNS = 4;
    private static int maxSelectNum = 9;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final boolean original;
    private boolean multipleSelect;
    private boolean selectedEnable = true;
    private FragmentCallback callback;
    private GoListListener goListListener;
    private final TextView backView;
    private final TextView titleView;
    private final TextView cancelView;
    private final TextView preView;
    private final GridView gridView;
    private final PhotoAdapter adapter = new PhotoAdapter();
    private List<PhotoItem> photos = new ArrayList<>();
    private List<Map<String, Object>> albums = new ArrayList<>();

    public PhotoListView(Context context, boolean multipleSelect, boolean original, FragmentCallback callback) {
        super(context);
        this.multipleSelect = multipleSelect;
        this.original = original;
        this.callback = callback;
        setOrientation(VERTICAL);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        backView = text(context, R.string.uiframe_photo_albums);
        titleView = text(context, 0);
        titleView.setGravity(Gravity.CENTER);
        cancelView = text(context, R.string.cancel);
        titleBar.addView(backView);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(cancelView);
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        gridView.setAdapter(adapter);
        addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        preView = text(context, R.string.uiframe_photo_preview);
        preView.setEnabled(false);
        addView(preView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goListListener != null) {
                    goListListener.onGoPhotoList();
                } else if (backListener != null) {
                    backListener.back();
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(position);
            }
        });
        scanAlbums(context);
    }

    private static TextView text(Context context, int resId) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        if (resId != 0) {
            view.setText(resId);
        }
        return view;
    }

    /** Scans the device's pictures in the background and shows the first album (all photos). */
    private void scanAlbums(final Context context) {
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final List<Map<String, Object>> found = MediaScanner.scanAlbums(context, original);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        albums = found;
                        if (photos.isEmpty() && !found.isEmpty()) {
                            Map<String, Object> first = found.get(0);
                            updatePhotos((String) first.get("photoPrentDirName"),
                                    (List<PhotoItem>) first.get("photoList"), true);
                        }
                    }
                });
            }
        });
    }

    private void toggle(int position) {
        if (!selectedEnable || position < 0 || position >= photos.size()) {
            return;
        }
        PhotoItem item = photos.get(position);
        boolean checked = !item.isSelect();
        if (checked && multipleSelect && getSelectPhoto().size() >= maxSelectNum) {
            if (callback != null) {
                callback.onMaxChanged(maxSelectNum);
            }
            return;
        }
        if (checked && !multipleSelect) {
            for (PhotoItem other : photos) {
                other.setSelect(false);
            }
        }
        item.setSelect(checked);
        confirm();
        if (callback != null) {
            callback.onItemChecked(getSelectPhoto(), item, position, checked);
            callback.onScrolled(getSelectPhoto().size()); // the count picked, as the host's send and preview buttons show it
        }
    }

    /** Shows the photos of an album; with selectedEnable false they can't be picked. */
    public void updatePhotos(String title, List<PhotoItem> newPhotos, boolean selectedEnable) {
        if (title != null) {
            titleName = title;
            titleView.setText(title);
        }
        photos = newPhotos == null ? new ArrayList<PhotoItem>() : newPhotos;
        this.selectedEnable = selectedEnable;
        for (int i = 0; i < photos.size(); i++) {
            photos.get(i).setIndex(i);
        }
        confirm();
    }

    /** Redraws the grid and the preview button after a change. */
    public void confirm() {
        int count = getSelectPhoto().size();
        preView.setEnabled(count > 0);
        preView.setText(count > 0
                ? getContext().getString(R.string.uiframe_photo_preview_count, count)
                : getContext().getString(R.string.uiframe_photo_preview));
        adapter.notifyDataSetChanged();
    }

    public List<PhotoItem> getSelectPhoto() {
        List<PhotoItem> selected = new ArrayList<>();
        for (PhotoItem item : photos) {
            if (item.isSelect()) {
                selected.add(item);
            }
        }
        return selected;
    }

    public List<PhotoItem> getTotalPhoto() {
        return photos;
    }

    public List<Map<String, Object>> getTotalList() {
        return albums;
    }

    public void clearSelection() {
        for (PhotoItem item : photos) {
            item.setSelect(false);
        }
        confirm();
    }

    public void setChoiceModel(boolean multiple) {
        multipleSelect = multiple;
    }

    public boolean getSelectIsMultiple() {
        return multipleSelect;
    }

    public void setIpdcl(FragmentCallback callback) {
        this.callback = callback;
    }

    public void setGoPhotoListListener(GoListListener listener) {
        goListListener = listener;
    }

    public void setTextViewBackVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    public TextView getPreTv() {
        return preView;
    }

    public TextView getTitleCancelTV() {
        return cancelView;
    }

    public void setMaxSelectNum(int max) {
        maxSelectNum = max;
    }

    public static int getMaxSelectNum() {
        return maxSelectNum;
    }

    public void release() {
        loader.shutdownNow();
        callback = null;
    }

    private final class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                Context context = parent.getContext();
                cell = new FrameLayout(context);
                int side = PhotoSizes.itemWidth > 0 ? PhotoSizes.itemWidth : AbsListView.LayoutParams.MATCH_PARENT;
                cell.setLayoutParams(new AbsListView.LayoutParams(side, PhotoSizes.itemHeight > 0 ? PhotoSizes.itemHeight : side));
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView check = new ImageView(context);
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            PhotoItem item = photos.get(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            ImageView check = (ImageView) cell.getChildAt(1);
            Bitmap thumb = (Bitmap) ExitHelper.loadBitmap(item.getPath(), PhotoSizes.itemWidth, PhotoSizes.itemHeight)[0];
            image.setImageBitmap(thumb);
            check.setImageResource(item.isSelect() ? R.drawable.chk_public_top_pre : R.drawable.chk_public_top);
            check.setVisibility(selectedEnable ? VISIBLE : GONE);
            return cell;
        }
    }
}
