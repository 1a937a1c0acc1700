/*
 * A FrameLayout that inflates a layout holding an image view and a button, fills itself with it,
 * and lets callers set the image background, show or hide the button, and free both views'
 * bitmaps.
 */
package com.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ui.worklog.R;

public class PageShowView extends FrameLayout {

    Context context;
    private ImageView imageView;
    private Button button;
    LayoutInflater inflater;

    public PageShowView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {

        inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.page_showview, null);
        button = (Button) view.findViewById(R.id.btn);

        imageView = (ImageView) view.findViewById(R.id.showview);

        // The layout was inflated without a parent, so match-parent params are supplied here to
        // make it cover the whole frame.
        addView(view, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    public void setImgBackgroundResource(int id) {
        imageView.setBackgroundResource(id);
    }

    public void setButtonVisible(boolean visible) {
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void release() {
        // The null check makes a second release a no-op; after release the setters throw
        // NullPointerException because both views are null.
        if (imageView != null) {
            BitmapHelper.recycleButton(button);
            BitmapHelper.recycleImageView(imageView);
            imageView.setImageBitmap(null);
            imageView.setBackgroundDrawable(null);
            button = null;
            imageView = null;
        }
    }
}
