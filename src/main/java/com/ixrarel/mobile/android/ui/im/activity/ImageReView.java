/*
 * Shows images full screen in one of two modes. A chat image mode is used when the passed
 * CanvasParams carries a chatGuid: the stored message record's flag picks whether the top button
 * cancels, downloads or saves the image. A gallery mode lets the user page through photos picked
 * for sending, toggle each photo's selection and an "original" option, then compress and return
 * the chosen photos. onCreate binds views, reads the intent, looks up the record and posts
 * initRunnable to build the pager adapter. UI changes go through messageHandler's what codes, and
 * results leave through the static callerHandler or through setResult.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JUIBaseProgressBar;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.GalleryViewPager;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.PhotoPagerAdapter;
import com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget.PhotoChioceView;
import com.ixrarel.android.uiframwork.zxing.decode.QRDecoder;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PhotoChoiceManager;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.model.CanvasParams;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.message.adapter.DialogListAdapter;
import com.ixrarel.mobile.android.ui.qrcode.util.QRCodeService;
import com.ixrarel.mobile.image.cache.ExitHelper;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.worklog.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reacts to clicks on the return, oper and canvas views through onClick, to transfer progress
 * through ProgressHandler, and to page changes through the PhotoPagerAdapter listeners set up in
 * initRunnable.
 */
public class ImageReView extends BaseActivity implements OnClickListener {

    private Button returnButton = null;

    private Button operButton = null;

    private JVIEWTextView canvasButton = null;

    private JVIEWTextView sendTextView = null;

    private TextView photoNumberText = null;

    private JVIEWTextView titleTextView = null;

    private View picLayout = null;

    private JUIBaseProgressBar picProgressBar = null;

    public static File outputFile = null;

    public static File tempFile = null;

    private ProgressBar waitProgressBar = null;

    private Bitmap bitmap = null;

    public CanvasParams reviewData = null;

    public String chatGuid = "";

    public String msgId = "";

    private Drawable titleBackground = null;

    private boolean pendingFlag = false;

    private ImEntity currentTask = null;

    /**
     * Static, so it outlives any one instance. When set, notifyCaller posts the picked photos to
     * it, and the return button and back key take the returnToCaller path. returnToCaller and
     * onDestroy set it back to null.
     */
    public static Handler callerHandler;
    /**
     * Used as the what code of the message that notifyCaller posts to callerHandler.
     */
    public static int messageWhat;
    /**
     * Read from the "resetdata" extra and passed back unchanged in the result intent built by
     * returnToCaller.
     */
    private static boolean resetData = false;

    /**
     * Target folder handed to ImageCompressTask. In chat mode it is a per-account, per-chat Image
     * folder. In gallery mode it is the photo choice folder, or the system folder when that is
     * null.
     */
    private static String imageDir = null;

    /**
     * Set false in chat image mode. It then suppresses selection repaints in updateSelected and
     * the "n/total" title in onPageSelected.
     */
    private static boolean showCounter = true;

    /**
     * Static, so the original choice carries over to the next launch. initRunnable restores it
     * into the adapter and the checkbox.
     */
    public static boolean sendOriginal = false;

    GalleryViewPager photoPager;
    PhotoPagerAdapter photoAdapter;
    private ProgressHandler progressHandler;
    /**
     * Comes from the "msgReviewStyle" extra. When true, the gallery hides the oper button and the
     * count badge.
     */
    boolean reviewStyle;

    private TextView sizeText = null;

    private CheckBox sendCheckBox = null;

    private RelativeLayout bottomLayout = null;
    private String targetPath = null;

    private ListDialog popupWindow = null;
    private DialogListAdapter popupAdapter = null;

    /**
     * Holds the decoded QR text of the current image. popup item 3 hands it to QRCodeService.
     */
    private String qrCodeResult;

    @Override
    public JUIBaseActivity self() {
        // Returns this activity, through hideRevokeProgress.
        return this.hideRevokeProgress();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters here. Views must be bound before loadIntentData writes to them,
        // getContainer needs the reviewData that loadIntentData sets, and the adapter built by
        // initRunnable must exist before the send click uses it. If registerListener returns
        // false, the layout is shown with nothing bound.
        super.onCreate(savedInstanceState);
        setContentView(com.ixrarel.mobile.android.ixrarel.R.layout.review_image);
        progressHandler = new ProgressHandler(this);
        if (registerListener(progressHandler)) {
            getPhotoListFragment();
            Intent intent = ImageReView.this.getIntent();
            loadIntentData(ImageReView.this, intent);
            getContainer();
            AsyncTaskRunner.post(initRunnable);
            getContainerId2();
        }
    }

    private void showPopupMenu() {
        initPopupMenu();
        popupWindow.setTitle(getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00030));
        UiConfig.ActionSheetController.show(popupWindow);
    }

    /**
     * The menu is built only once, so the QR decode of currentTask.detail.name runs on the first
     * long press only. Later openings reuse that result.
     */
    private void initPopupMenu() {
        if (popupWindow == null) {
            popupWindow = UiConfig.ActionSheetController.create(ImageReView.this, 0);
            popupAdapter = new DialogListAdapter(ImageReView.this);
            popupWindow.setAdapter(popupAdapter);

            // When there is no record, no decode is tried and the menu falls back to type 12.
            Result qrResult = currentTask != null ? QRDecoder.decode(currentTask.detail.name) : null;
            // The assignment inside the test stores the decoded text. Dialog type 14 is loaded
            // when QR text exists, type 12 otherwise.
            if (qrResult != null && (qrCodeResult = qrResult.getText()) != null) {
                popupAdapter.loadDialogItems(14, null);
            } else {
                popupAdapter.loadDialogItems(12, null);
            }

            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListItem item = (ListItem) parent.getItemAtPosition(position);
                    // Item clicks are acted on for dialog types 12 and 14. For other types the menu
                    // is just dismissed.
                    switch (popupAdapter.getDialogType()) {
                    case 12:
                    case 14:
                        // Index 0 broadcasts a local transmit request. Index 1 opens the canvas
                        // editor via sendSelectedPhoto. Index 2 runs the same action as the oper
                        // button. Index 3 handles the QR text and then returns to the caller.
                        switch (item.index) {
                        case 0:
                            Intent intent = new Intent("ImageReView.transmit.action");
                            intent.putExtra("is_transmit", true);
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                            break;
                        case 1:
                            sendSelectedPhoto();
                            break;
                        case 2:
                            refreshMessageList();
                            break;
                        case 3:
                            QRCodeService.getInstance(AppHelper.getContext()).handleScanResult(qrCodeResult, null, null);
                            returnToCaller();
                            break;
                        default:
                            break;
                        }
                        break;
                    default:
                    }
                    UiConfig.ActionSheetController.dismiss(popupWindow);
                }
            };

            popupWindow.setItemClickListener(itemClickListener);
        }
    }

    /**
     * Posts what 3, which repaints the oper checkbox and recounts selections. Nothing is posted in
     * chat image mode, where showCounter is false.
     */
    private void updateSelected(Boolean value) {
        if (showCounter) {
            messageHandler.sendMessage(messageHandler.obtainMessage(3, value));
        }
    }

    /**
     * Posts what 4, which sets the original checkbox on the UI thread.
     */
    private void setSendChecked(Boolean value) {
        messageHandler.sendMessage(messageHandler.obtainMessage(4, value));
    }

    /**
     * Posts what 5, which shows the size of the file at path.
     */
    private void sendFilePath(String path) {
        messageHandler.sendMessage(messageHandler.obtainMessage(5, path));
    }

    /**
     * Only in gallery mode, meaning chatGuid is empty. Posts what 6, whose value 0, 1 or 2 makes
     * messageHandler disable the controls, enable them, or swap in the warning listener.
     */
    private void sendPageChange(int page) {
        if (chatGuid == null || "".equals(chatGuid)) {
            messageHandler.sendMessage(messageHandler.obtainMessage(6, Integer.valueOf(page)));
        }
    }

    /**
     * Counts the items flagged as selected. An empty list gives 0.
     */
    private int countSelected(List<PhotoItem> imageList) {
        int number = 0;
        for (int i = 0; i < imageList.size(); i++) {
            if (imageList.get(i).isSelect()) {
                number++;
            }
        }
        return number;
    }

    /**
     * Makes the send view clickable again, which showGalleryMode turns off. The badge
     * photoNumberText shows the count only when it is above 0 and reviewStyle is off. For example,
     * 3 selected shows "3".
     */
    private void updateSendCount(int count) {
        sendTextView.setClickable(true);
        if (reviewStyle) {
            sendTextView.setText(this.getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_PHOTO_0001));
            photoNumberText.setVisibility(View.INVISIBLE);
        } else {
            if (count == 0 || reviewStyle) {
                photoNumberText.setVisibility(View.INVISIBLE);
            } else {
                String textCount = Integer.toString(count);
                photoNumberText.setText(textCount);
                photoNumberText.setVisibility(View.VISIBLE);
            }
            sendTextView.setText(this.getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_PHOTO_0001) + "(" + count + ")");
        }
        sendTextView.setText(this.getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_PHOTO_0001));
        sendTextView.setTextColor(getResources().getColor(com.ixrarel.mobile.android.ixrarel.R.color.ixrarel_blue));
    }

    private View.OnClickListener blockClickListener;

    /**
     * Both controls get one shared listener that shows a toast and unchecks a clicked checkbox,
     * which blocks selection and original sending for the current page. bindOperClick and
     * bindSendCheck put the normal listeners back.
     */
    private void bindWarningListeners() {
        if (sendCheckBox == null || operButton == null) {
            return;
        }
        if (blockClickListener == null) {
            blockClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(ImageReView.this, com.ralmetro.R.string.IDS_PHOTO_101);
                    if (v instanceof CheckBox) {
                        ((CheckBox) v).setChecked(false);
                    }
                }
            };
        }
        sendCheckBox.setOnClickListener(blockClickListener);
        operButton.setOnClickListener(blockClickListener);
    }

    /**
     * Binds the layout views that the later setup steps rely on. The bottom bar starts hidden. The
     * oper button starts blank with an empty BitmapDrawable until a selection repaint sets its
     * checkbox drawable.
     */
    public void getPhotoListFragment() {
        titleBackground = getResources().getDrawable(com.prilaria.R.drawable.review_title_bg);
        canvasButton = (JVIEWTextView) findViewById(com.ixrarel.mobile.android.ixrarel.R.id.reviewimge_button_canvas);
        sendTextView = (JVIEWTextView) findViewById(com.ixrarel.mobile.android.ixrarel.R.id.textview_send);
        photoNumberText = (TextView) findViewById(com.prilaria.R.id.photo_number_text);
        bottomLayout = (RelativeLayout) findViewById(com.ixrarel.mobile.android.ixrarel.R.id.review_bottom);
        bottomLayout.setVisibility(View.GONE);
        operButton = (Button) findViewById(com.ixrarel.mobile.android.ixrarel.R.id.title_button_oper);
        operButton.setVisibility(View.VISIBLE);
        returnButton = (Button) findViewById(com.ixrarel.mobile.android.ixrarel.R.id.title_button_return);
        picLayout = findViewById(com.ixrarel.mobile.android.ixrarel.R.id.reviewimage_layout_pic);
        picProgressBar = (JUIBaseProgressBar) findViewById(com.ixrarel.mobile.android.ixrarel.R.id.reviewimage_pb_pic);
        picProgressBar.setColors(com.teldalin.ecircle.R.color.black, com.prilaria.R.color.rev_progress_offset);
        titleTextView = (JVIEWTextView) findViewById(com.ixrarel.mobile.android.ixrarel.R.id.title_textview_name);
        titleTextView.setText(getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00030));
        titleTextView.setTextColor(getResources().getColor(com.teldalin.ecircle.R.color.black));
        waitProgressBar = (ProgressBar) findViewById(com.ixrarel.mobile.android.ixrarel.R.id.reviewimage_pb_wait);
        waitProgressBar.setVisibility(ProgressBar.GONE);
        sizeText = (TextView) findViewById(com.ixrarel.mobile.android.ixrarel.R.id.review_textview_size);
        sendCheckBox = (CheckBox) findViewById(com.ixrarel.mobile.android.ixrarel.R.id.review_checkbox_send);
        photoPager = (GalleryViewPager) findViewById(com.ixrarel.mobile.android.ixrarel.R.id.photo_viewer);
        // Keeps just one neighbouring page on each side alive, which bounds how many decoded
        // images stay in memory.
        photoPager.setOffscreenPageLimit(1);

        operButton.setText("");
        operButton.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * reviewData is dereferenced without a null check, so the intent must carry a CanvasParams
     * under "GUID". A non-empty chatGuid selects chat image mode. An empty one selects gallery
     * mode.
     */
    public void loadIntentData(Context ctx, Intent intent) {
        if (intent != null) {
            reviewData = (CanvasParams) intent.getSerializableExtra("GUID");
            resetData = intent.getBooleanExtra("resetdata", false);
            chatGuid = reviewData.chatGuid;
            msgId = reviewData.messageId;
            reviewStyle = intent.getBooleanExtra("msgReviewStyle", false);
            if (!TextUtils.isEmpty(chatGuid)) {
                imageDir = AppUtils.baseDir + "/" + UserSession.getInstance().getAccountId() + "/Image/" + chatGuid + "/";
                StringUtils.makeDirs(imageDir);
                showSingleImage();
            } else {
                imageDir = IxrarelPhotoChoiceActivity.extraData;
                if (imageDir == null) {
                    imageDir = AppUtils.getSystemDir();
                }
                StringUtils.makeDirs(imageDir);
                // Starts the title at the first page, for example "1/5" for five photos.
                // onPageSelected replaces it once the pager reports a page.
                titleTextView.setText("1/" + reviewData.photoList.size());
                // showGalleryMode, which runs right after, makes the send view unclickable again
                // until the next count update.
                updateSendCount(countSelected(reviewData.photoList)); //初始化时更新
                showGalleryMode(reviewStyle);
            }
        }
    }

    /**
     * Hides every send control and shows the canvas button. Routing the oper button to onClick
     * makes it run refreshMessageList. getContainer may then show that button again with a label
     * that matches the record.
     */
    private void showSingleImage() {
        showCounter = false;
        sendTextView.setVisibility(View.GONE);
        sendCheckBox.setVisibility(View.GONE);
        sizeText.setVisibility(View.GONE);
        operButton.setVisibility(View.GONE);
        titleTextView.setText(getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00030));
        canvasButton.setVisibility(View.VISIBLE);
        operButton.setOnClickListener(this);
    }

    /**
     * In review style the oper button is hidden. Otherwise it is resized to a 22dp square
     * checkbox, 8dp from the right edge, and wired to toggle selection.
     */
    private void showGalleryMode(boolean reviewStyle) {
        showCounter = true;
        sendTextView.setVisibility(View.VISIBLE);
        sendTextView.setClickable(false);
        sendCheckBox.setVisibility(View.VISIBLE);
        sizeText.setVisibility(View.VISIBLE);
        operButton.setVisibility(View.VISIBLE);
        canvasButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        if (reviewStyle) {
            operButton.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) operButton.getLayoutParams();
            rlp.rightMargin = DisplayUtil.dpToPx(this, 8.0F);
            rlp.width = DisplayUtil.dpToPx(this, 22.0F);
            rlp.height = DisplayUtil.dpToPx(this, 22.0F);
            operButton.setLayoutParams(rlp);
            bindOperClick();
        }
    }

    View.OnClickListener operClickListener;

    /**
     * The listener is created once and reused on each rebind, for example after a page state of 1.
     */
    private void bindOperClick() {
        if (operButton == null) {
            return;
        }
        if (operClickListener == null) {
            operClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    boolean sel = photoAdapter.getPhotos().get(photoAdapter.getCurrentPosition()).isSelect();
                    // Deselecting is always allowed. Selecting needs room under the maximum. With
                    // a maximum of 9 and 9 already selected, the tap only shows a toast.
                    if (sel || checkMaxSelect()) {
                        photoAdapter.getPhotos().get(photoAdapter.getCurrentPosition()).setSelect(!sel);
                        updateSelected(!sel);
                    }
                }
            };
        }
        operButton.setOnClickListener(operClickListener);
    }

    /**
     * Wires the return and canvas buttons to onClick and sets up the send and original-checkbox
     * handlers.
     */
    public void getContainerId2() {
        returnButton.setOnClickListener(this);
        canvasButton.setOnClickListener(this);
        sendTextView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // When isStorageLow(5) returns true, a message is shown and nothing is sent.
                if (CommonUtils.isStorageLow(5)) {
                    showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00142);
                } else {
                    List<PhotoItem> target = null;
                    // With no selection, the current page is sent alone. It is marked selected and
                    // its checkbox is painted checked, so the UI matches what is sent.
                    if (photoAdapter.getSelectedPhotos() != null && photoAdapter.getSelectedPhotos().size() != 0) {
                        target = photoAdapter.getSelectedPhotos();
                    } else {
                        target = new ArrayList<PhotoItem>();
                        PhotoItem item = photoAdapter.getPhotos().get(photoAdapter.getCurrentPosition());
                        item.setSelect(true);
                        target.add(item);
                        updateSendCount(countSelected(target));
                        operButton.setBackgroundResource(com.prilaria.R.drawable.chk_public_top_pre);
                    }
                    // Compresses the target photos into imageDir, sized to the screen. buildResult
                    // lets a listener registered with PhotoChoiceManager turn the list into a
                    // custom value, or gives null if none is registered. deliverResult hands both
                    // to notifyCaller.
                    new ImageCompressTask(ImageReView.this, target, imageDir, screenWidth, screenHeight) {
                        @Override
                        Object buildResult(List<PhotoItem> processed) {
                            if (PhotoChoiceManager.getInstance().getListener() != null) {
                                return PhotoChoiceManager.getInstance().getListener().process(processed);
                            }
                            return null;
                        }

                        @Override
                        void deliverResult(List<PhotoItem> processed, Object customValue) {
                            notifyCaller(processed, customValue);
                        }
                    }.execute();
                }
            }
        });
        bindSendCheck();
    }

    /**
     * Checking the box turns on original sending globally and also selects the current photo, if
     * it is unselected and under the limit. Unchecking only clears the original flag and leaves
     * the selections as they are.
     */
    private void bindSendCheck() {
        if (sendCheckBox != null) {
            if (sendCheckListener == null) {
                sendCheckListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sendCheckBox.isChecked()) {
                            sendOriginal = true;
                            setSendChecked(true);
                            photoAdapter.setOriginal(true);
                            boolean sel = photoAdapter.getPhotos().get(photoAdapter.getCurrentPosition()).isSelect();
                            if (!sel && checkMaxSelect()) {
                                photoAdapter.getPhotos().get(photoAdapter.getCurrentPosition()).setSelect(true);
                                updateSelected(true);
                            }
                        } else {
                            sendOriginal = false;
                            setSendChecked(false);
                            photoAdapter.setOriginal(false);
                        }
                    }
                };
            }
            sendCheckBox.setOnClickListener(sendCheckListener);
        }
    }

    View.OnClickListener sendCheckListener;

    /**
     * Counts over reviewData.photoList. It returns false, after showing a toast naming the
     * maximum, when the count has already reached PhotoChioceView.getMaxSelectNum().
     */
    private boolean checkMaxSelect() {
        if (countSelected(reviewData.photoList) >= PhotoChioceView.getMaxSelectNum()) {
            //超出最大选择数目
            ToastUtil.showText(this, getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_PHOTO_0006) + PhotoChioceView.getMaxSelectNum()
                    + getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_PHOTO_0007));
            return false;
        }
        return true;
    }

    /**
     * Looks up the record by message id and record type, then sets the oper button label and the
     * bottom bar from the record's flag. It always returns null. With no record, the screen falls
     * back to gallery mode.
     */
    public Bitmap getContainer() {
        currentTask = IxrarelService.getInstance().getRecord(reviewData.messageId, (short) reviewData.recordType);
        int messageType = IxrarelService.getInstance().getMessageType(reviewData.chatGuid);
        if (currentTask != null) {
            // Lets the record push progress changes straight to the progress bar.
            currentTask.addPropertyChangeListener(picProgressBar);
            switch (currentTask.flag) {
            // Flags 1 and 6 label the button for the cancel path in refreshMessageList.
            case 1:
            case 6:
                operButton.setVisibility(View.VISIBLE);
                operButton.setText(getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00033));
                bottomLayout.setVisibility(View.GONE);
                break;
            // Flags 2 and 4 offer the download path, but only for message type -1 or 2. For other
            // types the button is hidden.
            case 2:
            case 4:
                if (messageType == -1 || messageType == 2) {
                    operButton.setVisibility(View.VISIBLE);
                    operButton.setText(getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00028));
                } else {
                    operButton.setVisibility(View.GONE);
                }
                bottomLayout.setVisibility(View.GONE);
                break;
            // Flag 3 offers the save path. The bottom bar appears without size or checkbox for
            // message type -1 or 2.
            case 3:
                operButton.setVisibility(View.VISIBLE);
                operButton.setText(getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00032));
                if (messageType == -1 || messageType == 2) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    sizeText.setVisibility(View.GONE);
                    sendCheckBox.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
            ImContactDetail detail = currentTask.detail;
            if (currentTask instanceof ImEntity && currentTask.flag != 3) {
                // detail.createTime is used as the total byte size. Above 1024 it is scaled to KB
                // to keep the int range small, so 2,048,000 gives a max of 2000, while 800 stays
                // 800.
                long fileSize = detail.createTime;
                if (detail.createTime > 1024) {
                    fileSize = detail.createTime / 1024;
                }
                picProgressBar.setMax((int) fileSize);
            }
        } else {
            showGalleryMode(reviewStyle);
        }
        return null;
    }

    /**
     * Receives transfer events for any message and acts only on those whose id equals msgId.
     */
    public class ProgressHandler extends WeakActivityListener {

        public ProgressHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener listener, Object event) {
            Message message = (Message) event;
            switch (message.what) {
            case 173:
                ImEntity UpdateProgressTask = (ImEntity) message.obj;
                if (msgId != null && msgId.equals(UpdateProgressTask.id)) {
                    // Progress and max both use KB when the total is above 1024, so they stay in
                    // the same unit. A total of 4096 with 1024 done gives max 4 and progress 1.
                    long pmax = UpdateProgressTask.detail.createTime > 1024 ? UpdateProgressTask.detail.createTime / 1024
                            : UpdateProgressTask.detail.createTime;
                    long pnow = UpdateProgressTask.detail.createTime > 1024 ? UpdateProgressTask.updateTime / 1024 : UpdateProgressTask.updateTime;
                    picProgressBar.setMax((int) pmax);
                    picProgressBar.setProgress((int) pnow);
                }
                break;
            case 174:
            // Events 174 and 218 switch the screen to its finished state: progress is reset, the
            // canvas button is shown, and the oper button is labelled for saving, the same as flag
            // 3 in getContainer.
            case 218:
                ImEntity task = (ImEntity) message.obj;
                if (msgId != null && msgId.equals(task.id)) {
                    picProgressBar.setProgress(0);
                    operButton.setVisibility(View.GONE);
                    canvasButton.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    sizeText.setVisibility(View.GONE);
                    sendCheckBox.setVisibility(View.GONE);
                    operButton.setVisibility(View.VISIBLE);
                    operButton.setText(getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00032));
                }
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Static fields survive the activity, so callerHandler, outputFile and tempFile are reset
     * here. sendOriginal, showCounter and imageDir keep their values.
     */
    @Override
    public void onDestroy() {
        callerHandler = null;
        super.onDestroy();
        BitmapHelper.recycleBitmapAndDrawable(null, titleBackground);
        if (initRunnable != null) {
            initRunnable = null;
        }
        BitmapHelper.recycleBitmapAndDrawable(bitmap, null);
        BitmapHelper.recycleButton(operButton);
        BitmapHelper.recycleButton(returnButton);
        reviewData = null;
        BitmapHelper.recycleBitmapAndDrawable(bitmap, null);
        waitProgressBar = null;
        picProgressBar = null;
        currentTask = null;
        picLayout = null;
        if (titleTextView != null) {
            titleTextView.release();
            titleTextView = null;
        }
        if (bottomLayout != null) {
            bottomLayout.removeAllViews();
            bottomLayout = null;
        }
        outputFile = null;
        tempFile = null;

        // The release is wrapped so that a failure there does not stop the rest of the teardown.
        if (photoAdapter != null) {
            try {
                photoAdapter.release();
            } catch (Throwable es) {
                es.printStackTrace();
            }
        }
        photoAdapter = null;
        if (photoPager != null) {
            photoPager.resetPages();
        }
        photoPager = null;
    }

    /**
     * Builds the pager adapter and fills it with reviewData.photoList. Any exception is printed,
     * which leaves the pager empty.
     */
    Runnable initRunnable = new Runnable() {
        @SuppressWarnings({ "unchecked" })
        @Override
        public void run() {
            try {
                photoAdapter = new PhotoPagerAdapter(ImageReView.this);
                // In simple mode the info and bottom bars are hidden. A tap closes the screen
                // without a result, and a long press opens the action menu.
                if (reviewData != null && reviewData.simpleMode) {
                    picLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    photoAdapter.setOnPageClickListener(new PhotoPagerAdapter.OnBackListener() {
                        @Override
                        public void onItemClick(int position, Object value) {
                            finish(); // result canceled
                        }
                    });
                    photoAdapter.setOnPageLongClickListener(new PhotoPagerAdapter.OnConfirmListener() {
                        @Override
                        public void onItemLongClick(int position, Object value) {
                            showPopupMenu();
                        }
                    });
                }
                photoAdapter.setOnPageListener(new PhotoPagerAdapter.OnPageListener() {
                    @Override
                    public List<PhotoItem> onPageSelected(List<PhotoItem> selectlist, int position) {
                        if (selectlist != null && selectlist.size() > 0) {
                            PhotoItem item = selectlist.get(position);
                            if (showCounter) {
                                titleTextView.setText(((position + 1) + "/" + reviewData.photoList.size()));
                            }
                            updateSelected(item.isSelect());
                            sendFilePath(item.getPath());
                            if (chatGuid == null || "".equals(chatGuid)) {
                                sendPageChange(item.getIndex());
                            }
                        }
                        return selectlist;
                    }

                    @Override
                    public void onPageChanged(int count, int position) {
                        // Forwards count as a page state only for the page currently shown.
                        if (position == photoAdapter.getCurrentPosition() && (chatGuid == null || "".equals(chatGuid))) {
                            sendPageChange(count);
                        }
                    }
                });
                // The original flag is applied before the photos are set, so the first page
                // already shows it.
                photoAdapter.setOriginal(sendOriginal);
                setSendChecked(sendOriginal);
                // The adapter is attached before the photos are set, and the current item is set
                // last, so the starting index refers to loaded pages.
                photoPager.setAdapter(photoAdapter);
                photoAdapter.setPhotos(reviewData.photoList);
                photoPager.setCurrentItem(reviewData.currentIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public BaseActivity hideRevokeProgress() {
        return this;
    }

    @Override
    public void onBeforeLayout() {
    }

    /**
     * Tags the page with the chat id, or null before reviewData is set or after onDestroy.
     */
    @Override
    public String getPageTag() {
        return reviewData == null ? null : reviewData.chatGuid;
    }

    /**
     * Runs every posted UI change on the thread that created it. Each what code is paired with one
     * of the post helpers above.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                waitProgressBar.setVisibility(ProgressBar.GONE);
                operButton.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                break;

            case 1:
                bottomLayout.setVisibility(View.VISIBLE);
                break;

            case 5:
                if (msg.obj != null) {
                    String path = (String) msg.obj;
                    showFileSize(path);
                }
                break;

            case 6:
                // Ignores page states that are missing or not an Integer.
                if (msg.obj == null || (!(msg.obj instanceof Integer))) {
                    return;
                }
                switch ((Integer) msg.obj) {
                case 0:
                    operButton.setClickable(false);
                    sendCheckBox.setClickable(false);
                    break;
                case 1:
                    operButton.setClickable(true);
                    sendCheckBox.setClickable(true);
                    bindOperClick();
                    bindSendCheck();
                    break;
                case 2:
                    operButton.setClickable(true);
                    sendCheckBox.setClickable(true);
                    bindWarningListeners();
                    break;
                default:
                    break;
                }
                break;

            case 3:
                if (msg.obj != null) {
                    Boolean sel = (Boolean) msg.obj;
                    // A selected page shows the checked drawable, an unselected one the unchecked
                    // drawable. The send count is then recomputed from the full list.
                    if (sel) {
                        operButton.setBackgroundResource(com.prilaria.R.drawable.chk_public_top_pre);
                    } else {
                        operButton.setBackgroundResource(com.prilaria.R.drawable.chk_public_bottom);
                    }
                    if (reviewData != null) {
                        updateSendCount(countSelected(reviewData.photoList));
                    }
                }
                break;

            case 4:
                if (msg.obj != null) {
                    Boolean review = (Boolean) msg.obj;
                    sendCheckBox.setChecked(review);
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * Writes a label of the form "text(size)" into both the size view and the checkbox. When path
     * is not an existing file, the previous text stays.
     */
    private void showFileSize(String path) {
        File file = new File(path);
        if (file != null && file.isFile() && file.exists()) {
            String sizeString = AppUtils.formatFileSize(file.length());
            String sizeText1 = getResources().getString(com.ralmetro.R.string.IDS_CHAT_PRE_00069) + "(" + sizeString + ")";
            sizeText.setText(sizeText1);
            sendCheckBox.setText(sizeText1);
        }
    }

    /**
     * "REVIEW_CLICK" does nothing, and "REVIEW_SEND" returns the checkbox state as "isSource". Any
     * other action acts on the record by flag.
     */
    public void refreshMessageList() {
        if ("REVIEW_CLICK".equals(reviewData.action)) {
            //do nothing

        } else if ("REVIEW_SEND".equals(reviewData.action)) {
            Intent intent = new Intent();
            intent.putExtra("isSource", sendCheckBox.isChecked());
            intent.putExtra("targetPath", targetPath);
            setResult(Activity.RESULT_OK, intent);
            finishActivity();
        } else {
            if (currentTask != null) {
                switch (currentTask.flag) {
                // For flags 1 and 6, a transfer in state 1, 2 or 3 is cancelled before the screen
                // closes.
                case 1:
                case 6:
                    if (currentTask.state == 1 || currentTask.state == 2) {
                        IxrarelService.getInstance().cancelTransfer(currentTask);
                    } else if (currentTask.state == 3) {
                        IxrarelService.getInstance().cancelTransfer(currentTask);
                    }
                    finishActivity();
                    break;

                case 2:
                case 4:
                    // For flags 2 and 4, the object is fetched again. The record's key is passed
                    // only in state 3, and null in states 1 and 2.
                    if (currentTask.state == 1 || currentTask.state == 2) {
                        IxrarelService.getInstance().fetchObject(currentTask, currentTask.name, (byte) 1, currentTask.category, null);
                    } else if (currentTask.state == 3) {
                        IxrarelService.getInstance().fetchObject(currentTask, currentTask.name, (byte) 1, currentTask.category,
                                currentTask.key);
                    }
                    finishActivity();
                    break;

                case 3:
                    if (currentTask != null) {
                        // For flag 3, the image is copied to DCIM and the copy is media-scanned so
                        // it appears in the gallery. Category 2 records also report an event. A
                        // toast gives the outcome, and the screen stays open.
                        String pathString = WorklogUtils.copyFileToDcim(currentTask.detail.name);
                        if (pathString != null) {
                            MediaScannerConnection.scanFile(this, new String[] { pathString }, null, null);
                        }
                        if (currentTask.category == 2) {
                            CommonUtils.reportEvent(getApplication(), currentTask, 0);
                        }
                        if (pathString != null) {
                            showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00041);
                        } else {
                            showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00042);
                        }
                        break;
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The return button behaves like the back key in onKeyDown.
        case com.ixrarel.mobile.android.ixrarel.R.id.title_button_return:
            if (callerHandler != null) {
                returnToCaller();
            } else {
                finishActivity();
            }
            break;
        case com.ixrarel.mobile.android.ixrarel.R.id.title_button_oper:
            refreshMessageList();
            break;
        case com.ixrarel.mobile.android.ixrarel.R.id.reviewimge_button_canvas:
            sendSelectedPhoto();
            break;
        default:
            break;
        }
    }

    /**
     * Marks reviewData as a send of the current page's path and passes it, with that path, to
     * CanvasLauncher.a. This screen then closes. Nothing happens before the adapter exists.
     */
    private void sendSelectedPhoto() {
        if (photoAdapter != null) {
            PhotoItem item = photoAdapter.getPhotos().get(photoAdapter.getCurrentPosition());
            reviewData.chatGuid = chatGuid;
            reviewData.action = "REVIEW_SEND";
            reviewData.paths = new String[] { item.getPath() };
            CanvasLauncher.a(ImageReView.this, reviewData, item.getPath(), false);
            finishActivity();
        }
    }

    /**
     * With a handler, the message obj is Object[]{photos, customValue}, the photo choice
     * activities are passed to finishMatching, and this screen finishes. Without a handler, the
     * compressed list is dropped and returnToCaller returns the adapter's photos instead.
     */
    private void notifyCaller(List<PhotoItem> pendingSend, Object customValue) {
        if (callerHandler != null) {
            Message message = new Message();
            message.obj = new Object[] { pendingSend, customValue };
            message.what = messageWhat;
            callerHandler.sendMessage(message);
            ActivityController.getInstance((Context) this).finishMatching(IxrarelPhotoChoiceActivity.class);
            finish();
        } else {
            returnToCaller();
        }
    }

    /**
     * Sends back the adapter's photos, with their selection flags, and the pager's current page.
     * They go under the same "GUID" key the screen was started with, so the caller can read them
     * like its input. photoPager must still be set.
     */
    private void returnToCaller() {
        callerHandler = null;
        Intent intent = new Intent();
        CanvasParams params = new CanvasParams();
        if (photoAdapter != null) {
            params.photoList = photoAdapter.getPhotos();
        }
        params.currentIndex = photoPager.getCurrentItem();
        intent.putExtra("GUID", params);
        intent.putExtra("resetdata", resetData);
        setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    /**
     * Clears the image memory cache with ExitHelper before closing.
     */
    private void finishActivity() {
        ExitHelper.clearMemory();
        finish();
    }

    /**
     * The back key is always consumed. It returns to the caller when a handler is set and just
     * closes otherwise. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (callerHandler != null) {
                returnToCaller();
            } else {
                finishActivity();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
