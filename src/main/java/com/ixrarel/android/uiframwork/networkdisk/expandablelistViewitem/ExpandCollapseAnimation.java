package com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a row's expandable area open (EXPAND) or shut (COLLAPSE) by moving its bottom margin between minus its
 * height and 0; the area is shown when the expansion starts and hidden when the collapse ends.
 */
public class ExpandCollapseAnimation extends Animation {

    public static final int EXPAND = 0;
    public static final int COLLAPSE = 1;

    private final View view;
    private final int type;
    private final int height;
    private final ViewGroup.MarginLayoutParams params;

    public ExpandCollapseAnimation(View view, int type) {
        this.view = view;
        this.type = type;
        if (view.getMeasuredHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        this.height = view.getMeasuredHeight();
        this.params = view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) view.getLayoutParams() : null;
        if (type == EXPAND) {
            if (params != null) {
                params.bottomMargin = -height;
            }
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            if (params != null) {
                params.bottomMargin = type == EXPAND
                        ? -height + (int) (height * interpolatedTime) : -(int) (height * interpolatedTime);
            }
            view.requestLayout();
        } else {
            if (params != null) {
                params.bottomMargin = type == EXPAND ? 0 : -height;
            }
            if (type == COLLAPSE) {
                view.setVisibility(View.GONE);
            }
            view.requestLayout();
        }
    }
}
