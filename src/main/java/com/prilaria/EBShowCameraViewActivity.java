/*
 * Shows a just-taken photo full screen with retake and use buttons. The path comes from the
 * "prePhotoPathWhat" extra or, when that is empty, stays as the static
 * EBDocuFragment.lastPhotoPath, and the image is decoded downsampled against 480 by 800. Retake
 * returns result code 100; use either hands the path back to the caller or uploads the photo for
 * EBDocuFragment.clickedItem, then the screen finishes.
 */
package com.prilaria;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.TouchImageView;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskInfo;
import com.ixrarel.mobile.android.ac.codec.StringUtils;

import java.io.File;

public class EBShowCameraViewActivity extends EBBaseActivity implements View.OnClickListener {
    /**
     * Static and reset from the intent on each onCreate; it chooses between returning the path and
     * uploading it.
     */
    public static boolean resultType = false;
    private Button retakeButton;
    private Button usePhotoButton;
    private TouchImageView photoView;

    public EBShowCameraViewActivity() {
        // Never runs; only references the Nuwa Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before listeners are set and the image is loaded, as both use the
        // fields.
        setContentView(R.layout.activity_showcameraview);
        findViews();
        getContainerId2();
        getPhotoListFragment();
    }

    private void getPhotoListFragment() {
        resultType = getIntent().getBooleanExtra("resultTypeWhat", false);
        String lastPhotoPath = getIntent().getStringExtra("prePhotoPathWhat");
        // An empty or missing extra keeps the path already stored in EBDocuFragment.
        if (!TextUtils.isEmpty(lastPhotoPath)) {
            EBDocuFragment.lastPhotoPath = lastPhotoPath;
        }
        // Decodes only when the stored path names an existing file; otherwise the view stays
        // empty.
        if (EBDocuFragment.lastPhotoPath != null && new File(EBDocuFragment.lastPhotoPath).exists()) {
            this.photoView.setImageBitmap(decodeSampledBitmap(EBDocuFragment.lastPhotoPath));
        }
    }

    private void getContainerId2() {
        this.retakeButton.setOnClickListener(this);
        this.usePhotoButton.setOnClickListener(this);
    }

    private void findViews() {
        this.photoView = (TouchImageView) findViewById(R.id.iv_showcameraview);
        this.retakeButton = (Button) findViewById(R.id.btn_showcamera_retake);
        this.usePhotoButton = (Button) findViewById(R.id.btn_showcamera_usephoto);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_showcamera_retake) {
            // Retake returns code 100 with no data.
            setResult(100);
            finish();
        } else if (v.getId() == R.id.btn_showcamera_usephoto) {
            if (resultType) {
                String imagePath = EBDocuFragment.lastPhotoPath;
                Intent intent = new Intent();
                intent.putExtra("prePhotoPathWhat", imagePath);
                setResult(RESULT_OK, intent);
            } else {
                NetDiskManager fileTransferManager = EBDocuMentActivity.getFileTransferManager(getApplication());
                // A SyncResponse uploads with its taskId and flag 0, a TaskInfo with its fsid and
                // flag 1; a null or other item uploads nothing, but the screen still finishes.
                if (EBDocuFragment.clickedItem != null) {
                    if (EBDocuFragment.clickedItem instanceof SyncResponse) {
                        fileTransferManager.uploadPhoto(StringUtils.getUserId(), EBDocuFragment.lastPhotoPath, ((SyncResponse) EBDocuFragment.clickedItem).taskId, 0);
                    } else if (EBDocuFragment.clickedItem instanceof TaskInfo) {
                        fileTransferManager.uploadPhoto(StringUtils.getUserId(), EBDocuFragment.lastPhotoPath, ((TaskInfo) EBDocuFragment.clickedItem).fsid, 1);
                    }
                }
            }
            finish();
        }
    }

    public static Bitmap decodeSampledBitmap(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; the second decodes with the sample size
        // derived from them.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize;
        int height = options.outHeight;
        int width = options.outWidth;
        // Picks the smaller of the two rounded ratios: width 1600 and height 2400 give 3 and 3, so
        // 3; width 2000 and height 1000 give 4 and 1, so 1; width 500 and height 300 give 1 and 0,
        // so 0, which BitmapFactory treats as 1.
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round(((float) height) / ((float) reqHeight));
            int widthRatio = Math.round(((float) width) / ((float) reqWidth));
            if (heightRatio >= widthRatio) {
                inSampleSize = widthRatio;
            } else {
                inSampleSize = heightRatio;
            }
        } else {
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public void onBeforeLayout() {
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }
}
