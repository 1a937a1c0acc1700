/*
 * Runs a location check-in screen where the user may attach up to five photos and a remark, then
 * submits them with the current position. On submit, any photos are compressed by a ProcessTask,
 * uploaded through the sync manager, and the returned server ids are carried into a
 * LocationTracker request; with no photos the tracker starts at once. A fix with non-zero
 * coordinates triggers reverse geocoding, then reportLocation sends a ReportArriveBody and the
 * screen moves to AtteTrackActivity. A 5-second timeout, a retry counter and several flags
 * (uploading, locationFixed, addressRequested) are shared between the click handler, the
 * ReportHandler messages and the location callbacks. The screen is registered on the attendance
 * event bus from onCreate until onDestroy.
 */
package com.ralmetro.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ralmetro.R;
import com.ralmetro.adapter.ReportLocationAdapter;
import com.ralmetro.model.BitmapEntry;
import com.ralmetro.service.LocationCallback;
import com.ralmetro.service.LocationTracker;
import com.ralmetro.util.DateTimeUtil;
import com.ixrarel.mobile.image.cache.ExitHelper;
import com.ralmetro.util.TimeFormatter;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.activity.dialog.DefaultDialogFactory;
import com.ixrarel.android.uiframwork.activity.dialog.DialogFactory;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.android.uiframwork.photochoice.fragment.ProcessTask;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.attendance.model.RecordUpdateRequest;
import com.ixrarel.attendance.upload.UploadCallback;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.MapUtils;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.apiframework.model.report.AttGeoInfo;
import com.ixrarel.mobile.apiframework.model.report.AttRecordAddress;
import com.ixrarel.mobile.apiframework.model.report.ReportArriveBody;
import com.ixrarel.mobile.apiframework.model.report.ReportLocationBody;
import com.ixrarel.mobile.apiframework.model.result.FileResult;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 *@Description 位置打卡
 */
public class AttendanceReportLocationActivity extends JUIBaseActivity implements View.OnClickListener {

    private GridView photoGrid;

    private EditText remarkEdit;

    private TextView contentText, dateText, timeText, placeText, weekText;

    TextView remarkCountText;

    private TextView rightButton, leftButton;

    private ReportLocationAdapter photoAdapter;

    /**
     * Static path of the file the camera is told to write into. getPhotoListFragment sets it
     * before launching the camera, loadIntentData clears it, and onActivityResult reads it to
     * decode the thumbnail.
     */
    public static String photoPath;

    /**
     * Holds the BitmapEntry items shown in the grid. Only message 300 adds to it and the delete
     * event removes from it. The add-tile click refuses new photos once it holds 5.
     */
    public ArrayList<Object> photos = new ArrayList<Object>();

    private LocationTracker locationService;

    /**
     * Server image ids saved by startLocationTimeout so the timeout path can still report them. It
     * is null when the submission had no photos.
     */
    private List<String> photoPaths;

    private MessageDialog uploadDialog, locateDialog;

    public int screenWidth = 0, screenHeight = 0;

    /**
     * Counts fixes that came back with a zero coordinate. Fixes 1 to 3 each start a new tracker,
     * and the fourth zero fix gives up.
     */
    private int retryCount = 0;

    /**
     * Delay before the timeout fires, in seconds. startLocationTimeout multiplies it into 5 * 1000
     * = 5000 ms.
     */
    private int timeoutSeconds = 5;

    /**
     * onActivityResult only decodes a photo when picturePending is true and resultHandled is
     * false.
     */
    private boolean picturePending = false, resultHandled = false;

    private String shiftId, timeSectionId, locationDescription;// 班次id、时间段id和位置描述

    /**
     * Coordinates of the accepted fix, written by requestAddress. reportLocation builds its geo
     * info from these fields.
     */
    private double latitude, longitude;

    /**
     * The photo tapped in the grid, handed through this static field to
     * AtteShowCameraViewActivity.
     */
    public static BitmapEntry previewPhoto = null;

    /**
     * Posted with a delay by startLocationTimeout. It only enqueues message 100, so the timeout
     * logic runs inside ReportHandler.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            handler.obtainMessage(100).sendToTarget();
        }
    };

    ReportHandler handler = new ReportHandler(this);

    /**
     * Set to true once a usable fix has been sent for reverse geocoding. Each new
     * LocationResultListener sets it back to false. Message 100 does nothing while it is true.
     */
    private boolean locationFixed = false;

    /**
     * Set while photos are being compressed and uploaded, so a second submit click only shows a
     * toast.
     */
    private boolean uploading = false;

    /**
     * Set when a fix is accepted and cleared after the geocode result is handled. While it is set,
     * further location callbacks are ignored, so one submission sends at most one geocode request.
     */
    private boolean addressRequested = false;

    /**
     * Holds the activity only through a WeakReference, so delayed or queued messages do not keep
     * it reachable. It handles three codes: 100 for the timeout, 200 for compressed photos ready
     * to upload, and 300 for a decoded thumbnail.
     */
    private static class ReportHandler extends Handler {
        WeakReference<AttendanceReportLocationActivity> activityRef;

        ReportHandler(AttendanceReportLocationActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, pending messages are dropped.
            AttendanceReportLocationActivity activity = activityRef.get();
            if(activity == null){
                return;
            }
            switch(msg.what){
                // Timeout: if no fix has been accepted, the tracker is stopped and the report is
                // still sent with empty address text, using the ids saved in photoPaths. A toast
                // is shown and the screen closes.
                case 100:
                    Logger.log("AttendanceReportLocationActivity", "Report location timeout");
                    if(!activity.locationFixed) {
                        if(activity.locationService != null) {
                            activity.locationService.removeListener(AttendanceUtils.requestCodeStop);
                        }
                        activity.reportLocation(activity.photoPaths, 0.0d, 0.0d, "");
                        ToastUtil.show(activity.getApplicationContext(), R.string.IDS_AttendanceReportLocationActivity_0002);
                        activity.finish();
                    }
                    break;
                // The compressed PhotoItem list from ProcessTask. A null or empty list is ignored
                // here, because processItems already handles that case itself.
                case 200:
                    List<PhotoItem> uploadPhotos =(List<PhotoItem>) msg.obj;
                    if(uploadPhotos != null && uploadPhotos.size() > 0){
                        Logger.log("AttendanceReportLocationActivity", "图片压缩完开始上传, Photo count = %d", uploadPhotos.size());
                        activity.uploadPhotos(uploadPhotos);
                    }
                    break;
                // A thumbnail decoded off the main thread in onActivityResult. It is appended
                // here, on the handler's thread, and the grid is refreshed.
                case 300:
                    BitmapEntry entry = (BitmapEntry) msg.obj;
                    activity.photos.add(entry);
                    activity.photoAdapter.setItems(activity.photos);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without attendance settings, the screen sends an intent with the LoginShow action, using
        // CLEAR_TOP and NEW_TASK, and finishes. Otherwise the order matters: bindViews must come
        // before loadIntentData, which writes into those views and creates photoAdapter, and
        // bindListeners needs that adapter. The screen metrics are kept as the size bounds later
        // given to ProcessTask.
        super.onCreate(savedInstanceState);
        if (AttendanceUtils.settings == null) {
            Intent intent = new Intent();
            intent.setAction("com.ixrarel.mobile.LoginShow");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.finish();
        } else {
            getContainerId2();
            setContentView(R.layout.activity_report_location);

            float[] screen = ContactHelper.getInstance(this).getScreenMetrics();
            screenWidth = (int) screen[0];
            screenHeight = (int) screen[1];

            bindViews();
            loadIntentData();
            bindListeners();
        }
    }

    private void getContainerId2() {
        AttendanceEventPoster.getEventBus().register(this);
    }

    /**
     * Clears the static photoPath first, so a path left by an earlier instance is not decoded by
     * mistake.
     */
    private void loadIntentData() {
        photoPath = null;
        if (getIntent() != null) {
            Intent intent = getIntent();
            shiftId = intent.getStringExtra("shift_id");
            timeSectionId = intent.getStringExtra("timeSection_id");

            locationDescription = intent.getStringExtra("location_description");
            placeText.setText(locationDescription);
            // Date, time and weekday all come from AttendanceUtils.getElapsedMillis. The weekday
            // is element 3 of the array returned by getDateParts.
            dateText.setText(TimeFormatter.formatDateWithPattern(AttendanceUtils.getElapsedMillis(this), 0));
            timeText.setText(TimeFormatter.formatTime(AttendanceUtils.getElapsedMillis(this)));
            weekText.setText(DateTimeUtil.getDateParts(this, AttendanceUtils.getElapsedMillis(this))[3]);
        }
        photoAdapter = new ReportLocationAdapter(this);
        photoGrid.setAdapter(photoAdapter);
        // The grid starts with no photos. The click listener treats an item equal to the string
        // "NULL" as the add tile.
        photoAdapter.setItems((ArrayList<Object>) null);
    }

    @SuppressWarnings("unchecked")
    @Subcriber(tag = "AD_ReportLocation_Picture_DEL", threadMode = ThreadMode.MainThread)
    public void onEvent(BitmapEntry bitmapParticle) {
        // Removes the entry by List.remove(Object), so the deleted instance must equal one already
        // in photos. The grid is then redrawn from the updated list.
        photos.remove(bitmapParticle);
        photoAdapter.setItems(photos);
    }

    /**
     * 上报完成
     */
    @Subcriber(tag = "ad_uireportarrive", threadMode = ThreadMode.MainThread)
    public void onEvent(RecordUpdateRequest data) {
        Logger.log("AttendanceReportLocationActivity", "reportLocation finished");
        // Success means execStatus 0 with errorCode 0 or 180015. Only success dismisses
        // locateDialog; other outcomes are only logged.
        if (data != null && data.execStatus == 0 && (data.errorCode == 0 || data.errorCode == 180015)) {
            Logger.log("AttendanceReportLocationActivity", "reportLocation succeeded");
            UiConfig.dialogFactory.dismissDialog(locateDialog);// 消掉定位中的dialog
        } else if (data.execStatus != 0 && data.execStatus != 180015 || data.errorCode != 0) {
            Logger.log("AttendanceReportLocationActivity", "reportLocation failed, execStatus = %d, errorCode = %d", data.execStatus, data.errorCode);
        }
        Logger.log("AttendanceReportLocationActivity", "reportLocation done");
    }

    private void bindListeners() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        photoAdapter.setOnItemClickListener(new ReportLocationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position,Object file) {
                // The add tile opens the camera flow only while fewer than 5 photos are attached.
                // Tapping a photo instead stores it in previewPhoto and opens the preview screen.
                if ("NULL".equals(file)) {
                    if (photos.size() >= 5) {
                        ToastUtil.show(AttendanceReportLocationActivity.this, R.string.IDS_AttendanceReportLocationActivity_0004);
                        return;
                    }
                    CameraPermissions.ensurePermission(AttendanceReportLocationActivity.this);
                } else {
                    if (file instanceof BitmapEntry) {
                        previewPhoto = (BitmapEntry)file;
                        Intent intent = new Intent(AttendanceReportLocationActivity.this, AtteShowCameraViewActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        remarkEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Shows the current length against 140. For example, a 12-character remark shows
                // "12/140".
                remarkCountText.setText(arg0.length() + "/140");
            }
        });

        remarkEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Editor actions caused by an Enter key event are consumed, so they are not passed
                // on for default handling. Other actions return false and keep the default
                // behaviour.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }



    /**
     * Needs mounted external storage, otherwise it only shows a toast. The target is
     * baseDir/temp/Image/ixrarelphoto<millis>.jpg, created after ensuring the folder exists. The
     * path is stored in photoPath before the camera starts so onActivityResult can find the file.
     * Request code 100 is the one onActivityResult checks.
     */
    void getPhotoListFragment() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String dir = AppUtils.baseDir + "/temp/Image/";
            String filename = "photo" + DateUtils2.nowMillis();

            StringBuilder sb = new StringBuilder();
            sb.append("ixrarel").append(filename).append(".jpg");

            StringUtils.ensureDirectory(dir);
            photoPath = dir + sb.toString();
            File photoFile = new File(dir, sb.toString());
            // FileUris supplies the Uri passed as EXTRA_OUTPUT, so the camera writes the full
            // image into photoFile.
            Uri uri = FileUris.getUri(this, photoFile);
            Intent intent = createImageCaptureIntent(uri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 100);
        } else {
            ToastUtil.show(this, R.string.IDS_AttendanceReportLocationActivity_0001);
        }
    }

    /**
     * Looks up the form and title-bar views and sets the left, right and title texts. It ends by
     * creating the dialogs that onClick uses.
     */
    private void bindViews() {
        placeText = (TextView)findViewById(R.id.tv_place_rp_loca);
        dateText = (TextView)findViewById(R.id.tv_date_rp_loca);
        timeText = (TextView)findViewById(R.id.tv_time_rp_loca);
        weekText = (TextView)findViewById(R.id.tv_date_week_rp_loca);
        remarkEdit = (EditText)findViewById(R.id.et_rp_loca_remark);
        photoGrid = (GridView)findViewById(R.id.gridview_atte_rp_loca);
        remarkCountText = (TextView)findViewById(R.id.tv_rp_loca_remark_content_num);

        leftButton = (TextView)findViewById(R.id.tv_atte_left);
        contentText = (TextView)findViewById(R.id.tv_atte_content);
        rightButton = (TextView)findViewById(R.id.tv_atte_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.IDS_ATTENDANCE_TRACK_00039);
        leftButton.setText(R.string.IDS_ATTENDANCE_DIALOG_00005);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setBackgroundDrawable(null);
        contentText.setText(R.string.IDS_ATTENDANCE_DIALOG_00010);
        contentText.setVisibility(View.VISIBLE);
        initDialogs();
    }

    /**
     * Creates the shared dialog factory only if none exists yet. Both dialogs ignore touches
     * outside them, so they stay up until the code dismisses them.
     */
    private void initDialogs() {
        if (UiConfig.dialogFactory == null) {
            UiConfig.dialogFactory = DialogFactory.createFactory(DefaultDialogFactory.class);
        }
        if (uploadDialog == null) {
            uploadDialog = UiConfig.dialogFactory.createConfirmDialog(self(), R.string.IDS_ATTENDANCE_TRACK_00044);
            uploadDialog.setCanceledOnTouchOutside(false);
        }
        if (locateDialog == null) {
            locateDialog = UiConfig.dialogFactory.createConfirmDialog(self(), R.string.IDS_ATTENDANCE_TRACK_00031);
            locateDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Submission checks run in order: debounce, network availability, then the uploading flag.
        // Only a click that passes all three starts compression or location.
        if (view.getId() == R.id.tv_atte_right) {// 提交

            // Submitting goes ahead only when this click is not within 500 ms of the last one.
            if (!TimeFormatter.isDebounced()) {
                // 检查网络是否可用
                if (!isNetworkAvailable(getApplicationContext())) {
                    ToastUtil.show(getApplicationContext(), R.string.IDS_ATTENDANCE_NETTYPE_0001);
                } else {// 网络OK
                    if (uploading) {
                        ToastUtil.show(getApplicationContext(), R.string.IDS_Atte_Uploading);
                        return;
                    }
                    // Empties the image memory cache before each new submission, which compresses
                    // the photos next.
                    ExitHelper.clearMemory();// 清空

                    // Without photos the locating dialog appears. The event-bus success handler
                    // dismisses it when the report result arrives.
                    if (photos.size() == 0) {
                        // 提示位置上报中...
                        UiConfig.dialogFactory.showDialog(locateDialog);
                    }

                    if (photos.size() > 0) {
                        uploadDialog.show();

                        // Set before compression starts. It is cleared when compression yields
                        // nothing, and when the upload callback runs.
                        uploading = true;

                        // 图片压缩-》上传
                        List<PhotoItem> datas = new ArrayList<PhotoItem>();

                        // Every item in photos is a BitmapEntry, because message 300 is the only
                        // thing that adds to it. Only the original file path is copied into each
                        // PhotoItem.
                        for (int i = 0; i < photos.size(); i++) {
                            BitmapEntry bp = (BitmapEntry) photos.get(i);
                            PhotoItem p = new PhotoItem();
                            p.setPath(bp.path);
                            datas.add(p);
                        }
                        // 处理图片
                        String dir = AppUtils.baseDir + "/temp/Image/";

                        Logger.log("AttendanceReportLocationActivity", "开始压缩图片, Folder: " + dir);

                        // Compresses the photos into the temp image folder, bounded by the screen
                        // size. processItems forwards the result to the handler as message 200, so
                        // the upload starts from the handler's thread. An empty result is posted
                        // back to reset uploading and close the dialog.
                        new ProcessTask(this, datas, dir, screenWidth, screenHeight) {
                            @SuppressWarnings("unchecked")
                            @Override
                            public Object processItems(List<PhotoItem> photos) {
                                if (photos != null && photos.size() > 0) {
                                    Logger.log("AttendanceReportLocationActivity", "图片压缩完开始上传, Photo count = %d", photos.size());

                                    Message msg = handler.obtainMessage();
                                    msg.obj = photos;
                                    msg.what = 200;
                                    handler.sendMessage(msg);
                                } else {
                                    Logger.log("AttendanceReportLocationActivity", "图片压缩完开, 但是没有图片被压缩");
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploading = false;
                                            uploadDialog.dismiss();
                                        }
                                    });
                                }
                                return null;
                            }

                            @Override
                            public void onItemsProcessed(List<PhotoItem> photos, Object lastItem) {
                            }
                        }.execute();
                    } else {
                        // No-photo path: the timeout starts with null ids. Any existing tracker
                        // loses its listener before a new one is created, so only one callback
                        // answers under requestCodeStop.
                        uploading = false;
                        startLocationTimeout(null);

                        if (locationService != null) {
                            locationService.removeListener(AttendanceUtils.requestCodeStop);
                            locationService = null;
                        }

                        locationService = new LocationTracker(AttendanceUtils.requestCodeStop, this, new LocationResultListener(null));
                    }
                }
            }
        } else if (view.getId() == R.id.tv_atte_left) {// 后退
            finish();
        }
    }

    /**
     * Uploads the compressed files' send paths, listed in the same order as the PhotoItems, and
     * passes handler along to uploadFiles. The callback first clears uploading. Only a completely
     * successful upload, with an empty failedList, moves on to locating; any failure goes to
     * showUploadError. Without settings or a sync manager, only the upload dialog is closed.
     */
    private void uploadPhotos(List<PhotoItem> photos){
        Logger.log("AttendanceReportLocationActivity", "上传压缩图------------");
        if (AttendanceUtils.settings != null && AttendanceUtils.settings.syncManager != null) {
            AttendanceUtils.settings.syncManager.uploadFiles(new UploadCallback<Object>() {

                @Override
                public void onUploadResult(ArrayList<Object> failedList, String[] array, Map<String, String> serverIdList, Object callbackId) {
                    uploading = false;
                    if (failedList.isEmpty()) {
                        Logger.log("AttendanceReportLocationActivity", "图片上传完成, Photo count = %d", array.length);
                        // 在这里获取iamge的id，将文件id进行绑定
                        List<String> imageIds = new ArrayList<>();

                        // Maps each sent path to its server id. Paths without an id, or a null
                        // map, are skipped. For example, 3 paths with ids for 2 of them give
                        // imageIds of size 2.
                        for (int i = 0; i < array.length; i++) {
                            if (serverIdList != null) {
                                if (serverIdList.get(array[i]) != null) {
                                    imageIds.add(serverIdList.get(array[i]));
                                }
                            }
                        }

                        // The timeout is armed with the ids before the tracker starts, so a missed
                        // fix still reports the uploaded images.
                        startLocationTimeout(imageIds);

                        if (locationService != null) {
                            locationService.removeListener(AttendanceUtils.requestCodeStop);
                            locationService = null;
                        }
                        // 开始定位
                        Logger.log("AttendanceReportLocationActivity", "Start locate current position");
                        locationService = new LocationTracker(AttendanceUtils.requestCodeStop, getApplicationContext(), new LocationResultListener(imageIds));
                    } else {
                        Logger.log("AttendanceReportLocationActivity", "图片上传失败, failed count = %d  succeeded count = %d", failedList.size(), array.length);
                        showUploadError(failedList);
                    }
                }
            } ,null, handler,  buildPhotoPaths(photos));
        } else {
            // 图片上传失败
            if(uploadDialog != null) {
                uploadDialog.dismiss();
            }
        }
    }

    /**
     * Starts from the generic failure message. It scans failedList, skipping anything that is not
     * a FileResult, and stops at the first error code 1011 or 1012. For example, results with
     * codes 500 then 1012 give file_size_limit.
     */
    private void showUploadError(ArrayList<Object> failedList) {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        // 根据失败原因选择提示文字
        int messageId = R.string.IDS_AttendanceMainActivity_0004;
        for (Object item : failedList) {
            if (!(item instanceof FileResult)) {
                continue;
            }
            FileResult result = (FileResult) item;
            if (result.getErrorCode() == 1011) {
                messageId = R.string.no_space;
                break;
            }
            if (result.getErrorCode() == 1012) {
                messageId = R.string.file_size_limit;
                break;
            }
        }
        ToastUtil.show(getApplicationContext(), messageId);
    }

    /**
     * Carries the uploaded image ids, or null, through retries and into the report. Constructing
     * it resets locationFixed, so each new attempt can again be ended by the timeout.
     */
    private class LocationResultListener implements LocationCallback {
       private List<String> paths;
        public LocationResultListener(List<String> paths){
            this.paths = paths;
            locationFixed = false;
        }
        @Override
        public void notifyLocationInfo(int requestCode, float radius, ReportLocationBody.CoordinateInfo location) {
            if(addressRequested){
                return;
            }
            double longitude = location.getLon();
            double latitude = location.getLat();
            Logger.log("AttendanceReportLocationActivity", "Current location retrieved");
            // A fix where either coordinate is exactly 0 counts as a failure.
            if(Double.compare(longitude, 0) == 0 || Double.compare(latitude, 0) == 0){
                retryCount++;
                if(retryCount <= 3) {
                    Logger.log("AttendanceReportLocationActivity", "Retrieve current location failed, retried %d times, retry again", retryCount);
                    if(locationService != null) {
                        locationService.removeListener(AttendanceUtils.requestCodeStop);
                        locationService = null;
                    }
                    // The retry keeps the same image ids by passing paths into a new listener.
                    locationService = new LocationTracker(AttendanceUtils.requestCodeStop, AttendanceReportLocationActivity.this, new LocationResultListener(paths));
                } else {
                    Logger.log("AttendanceReportLocationActivity", "Retrieve current location failed, retried %d times, aborted", retryCount);
                    // Giving up cancels the pending timeout, so message 100 does not also report
                    // and close the screen. The activity stays open with a toast.
                    handler.removeCallbacks(timeoutRunnable);
                    locationService.removeListener(AttendanceUtils.requestCodeStop);
                    if(uploadDialog.isShowing()){
                        uploadDialog.dismiss();
                    }
                    ToastUtil.show(getApplicationContext(), R.string.IDS_AttendanceReportLocationActivity_0002);
                }
            } else { // 定位成功
                addressRequested = true;
                Logger.log("AttendanceReportLocationActivity", "Current location retrieved, start requestAddress");

                requestAddress(longitude, latitude);
            }
        }

        /**
         * Stores the fix in the activity fields used by reportLocation, then asks the tracker to
         * reverse geocode it. Setting locationFixed and removing timeoutRunnable together make
         * sure the timeout path no longer reports.
         */
        private void requestAddress(double longitude, double latitude) {
            AttendanceReportLocationActivity.this.latitude = latitude;
            AttendanceReportLocationActivity.this.longitude = longitude;
            LatLonPoint point = new LatLonPoint(latitude, longitude);
            locationService.regeocode(point);
            locationFixed = true;
            handler.removeCallbacks(timeoutRunnable); // 取消定位超时
        }

        @Override
        public void notifyRegeocodeSearched(int requestCode, RegeocodeResult result, int resultCode) {
            Logger.log("AttendanceReportLocationActivity", "notifyRegeocodeSearched: requestAddress retrieved");

            String address = "";
            locationService.removeListener(AttendanceUtils.requestCodeStop);

            if (resultCode == 1000) {
                Logger.log("AttendanceReportLocationActivity", "notifyRegeocodeSearched: requestAddress succeeded");
                if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                    RegeocodeAddress dredge = result.getRegeocodeAddress();

                    Logger.log("AttendanceReportLocationActivity", "notifyRegeocodeSearched: requestAddress retrieve address text info");

                    address = MapUtils.formatAddress(dredge);

                    Logger.log("AttendanceReportLocationActivity", "notifyRegeocodeSearched: requestAddress address text info retrieved: " + address);
                } else {
                    Logger.log("AttendanceReportLocationActivity", "notifyRegeocodeSearched: requestAddress failed, the result is null");
                }
            } else {
                Logger.log("AttendanceReportLocationActivity", "notifyRegeocodeSearched: requestAddress failed, code = %d", resultCode);
            }

            // The inner class has no coordinate fields of its own, so longitude and latitude here
            // refer to the activity fields set in requestAddress.
            if(Double.compare(longitude, 0) == 0 || Double.compare(latitude, 0) == 0){
                Logger.log("AttendanceReportLocationActivity", "notifyRegeocodeSearched: location is invalid");
            } else {
                Logger.log("AttendanceReportLocationActivity", "notifyRegeocodeSearched: start report location");
                reportLocation(paths, longitude, latitude, address);
            }

            // A non-null paths value means photos were uploaded. That path clears uploading, shows
            // the success toast and closes the upload dialog.
            if (paths != null) {
                uploading = false;
                ToastUtil.show(getApplicationContext(), R.string.IDS_AttendanceReportLocationActivity_0003);
                uploadDialog.dismiss();
            }

            // Every geocode result ends by opening AtteTrackActivity, with ComeWithLocation set to
            // 101 and the current elapsed time, and then finishes this screen.
            Intent intent = new Intent(AttendanceReportLocationActivity.this, AtteTrackActivity.class);
            long dayTime = AttendanceUtils.getElapsedMillis(getApplicationContext());
            intent.putExtra("ComeWithLocation", 101);
            intent.putExtra("dayTime", dayTime);
            startActivity(intent);
            finish();

            addressRequested = false;
            Logger.log("AttendanceReportLocationActivity", "notifyRegeocodeSearched: done");
        }
    }


    /**
     * Saves the ids for the timeout path and posts timeoutRunnable after 5000 ms. The 1000L
     * multiplier keeps the product in long arithmetic.
     */
    private void startLocationTimeout(List<String> paths) {
        this.photoPaths = paths;
        handler.postDelayed(timeoutRunnable, timeoutSeconds * 1000L);
    }

    /**
     * @Description 上报位置
     */
    private void reportLocation(List<String> photos, double longitude, double latitude, String text) {
        // The body gets the values 1 and an empty string, plus the current remark text. The geo
        // info takes the activity's longitude and latitude fields, an altitude-like value of 0.0
        // and the current elapsed time.
        ReportArriveBody arriveBody = new ReportArriveBody(1, "", remarkEdit.getText().toString());
        long timeMillis = AttendanceUtils.getElapsedMillis(getApplicationContext());
        arriveBody.setInfo(new AttGeoInfo(this.longitude, this.latitude, 0.0d, timeMillis));
        AttRecordAddress addr = new AttRecordAddress();
        addr.setText(text);
        arriveBody.setAddress(addr);

        arriveBody.setImageList(photos);

        // The request is sent only when attendance settings exist, under the id "reportId".
        // Otherwise the method only logs.
        if(AttendanceUtils.settings != null) {
            Logger.log("AttendanceReportLocationActivity", "reportLocation: start report location");

            String reportId = "reportId";
            AttendanceUtils.settings.sendObjectRequest(arriveBody, reportId, null);
        } else {
            Logger.log("AttendanceReportLocationActivity", "reportLocation: AttendancePub.atteProcess is invalid");
        }
        Logger.log("AttendanceReportLocationActivity", "reportLocation: done");
    }

    /**
     * Builds an array of the same length and order as photos, taken from getSendPath. uploadPhotos
     * matches server ids against these strings.
     */
    private String[] buildPhotoPaths(List<PhotoItem> photos){
        String[] array = new String[photos.size()];
        for (int i = 0; i < photos.size(); i++) {
            array[i] = photos.get(i).getSendPath();
            Logger.log("AttendanceReportLocationActivity", "buildUplaodPhotoArr---sendPath-----" + array[i]);
        }
        Logger.log("AttendanceReportLocationActivity", "protraitPath------" + photoPath);
        return array;
    }

    /**
     * Sets picturePending every time state is saved and stores it under "getpic". Because
     * onActivityResult requires this flag, a camera result is only handled after state has been
     * saved or restored at least once.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.log("AttendanceReportLocationActivity", "onSaveInstanceState-----");
        picturePending = true;
        outState.putBoolean("getpic", picturePending);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.log("AttendanceReportLocationActivity", "onRestoreInstanceState-----");
        super.onRestoreInstanceState(savedInstanceState);
        // A restored true flag asks for the camera permission again through CameraPermissions.
        picturePending = savedInstanceState.getBoolean("getpic");
        if (picturePending) {
            CameraPermissions.ensurePermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to CameraPermissions, which receives this activity.
        CameraPermissions.onPermissionResult(this, requestCode, grantResults);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. A cancelled capture is skipped only because no file exists at
        // photoPath. The file is decoded off the main thread, scaled to a 200 x 200 bound, and the
        // entry is handed to message 300.
        if (requestCode == 100) {// 照相返回结果
            if (picturePending && !resultHandled) {
                // 创建图像变量
                AsyncTaskRunner.runAsync(new SafeRunnable() {
                    @Override
                    public void runInTryCatch() {
                        if (photoPath != null) {
                            File file = new File(photoPath);
                            if (file.exists()) {
                                Bitmap bitmap = BitmapHelper.loadScaledFile(200, 200, file, getApplicationContext());
                                if (bitmap != null) {
                                    BitmapEntry entry = new BitmapEntry();
                                    entry.path = photoPath;
                                    entry.bitmap = bitmap;
                                    Message msg = handler.obtainMessage();
                                    msg.what = 300;
                                    msg.obj = entry;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    }
                });

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the tracker and unregisters from the event bus. It then removes every pending
        // handler callback and message, including a queued timeout, so none reaches a destroyed
        // screen.
        if (locationService != null) {
            locationService.removeListener(AttendanceUtils.requestCodeStop);
        }

        AttendanceEventPoster.getEventBus().unregister(this);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        return null;
    }

}
