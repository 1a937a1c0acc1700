/*
 * Maps a platform code to a readable label by exact, case-sensitive match; "mga" gives "Android",
 * while "MGA" or null falls through to "Unknow".
 */
package com.ixrarel.mobile.android.model;

public class PlatformNameMapper {
	public static String toPlatformLabel(String platformName) {
		if ("osx".equals(platformName))
			return "Mac";
		if ("mga".equals(platformName))
			return "Android";
		if ("EIM".equals(platformName))
			return "Windows";
		if ("pip".equals(platformName))
			return "iPad";
		if ("HTTP".equals(platformName))
			return "Web IM";
		return "Unknow";
	}
}
