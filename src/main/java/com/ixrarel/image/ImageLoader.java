/*
 * Lets callers turn a string into a URL, and load a string's image into an ImageView.
 */
package com.ixrarel.image;

import android.content.Context;
import android.widget.ImageView;

public abstract interface ImageLoader
{
  public abstract String resolveUrl(String paramString);

  public abstract void loadInto(String paramString, Context paramContext, ImageView paramImageView);
}
