/*
 * Shares a link with a title, summary and image to QQ through the Tencent SDK and reports the
 * outcome to a ShareCallback. A single shared instance keeps the Tencent object, created once from
 * the first activity's application context, along with the latest activity and callback. shareToQq
 * writes the share image to a fresh file under the app's base directory and announces it to the
 * media scanner. It then passes the file path and the texts in a bundle. The SDK's answer arrives
 * through one lazily built listener, which onActivityResult also hands back to the SDK. init or
 * initWithCallback must run before shareToQq.
 */
package com.ixrarel.android.uiframwork.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.avatar.AvatarUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class QqShare {

    /**
     * Sent as req_type in the share bundle.
     */
    private int shareType = 1;
    private Tencent tencentApi;
    private static QqShare instance;
    private Activity activity;
    ShareCallback callback;
    /**
     * Prefix of each image file name; with the time 12345 appended, the file is named
     * share_icon_qq.png12345.png.
     */
    String imageName = "share_icon_qq.png";
    IUiListener qqListener;

    private QqShare() {
    }

    public static QqShare getInstance() {
        if (instance == null) {
            instance = new QqShare();
        }

        return instance;
    }

    public void init(Activity activity) {
        if (tencentApi == null) {
            tencentApi = Tencent.createInstance("QQ_APP_ID", activity.getApplicationContext());
        }
        // The activity is replaced on every call, while the Tencent object is kept from the first
        // call.
        this.activity = activity;
    }

    public void initWithCallback(Activity activity, ShareCallback callback) {
        init(activity);
        this.callback = callback;
    }

    /**
     * The result reaches the callback from the QQ listener: onSeccuss when QQ completes the share,
     * onFaild when it fails or is cancelled.
     */
    public void shareToQq(boolean usePpd, String summary, String title, String url, String imageBase64AndUrl) {
        // The early return happens only when a callback is set; without one, the share goes on
        // even if QQ is not found.
        if (!ShareUtils.isAppInstalled(activity, "com.tencent.mobileqq") && callback != null) {
            callback.onFaild();
            Toast.makeText(activity, R.string.IDS_SHARE_00013, Toast.LENGTH_SHORT).show();
            return;
        }

        // Old files in the directory are deleted before each share, so older share images do not
        // pile up there.
        File imageDir = new File(AppUtils.baseDir, "shareres");
        if (imageDir.exists()) {
            deleteRecursively(imageDir);
        }
        imageDir.mkdirs();
        File imageFile = new File(imageDir, imageName + System.currentTimeMillis() + ".png");

        ByteArrayInputStream input;
        byte[] bytes = ShareUtils.base64ToBytes(imageBase64AndUrl);
        // A missing or undecodable image falls back to the bundled share icon, encoded as PNG.
        if (bytes == null || bytes.length == 0) {
            Bitmap bitmap = AvatarUtils.toBitmap(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.share_icon));
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            input = new ByteArrayInputStream(stream.toByteArray());
        } else {
            input = new ByteArrayInputStream(bytes);
        }

        FileSizeFormatter.writeStream(input, imageFile);
        // Asks the media scanner to index the newly written file.
        Intent imageIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        imageIntent.setData(Uri.fromFile(imageFile));
        activity.sendBroadcast(imageIntent);

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", url);
        bundle.putString("imageLocalUrl", imageFile.getAbsolutePath());
        bundle.putInt("req_type", shareType);
        // Exceptions from the SDK call are only logged, and the callback is not told.
        try {
            tencentApi.a(activity, bundle, getListener());
        } catch (Exception e) {
            Logger.debug(e.getMessage(), new Object[0]);
        }
    }

    /**
     * Recursively deletes the files under {@code file}; a directory itself is
     * deleted only when it is empty.
     */
    private void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        } else {
            file.delete();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencentApi != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, getListener());
        }
    }

    /**
     * Built once and reused. It reads the callback field only when it fires, so a callback set
     * later by initWithCallback receives the result.
     */
    private IUiListener getListener() {
        if (qqListener == null) {
            qqListener = new IUiListener() {

                @Override
                public void onCancel() {
                    if (null != callback) {
                        callback.onFaild();
                    }
                }

                @Override
                public void onComplete(Object arg0) {
                    if (null != callback) {
                        callback.onSeccuss();
                    }
                }

                @Override
                public void onError(UiError arg0) {
                    if (null != callback) {
                        callback.onFaild();
                    }
                }
            };
        }
        return qqListener;
    }
}
