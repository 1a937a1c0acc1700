/*
 * Shows a swipeable, full-screen gallery of the images of one dynamic entry. onCreate binds the
 * views, reads the entry id and start index from the intent's JSON extra, and has the network
 * service fill imageList. It then builds a row of page dots and wires a keyed pager adapter whose
 * callbacks move the dots, open a save or reload menu, and request missing images. Download
 * results come back on the event bus and update the matching ImageItem. currentIndex and imageList
 * are shared by all of these callbacks, and onResume is routed through a tracking aspect before
 * the superclass runs.
 */
package com.teldalin.ecircle;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.jsobject.DynamicImageData;
import com.teldalin.campo.view.CampoActivity;
import com.teldalin.ecircle.adapter.ImageMenuAdapter;
import com.teldalin.ecircle.adapter.ImageMenuItem;
import com.teldalin.ecircle.gallery.DownloadEvent;
import com.teldalin.ecircle.gallery.ImageItem;
import com.teldalin.ecircle.campo.DynamicDraftManager;
import com.teldalin.ecircle.config.AppConfig2;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.KeyedPhotoPagerAdapter;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.GalleryViewPager;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.image.cache.ExitHelper;
import com.ixrarel.track.aspect.TrackManager;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;

public class ImagePreViewActvity extends CampoActivity {

    GalleryViewPager viewPager;
    /**
     * Items are keyed by ImageItem path: putItem, markItemLoaded and setItemProgress all take the
     * path, not the position.
     */
    KeyedPhotoPagerAdapter<ImageItem> galleryAdapter;
    private ArrayList<ImageItem> imageList = null;

    ImageMenuAdapter menuAdapter = null;

    LinearLayout dotContainer = null;

    ImageView leftArrow = null;
    ImageView rightArrow = null;

    /**
     * Shared by the dot row, the long-press menu actions and the save action; it is moved by
     * onItemReady, not by onPageSelected.
     */
    private int currentIndex = 0;
    private String dynamicId = null;

    private ListDialog optionsPopup = null;

    private View[] dotViews;
    private int selectedDotRes;
    private int unselectedDotRes;

    /**
     * Dot size and horizontal margin in dp, turned into pixels with DisplayUtil so the dots look
     * the same on any screen density.
     */
    private final int dotSizeDp = 7;
    private final int dotMarginDp = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepreview);
        // Registering before the download request in getMiuiUiVersionCode lets download events
        // posted after it reach onEventHandDownLoadImg; onDestroy undoes this.
        CampoManager.peekInstance().getEventBus().register(this);
        // Order matters: views must be bound before dots are added to dotContainer, and imageList
        // must be filled before initJoinPoints hands it to the adapter.
        getPackageInfo();
        getMiuiUiVersionCode();
        initJoinPoints();
    }

    private void getPackageInfo() {
        // Binds the dot container and pager, and picks the drawables for the current and the other
        // dots.
        dotContainer = (LinearLayout) findViewById(R.id.ecircle_gallery_point);
        viewPager = (GalleryViewPager) findViewById(R.id.ecircle_view_gallery);

        selectedDotRes = R.drawable.shape_img_selected_oval;
        unselectedDotRes = R.drawable.shape_img_unselected_oval;
    }

    private void getMiuiUiVersionCode() {
        // Parses the intent extra "campo_data" into DynamicImageData to get the entry id and the
        // image to open first.
        DynamicImageData imgData = JsonHelper.fromJson(DynamicImageData.class, getIntent()
                .getStringExtra("campo_data"));

        dynamicId = imgData.result.dynamicId;
        currentIndex = imgData.result.imageIndex;

        imageList = new ArrayList<ImageItem>();
        // The size check right below relies on this call filling the passed list itself;
        // currentIndex is passed along with the entry id.
        AppConfig2.netService.downloadImagesWithList(imgData.result.dynamicId, imageList, 1, currentIndex);

        // finish() only schedules closing, so the lines below still run on an empty list; they do
        // nothing more because no dots are made.
        if (imageList.size() == 0 ) {
            finish();
        }
        // One LayoutParams object is shared by every dot view, giving all dots the same size and
        // margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(this, (float) dotSizeDp),DisplayUtil.dpToPx(this, (float) dotSizeDp));
        params.setMargins(DisplayUtil.dpToPx(this, (float) dotMarginDp), 0, DisplayUtil.dpToPx(this, (float) dotMarginDp), 0);

        // Dots appear only for two or more images; with one image dotViews stays null, and
        // updateDots checks the same size rule. Example: 3 images with currentIndex 1 give dots 0
        // and 2 unselected and dot 1 selected.
        if( imageList.size() > 1 ) {
            dotViews = new View[imageList.size()];
            for (int i = 0; i < imageList.size(); i++) {
                dotViews[i] = new View(this);
                if (i == currentIndex) {
                    dotViews[i].setBackgroundResource(selectedDotRes);
                } else {
                    dotViews[i].setBackgroundResource(unselectedDotRes);
                }
                dotViews[i].setLayoutParams(params);
                dotContainer.addView(dotViews[i]);
            }
        }
    }

    private void initJoinPoints() {
        try {
            galleryAdapter = new KeyedPhotoPagerAdapter<ImageItem>(this);
            galleryAdapter.setMatchParent(true);
            galleryAdapter.setItems(imageList);

            // onItemReady is where the pager reports the item now shown: it records the position,
            // redraws the dots and marks the item's path as loaded.
            galleryAdapter.setPhotoAdapter(new KeyedPhotoPagerAdapter.ItemLoadListener<ImageItem>() {
                @Override
                public void onItemReady(ImageItem model, int position) {
                    currentIndex = position;
                    updateDots(currentIndex);
                    galleryAdapter.markItemLoaded(model.getPath());
                }

                @Override
                public void onLoadStateChanged(int position, int value, ImageItem model) {
                }
            });

            galleryAdapter.setOnViewLongClickListener(new KeyedPhotoPagerAdapter.OnViewLongClickListener() {
                @Override
                public void onViewLongClick(View view, int position) {
                    // The menu set depends on this position: items not loadable or in state 2 get
                    // set 1, the rest set 0.
                    final ImageItem item = imageList.get(position);
                    initOptionsPopup();
                    if ((!item.isLoadable()) || (item.getState() == 2)) {
                        menuAdapter.loadItems(1);
                    } else {
                        menuAdapter.loadItems(0);
                    }
                    UiConfig.dialogFactory.showDialog(optionsPopup);
                }
            });

            galleryAdapter.setOnViewClickListener(new KeyedPhotoPagerAdapter.OnViewClickListener(){
                @Override
                public void onViewClick(View view, int position) {
                    // A single tap closes the preview with a fade-out exit animation instead of
                    // the default transition.
                    finish();
                    overridePendingTransition(0, R.anim.exitalpha);
                }
            });

            galleryAdapter.setOnItemInstantiatedListener(new KeyedPhotoPagerAdapter.OnItemInstantiatedListener() {
                @Override
                public void onItemInstantiated(int position, Object obj) {
                    // When an item in state 1 gets its page, the service is asked for it by entry
                    // id with a one-based index, so page 0 is requested as 1.
                    if (imageList.get(position).getState() == 1) {
                        AppConfig2.netService.downloadImagesOfType(dynamicId, 0, position + 1);
                    }
                }
            });

            viewPager.setAdapter(galleryAdapter);
            // Opens the pager on the image that came from the intent.
            viewPager.setCurrentItem(currentIndex);

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int position) {
                    // 0 is ViewPager.SCROLL_STATE_IDLE, so with only one image the preview closes
                    // as soon as a drag settles.
                    if ((imageList.size() == 1) && position == 0) {
                        finish();
                        overridePendingTransition(0, R.anim.exitalpha);
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean shouldTintStatusBar() { return false; }

    // 创建图片长按选项菜单
    private void initOptionsPopup() {
        // The dialog, its adapter and its click listener are built once and reused; later calls
        // only reload menu items.
        if (optionsPopup == null) {
            optionsPopup = UiConfig.dialogFactory.createTipDialog(this, 0);
            this.menuAdapter = new ImageMenuAdapter(this);
            optionsPopup.setAdapter(menuAdapter);
            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                    // The dialog is dismissed first, whatever the choice. Both actions act on
                    // currentIndex, the last ready page, not on the long-pressed position.
                    UiConfig.dialogFactory.dismissDialog(optionsPopup);
                    ImageMenuItem menuItem = (ImageMenuItem) parent.getItemAtPosition(pos);
                    switch (menuItem.type) {
                        case 0:
                            saveImage(currentIndex);
                            break;
                        case 1:
                            ImageItem imageItem = imageList.get(currentIndex);
                            // Progress is reset both on the item and in the adapter before the
                            // download of this one image is requested again.
                            imageItem.setProgress(0);
                            galleryAdapter.setItemProgress(imageItem.getPath(), 0);
                            AppConfig2.netService.downloadImages(dynamicId, 2, currentIndex + 1, imageItem.getPath(), true);
                            break;
                        default:
                            break;
                    }
                }
            };
            optionsPopup.setItemClickListener(itemClickListener);
        }
    }

    /**
     * Marks the dot at currentindex as selected and all others as unselected; with one image or
     * none there are no dots and nothing happens.
     */
    public void updateDots(int currentindex)
    {
        if( imageList.size() > 1 )
        {
            for (int i = 0; i < dotViews.length; i++) {
                if (i == currentindex) {
                    dotViews[i].setBackgroundResource(selectedDotRes);
                } else {
                    dotViews[i].setBackgroundResource(unselectedDotRes);
                }
            }
        }
    }

    // 图片长按保存
    private void saveImage(int pos) {
        ImageItem item = imageList.get(pos);
        // The thumbnail path is saved, not getPath(); a null path is skipped, and a toast appears
        // only if saveToGallery reports success.
        String path = item.getThumbnailPath();
        if (path != null) {
            if (DynamicDraftManager.saveToGallery(path, ImagePreViewActvity.this)) {
                Toast.makeText(this, R.string.ecircle_img_save_suc,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Receives download results tagged "task_download_key" on the main thread, so views can be
     * updated directly.
     */
    @Subcriber(tag = "task_download_key", threadMode = ThreadMode.MainThread)
    public void onEventHandDownLoadImg(DownloadEvent imageDownload)
    {
        String key = imageDownload.title;
        String localPath = imageDownload.path;
        for (ImageItem imgItem : imageList) {
            // Items are matched by path against the event title; only the first match is handled,
            // because the method returns after it.
            if (imgItem.getPath().equals(key)) {
                // A level 1 event is applied only to an item in state 1; any other level is always
                // applied. Example: level 1 for an item in state 0 changes nothing.
                if ((imgItem.getState() == 1)
                        || (imageDownload.level != 1)) {
                    imgItem.setDesc(localPath);
                    imgItem.setDownloadState(imageDownload.level);
                    if (imageDownload.level == 2) {
                        imgItem.setSelected(true);
                    }
                    // Level 0, level 2 or any nonzero error code sets the item's progress to 8,
                    // both on the item and in the adapter.
                    if ((imageDownload.level == 0)
                            || (imageDownload.level == 2)
                            || (imageDownload.errorCode != 0)) {
                        imgItem.setProgress(8);
                        galleryAdapter.setItemProgress(imgItem.getPath(), 8);
                    }

                    galleryAdapter.putItem(key, imgItem);
                    galleryAdapter.markItemLoaded(imgItem.getPath());
                }
                return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first back press event closes the screen and is consumed; repeats from a held
        // key and all other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onResume()
    {
        try {
            // Builds the join point for this call from the static signature and passes it, with
            // this activity, to the tracking aspect's around advice.
            JoinPoint joinPoint = Factory.makeJP(onResumeSignature, this, this);
            TrackManager.aspectOf().aroundActivityResume(
                    new ImagePreViewResumeHandler(new Object[] {this, joinPoint}).linkClosureAndJoinPoint(
                            69648));
        } catch (Throwable thrown) {
            // Rethrows any Throwable from the advice unchanged, without declaring it.
            throw sneakyThrow(thrown);
        }
    }

    // Invoked by the woven around-closure to run the original onResume body
    static final void onResume_aroundBody0(ImagePreViewActvity imagepreviewactivity, JoinPoint joinpoint)
    {
        // Runs the real resume logic through callSuperOnResume, because a static method cannot
        // call super.onResume() itself.
        imagepreviewactivity.callSuperOnResume();
    }

    private void callSuperOnResume()
    {
        super.onResume();
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Matches the register call in onCreate so this activity no longer receives events.
        CampoManager.peekInstance().getEventBus().unregister(this);
        ExitHelper.clearMemory();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable be thrown from a method that declares
        // none; the RuntimeException return type only allows "throw sneakyThrow(...)" at call
        // sites.
        throw (T) thrown;
    }

    static {
        // Runs once when the class loads, so onResumeSignature is set before any onResume call.
        setupJoinPointSignatures();
    }

    private static void setupJoinPointSignatures()
    {
        Factory factory = new Factory(
                "ImagePreViewActvity.java",
                com.teldalin.ecircle.ImagePreViewActvity.class);
        // Describes onResume as a method execution join point, which onResume passes to the
        // tracking aspect.
        onResumeSignature = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.teldalin.ecircle.ImagePreViewActvity", "", "", "", "void"), 77);
    }

    private static JoinPoint.StaticPart onResumeSignature;

}
