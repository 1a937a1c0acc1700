/*
 * Shows one image file in a zoomable TouchImageView, with OK and cancel buttons whose listeners
 * the caller supplies. setImagePath and the listener setters must be called before the view is
 * created, because loadImage applies them only from onCreateView. An empty path loads nothing and
 * leaves both buttons without listeners. The inflated view is kept and reused, and onDestroyView
 * detaches it and releases the displayed drawable.
 */
package com.ixrarel.android.uiframwork.photochoice.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.TouchDrawable;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.TouchImageView;

import java.io.File;

public class SinglePhotoFragment extends android.support.v4.app.Fragment {


    View rootView;
    Button cancelButton;
    Button okButton;
    TouchImageView imageView;
    String imagePath;
    View.OnClickListener cancelListener;
    View.OnClickListener okListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once. Later calls return the same view after onDestroyView has removed it
        // from its parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_photo_single_pre, container, false);
            initViews(rootView);
        }
        loadImage();

        return rootView;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    public String getImagePath() {
        return imagePath;
    }

    private void initViews(View root) {
        imageView = (TouchImageView) root.findViewById(R.id.fragment_photo_pre);
        okButton = (Button) root.findViewById(R.id.btn_fragment_single_ok);
        cancelButton = (Button) root.findViewById(R.id.btn_fragment_single_cannel);
    }

    private void loadImage() {
        if (!TextUtils.isEmpty(imagePath)) {
            // Glide loads the file asynchronously, tied to the image view's context.
            com.bumptech.glide.Glide.with(imageView.getContext()).load(new File(imagePath)).into(imageView);
            cancelButton.setOnClickListener(cancelListener);
            okButton.setOnClickListener(okListener);
        }
    }


    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        // A TouchDrawable is locked before the view's drawable is cleared.
        if (imageView.getImageDrawable() instanceof TouchDrawable) {
            imageView.lock();
        }
        imageView.setImageDrawable(null);
    }
}
