/*
 * Shows one image whose path comes from the "previewPhotoWhat" extra, with two buttons that each
 * close the screen and report back. onCreate finds and labels the views, loads the image with
 * Glide, then wires the buttons. The download button returns false and the delete button true
 * under "previewSureWhat", together with the path.
 */
package com.ixrarel.mobile.android.ui.mgt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.TouchImageView;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;

import java.io.File;

/**
 * 单独预览图片Activity
 */
public class SinglePreviewPhotoActivity extends BaseActivity {

    String photoPath;
    TouchImageView imageView;
    TextView downloadView, deleteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_single_previewphoto);
        // Views must be found first, since the load and listener steps use imageView, downloadView
        // and deleteView.
        getPhotoListFragment();
        getContainerId2();
        getContainer();
    }

    private void getPhotoListFragment() {
        downloadView = (TextView) findViewById(R.id.tv_filepreview_download);
        deleteView = (TextView) findViewById(R.id.tv_filepreview_del);
        downloadView.setText(com.prilaria.R.string.IDS_JUIBASE_00005);
        deleteView.setText(R.string.IDS_OTHER_00209);
        imageView = (TouchImageView) findViewById(R.id.single_previewphoto_touchImgv);
    }

    private void getContainerId2() {
        // Reads into a local; the field is set only for a non-empty path, so an empty or missing
        // path leaves it null and loads no image.
        String photoPath = getPhotoPathExtra(getIntent());

        if (!TextUtils.isEmpty(photoPath)) {
            this.photoPath = photoPath;
            // Glide loads the file from disk asynchronously into the zoomable image view.
            Glide.with(imageView.getContext())
                    .load(new File(photoPath))
                    .into(imageView);
        }
    }

    private void getContainer() {
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false tells the caller not to delete the photo.
                finishWithResult(false);
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult(true);
            }
        });
    }

    public static String getPhotoPathExtra(Intent intent) {
        // Needs a non-null value under the key before reading it as a String; a null intent or a
        // missing extra gives null.
        if (intent != null && null != intent.getSerializableExtra("previewPhotoWhat")) {
            return intent.getStringExtra("previewPhotoWhat");
        }

        return null;
    }

    public void finishWithResult(boolean needDelete) {
        Intent retIntent = new Intent();
        // The path is null if no image was loaded, and the caller gets RESULT_OK either way.
        retIntent.putExtra("previewPhotoWhat", this.photoPath);
        retIntent.putExtra("previewSureWhat", needDelete);
        //设置返回码和结果内容
        setResult(RESULT_OK, retIntent);
        finish();
    }

    @Override
    public JUIBaseActivity self() {
        return SinglePreviewPhotoActivity.this;
    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public void onBeforeLayout() {

    }
}
