package com.ixrarel.mobile.android.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixrarel.mobile.android.ac.codec.Base64Codec;

/**
 * Get thumbnail size
 * 
 */
public class ThumbnailSize
{

	/**
	 * These defaults stay in effect until init is called.
	 */
	public static int	thumbWidth		= 52;
	public static int	thumbHeight		= 35;

	/**
	 * return thumbnail base64
	 * 
	 * @param path original pic path
	 * @return base64 string
	 */
	public static String thumbnailBase64(String path)
	{
		// A null bitmap gives an empty string, so callers get "" instead of null.
		Bitmap bitmap = BitmapHelper.loadScaledBitmap(path, thumbWidth, thumbHeight, false);
		if (bitmap == null)
		{
			return "";
		}
		String result = Base64Codec.encodeBitmap(bitmap);
		// The bitmap is recycled after encoding, so it cannot be used afterwards.
		bitmap.recycle();
		return result;
	}

	/**
	 * switches the thumbnail to the larger size
	 */
	public static void init(Context ctx)
	{
		thumbWidth = 68;
		thumbHeight = 204;
	}
}
