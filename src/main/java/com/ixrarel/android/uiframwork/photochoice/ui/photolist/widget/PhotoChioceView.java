/*
 * Hosts a two-page photo picker in a LinearLayout: a photo grid (PhotoListView) and a folder list
 * (pageContent, whose RecyclerView uses PhotoFolderAdapter). Only one page is attached at a time.
 * The grid's go-to-list listener swaps in the folder list and refreshes it from the grid's totals,
 * and a folder click swaps the grid back in with that folder's photos. A page stack and a static
 * back listener handle going back, calling onClear on the FragmentCallback when nothing is left to
 * pop. The constructors need readAttributes before initViews, because the grid is built with the
 * original flag. They also need initViews before bindListeners and initAdapter, which use the
 * views it creates.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.photochoice.adapter.PhotoFolderAdapter;
import com.ixrarel.android.uiframwork.photochoice.callback.FragmentCallback;
import com.ixrarel.android.uiframwork.photochoice.callback.VisibilityListener;
import com.ixrarel.android.uiframwork.photochoice.config.PhotoSizes;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.utils.ScreenSize;
import com.ixrarel.android.uiframwork.photochoice.ui.utils.ViewSlideHelper;
import com.ixrarel.android.uiframwork.photochoice.ui.photolist.layout.BasePhotoListView;
import com.ixrarel.android.uiframwork.photochoice.ui.photolist.layout.PhotoListView;
import com.ixrarel.mobile.image.cache.ExitHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class PhotoChioceView extends LinearLayout implements PhotoFolderAdapter.OnFolderClickListener {
    /**
     * Still null while the constructor builds the grid; setIPhotoChiceDataChangeListener passes it
     * on to the grid later.
     */
    public FragmentCallback dataChangeListener;
    PhotoListView photoListView;
    /**
     * Optional override for getPreView; when null, the grid's own preview text is returned.
     */
    TextView preView;
    Context context;
    private RelativeLayout titleLayout;
    private TextView cancelView;
    private RecyclerView recyclerView;
    private PhotoFolderAdapter adapter;
    private View pageContent;
    /**
     * Pages for back navigation; popPage only moves back while it holds more than one page.
     */
    private Stack<View> pageStack;
    private VisibilityListener bottomListener;

    /**
     * Read from the isoriginal XML attribute (false by default) before the grid is constructed
     * with it.
     */
    boolean original;

    /**
     * Passed to the grid at construction; setSelectIsMultiple keeps this field and the grid in
     * step.
     */
    boolean multipleSelect = true;

    /**
     * Initial empty backing list for the adapter; folder data is later supplied through
     * updateFolders.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    public PhotoChioceView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
        bindListeners();
        initAdapter(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PhotoChioceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // readAttributes reads through the context field, so the field must be assigned first.
        readAttributes(attrs);
        initViews(context);
        bindListeners();
        initAdapter(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setIPhotoChiceDataChangeListener(FragmentCallback listener) {
        this.dataChangeListener = listener;
        // Grids already on the stack were built with a null listener, so each one gets the new
        // listener here.
        if (pageStack.size() > 0) {
            for (int i = 0; i < pageStack.size(); i++) {
                if (pageStack.get(i) instanceof PhotoListView) {
                    ((PhotoListView) pageStack.get(i)).setIpdcl(listener);
                }
            }
        }
    }

    public void setIPhotoBottomViewShowHide(VisibilityListener listener) {
        this.bottomListener = listener;
    }

    private void initAdapter(Context context) {
        // The constructors call this once, after initViews has created recyclerView.
        if (adapter == null) {
            adapter = new PhotoFolderAdapter(dataList, context.getApplicationContext());
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onFolderClick(int position, Map<String, Object> folder) {
        // Swaps the folder list out and the grid back in.
        removeView(pageContent);
        addView(photoListView);
        // A missing folder name becomes an empty title; the photo list is an unchecked cast of the
        // photoList entry.
        String folderTitle = folder.get("photoPrentDirName") == null ? "" : (String) folder.get("photoPrentDirName");
        List<PhotoItem> datas = (List<PhotoItem>) folder.get("photoList");
        photoListView.updatePhotos(folderTitle, datas, true);
        photoListView.confirm();
        if (bottomListener != null) {
            // The bottom bar is shown again whenever the grid returns.
            bottomListener.onShown();
        }
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Uses the context field, which the constructor sets before calling this.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PhotoChoiceIsOriginal);
            this.original = typedArray.getBoolean(R.styleable.PhotoChoiceIsOriginal_isoriginal, false);
            typedArray.recycle();
        }
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; it is attached only when onGoPhotoList adds it.
        pageContent = inflater.inflate(R.layout.uiframe_photolist_layout, null);
        recyclerView = (RecyclerView) pageContent.findViewById(R.id.rv_uiframe_photo_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        titleLayout = (RelativeLayout) pageContent.findViewById(R.id.layout_ui_photolist_title);
        cancelView = (TextView) pageContent.findViewById(R.id.tv_ui_photolist_cancel);

        float[] displayMetrics = ScreenSize.getScreenMetrics(context);
        // The cast applies before the division, so a first metric of 1081.0 gives 1081 / 4 = 270.
        // Width and height match, making grid cells square, and PhotoSizes is static, so every
        // picker shares them.
        PhotoSizes.itemHeight = (int) displayMetrics[0] / 4;
        PhotoSizes.itemWidth = (int) displayMetrics[0] / 4;

        // dataChangeListener is still null at this point in the constructors.
        photoListView = new PhotoListView(context, multipleSelect, original, dataChangeListener);
        photoListView.setTextViewBackVisible(true);
        pushPage(photoListView);
        addView(photoListView);
        // Registered through a static setter, so it is not held by this grid instance; release()
        // sets it to null.
        BasePhotoListView.setiBackListener(new BasePhotoListView.BackListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void back() {
                popPage();
            }
        });
    }

    private void bindListeners() {
        photoListView.setGoPhotoListListener(new BasePhotoListView.GoListListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onGoPhotoList() {
                // Shows the folder list in place of the grid and hides the bottom bar.
                removeView(photoListView);
                addView(pageContent);
                recyclerView.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                if (photoListView != null) {
                    List<Map<String, Object>> totals = photoListView.getTotalList();
                    // A null or empty total list keeps the adapter's current folders.
                    if (totals != null && totals.size() > 0) {
                        adapter.updateFolders(totals);
                    }
                }
                if (bottomListener != null) {
                    bottomListener.onHidden();
                }
            }
        });
        cancelView.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Cancel only notifies the listener; this view does not change page.
                if (bottomListener != null) {
                    bottomListener.onReset();
                }
            }
        });
    }

    public PhotoListView getPhotoListView() {
        return photoListView;
    }

    public TextView getTitlePreView() {
        return photoListView.getPreTv();
    }

    public TextView getPreView() {
        // Uses the grid's preview text unless setPreView supplied one.
        return preView == null ? photoListView.getPreTv() : preView;
    }

    public TextView getTitleCancelTV() {
        return photoListView.getTitleCancelTV();
    }

    public void setPreView(final TextView preView) {
        this.preView = preView;
    }

    private void pushPage(PhotoListView page) {
        // Starts a new stack holding only this page, so any earlier entries are dropped.
        pageStack = new Stack<>();
        pageStack.add(page);
    }

    private View popPage() {
        View popPage = null;
        // With one page, as after construction, nothing is popped; onClear is signalled instead
        // and null is returned.
        if (pageStack.size() > 1) {
            View oldView = pageStack.pop();
            oldView.clearFocus();
            View newView = pageStack.peek();
            // After the slide, the old page is removed, listeners are told, and the new page is
            // attached. photoListView is then repointed so later calls reach the visible grid.
            ViewSlideHelper.slideViews(oldView, newView, false);
            removeView(oldView);
            onPageChanged(newView);
            addView(newView);
            photoListView = (PhotoListView) newView;
            newView.requestFocus();
            popPage = newView;
        } else {
            if (dataChangeListener != null) {
                dataChangeListener.onClear();
            }
        }
        return popPage;
    }

    public List<PhotoItem> getChoicePhotoList() {
        List<PhotoItem> selectedList = null;
        if (photoListView != null) {
            selectedList = photoListView.getSelectPhoto();
        }
        return selectedList;
    }

    public String getPageTitle() {
        // Null when there is no child or the first child is not a BasePhotoListView.
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            if (child instanceof BasePhotoListView) {
                return ((BasePhotoListView) child).getTitleName();
            }
        }
        return null;
    }

    public boolean goBack() {
        // True only when a page was popped; false at the root page, after onClear has been sent.
        return popPage() != null;
    }

    private void onPageChanged(View newPage) {
        if (dataChangeListener != null) {
            if (newPage instanceof PhotoListView) {
                // Any PhotoListView page is reported as position 1.
                dataChangeListener.onPositionChanged(1);
            }
        }
    }

    public void setSelectIsMultiple(boolean z) {
        if (photoListView != null) {
            photoListView.setChoiceModel(z);
        }
        // Stored even without a grid, so the field reflects the last requested mode.
        multipleSelect = z;
    }

    public boolean getSelectIsMultiple() {
        return multipleSelect;
    }

    public void setPhotos(List<PhotoItem> photos, boolean selectedEnable) {
        if (photoListView != null) {
            // Passes a null title, unlike onFolderClick, which passes the folder name.
            photoListView.updatePhotos(null, photos, selectedEnable);
        }
    }

    public List<PhotoItem> getFolderPhotoList() {
        return photoListView.getTotalPhoto();
    }

    /**
     * Clears the shared memory cache and the static back listener, then releases the pages.
     * pageStack is null afterwards, so methods that use it must not be called after release.
     */
    public void release() {
        ExitHelper.clearMemoryCache();
        BasePhotoListView.setiBackListener(null);
        if (pageStack.size() > 0) {
            for (int i = 0; i < pageStack.size(); i++) {
                PhotoListView pageView = (PhotoListView) pageStack.peek();
                if (pageView != null) {
                    pageView.release();
                }
            }
        }
        pageStack.clear();
        pageStack = null;
        if (photoListView != null) {
            photoListView.release();
            photoListView = null;
        }
    }

    public void setMaxSelectNum(int maxNum) {
        if (this.photoListView != null) {
            this.photoListView.setMaxSelectNum(maxNum);
        }
    }

    /**
     * Static, so it reads PhotoListView's static value shared by all instances, not this view's
     * grid.
     */
    public static int getMaxSelectNum() {
        return PhotoListView.getMaxSelectNum();
    }

    public void clearSelection() {
        if (photoListView != null) {
            photoListView.clearSelection();
        }
    }

}
