/*
 * Factory with a private constructor whose static method wraps a ColorBarShape, built from the
 * given colors and edge width, in a ShapeDrawable, or returns null when colors is null or empty.
 */
package com.ixrarel.android.uiframwork;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import cn.dalderel.nuwa.Hack;

public final class ShapeDrawableFactory {

  private ShapeDrawableFactory() {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public static Drawable createGradientDrawable(int[] colors, float edgeWidth) {
    if (colors != null && colors.length != 0) {
      return new ShapeDrawable(new ColorBarShape(edgeWidth, colors));
    }
    return null;
  }

}
