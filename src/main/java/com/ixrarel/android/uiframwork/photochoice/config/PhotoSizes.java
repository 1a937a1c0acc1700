/*
 * Fixed grid item size in pixels: 40 times a hard-coded density of 1.5, so width and height are
 * both 60.
 */
package com.ixrarel.android.uiframwork.photochoice.config;

import cn.dalderel.nuwa.Hack;

public class PhotoSizes {
	static float density = 1.5f;

	public static int itemWidth = (int) (density * 40);
	public static int itemHeight = (int) (density * 40);

	public PhotoSizes() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
