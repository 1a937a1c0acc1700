/*
 * Loads images and GIFs for display through a disk cache kept in a "cacheDir" folder beside each
 * source file. Each public loader builds a cache path, then a shared routine decodes the cached
 * copy if it exists and is readable. Otherwise it decodes the source, returns it, and writes a
 * cache copy on a background thread. Cached entries that fail to decode or have a zero dimension
 * are deleted, so the next call rebuilds them from the source.
 */
package com.ixrarel.mobile.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import pl.droidsonroids.gif.GifDrawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaCache
{
	/**
	 * Two worker threads are shared by every cache write and copy; these writes finish after the
	 * loader has already returned.
	 */
	protected static ExecutorService executor = Executors.newFixedThreadPool(2);

	public static android.graphics.Bitmap loadBitmap(File f, int reqWidth)
	{
		// Plain bitmaps keep the source name, while thumbnails and GIFs use "thumb_" and "gif_"
		// prefixes, so all three can sit in the same folder without clashing.
		String path = f.getParent() + File.separator + "cacheDir" + File.separator + f.getName();
		return loadBitmapFromCache(f, path, reqWidth);
	}

	/**
	 * load thumbnail image from cache directory
	 */
	public static android.graphics.Bitmap loadThumbnail(File f, Context ctx)
	{
		String path = f.getParent() + File.separator + "cacheDir" + File.separator + "thumb_" + f.getName();
		// Thumbnail bounds are 68 by 204 dp, for example 136 by 408 px at density 2.
		return loadScaledBitmapFromCache(f, path, DisplayUtil.dpToPx(ctx, 68), DisplayUtil.dpToPx(ctx, 204));
	}

	public static GifDrawable loadGif(File f, Context ctx)
	{
		String path = f.getParent() + File.separator + "cacheDir" + File.separator + "gif_" + f.getName();
		return loadGifFromCache(f, path);
	}

	private static GifDrawable loadGifFromCache(File file, String path)
	{
		GifDrawable gif = null;
		if (!TextUtils.isEmpty(path))
		{
			File gc = new File(path);
			// On first use the folder is created with a .nomedia file, which keeps the Android
			// media scanner from listing cached copies.
			if (!gc.getParentFile().exists())
			{
				gc.getParentFile().mkdir();
				File nomedia = new File(gc.getParent(), ".nomedia");
				try
				{
					nomedia.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			if (gc.exists() && gc.canRead())
			{
				gif = GifLoader.loadFromPath(path);
				// A bad cached GIF is deleted but still returned as loaded; the source is only
				// read again on the next call.
				if (gif == null || gif.getIntrinsicWidth() == 0 || gif.getIntrinsicHeight() == 0)
				{
					gc.delete();
				}
			}
			else
			{
				gif = GifLoader.loadFromFile(file);
				if (gif == null || gif.getIntrinsicWidth() == 0 || gif.getIntrinsicHeight() == 0)
				{
					if (gc != null && gc.exists())
						gc.delete();
				}
				else
				{
					// GIFs are cached as a byte copy of the source rather than re-encoded.
					copyFileAsync(file, gc);
				}
			}
		}

		return gif;
	}

	private static Bitmap loadBitmapFromCache(File file, String path, int maxdim)
	{
		if (!TextUtils.isEmpty(path))
		{
			final File gc = new File(path);
			if (!gc.getParentFile().exists())
			{
				gc.getParentFile().mkdir();
				File nomedia = new File(gc.getParent(), ".nomedia");
				try
				{
					nomedia.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			if (gc.exists() && gc.canRead())
			{
				android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path);
				if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
				{
					if (gc != null && gc.exists())
						gc.delete();
				}
				// A cache hit is returned as decoded, because the cached file was already sized
				// when it was written.
				return bitmap;
			}
			else
			{
				android.graphics.Bitmap bitmap = BitmapHelper.loadSizedBitmap(file.getPath(), maxdim);
				if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
				{
					if (gc != null && gc.exists())
						gc.delete();
				}
				else
				{
					saveBitmapAsync(bitmap, path);
				}
				return bitmap;
			}
		}
		return null;
	}

	private static Bitmap loadScaledBitmapFromCache(File file, String path, int reqWidth, int reqHeight)
	{
		if (!TextUtils.isEmpty(path))
		{
			final File gc = new File(path);
			if (!gc.getParentFile().exists())
			{
				gc.getParentFile().mkdir();
				File nomedia = new File(gc.getParent(), ".nomedia");
				try
				{
					nomedia.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			if (gc.exists() && gc.canRead())
			{
				android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path);
				if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
				{
					if (gc != null && gc.exists())
						gc.delete();
				}
				return bitmap;
			}
			else
			{
				android.graphics.Bitmap bitmap = BitmapHelper.loadScaledBitmap(file.getPath(), reqWidth, reqHeight, true);
				if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
				{
					if (gc != null && gc.exists())
						gc.delete();
				}
				else
				{
					saveBitmapAsync(bitmap, path);
				}
				return bitmap;
			}
		}
		return null;
	}

	private static void saveBitmapAsync(final android.graphics.Bitmap bitmap, final String path)
	{
		executor.submit(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Writing to a temporary name that holds the worker thread id, then renaming,
					// keeps the two workers apart and gives the cache name only to a finished
					// file.
					String tmp = path + "." + Thread.currentThread().getId() + ".tmp";
					BitmapHelper.saveBitmapToFile(bitmap, tmp);
					new File(tmp).renameTo(new File(path));
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	private static void copyFileAsync(final File source, final File target)
	{
		executor.submit(new Runnable()
		{
			@Override
			public void run()
			{
				String tmpName = target.getName() + "." + Thread.currentThread().getId() + ".tmp";
				FileSizeFormatter.copyFile(source, target.getParent(), tmpName);
				new File(target.getParent(), tmpName).renameTo(target);
			}
		});
	}

}
