/*
 * Shows the images of one company's dynamics as a swipeable full-screen gallery. For the page on
 * screen it also shows the dynamic's publish time, text, praise and comment counts, with buttons
 * to praise it, comment on it or open an action sheet of image actions. loadData parses the
 * "campo_data" intent extra, fills dynamicList through the net service and sets currentIndex to
 * the first image of the requested dynamic. setupGallery binds that list to the pager, and each
 * page change goes through updateCurrentDynamic, which refreshes the bars from the repository and
 * requests each dynamic's images once. Event-bus subscribers update download state and react to
 * delete and praise results on the main thread.
 */
package com.teldalin.ecircle;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.jsobject.DynamicImageData;
import com.teldalin.campo.page.preset.PresetPages;
import com.teldalin.campo.view.CampoActivity;
import com.teldalin.ecircle.adapter.ImageMenuAdapter;
import com.teldalin.ecircle.adapter.ImageMenuItem;
import com.teldalin.ecircle.config.AppConfig2;
import com.teldalin.ecircle.gallery.DownloadEvent;
import com.teldalin.ecircle.gallery.ImageItem;
import com.teldalin.ecircle.campo.DynamicDraftManager;
import com.teldalin.ecircle.netservice.response.DynamicCodeInfo;
import com.teldalin.ecircle.netservice.response.DynamicPraiseInfo;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.KeyedPhotoPagerAdapter;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.GalleryViewPager;
import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.android.repository.DynamicCompanyRepository;
import com.ixrarel.mobile.android.repository.RepositoryFactory;
import com.ixrarel.mobile.android.db.circle.DynamicCompany;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.track.aspect.TrackAspect;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import network.NetworkInfo2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is its own click listener, so one onClick method handles the back, menu, comment
 * and praise buttons by comparing view ids.
 */
@SuppressLint("NewApi")
public class ImagePreViewWithCommActvity extends CampoActivity implements
        View.OnClickListener {

    GalleryViewPager galleryPager;
    /**
     * The adapter is keyed by ImageItem.getPath(): progress updates, loaded marks and item
     * replacement all address an image by its path, not by its position.
     */
    KeyedPhotoPagerAdapter<ImageItem> galleryAdapter;

    View titleView = null;
    View bottomView = null;
    ImageView backButton = null;
    ImageView commitButton = null;
    TextView titleNameText = null;
    TextView detailText = null;
    ImageView commentButton;
    ImageView praiseButton;
    TextView commentNumText;
    TextView praiseNumText;

    ImageMenuAdapter menuAdapter = null;

    /**
     * Reassigned by onStart, getCurrentTitle, onClick and onEventHandPraise, so it holds whichever
     * repository record was read last, not a fixed dynamic.
     */
    DynamicCompany dynamicInfo = null;

    private ListDialog popupWindow = null;

    /**
     * Position in dynamicList of the page on screen. loadData sets it first, and onItemReady
     * overwrites it on every page change; the menu, comment and praise actions all read
     * dynamicList at this index.
     */
    private int currentIndex = 0;
    View bottomLayout = null;

    /**
     * Ids of dynamics whose image lists were already requested; only the keys matter and every
     * value is true. It stays null when loadData finds no images.
     */
    private HashMap<String, Boolean> viewedIds = null;

    private int pendingCount = 0;
    private String dynamicId;

    /**
     * Backs the gallery adapter, and download events change its items in place, so it must stay
     * the same list object while the pager is alive.
     */
    public ArrayList<ImageItem> dynamicList;

    private DynamicCompanyRepository dataStore = null;
    /**
     * Page opened by the comment button: the "commentPage" entry of the intent's pageInfo, or the
     * preset detail page when that key is absent.
     */
    String commentPage = null;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.imagepreviewwithtext);
        // Registering before loadData means the activity is already subscribed when the image
        // requests sent from loadData produce events.
        CampoManager.peekInstance().getEventBus().register(this);
        this.dataStore = RepositoryFactory.getDynamicCompanyRepository();
        findViews();
        loadData();
        // setupGallery must follow loadData, because it needs the filled dynamicList and the
        // computed currentIndex.
        setupGallery();

        bindClickListeners();
    }

    // onResume runs through the tracking aspect, which calls back into onResumeBody
    @Override
    protected void onResume() {
        try {
            // The activity and a join point built from onResumeJoinPoint are handed to the
            // tracking aspect's around advice, which ends in onResumeBody; any Throwable it raises
            // is passed to rethrow.
            TrackAspect.aspectOf().aroundOnResume(new ImagePreViewWithCommResumeHandler(new Object[]{this, Factory.makeJP(onResumeJoinPoint, this, this)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow always throws itself, so this throw statement only gives the compiler a
            // terminating statement; checked exceptions leave onResume unwrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Describes onResume's signature once per class, so each resume only needs a new per-call join
     * point from Factory.makeJP.
     */
    private static final JoinPoint.StaticPart onResumeJoinPoint;

    static {
        Factory factory = new Factory("ImagePreViewWithCommActvity.java", ImagePreViewWithCommActvity.class);
        onResumeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.teldalin.ecircle.ImagePreViewWithCommActvity", "", "", "", "void"), 99);
    }

    // Original body of onResume, invoked by the around closure
    static final void onResumeBody(ImagePreViewWithCommActvity activity, JoinPoint joinPoint) {
        // A static method cannot call super.onResume(), so it goes through the instance helper
        // superOnResume.
        activity.superOnResume();
    }

    private void superOnResume() {
        super.onResume();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the unchecked cast lets a checked
        // throwable leave under its original type.
        throw (T) thrown;
    }

    /**
     * If the intent yields no images, finish() is called here, still inside onCreate, so the
     * framework skips onStart and onResume and goes to onDestroy.
     */
    private void loadData() {
        DynamicImageData state = JsonHelper
                .fromJson(DynamicImageData.class, getIntent().getStringExtra("campo_data"));
        dynamicList = new ArrayList<ImageItem>();
        // The net service fills the list in place from the company id in the intent data; the list
        // is never replaced afterwards.
        AppConfig2.netService.collectDynamicImages(state.result.companyId, dynamicList);
        if (dynamicList.size() == 0) {
            finish();
        } else {
            viewedIds = new HashMap<String, Boolean>();
            dynamicId = state.result.dynamicId;
            // The requested dynamic is marked before any page change, so updateCurrentDynamic will
            // not send a second image request for it.
            viewedIds.put(dynamicId, true);
            if (state.result.pageInfo.containsKey("commentPage")) {
                commentPage = state.result.pageInfo.get("commentPage");
            } else {
                commentPage = PresetPages.DETAIL_NEWS.getUrl();
            }
            // currentIndex counts the images before the first one tagged with the requested id.
            // With tags [a, a, b, c] and id b it ends at 2; if no tag matches, it ends at the list
            // size.
            for (ImageItem item : dynamicList) {
                if (!item.getTag().equals(state.result.dynamicId)) {
                    currentIndex++;
                } else {
                    break;
                }
            }
            // This first request differs from the page-change request in updateCurrentDynamic only
            // in its last argument, 0 here and 1 there.
            AppConfig2.netService.downloadImagesWithList(dynamicId, null, 1, 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        dynamicInfo = this.dataStore.getDynamic(dynamicId);
        praiseNumText.setText(dynamicInfo.getPraiseCount() > 999 ? "999+" : ""
                + dynamicInfo.getPraiseCount());
        commentNumText.setText(dynamicInfo.getReviewCount() > 999 ? "999+" : ""
                + dynamicInfo.getReviewCount());
        praiseNumText.setText(dynamicInfo.getPraiseCount() == 0 ? "" : ""
                + dynamicInfo.getPraiseCount());
        commentNumText.setText(dynamicInfo.getReviewCount() == 0 ? "" : ""
                + dynamicInfo.getReviewCount());
        detailText.setText(stripHtml(dynamicInfo.getContext()));
        // An isPraise value of 1 selects the pressed praise icon; any other value shows the plain
        // one.
        if (dynamicInfo.getIsPraise() == 1) {
            praiseButton.setBackgroundResource(R.drawable.circle_praise_pre);
        } else {
            praiseButton.setBackgroundResource(R.drawable.circle_praise);
        }
    }

    private void findViews() {
        galleryPager = findViewById(R.id.ecircle_preview_gallery);
        titleView = findViewById(R.id.ecircle_preview_title);
        titleView.setBackgroundColor(getResources().getColor(R.color.title_notice_ecircle_background));
        bottomLayout = findViewById(R.id.ecircle_preview_bottom_ll);
        detailText = findViewById(R.id.circle_detail);
        bottomView = findViewById(R.id.ecircle_preview_bottom);
        backButton = findViewById(R.id.circle_title_back);
        commitButton = findViewById(R.id.circle_title_commit);
        titleNameText = findViewById(R.id.circle_title_name);
        commentButton = findViewById(R.id.circle_comment_img);
        praiseButton = findViewById(R.id.circle_praise_img_btn);

        praiseNumText = findViewById(R.id.circle_praise_num);
        commentNumText = findViewById(R.id.circle_comment_num);
    }

    /**
     * Any exception while building the adapter is only printed, and the activity stays open.
     */
    private void setupGallery() {
        try {
            galleryAdapter = new KeyedPhotoPagerAdapter<ImageItem>(this);
            galleryAdapter.setMatchParent(true);
            galleryAdapter.setItems(dynamicList);
            galleryAdapter.setPhotoAdapter(new KeyedPhotoPagerAdapter.ItemLoadListener<ImageItem>() {

                @Override
                public void onItemReady(ImageItem paramT, int paramInt) {
                    // The adapter reports which item is now showing; currentIndex must be updated
                    // first, because updateCurrentDynamic and getCurrentTitle read it.
                    currentIndex = paramInt;
                    updateCurrentDynamic();
                    galleryAdapter.markItemLoaded(paramT.getPath());
                }

                @Override
                public void onLoadStateChanged(int paramInt1, int paramInt2, ImageItem paramT) {

                }

            });
            galleryAdapter.setOnItemInstantiatedListener(new KeyedPhotoPagerAdapter.OnItemInstantiatedListener() {

                @Override
                public void onItemInstantiated(int position, Object paramObject) {
                    ImageItem item = dynamicList.get(position);
                    // Only items in state 1 trigger a request, which fetches that image using the
                    // repository's count for its dynamic and path.
                    if (item.getState() == 1) {
                        String dynamicId = item.getTag();
                        int imageIndex = RepositoryFactory.getDynamicImageRepository().countImages(dynamicId,
                                item.getPath());
                        AppConfig2.netService.downloadImagesOfType(dynamicId, 0, imageIndex);
                    }
                }

            });
            galleryAdapter.setOnViewClickListener(new KeyedPhotoPagerAdapter.OnViewClickListener() {

                @Override
                public void onViewClick(View paramView, int paramInt) {
                    // A tap on an image shows or hides the title and bottom bars.
                    toggleTitleVisibility();
                }
            });
            galleryPager.setAdapter(galleryAdapter);
            // Called after setAdapter, so the pager opens on the requested dynamic instead of the
            // first page.
            galleryPager.setCurrentItem(currentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog and its adapter are built once and then reused; onClick reloads the adapter's
     * items before each show, so the menu entries always match the current image.
     */
    private void setupPopupMenu() {
        if (popupWindow == null) {
            popupWindow = ActionSheetController.instance.create(this, 0);
            menuAdapter = new ImageMenuAdapter(this);
            popupWindow.setAdapter(menuAdapter);
            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The sheet is dismissed before the chosen action runs, so it is closed even
                    // when that action shows a toast.
                    ActionSheetController.instance.dismiss(popupWindow);
                    // Menu item type 0 saves the image, type 1 resets the current image's progress
                    // and requests it again, and type 2 deletes its dynamic; other types do
                    // nothing.
                    switch (((ImageMenuItem) parent.getItemAtPosition(position)).type) {
                        case 0: {
                            // Saving runs through AsyncTaskRunner rather than directly on the
                            // click thread.
                            AsyncTaskRunner.execute((Runnable) new SafeRunnable() {

                                @Override
                                public void runInTryCatch() {
                                    downloadImage();
                                }
                            });
                            break;
                        }
                        case 1: {
                            ImageItem item = dynamicList.get(currentIndex);
                            item.setProgress(0);
                            galleryAdapter.setItemProgress(item.getPath(), 0);
                            // imageIndex is the 1-based position of the current image among
                            // earlier images of the same dynamic. With tags [a, b, b, b] and
                            // currentIndex 3, positions 1 and 2 match, giving 3.
                            int imageIndex = 1;
                            for (int i = 0; i < currentIndex; i++) {
                                if (item.getTag().equals(dynamicList.get(i).getTag())) {
                                    imageIndex++;
                                }
                            }
                            AppConfig2.netService.downloadImages(item.getTag(), 2, imageIndex, dynamicList.get(currentIndex).getPath(), true);
                            break;
                        }
                        case 2:
                            // When NetworkInfo2.state is 2, delete is refused with a toast and no
                            // request is sent.
                            if (NetworkInfo2.state == 2) {
                                Toast.makeText(ImagePreViewWithCommActvity.this,
                                        R.string.ecircle_network_00001,
                                        Toast.LENGTH_LONG).show();
                            } else {
                                // The server's reply to the delete arrives as a DynamicCodeInfo
                                // event in onEventHandDelete.
                                ImageItem item2 = dynamicList.get(currentIndex);
                                AppConfig2.netService.deleteDynamic(item2.getTag(),
                                        false);
                            }
                            break;
                        default:
                            break;
                    }

                }
            };
            popupWindow.setItemClickListener(listener);
        }

    }

    /**
     * Uses the thumbnail path of the image on screen; a null path saves nothing.
     */
    private void downloadImage() {
        String imgUrl = dynamicList.get(currentIndex).getThumbnailPath();
        if (imgUrl != null) {
            DynamicDraftManager.saveToGallery(imgUrl, this);
        }
    }

    @Subcriber(tag = "task_download_key", threadMode = ThreadMode.MainThread)
    public void onEventHandDownLoadImg(DownloadEvent event) {
        // The event's title is matched against item paths, and its path is stored as the item's
        // description.
        String id = event.title;
        String url = event.path;
        for (ImageItem item : dynamicList) {
            if (item.getPath().equals(id)) {
                // Level 1 events only apply to items in state 1; any other level always applies.
                // For an item in state 0, a level 1 event is ignored, while a level 2 event sets
                // the description, download state 2, selected and progress 8.
                if (item.getState() == 1 || event.level != 1) {
                    item.setDesc(url);
                    item.setDownloadState(event.level);
                    if (event.level == 2) {
                        item.setSelected(true);
                    }
                    if (event.level == 0 || event.level == 2 || event.errorCode != 0) {
                        item.setProgress(8);
                        galleryAdapter.setItemProgress(item.getPath(), 8);
                    }
                    // The adapter entry under the same key is replaced and marked loaded, so the
                    // page redraws with the new state.
                    galleryAdapter.putItem(id, item);
                    galleryAdapter.markItemLoaded(item.getPath());
                }
                // Only the first item with a matching path is updated.
                break;
            }
        }
    }

    /**
     * getCurrentTitle runs first and refreshes the text, counts and praise icon as a side effect.
     * viewedIds must be non-null, which loadData ensures whenever there are images.
     */
    public void updateCurrentDynamic() {
        titleNameText.setText(getCurrentTitle());
        dynamicId = dynamicList.get(currentIndex).getTag();
        if (!TextUtils.isEmpty(dynamicId)
                && !viewedIds.containsKey(dynamicId)) {
            viewedIds.put(dynamicId, true);
            // A non-empty dynamic id seen for the first time gets one image request; returning to
            // it later sends nothing.
            AppConfig2.netService.downloadImagesWithList(dynamicId, null, 1, 1);
        }

    }


    public String getCurrentTitle() {
        String titleName = "";
        // The bounds check leaves the views untouched and returns an empty title when currentIndex
        // is past the end of the list.
        if (dynamicList != null && dynamicList.size() >= currentIndex + 1) {
            ImageItem item = dynamicList.get(currentIndex);
            dynamicInfo = this.dataStore.getDynamic(item.getTag());
            // The title is the dynamic's publish time as formatted by TimeFormatter.
            titleName = TimeFormatter.format(dynamicInfo.getPublishTime());
            detailText.setText(stripHtml(dynamicInfo.getContext()));
            praiseNumText.setText(dynamicInfo.getPraiseCount() > 999 ? "999+" : ""
                    + dynamicInfo.getPraiseCount());
            commentNumText.setText(dynamicInfo.getReviewCount() > 999 ? "999+" : ""
                    + dynamicInfo.getReviewCount());
            praiseNumText.setText(dynamicInfo.getPraiseCount() == 0 ? "" : ""
                    + dynamicInfo.getPraiseCount());
            commentNumText.setText(dynamicInfo.getReviewCount() == 0 ? "" : ""
                    + dynamicInfo.getReviewCount());
            if (dynamicInfo.getIsPraise() == 1) {
                praiseButton.setBackgroundResource(R.drawable.circle_praise_pre);
            } else {
                praiseButton.setBackgroundResource(R.drawable.circle_praise);
            }
        }
        return titleName;
    }

    /**
     * All four buttons route to onClick.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The ids are distinct, so at most one of these if blocks matches a given view.
        if (v.getId() == R.id.circle_title_back) {
            finish();
            overridePendingTransition(0, R.anim.exitalpha);
        }
        if (v.getId() == R.id.circle_title_commit) {
            // The menu is built before menuAdapter is used below, because it is created lazily on
            // the first click.
            setupPopupMenu();
            ImageItem item = dynamicList.get(currentIndex);
            dynamicInfo = this.dataStore.getDynamic(item.getTag());
            boolean flag1 = dynamicInfo.getIsDelete() == 1;
            boolean flag2 = item.isChecked();
            boolean flag3 = item.getState() != 2;
            // Resend is offered when the item is checked and its state is not 2, and delete when
            // the record's isDelete is 1. A checked image in state 1 with isDelete 0 loads item
            // set 0; with neither condition true, set 1 is loaded.
            boolean _resend = flag2 && flag3;
            boolean _delete = flag1;
            if (_resend && _delete) {
                menuAdapter.loadItems(4);
            } else if (!_resend && _delete) {
                menuAdapter.loadItems(3);
            } else if (_resend && !_delete) {
                menuAdapter.loadItems(0);
            } else if (!_resend && !_delete) {
                menuAdapter.loadItems(1);
            }

            ActionSheetController.instance.show(popupWindow);

        }
        /**
         * 添加评论
         */
        if (v.getId() == R.id.circle_comment_img) {
            String dynamicId = dynamicList.get(currentIndex).getTag();
            DynamicCompany db = this.dataStore.findDynamic(dynamicId);
            // findDynamic can return null here, and then the comment page gets an empty company
            // id.
            String companyId = db != null ? db.getCompanyId() : "";
            DynamicDraftManager.openDynamic(ImagePreViewWithCommActvity.this, commentPage, dynamicId, companyId);
        }
        if (v.getId() == R.id.circle_praise_img_btn) {
            ImageItem item = dynamicList.get(currentIndex);

            DynamicCompany db = this.dataStore.findDynamic(item.getTag());
            // Praise toggles only when the record's send status is 0 or 2, or when there is no
            // record; other statuses ignore the tap.
            int status = db == null ? 0 : db.getSendStatus();
            if (status == 0 || status == 2) {
                dynamicInfo = this.dataStore.getDynamic(item.getTag());
                if (dynamicInfo.getIsPraise() == 1) {
                    AppConfig2.netService.removeDynamicTask(item.getTag());
                    // The icon changes at once, before any reply; onEventHandPraise later resets
                    // it from the repository record.
                    praiseButton.setBackgroundResource(R.drawable.circle_praise);
                } else {
                    AppConfig2.netService.queryDynamic(item.getTag());
                    praiseButton.setBackgroundResource(R.drawable.circle_praise_pre);
                }
            }


        }

    }

    private void toggleTitleVisibility() {
        // Only titleView changes visibility. bottomLayout stays visible and is just moved by its
        // fill-after translation.
        if (titleView.getVisibility() == View.VISIBLE) {
            titleView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_top));
            bottomLayout.setAnimation(createHideAnimation());
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
            bottomLayout.setAnimation(createShowAnimation());
            titleView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Moves the bottom bar 50 dp down over 300 ms; fillAfter keeps it at the end offset, which
     * hides it below the screen edge.
     */
    public TranslateAnimation createHideAnimation() {
        TranslateAnimation lLAnimation = new TranslateAnimation(0, 0, 0,
                DisplayUtil.dpToPx(this, 50.0F));
        lLAnimation.setFillAfter(true);
        lLAnimation.setDuration(300);
        return lLAnimation;
    }

    /**
     * The reverse move, from 50 dp below back to its laid-out position, also over 300 ms.
     */
    public TranslateAnimation createShowAnimation() {
        TranslateAnimation lLAnimation = new TranslateAnimation(
                0, 0,
                DisplayUtil.dpToPx(this, 50.0F), 0);
        lLAnimation.setFillAfter(true);
        lLAnimation.setDuration(300);
        return lLAnimation;
    }

    @Subcriber(threadMode = ThreadMode.MainThread)
    public void onEventHandDelete(DynamicCodeInfo info) {
        // The activity closes on every delete result; a toast follows only for code 160001 or -1,
        // and other non-zero codes close silently.
        finish();
        if (info != null && info.code != 0) {
            if (info.code == 160001) {
                Toast.makeText(
                        ImagePreViewWithCommActvity.this,
                        R.string.ecircle_deletedynamic_00002,
                        Toast.LENGTH_LONG).show();
            } else if (info.code == -1) {
                Toast.makeText(
                        ImagePreViewWithCommActvity.this,
                        R.string.ecircle_deletedynamic_00001,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Subcriber(threadMode = ThreadMode.MainThread)
    public void onEventHandPraise(DynamicPraiseInfo info) {
        // A null event is ignored.
        if (info != null) {
            String dynamicId = info.dynamicId;
            ImageItem item = dynamicList.get(currentIndex);

            // Counts and the icon are refreshed from the record of the dynamic named in the event,
            // only when that dynamic is on screen.
            if (!dynamicId.equals(item.getTag())) {
                return;
            }
            dynamicInfo = dataStore.getDynamic(dynamicId);

            praiseNumText.setText(dynamicInfo.getPraiseCount() > 999 ? "999+" : ""
                    + dynamicInfo.getPraiseCount());
            commentNumText.setText(dynamicInfo.getReviewCount() > 99 ? "99+" : ""
                    + dynamicInfo.getReviewCount());
            praiseNumText.setText(dynamicInfo.getPraiseCount() == 0 ? "" : ""
                    + dynamicInfo.getPraiseCount());
            commentNumText.setText(dynamicInfo.getReviewCount() == 0 ? "" : ""
                    + dynamicInfo.getReviewCount());
            if (dynamicInfo.getIsPraise() == 1) {
                praiseButton.setBackgroundResource(R.drawable.circle_praise_pre);
            } else {
                praiseButton.setBackgroundResource(R.drawable.circle_praise);
            }
            // 只提示当前显示的动态
            if (!dynamicId.equals(item.getTag())) {
                return;
            }
            if (info.code != 0) {
                Toast.makeText(ImagePreViewWithCommActvity.this,
                        R.string.ecircle_deletedynamic_00001, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Returns "" for null content; otherwise the content is unescaped and literal <br>, <br/> and
     * &nbsp; are removed.
     */
    public String stripHtml(String content) {
        String text = "";
        if (content != null) {
            text = StringUtils.unescape(content);
        }
        // unescape may return null, so the result falls back to "" as it does for null content.
        return text == null ? "" : text.replace("<br>", "").replace("<br/>", "").replace("&nbsp;", "");
    }

    @Override
    public void onDestroy() {
        // Tear-down guards each field with a null check, because after an early finish from
        // loadData, or if the menu was never opened, some of them were never set.
        super.onDestroy();
        if (viewedIds != null) {
            viewedIds.clear();
            viewedIds = null;
        }

        if (null != galleryPager) {
            // The pager's pages are reset before the adapter is released.
            galleryPager.resetPages();
            galleryPager = null;
        }

        if (null != galleryAdapter) {
            try {
                galleryAdapter.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            galleryAdapter = null;
        }

        if (dynamicList != null) {
            dynamicList.clear();
            dynamicList = null;
        }

        titleView = null;
        bottomView = null;
        backButton = null;
        commitButton = null;
        titleNameText = null;
        detailText = null;

        if (this.menuAdapter != null) {
            this.menuAdapter.release();
            this.menuAdapter = null;
        }
        this.popupWindow = null;
        this.currentIndex = 0;
        // Unregistering last stops later bus events from reaching handlers that read the fields
        // cleared above.
        CampoManager.peekInstance().getEventBus().unregister(this);
    }


}
