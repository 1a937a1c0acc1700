package com.ixrarel.android.uiframwork.infinitIndicator.slideview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

/**
 * A banner page showing one picture: a downloaded file (an ad's image) or a resource (the default
 * banner).
 */
public class ImageSlide extends SlideView {
    private File imageFile;
    private int imageRes;
    private ImageView imageView;

    public ImageSlide(Context context) {
        super(context);
    }

    public void setImageFile(File file) {
        this.imageFile = file;
    }

    public void setImageRes(int res) {
        this.imageRes = res;
    }

    @Override
    protected View createView() {
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (imageFile != null && imageFile.isFile()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
        } else if (imageRes != 0) {
            imageView.setImageResource(imageRes);
        }
        return imageView;
    }
}
