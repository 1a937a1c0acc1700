/*
 * Overlays a view with an upload panel and a translucent gray cover, both built in code. The cover
 * fills the parent, starts hidden and is clickable, so once made visible it takes taps meant for
 * what lies beneath it. An UploadProgressPanel is pinned to the bottom, and its progress view,
 * delete view and two text views are fetched once and exposed through getters. show and dismiss
 * pass through to the panel and track a flag that isCoverShown returns; neither changes the
 * cover's visibility. The panel's actions go to a CoverActionListener built around this layout.
 */
package com.ixrarel.android.uiframwork.networkdisk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

public class WebUploadCoverLayout extends RelativeLayout {
    protected LinearLayout coverLayout;
    public NetProcessView uploadProcessView;
    protected ImageView deleteView;
    protected TextView uploadSatusTv;
    public TextView uploadProcessTv;
    public UploadProgressPanel uploadRelativelayout;
    /**
     * Changed only by show and dismiss, so it does not follow any change the panel makes to
     * itself.
     */
    boolean isShow = false;

    public WebUploadCoverLayout(Context context) {
        super(context);
        initView(context);
        initListener();
        // Never runs; keeps a class reference for the hotfix loader
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public WebUploadCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initListener();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initView(Context context) {
        // Added first, so the panel added after it sits above it in drawing order.
        coverLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverLayout.setLayoutParams(params);
        coverLayout.setBackgroundResource(android.R.color.darker_gray);
        coverLayout.setVisibility(View.GONE);
        // Drawable alpha runs 0 to 255, so 100 leaves the gray partly see-through.
        coverLayout.getBackground().setAlpha(100);
        coverLayout.setClickable(true);
        addView(coverLayout);

        uploadRelativelayout = new UploadProgressPanel(context);
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params1.addRule(ALIGN_PARENT_BOTTOM);
        uploadRelativelayout.setLayoutParams(params1);
        addView(uploadRelativelayout);
        // Fetched once here; the getters below return these stored references.
        uploadProcessView = uploadRelativelayout.getProcessView();
        deleteView = uploadRelativelayout.getDeleteView();
        uploadSatusTv = uploadRelativelayout.getStatusTextView();
        uploadProcessTv = uploadRelativelayout.getProcessTextView();
    }

    /**
     * The constructors call this; a later call replaces the panel's listener with a new one.
     */
    public void initListener() {
        uploadRelativelayout.actionListener = new CoverActionListener(this);
    }

    public void show() {
        isShow = true;
        uploadRelativelayout.showPanel();
    }

    public void dismiss() {
        isShow = false;
        uploadRelativelayout.hidePanel();
    }

    public boolean isCoverShown() {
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
    public UploadProgressPanel getUploadRelativelayout() {
        return uploadRelativelayout;
    }
}
