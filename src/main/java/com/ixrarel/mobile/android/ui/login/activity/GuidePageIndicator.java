/*
 * Builds a guide pager with dot indicators inside a host Activity. setPages stores the page views,
 * puts them in a GuidePagerAdapter on the activity's ViewPager, and adds one dot view per page to
 * the indicator LinearLayout. Dot size and drawables are resolved from setShape, setDotWidth and
 * setDotHeight only inside setPages, so those setters must be called first to take effect. The
 * page-change listener repaints the dots so only the current page's dot is selected. clear
 * detaches and recycles the pages and drops the context and view references, so the object is
 * finished once clear runs.
 */
package com.ixrarel.mobile.android.ui.login.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.common.misc.UnusedPlaceholder;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.ixrarel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 指示点根据形状显示，目前支持两种形状：长方形和椭圆
 */

public class GuidePageIndicator {

  public enum IndicatorShape {
    RECT, OVAL;

    IndicatorShape() {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }
  }

  private ViewPager viewPager;

  private List<View> pages;

  private Context context;
  private LinearLayout indicatorGroup;
  private View[] dots;

  private GuidePagerAdapter adapter;

  private int duration = 1400;
  private int dotWidth;
  private int dotHeight;
  private int selectedResId;
  private int unselectedResId;
  private IndicatorShape shape;

  UnusedPlaceholder helper;

  /**
   * Default rectangle dot size in pixels, since it goes straight into LayoutParams; used only when
   * no width or height was set.
   */
  private static int rectWidth = 40;
  private static int rectHeight = 5;

  /**
   * cxt must be an Activity, because setup casts it to one to find the pager and the dot
   * container.
   */
  public GuidePageIndicator(Context cxt, Handler handler) {
    this.context = cxt;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * pages must be non-null. Each call appends a fresh set of dots to the group without removing
   * earlier ones.
   */
  public void setPages(List<View> ps) {
    this.pages = ps;
    setup();
  }

  private void setup() {
    setupViewPager();
    setupIndicators();

  }

  private void setupViewPager() {
    viewPager = (ViewPager) (((Activity) context).findViewById(R.id.ixrarel_viewPager_lib));
    adapter = new GuidePagerAdapter(pages);
    viewPager.setAdapter(adapter);
    viewPager.setOnPageChangeListener(this.pageChangeListener);
  }

  private void setupIndicators() {
    // Resolving the shape here rather than in setShape means sizes set before or after setShape
    // are both honoured; a size of 0 counts as unset.
    applyShape(shape);
    indicatorGroup = (LinearLayout) (((Activity) context).findViewById(R.id.indicatorGroup_lib));
    dots = new View[pages.size()];
    // One LayoutParams object is shared by every dot. 6dp margins on both sides put adjacent dots
    // 12dp apart.
    LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(dotWidth, dotHeight);
    imgLp.setMargins(DensityUtil.dpToPx(6.0f), 0, DensityUtil.dpToPx(6.0f), 0);
    for (int i = 0; i < dots.length; i++) {
      dots[i] = new View(context);
      // Dot 0 starts selected to match the pager, which opens on page 0.
      if (i == 0) {
        dots[i].setBackgroundResource(selectedResId);
      } else {
        dots[i].setBackgroundResource(unselectedResId);
      }
      dots[i].setLayoutParams(imgLp);
      indicatorGroup.addView(dots[i]);
    }
  }

  /**
   * Fills in only sizes still at 0, so explicit sizes win. For example, RECT with nothing set
   * gives 40x5 pixel dots, while OVAL or a null shape gives 25x25.
   */
  private void applyShape(IndicatorShape shape) {
    if (shape != null) {
      if (shape == IndicatorShape.OVAL) {
        this.dotWidth = this.dotWidth == 0 ? 25 : this.dotWidth;
        this.dotHeight = this.dotHeight == 0 ? 25 : this.dotHeight;

        this.selectedResId = R.drawable.shape_indicator_selected_oval;
        this.unselectedResId = R.drawable.shape_indicator_unselected_oval;
      } else if (shape == IndicatorShape.RECT) {
        this.dotWidth  = this.dotWidth == 0 ? rectWidth : this.dotWidth;
        this.dotHeight = this.dotHeight == 0 ? rectHeight : this.dotHeight;

        this.selectedResId   = R.drawable.shape_indicator_selected_rect;
        this.unselectedResId = R.drawable.shape_indicator_unselected_rect;
      }
    } else {
      this.dotWidth  = this.dotWidth == 0 ? 25 : this.dotWidth;
      this.dotHeight = this.dotHeight == 0 ? 25 : this.dotHeight;

      this.selectedResId   = R.drawable.shape_indicator_selected_oval;
      this.unselectedResId = R.drawable.shape_indicator_unselected_oval;
    }
  }

  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    // Repaints every dot instead of tracking the previous one. With 3 pages and i = 2, dots 0 and
    // 1 get the unselected drawable and dot 2 the selected one.
    @Override public void onPageSelected(int i) {
      for (int j = 0; j < dots.length; j++) {
        if (j == i) {
          dots[j].setBackgroundResource(selectedResId);
        } else {
          dots[j].setBackgroundResource(unselectedResId);
        }
      }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      GuidePageIndicator.this.onPageScrolled(position, positionOffset);
    }

    @Override public void onPageScrollStateChanged(int i) {

    }
  };

  private void onPageScrolled(int position, float positionOffset) {

  }

  public void setDotWidth(int dotWidth) {
    this.dotWidth = dotWidth;
  }

  public void setDotHeight(int dotHeight) {
    this.dotHeight = dotHeight;
  }

  public void setShape(IndicatorShape shape) {
    this.shape = shape;
  }

  public void clear() {
    // The pager gets an empty adapter before the list is emptied, so it stops showing or
    // requesting views from pages.
    GuidePagerAdapter adapter = new GuidePagerAdapter(new ArrayList<>());
    viewPager.setAdapter(adapter);
    viewPager.setOnPageChangeListener(this.pageChangeListener);
    for (View v : pages) {
      BitmapHelper.recycleView(v);
    }
    // setPages kept the caller's list itself, so the caller's list is emptied too.
    pages.clear();
    indicatorGroup = null;
    dots = null;
    viewPager = null;
    helper = null;
    context = null;
  }
}
