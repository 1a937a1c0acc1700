package com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import cn.dalderel.nuwa.Hack;

/**
 * Lets a TouchImageView consume horizontal drags while it can still scroll, so pages change only
 * at its edge.
 */
public class GalleryViewPager extends ViewPager {
  /**
   * A view pager that lets a TouchImageView handle horizontal scrolling.
   */
  public GalleryViewPager(Context context) {
    this(context, null);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public GalleryViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
    // Asks the image view itself, using -dx as ViewPager does, whether it can still scroll.
    if (v instanceof TouchImageView) {
      return v.canScrollHorizontally(-dx);
    } else {
      return super.canScroll(v, checkV, dx, x, y);
    }
  }

  /**
   * 重置
   */
  public void resetPages() {
    // Releases the photo adapter's resources before its views are removed; a failure while
    // releasing is logged and the views are removed anyway.
    if (getAdapter() != null && getAdapter() instanceof PhotoPagerAdapter) {
      try {
        ((PhotoPagerAdapter) getAdapter()).release();
      } catch (Throwable th) {
        th.printStackTrace();
      }
    }
    removeAllViews();
  }
}
