/*
 * Builds and toggles overlay views for a chat screen. createPanelLayout attaches a full-width
 * container to the window's decor view and puts a shorter black panel inside it, both sized from
 * the screen height minus the bottom panel dimension. dimViews and restoreViews fade a background
 * view and its sibling views to 40% opacity and back.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class PanelUtils {

    static int defaultPanelHeight = 200;

    public static ViewGroup createPanelLayout(BaseActivity activity) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout.LayoutParams outLp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, getOuterHeight(activity));
        LinearLayout outer = new LinearLayout(activity);
        // Both layouts are focusable and clickable, so they take touches that would otherwise
        // reach the chat views underneath.
        outer.setFocusable(true);
        outer.setClickable(true);
        outer.setLayoutParams(outLp);
        outer.setId(DisplayUtil.generateViewId());
        // The container is attached directly to the decor view and then returned, so the caller is
        // responsible for removing it.
        root.addView(outer);
        LinearLayout.LayoutParams inLp = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, getInnerHeight(activity));
        LinearLayout inner = new LinearLayout(activity);
        inner.setFocusable(true);
        inner.setClickable(true);
        inner.setLayoutParams(inLp);
        inner.setBackgroundResource(android.R.color.black);
        outer.addView(inner);
        return outer;
    }

    private static int getOuterHeight(BaseActivity activity) {
        return activity.screenHeight - activity.getResources().getDimensionPixelOffset(R.dimen.chat_bottom_panel_height);
    }

    private static int getInnerHeight(BaseActivity activity) {
        // The inner panel is 51dp shorter than the outer one. For example, with a 1920 px screen,
        // a 600 px bottom panel and 51dp at 153 px, the outer height is 1320 px and the inner 1167
        // px.
        return activity.screenHeight - activity.getResources().getDimensionPixelOffset(R.dimen.chat_bottom_panel_height)
                - DensityUtil.dpToPx(51.0F);
    }

    @SuppressLint("NewApi")
    public static void dimViews(View bg, View[] others) {
        bg.setVisibility(View.VISIBLE);
        // Alpha is only set above API 10. On older versions bg is made invisible again right after
        // being shown, and the other views are left unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            bg.setAlpha(.4f);
            for (View v : others) {
                v.setAlpha(.4f);
            }
        } else {
            bg.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("NewApi")
    public static void restoreViews(View bg, View[] others) {
        bg.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            bg.setAlpha(1f);
            for (View v : others) {
                v.setAlpha(1f);
            }
        }
    }

}
