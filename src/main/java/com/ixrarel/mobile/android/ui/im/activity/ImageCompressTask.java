/*
 * Compresses a list of picked photos off the main thread while a loading dialog the user cannot
 * cancel is shown, then hands the list to subclass hooks. Building the task shows the dialog.
 * doInBackground stores a send path on each photo, and buildResult turns the list into a result on
 * the worker thread. onPostExecute then passes the photos and result to deliverResult on the main
 * thread before dismissing the dialog.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.app.Activity;
import android.os.AsyncTask;

import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.io.File;
import java.util.List;

abstract class ImageCompressTask extends AsyncTask<Void, Void, Object> {
        List<PhotoItem> photos;
        String outputDir;
        Activity activity;
        MessageDialog progressDialog;
        int maxWidth, maxHeight;

        public ImageCompressTask(BaseActivity activity, List<PhotoItem> photos, String outputDir, int width, int height) {
            this.photos = photos;
            this.outputDir = outputDir;
            this.activity = activity;
            this.maxWidth = width;
            this.maxHeight = height;
            // The dialog appears as soon as the task is constructed, not when it is executed, and
            // only onPostExecute dismisses it, so every constructed task must be executed.
            progressDialog = ActionSheetController.instance.createLoadingDialog(activity, R.string.IDS_PHOTO_0008);
            ActionSheetController.instance.show(progressDialog);
            progressDialog.setCancelable(false);
        }

        /**
         * Runs on the background thread, so implementations must not touch views.
         */
        abstract Object buildResult(List<PhotoItem> photos);

        @Override
        protected Object doInBackground(Void... params) {
            return compressInBackground(params);
        }

        protected Object compressInBackground(Void... params) {
            if (photos != null && outputDir != null) {
                for (int i = 0; i < photos.size(); i++) {
                    // A photo whose file is missing or fails to compress gets a null send path; a
                    // null entry is left as is. Subclasses must accept nulls in the list.
                    if (photos.get(i) != null) {
                        photos.get(i).setSendPath(compressPhoto(photos.get(i), outputDir));
                    }
                }
                return buildResult(photos);
            }
            // With no photo list or no output directory nothing is compressed and the result is
            // null, but onPostExecute still calls deliverResult with it.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult(photos, result);
            ActionSheetController.instance.dismiss(progressDialog);
        }

        abstract void deliverResult(List<PhotoItem> photos, Object result);

        private String compressPhoto(PhotoItem item, String photoDir) {
            if (item != null) {
                Boolean isOriginal = item.isOriginal();
                String localPath = item.getPath();
                String sendpath = null;
                File f = new File(localPath);
                if (f.exists()) {
                    // Photos flagged as original are sent from their own path without being
                    // compressed.
                    if (isOriginal) {
                        sendpath = item.getPath();
                    } else {
                        // 非原图时压缩到输出目录下的随机文件名
                        sendpath = photoDir + StringUtils.randomName() + ".jpg";
                        // Stores the target file in ChatActivity's static cacheDir before
                        // compressing, so it is set even when compression then fails.
                        ChatActivity.cacheDir = new File(sendpath);
                        // outputDir is joined to the name by plain concatenation, so it needs a
                        // trailing separator. A null return from compressImage counts as failure
                        // and leaves a null send path.
                        if (BitmapHelper.compressImage(f.getAbsolutePath(), sendpath, maxWidth, maxHeight, null,
                                300) == null) {
                            sendpath = null;
                        }
                    }
                    return sendpath;
                }
            }
            return null;
        }
    }
