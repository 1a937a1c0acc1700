package com.ixrarel.mobile.android.util;

import android.content.Context;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * for Android version compatible issue
 */
public class DisplayUtil
{

	private static float						density				= -1;
	private static final AtomicInteger	viewIdCounter	= new AtomicInteger(1);

	/**
	 * Converts dp to pixels using the screen density.
	 */
	public static int dpToPx(final Context context, float dp)
	{
		float density = getDensity(context);
		// The +0.5 rounds to the nearest pixel, so 68 dp at density 1.5 gives 102 px.
		return (int) (density * dp + 0.5f);
	}

	/**
	 * Get the density of the specified Context's screen.
	 */
	public static float getDensity(final Context context)
	{
		// The density is read once and kept in a static field, so every later call uses the first
		// context's value.
		if (density <= 0)
		{
			density = context.getResources().getDisplayMetrics().density;
		}
		return density;
	}

	/**
	 * Generates a view id; below API 17 a local counter is used.
	 */
	public static int generateViewId()
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			for (;;)
			{
				final int result = viewIdCounter.get();
				// Aapt-generated IDs have the high byte nonzero; clamp to the range
				// 1-0x00ffffff.
				int newValue = result + 1;
				if (newValue > 0x00ffffff)
				{
					newValue = 1; // Roll over to 1, not 0.
				}
				// If another thread changed the counter first, compareAndSet fails and the loop
				// tries again, so no two callers get the same id.
				if (viewIdCounter.compareAndSet(result, newValue))
				{
					return result;
				}
			}
		}
		else
		{
			return View.generateViewId();
		}
	}
}
