/*
 * Runs a photo picker screen that callers open through start, which puts the callback, message
 * code, choice mode, extra data and title into static fields that the rest of the class reads
 * later. When choiceMode is 0, onCreate wires multi-select listeners: send compresses the chosen
 * photos with ImageCompressTask and the listener's process, and preview opens ImageReView. Any
 * other choiceMode wires single-select listeners, which deliver one photo at once or after
 * SinglePreviewPhotoActivity confirms it. Each result travels as a Message whose obj is an
 * Object[] of {photo list, attachment}, sent through handler5, and MessageHandler passes code-1
 * messages to the PhotoChoiceManager listener's onProcessed. updateCount keeps the bottom bar
 * buttons and count badge in step with the selection, and getPhotoListFragment resets the message
 * code and closes the screen.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.photochoice.callback.FragmentCallback;
import com.ixrarel.android.uiframwork.photochoice.callback.PhotoProcessor;
import com.ixrarel.android.uiframwork.photochoice.callback.VisibilityListener;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget.PhotoChioceView;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PhotoChoiceManager;
import com.ixrarel.mobile.android.ui.im.model.CanvasParams;
import com.ixrarel.mobile.android.ui.mgt.activity.SinglePreviewPhotoActivity;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.android.uiframwork.toast.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ixrarel.track.aspect.TrackManager;

public class IxrarelPhotoChoiceActivity extends BaseActivity {
    @BindView(R.id.photo_choice_view)
    PhotoChioceView pcv;

    @BindView(com.prilaria.R.id.photo_choice_send_btn)
    TextView sendTv;

    @BindView(com.prilaria.R.id.photo_choice_preview_btn)
    TextView previewTv;

    @BindView(com.prilaria.R.id.photo_number_text)
    TextView countTv;

    @BindView(R.id.photo_choice_operate_bottom_bar_rl)
    RelativeLayout operateBar;

    /**
     * Message code stamped on every result Message this class sends and copied into ImageReView;
     * start sets it and getPhotoListFragment resets it to 0, while MessageHandler acts only on
     * code 1.
     */
    public static int pendingMessageWhat = 0;
    // 0: 多选模式, 其他: 单选模式
    public static int choiceMode = 0;
    /**
     * Handed to ImageCompressTask along with the chosen photos when sending; set by start.
     */
    public static String extraData = null;
    public static String title = null;
    /**
     * Read from the "singleNeedPre" extra; in single-select mode, true routes a tapped photo
     * through SinglePreviewPhotoActivity (request 3) instead of delivering it straight away.
     */
    public boolean singleMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ixrarel_photo_choice_layout);
        ButterKnife.bind(this);

        overridePendingTransition(com.prilaria.R.anim.photo_dialog_enter, com.prilaria.R.anim.photo_act_exit);

        setupPhotoChoiceView();
        bindBottomViewListener();

        // choiceMode is the static value written by start, so 0 selects multi-select and every
        // other value selects single-select.
        switch (choiceMode) {
            case 0:
                bindMultiSelectListeners();
                break;
            default:
                bindSingleSelectListeners();
        }

        // Starts with nothing selected, so preview and send begin disabled and the badge hidden.
        updateCount(0);
    }

    private void bindBottomViewListener() {
        // The 48dp bottom margin keeps the photo grid above the operate bar while the bar is
        // visible, and it is removed when the bar goes away.
        pcv.setIPhotoBottomViewShowHide(new VisibilityListener() {
            @Override
            public void onShown() {
                operateBar.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pcv.getLayoutParams();
                lp.bottomMargin = DisplayUtil.dpToPx(getApplicationContext(), 48f);
                pcv.setLayoutParams(lp);
            }

            @Override
            public void onHidden() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pcv.getLayoutParams();
                lp.bottomMargin = 0;
                pcv.setLayoutParams(lp);
                operateBar.setVisibility(View.GONE);
            }

            @Override
            public void onReset() {
                IxrarelPhotoChoiceActivity.this.finish();
            }
        });
    }

    private void setupPhotoChoiceView() {
        // Caps multi-select at 10, and the onMaxChanged toast reads this cap back through
        // PhotoChioceView.getMaxSelectNum.
        pcv.setMaxSelectNum(10);
        if (getIntent() != null) {
            singleMode = getIntent().getBooleanExtra("singleNeedPre", false);
        }
    }

    private void bindMultiSelectListeners() {
        pcv.setIPhotoChiceDataChangeListener(new FragmentCallback() {
            @Override
            public void onClear() {
                IxrarelPhotoChoiceActivity.this.finish();
            }

            @Override
            public void onPositionChanged(int position) {
                // Position 0 shows the operate bar and position 1 hides it, while other positions
                // leave it as it is.
                if (position == 0) {
                    operateBar.setVisibility(View.VISIBLE);
                }
                if (position == 1) {
                    operateBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemChecked(List<PhotoItem> list, PhotoItem photo, int position, boolean checked) {
                // 开启预览页
                if (!checked) {
                    // Only a tap that leaves the item unchecked opens the preview, over the whole
                    // folder list from the tapped position, with needReset true sent as the
                    // "resetdata" extra.
                    openPreview(pcv.getFolderPhotoList(), position, true);
                }
            }

            @Override
            public void onScrolled(int index) {
                // The reported index is shown directly as the selection count.
                updateCount(index);
            }

            @Override
            public void onMaxChanged(int max) {
                ToastUtil.show(IxrarelPhotoChoiceActivity.this, IxrarelPhotoChoiceActivity.this.getResources().getString(
                        R.string.IDS_PHOTO_0006)
                        + PhotoChioceView.getMaxSelectNum()
                        + IxrarelPhotoChoiceActivity.this.getResources().getString(R.string.IDS_PHOTO_0007));
            }

            @Override
            public void onSubmit() {
                updateCount(0);
            }
        });

        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommonUtils.isStorageLow(5) blocks sending and shows a message; otherwise
                // ImageCompressTask compresses the chosen photos along with extraData and the
                // screen size.
                if (CommonUtils.isStorageLow(5)) {
                    showMessage(R.string.IDS_OTHER_00142);
                } else {
                    // 压缩选中 files
                    new ImageCompressTask(IxrarelPhotoChoiceActivity.this, pcv.getChoicePhotoList(), extraData,
                            screenWidth, screenHeight) {
                        @Override
                        Object buildResult(List<PhotoItem> photoFiles) {
                            // Returns the registered PhotoProcessor's process result for the
                            // files, or null when no listener is registered.
                            if (PhotoChoiceManager.getInstance().getListener() != null) {
                                return PhotoChoiceManager.getInstance().getListener().process(photoFiles);
                            }
                            return null;
                        }

                        @Override
                        void deliverResult(List<PhotoItem> photoFiles, Object attach) {
                            // onDestroy nulls pcv, so a task that finishes after the screen is
                            // gone sends nothing. Otherwise it sends {current choice list, attach}
                            // under pendingMessageWhat, and getPhotoListFragment closes the
                            // screen.
                            if (pcv != null && handler5 != null) {
                                Message msg = new Message();
                                msg.obj = new Object[] { pcv.getChoicePhotoList(), attach };
                                msg.what = pendingMessageWhat;
                                handler5.sendMessage(msg);
                                getPhotoListFragment();
                            }
                        }
                    }.execute();
                }
            }
        });

        previewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previews only the chosen photos, starting at index 0, with needReset false, so
                // on return the preview's items are merged back into the folder list.
                openPreview(pcv.getChoicePhotoList(), 0, false);
            }
        });
    }

    private void bindSingleSelectListeners() {
        // 单选模式
        pcv.setSelectIsMultiple(false);
        // Single-select has no send or preview bar, so the bar is hidden and the photo view
        // refilled to match its parent, which drops any bottom margin.
        operateBar.setVisibility(View.GONE);
        pcv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        pcv.setIPhotoChiceDataChangeListener(new FragmentCallback() {
            @Override
            public void onClear() {
                IxrarelPhotoChoiceActivity.this.finish();
            }

            @Override
            public void onPositionChanged(int position) {
            }

            @Override
            public void onItemChecked(List<PhotoItem> list, PhotoItem photo, int position, boolean checked) {
                // With singleMode the tapped photo's path goes to SinglePreviewPhotoActivity, and
                // onActivityResult delivers it once confirmed. Without it the photo is sent right
                // away as a one-item list with a null attachment, and the screen closes.
                if (singleMode) {
                    Intent pre = new Intent(IxrarelPhotoChoiceActivity.this, SinglePreviewPhotoActivity.class);
                    pre.putExtra("previewPhotoWhat", photo.getPath());
                    startActivityForResult(pre, 3);
                } else {
                    Message msg = new Message();
                    List chlist = new ArrayList();
                    chlist.add(photo);
                    msg.obj = new Object[] { chlist, null };
                    msg.what = pendingMessageWhat;
                    handler5.sendMessage(msg);
                    getPhotoListFragment();
                }
            }

            // Scroll, max and submit events have no effect in single-select.
            @Override
            public void onScrolled(int index) {
            }

            @Override
            public void onMaxChanged(int max) {

            }

            @Override
            public void onSubmit() {

            }
        });
    }

    public void openPreview(List<PhotoItem> photoList, int position, boolean needReset) {
        // Hands the list and start index to ImageReView inside a CanvasParams under "GUID", and
        // shares handler5 and the message code with ImageReView through its static fields;
        // onActivityResult handles the return as request code 2.
        Intent intent = new Intent(this, ImageReView.class);
        CanvasParams params = new CanvasParams();
        params.photoList = photoList;
        params.currentIndex = position;
        intent.putExtra("GUID", params);
        intent.putExtra("resetdata", needReset);
        ImageReView.callerHandler = handler5;
        ImageReView.messageWhat = pendingMessageWhat;
        startActivityForResult(intent, 2);
    }

    public static void start(Activity caller, PhotoProcessor delivery, int pendingWhat, int choiceMode, String extra,
            String title, boolean singleNeedPre) {
        // Only singleNeedPre travels in the intent; delivery goes into the PhotoChoiceManager
        // singleton and the rest goes into static fields, so a second start overwrites the first
        // caller's settings. ImageReView.sendOriginal is also reset to false.
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(caller, IxrarelPhotoChoiceActivity.class);
        i.putExtra("singleNeedPre", singleNeedPre);
        caller.startActivity(i);
        PhotoChoiceManager.getInstance().setListener(delivery);
        IxrarelPhotoChoiceActivity.pendingMessageWhat = pendingWhat;
        IxrarelPhotoChoiceActivity.choiceMode = choiceMode;
        IxrarelPhotoChoiceActivity.extraData = extra;
        IxrarelPhotoChoiceActivity.title = title;
        ImageReView.sendOriginal = false;
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed first, so a result still queued on handler5 is discarded
        // rather than handled after the screen is destroyed.
        if (handler5 != null) {
            handler5.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        if (pcv != null) {
            // After pcv.release the view fields are nulled, which the null checks in deliverResult
            // and onRestart rely on.
            pcv.release();
            System.gc();
        }
        pcv = null;
        sendTv = null;
        previewTv = null;
        operateBar = null;
    }

    /**
     * Each activity instance gets its own handler, and MessageHandler holds the activity only
     * weakly, so queued messages do not keep a destroyed screen reachable.
     */
    public Handler handler5 = new MessageHandler(this);

    private static class MessageHandler extends Handler {
        WeakReference<IxrarelPhotoChoiceActivity> activityRef;

        MessageHandler(IxrarelPhotoChoiceActivity activity) {
            activityRef = new WeakReference<IxrarelPhotoChoiceActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are ignored.
            IxrarelPhotoChoiceActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Only code 1 reaches the listener, and an Object[] must have exactly two
                    // entries, {photo list, attachment}. A null obj delivers onProcessed(null,
                    // null), and messages with any other code do nothing.
                    case 1: {
                        // 将拿到的数据返回给业务方
                        if (msg.obj != null) {
                            if (msg.obj instanceof Object[]) {
                                // 多参返回
                                Object[] ret = (Object[]) msg.obj;
                                if (ret.length == 2) {
                                    List<PhotoItem> photo = (List) ret[0];
                                    if (PhotoChoiceManager.getInstance().getListener() != null) {
                                        PhotoChoiceManager.getInstance().getListener().onProcessed(photo, ret[1]);
                                    }
                                }
                            }
                        } else {
                            if (PhotoChoiceManager.getInstance().getListener() != null) {
                                PhotoChoiceManager.getInstance().getListener().onProcessed(null, null);
                            }
                        }
                    }
                }
            }
        }
    }

    public void getPhotoListFragment() {
        // Resets the shared code to 0 before finishing, so a message sent with it later no longer
        // matches code 1.
        pendingMessageWhat = 0;
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // onResume passes a PhotoChoiceInvoker holding this activity and a fresh join point to
        // TrackManager's trackPageEnter, and the resume work itself sits in invokeAroundBody.
        JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
        try {
            TrackManager.aspectOf().trackPageEnter(new PhotoChoiceInvoker(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any Throwable, checked ones included, is rethrown unchanged rather than wrapped.
            throw IxrarelPhotoChoiceActivity.<RuntimeException>rethrowResume(thrown);
        }
    }

    /** The body of onResume, run by the page-tracking aspect through PhotoChoiceInvoker. */
    static final void invokeAroundBody(IxrarelPhotoChoiceActivity activity, JoinPoint joinPoint) {
        activity.superOnResume();
    }

    /**
     * super.onResume can be called only from an instance method of this class, so the static
     * invokeAroundBody reaches it through this private method.
     */
    private void superOnResume() {
        super.onResume();
    }

    /**
     * Built once when the class loads from a description of this class's onResume, and reused by
     * each onResume call to make its join point.
     */
    private static final JoinPoint.StaticPart onResumeJoinPoint;

    static {
        Factory factory = new Factory("IxrarelPhotoChoiceActivity.java", IxrarelPhotoChoiceActivity.class);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume",
                "com.ixrarel.mobile.android.ui.im.activity.IxrarelPhotoChoiceActivity", "", "", "", "void"), 0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowResume(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen after it was stopped clears the photo view's selection.
        if (pcv != null) {
            pcv.clearSelection();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set only on a successful request-2 return with data; in every other case, including the
        // single-preview return, the count falls back to 0.
        List<PhotoItem> inFolderChoiced = null;
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // 请求相册预览选择返回
            if (data != null) {
                inFolderChoiced = pcv.getFolderPhotoList();
                CanvasParams params = (CanvasParams) (data.getSerializableExtra("GUID"));
                if (params != null && params.photoList != null) {
                    boolean needRest = data.getBooleanExtra("resetdata", false);
                    // Without reset, preview items are written back into the folder list by path,
                    // since mergeSelected changes that list in place. With reset, the preview's
                    // list replaces the folder list.
                    if (!needRest) {
                        mergeSelected(pcv.getFolderPhotoList(), params.photoList);
                    } else {
                        inFolderChoiced = params.photoList;
                    }
                    pcv.setPhotos(inFolderChoiced, false);
                }
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // Request 3 comes from SinglePreviewPhotoActivity. When "previewSureWhat" is true, a
            // new PhotoItem holding the returned path is delivered as a one-item list and the
            // screen closes.
            String path = data.getStringExtra("previewPhotoWhat");
            boolean isSure = data.getBooleanExtra("previewSureWhat", false);
            if (isSure) {
                Message msg = new Message();
                List chlist = new ArrayList();
                PhotoItem photoItem = new PhotoItem();
                photoItem.setPath(path);
                chlist.add(photoItem);
                msg.obj = new Object[] { chlist, null };
                msg.what = pendingMessageWhat;
                handler5.sendMessage(msg);
                getPhotoListFragment();
            }
        }

        if (inFolderChoiced != null && inFolderChoiced.size() != 0) {
            // The badge counts the selected items in the resulting list; for example, 12 folder
            // photos with 3 marked selected shows 3.
            updateCount(countSelected(inFolderChoiced));
        } else {
            updateCount(0);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For each preview item that indexOf does not find in the folder list, the item is swapped in
     * over the folder entry with the same path. A null or empty folder list yields a new empty
     * list without merging; otherwise inFolder itself is returned, changed in place.
     */
    private List mergeSelected(List<PhotoItem> inFolder, List<PhotoItem> fromPreview) {
        List<PhotoItem> ret = null;
        if (inFolder == null || inFolder.size() == 0) {
            ret = new ArrayList<>();
            return ret;
        }
        final int size = fromPreview.size();
        ret = inFolder;
        for (int i = 0; i < size; i++) {
            PhotoItem photo = fromPreview.get(i);
            int pos = ret.indexOf(photo);
            if (pos < 0) {
                ret = replacePhoto(ret, photo);
            }
        }

        return ret;
    }

    /**
     * Replaces the first entry whose path equals the photo's path. src comes back unchanged when
     * it is empty, when no path matches, or when the photo's path is null.
     */
    private List<PhotoItem> replacePhoto(List<PhotoItem> src, PhotoItem photo) {
        if (src == null || src.size() == 0) {
            return src;
        }

        final int size = src.size();
        for (int i = 0; i < size; i++) {
            String path = photo.getPath();
            if (path != null && path.equals(src.get(i).getPath())) {
                src.set(i, photo);
                return src;
            } else if (path == null) {
                return src;
            }
        }
        return src;
    }

    /**
     * Counts the items whose isSelect is true; src must not be null.
     */
    private int countSelected(List<PhotoItem> src) {
        int ret = 0;
        for (int i = 0; i < src.size(); i++) {
            if (src.get(i).isSelect()) {
                ret++;
            }
        }
        return ret;
    }

    private void updateCount(int count) {
        // 根据选择的数量更新 UI
        if (count == 0) {
            previewTv.setClickable(false);
            previewTv.setTextColor(getResources().getColor(R.color.review_left_text_color_disable));
            sendTv.setClickable(false);
            countTv.setVisibility(View.GONE);
            sendTv.setTextColor(getResources().getColor(R.color.review_right_text_color_disable));
            sendTv.setBackgroundDrawable(new BitmapDrawable());
        } else {
            previewTv.setClickable(true);
            previewTv.setTextColor(getResources().getColor(com.teldalin.ecircle.R.color.black));
            sendTv.setClickable(true);
            countTv.setVisibility(View.VISIBLE);
            String num = Integer.toString(count);
            countTv.setText(num);
            sendTv.setTextColor(getResources().getColor(R.color.ixrarel_blue));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When pcv.goBack returns true the operate bar is shown again and the screen stays
            // open; otherwise the screen closes. Either way the back key is consumed.
            if (pcv.goBack()) {
                operateBar.setVisibility(View.VISIBLE);
            } else {
                IxrarelPhotoChoiceActivity.this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public String getPageTag() {
        // The static title set by start, which is null until start has run.
        return title;
    }

    @Override
    public void onBeforeLayout() {

    }
}
