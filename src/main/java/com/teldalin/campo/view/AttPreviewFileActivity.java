/*
 * Shows one image attachment and lets the user copy it into the photo album. When the launch
 * intent carries a local path, the image is decoded at once. Otherwise an ImageLoader with a
 * memory cache and a per-user disk cache downloads it inside AsyncTaskRunner, and results reach
 * the views through the handler as message 100 (bitmap) or 101 (hide progress). The loader's
 * listener records a finished download in the mail store and sets localFilePath, which the save
 * button needs; onDestroy releases the loader.
 */
package com.teldalin.campo.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teldalin.campo.R;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.util.ToastUtil;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.cache.CacheFileDownload;
import com.ixrarel.mobile.image.loader.ImageDownloader;
import com.ixrarel.mobile.image.loader.ImageDiskCache;
import com.ixrarel.mobile.image.loader.ImageLoadListener;
import com.ixrarel.mobile.image.loader.ImageLoader;
import com.ixrarel.mobile.image.loader.ThumbnailCache;

import java.io.File;

/**
 * 预览界面，添加保存图片的功能，没有下载的先下载，已经下载的直接预览
 */
public class AttPreviewFileActivity extends JUIBaseActivity implements View.OnClickListener {
    private FrameLayout progressLayout;
    private ImageView previewImage;
    private Button saveButton;
    /**
     * Created only when no local path is given, so it stays null otherwise, which onDestroy checks
     * for.
     */
    private ImageLoader downloadTask;
    /**
     * The ioFileName extra, or the downloaded file once the listener reports it; while it is empty
     * the save button does nothing.
     */
    private String localFilePath;
    private String downloadUrl;
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previewfile_layout);
        // Views are found before readIntent because readIntent may set the bitmap at once or show
        // the progress layout.
        findViews();
        bindSaveButton();
        readIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {
        progressLayout = (FrameLayout) findViewById(R.id.fl_attach_filepreview_progress);
        previewImage = (ImageView) findViewById(R.id.iv_attach_filepreview);
        saveButton = (Button) findViewById(R.id.btn_atte_save_photo);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (null != intent && null != intent) {
            String path = intent.getStringExtra("ioFileName");
            localFilePath = path;
            fileName = intent.getStringExtra("fileName");
            if (!TextUtils.isEmpty(path)) {
                Bitmap preImage = BitmapHelper.loadRotatedBitmap(path);
                // A path that cannot be decoded only shows a toast and leaves the image view
                // empty.
                if (preImage == null) {
                    ToastUtil.show(getApplicationContext(), R.string.IDS_ATTPREVIEWFILE_NO_PRIVIEW);
                } else {
                    previewImage.setImageBitmap(preImage);
                }
            } else {
                downloadUrl = intent.getStringExtra("downloadUrl");
                final String taskid = intent.getStringExtra("taskid");
                ThumbnailCache mMemCache = new ThumbnailCache();
                String uid = UserSession.getInstance().getUserId();
                // Cache files live under the app base directory plus the user id, created before
                // the disk cache is opened, with names prefixed preview_img.
                String folderName = AppUtils.baseDir + "/" + uid;
                StringUtils.makeDirs(folderName);
                File rootDir = new File(folderName);
                String prefix = "preview_img";
                ImageDiskCache mDiskCache = new ImageDiskCache(
                        getApplicationContext(), rootDir, prefix);
                downloadTask = new ImageLoader(getApplicationContext(),
                        mMemCache, mDiskCache, new ImageLoadListener() {

                    @Override
                    public void onProgress(final int opId, final Object source,
                                           final int progress, final int maxProgress,
                                           final Object tag) {
                        switch (opId) {
                            // Operation id 3 with a File tag hides the progress, remembers the
                            // file as the local path and stores a cache record for it under the
                            // task id.
                            case 3: {
                                handler.obtainMessage(101).sendToTarget();
                                if (tag != null && tag instanceof File) {
                                    File file = (File) tag;
                                    String fileName = file.getName();
                                    // Takes the text after the last dot: "photo.jpg" gives "jpg".
                                    // With no dot, lastIndexOf gives -1, so the whole name is
                                    // used.
                                    String fileType = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                                    localFilePath = file.getAbsolutePath();
                                    CacheFileDownload cacheFile = new CacheFileDownload();
                                    cacheFile.setFileName(file.getName());
                                    cacheFile.setFileExtName(fileType);
                                    cacheFile.setIoFileName(file.getAbsolutePath());
                                    cacheFile.setFileSize(file.length());
                                    cacheFile.setMTimeMillis(System.currentTimeMillis());
                                    cacheFile.setMd5(StringUtils.checksum(file.getAbsolutePath()));
                                    cacheFile.setTaskId(taskid);
                                    cacheFile.setAttachId(taskid);
                                    cacheFile.setStatus(3);
                                    boolean isUp = ServiceLocator.getMailStore().saveContact(cacheFile);
                                    Logger.log("AttPreviewFileActivity", "isUp------" + isUp);
                                }
                                break;
                            }
                            // Operation id 4 only hides the progress.
                            case 4:
                                handler.obtainMessage(101).sendToTarget();
                                break;
                            default:
                                break;
                        }
                    }
                });
                loadPreview();
            }
        }
    }

    private void loadPreview() {
        // With no network a toast is shown and progress never appears. An empty fileName returns
        // silently before the progress is shown.
        if (!isNetworkAvailable(getApplicationContext())) {
            ToastUtil.show(getApplicationContext(), R.string.IDS_NETWORK_00001);
        } else if (TextUtils.isEmpty(fileName)) {
            return;
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            AsyncTaskRunner.execute(new SafeRunnable() {

                @Override
                public void runInTryCatch() {
                    // Download and decode run inside AsyncTaskRunner. The bitmap, which may be
                    // null, goes to the handler as message 100, so the view is only touched in
                    // handleMessage.
                    File file = downloadTask.download(downloadUrl, fileName);
                    Bitmap preImage = ImageDownloader.decode(file);
                    Message msg = null;
                    msg = handler.obtainMessage();
                    msg.what = 100;
                    msg.obj = preImage;
                    handler.sendMessage(msg);

                }
            });
        }
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it runs on that
     * thread's looper. Message 100 hides the progress and shows a non-null bitmap, and 101 only
     * hides the progress.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.GONE);
                    }
                    if (null != previewImage && msg != null && msg.obj != null) {
                        Bitmap photo = (Bitmap) msg.obj;
                        previewImage.setImageBitmap(photo);//预览图片
                    }
                    break;
                case 101://隐藏progress
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (null != downloadTask) {
            downloadTask.release();
        }
        super.onDestroy();
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public void onBeforeLayout() {
    }

    private void bindSaveButton() {
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_atte_save_photo://保存图片的操作
                // Saving needs a local path, which exists either from the intent or after the
                // listener has seen the finished download.
                if (!TextUtils.isEmpty(localFilePath)) {
                    String albumFilePath = FileSizeFormatter.saveToAlbum(localFilePath);
                    // If the album copy yields no path, there is no scan and no toast.
                    if (!TextUtils.isEmpty(albumFilePath)) {
                        // The media scan makes the new album file visible to gallery apps.
                        MediaScannerConnection.scanFile(this, new String[]{albumFilePath}, null, null);
                        ToastUtil.show(getApplicationContext(), R.string.IDS_CAMPO_SAVEFINISH);
                    }
                }
                break;
            default:
                break;
        }
    }
}
