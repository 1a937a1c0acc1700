/*
 * Starts a camera intent that writes a JPEG to a new file under AppUtils.baseDir/temp/Image, and
 * keeps that path in the static photoPath for the code handling result 104. If external storage is
 * not mounted, only a toast is shown. An intent is sent only when the activity is a
 * JUIBaseActivity whose createImageCaptureIntent returns non-null.
 */
package com.ixrarel.mobile.android.ui.mgt.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ui.worklog.ToastUtil;

import java.io.File;

public class PhotoCaptureLauncher {
    static String photoPath;
	/**
	 * Stored on every launchCamera call, while the launch itself uses request code 104.
	 */
	private static int requestCode;
	private static String pendingName = "";

	public PhotoCaptureLauncher(){
		if(false){
			System.out.println(Hack.class);
		}
	}
	
	public static void launchCamera(Activity activity, int requestCode){
		PhotoCaptureLauncher.requestCode = requestCode;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(activity, R.string.IDS_COMPAN_PAN_00037);
            return;
        }
        // For example, a time value of 12345 gives the file "ixrarelphoto12345.jpg".
        String name = "photo" + System.currentTimeMillis();
        String fileName = "ixrarel" + name + ".jpg";
        String prefix = AppUtils.baseDir + "/temp/Image/";
        StringUtils.ensureDir(prefix);
        photoPath = prefix + fileName;

        final Uri cameraUri = FileUris.getUri(activity, new File(prefix, fileName));
        Intent intent = null;
        if (activity instanceof JUIBaseActivity) {
            JUIBaseActivity juiActivity = (JUIBaseActivity) activity;
            intent =juiActivity.createImageCaptureIntent(cameraUri);
        }
        if (intent != null) {
            // EXTRA_OUTPUT makes the camera write the full image to cameraUri, which is the same
            // file that photoPath names.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            activity.startActivityForResult(intent, 104);
        }
	}
}
