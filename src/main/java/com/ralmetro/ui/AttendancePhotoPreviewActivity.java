/*
 * Shows a single photo, named by the "goPhotoPreWhat" intent extra, in a zoomable image view
 * loaded with Glide, with a back view that closes the screen. It also offers startGallery, a
 * static helper that opens AttendancePhotoGallryActivity with the two extras that screen reads.
 * onDestroy releases the image view before the base teardown.
 */
package com.ralmetro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.R;
import com.bumptech.glide.Glide;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.image.glide.ThumbnailKey;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.TouchImageView;
import com.ixrarel.mobile.android.ac.codec.StringUtils;

import java.util.ArrayList;

public class AttendancePhotoPreviewActivity extends JUIBaseActivity {


    TouchImageView photoView;

    TextView leftView,rightView;
    TextView titleView;

    String photoPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photopreview);
        getPhotoListFragment();
        getContainerId2();
        initListeners();
    }

    private void getPhotoListFragment() {
        photoView = (TouchImageView) findViewById(R.id.att_previewphoto_touchImgv);
        leftView = (TextView)findViewById(R.id.tv_atte_left);
        rightView = (TextView)findViewById(R.id.tv_atte_right);
        rightView.setVisibility(View.GONE);
        titleView = (TextView)findViewById(R.id.tv_atte_content);
    }

    private void getContainerId2() {
        if (getIntent() != null){
            photoPath = getIntent().getStringExtra("goPhotoPreWhat");
            // The path is passed to Glide whether or not the extra is present.
            loadPhoto(photoPath);
        }
    }

    private void initListeners() {
        leftView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadPhoto(String photoPathurl) {
        // The path is wrapped in a ThumbnailKey, the same key type the gallery uses, so both
        // screens load photos in the same way.
        Glide.with(AttendancePhotoPreviewActivity.this)
                .load(new ThumbnailKey(photoPathurl, false))
                .into(photoView);
    }

    /**
     * The extra keys must match those read in AttendancePhotoGallryActivity.getContainerId2;
     * offset is the zero-based page to open first.
     */
    public static void startGallery(Activity ctx, ArrayList<String> photos,
                                       int offset){
        Intent intent = new Intent(ctx, AttendancePhotoGallryActivity.class);

        intent.putStringArrayListExtra("goPhotoGallryPreWhat", photos);
        intent.putExtra("goPhotoGallryPrePos", offset);

        ctx.startActivity(intent);
    }


    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        return StringUtils.getDefaultPageTag();
    }

    @Override
    protected void onDestroy() {
        // The image view is released while it still exists, before the base class tears the
        // activity down.
        photoView.release();
        super.onDestroy();
    }


}
