/*
 * Places a translucent gray cover over the whole area and a bottom-aligned UploadProgressView on
 * top of it. The cover's visibility follows the progress view's slide: when a slide lands, the
 * listener set in initListener shows the cover if the progress view is shown and hides it
 * otherwise. show() and dismiss() record a local flag, which isCoverShown returns, and forward to
 * the progress view. The getters hand out child widgets that the progress view exposes; they are
 * fetched once at construction.
 */
package com.ixrarel.android.uiframwork.networkdisk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UploadCoverView extends RelativeLayout {
    protected LinearLayout coverLayout;
    public UploadProgressView uploadRelativelayout;
    protected NetProcessView uploadProcessView;
    protected ImageView deleteView;
    protected TextView uploadSatusTv;
    protected TextView uploadProcessTv;
    /**
     * Set as soon as show() or dismiss() is called, while the cover only changes when the slide
     * finishes, so this flag can lead the cover's visibility by one animation.
     */
    boolean isShow = false;

    public UploadCoverView(Context context) {
        super(context);
        initView(context);
        initListener();
    }

    public UploadCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initListener();
    }

    private void initView(Context context) {
        coverLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        coverLayout.setLayoutParams(layoutParams);
        coverLayout.setBackgroundResource(android.R.color.darker_gray);
        coverLayout.setVisibility(GONE);
        // Drawable alpha runs from 0 to 255, so 100 leaves the gray background about 39% opaque.
        coverLayout.getBackground().setAlpha(100);
        // A clickable view consumes the touches it receives, so while the cover is visible, taps
        // land on it instead of the views beneath.
        coverLayout.setClickable(true);
        // Added before the progress view, so it is drawn underneath it.
        addView(coverLayout);

        uploadRelativelayout = new UploadProgressView(context);
        RelativeLayout.LayoutParams relLayoutParams =  new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        relLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        uploadRelativelayout.setLayoutParams(relLayoutParams);
        addView(uploadRelativelayout);
        // The references are valid here because UploadProgressView inflates its layout and finds
        // these views in its own constructor.
        uploadProcessView = uploadRelativelayout.getUploadProcessView();
        deleteView = uploadRelativelayout.getDeleteView();
        uploadSatusTv = uploadRelativelayout.getUploadSatusTv();
        uploadProcessTv = uploadRelativelayout.getUploadProcessTv();
    }

    public void initListener(){
        // The callback runs from the progress view's computeScroll once the current scroll Y
        // equals the final Y, and it passes that view's shown flag.
        uploadRelativelayout.setiScrollerShowListener(new UploadProgressView.ScrollShowListener() {
            @Override
            public void onShowChanged(boolean shown) {
                if (shown){
                    coverLayout.setVisibility(VISIBLE);
                }else{
                    coverLayout.setVisibility(GONE);
                }
            }
        });
    }

    public void show(){
        isShow = true;
        // The progress view ignores show() when it is already shown, so repeated calls do not
        // restart the slide.
        uploadRelativelayout.show();
    }
    public void dismiss(){
        isShow = false;
        uploadRelativelayout.hide();
    }
    public boolean isCoverShown(){
        return isShow;
    }


    public ImageView getDeleteView() {
        return deleteView;
    }

    public NetProcessView getUploadProcessView() {
        return uploadProcessView;
    }

    public TextView getUploadSatusTv() {
        return uploadSatusTv;
    }

    public TextView getUploadProcessTv() {
        return uploadProcessTv;
    }

    public UploadProgressView getUploadRelativelayout() {
        return uploadRelativelayout;
    }
}
