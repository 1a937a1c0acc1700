/*
 * Draws a row of page dots inside the ll_atte_main_indicatorGroup_lib layout of the Activity
 * passed in, with one dot per page and the first dot highlighted. setSelected later moves the
 * highlight. Size and style are read only when setPages rebuilds the row, so setStyle, setDotWidth
 * and setDotHeight must be called before setPages to take effect.
 */
package com.ralmetro.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.dalderel.nuwa.Hack;

import com.ralmetro.R;

import java.util.List;

public class PageIndicator {
    /**
     * These are the fallback size for style 0 when no width or height has been set.
     */
    private static int defaultDotWidth = 40;
    private static int defaultDotHeight = 5;
    private Context context;
    private List<View> pages;
    private int unselectedRes, selectedRes;
    private View[] dots;
    private LinearLayout container;
    private int dotWidth, dotHeight;
    /**0表示短横线；1表示圆形*/
    private int style = 1;

    public PageIndicator(Context context) {
        this.context = context;
        // Boolean.FALSE unboxes to false, so this print never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setPages(List<View> pages) {
        this.pages = pages;
        refresh();
    }

    private void refresh() {
        rebuildDots();
    }

    private void rebuildDots() {
        applyStyle(style);
        // The cast needs the context to be an Activity that contains this layout. Old dots are
        // removed before the new ones are added.
        container = (LinearLayout) ((Activity) context).findViewById(R.id.ll_atte_main_indicatorGroup_lib);
        container.removeAllViews();
        dots = new View[pages.size()];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotWidth, dotHeight);
        // LayoutParams margins are in pixels.
        params.setMargins(7, 0, 7, 0);
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new View(context);
            //设置默认背景
            if (i == 0) {
                dots[i].setBackgroundResource(selectedRes);
            } else {
                dots[i].setBackgroundResource(unselectedRes);
            }
            dots[i].setLayoutParams(params);
            container.addView(dots[i]);
        }
    }
    
    /**
     * A size of 0 means "unset" and is replaced by the style default: 25 by 25 for style 1, and 40
     * by 5 for style 0. After the first call the sizes are non-zero, so switching from style 1 to
     * style 0 later keeps the 25 by 25 dots.
     */
    private void applyStyle(int style) {
        if(style == 1) {
            dotWidth = dotWidth == 0 ? 25 : dotWidth;
            dotHeight = dotHeight == 0 ? 25 : dotHeight;
            selectedRes = R.drawable.atte_shape_indicator_selected_oval;
            unselectedRes = R.drawable.atte_shape_indicator_unselected_oval;
        }else if(style == 0) {
            dotWidth = dotWidth == 0 ? defaultDotWidth : dotWidth;
            dotHeight = dotHeight == 0 ? defaultDotHeight : dotHeight;
            selectedRes = R.drawable.atte_shape_indicator_selected_rect;
            unselectedRes = R.drawable.atte_shape_indicator_unselected_rect;
        }
    }
    
    public void setDotWidth(int width) {
        this.dotWidth = width;
    }
    
    public void setDotHeight(int height) {
        this.dotHeight = height;
    }
    
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * This does nothing before setPages has built the dots. An index outside the range leaves
     * every dot unselected.
     */
    public void setSelected(int index) {
        if (dots == null) {
            return;
        }
        for (int i = 0; i < dots.length; i++) {
            if (i == index) {
                dots[i].setBackgroundResource(selectedRes);
            } else {
                dots[i].setBackgroundResource(unselectedRes);
            }
        }
    }
}
