package com.ixrarel.mobile.android.util;

import java.util.regex.Pattern;

/**
 * Compares server/client version strings (e.g. 4.3).
 */
public class VersionComparator
{

	/**
	 * Compares version v1 against version v2.
	 * 
	 * @param v1 version 1
	 * @param v2 version 2
	 * @return 0 if equal, 1 if v1 is newer, 2 if v1 is older, empty or not a dotted number
	 */
	public static int compareVersion(String v1, String v2)
	{
		// A null v2 throws a NullPointerException at the next check.
		if (v1 == null || "".equals(v1))
		{
			return 2;
		}
		if (v2.equals(v1))
		{
			return 0;
		}
		if (Pattern.compile("^\\d+(\\.\\d+)*$").matcher(v1).matches())
		{
			String[] v1str = v1.split("\\.");
			String[] v2str = v2.split("\\.");
			int v1l = v1str.length;
			int v2l = v2str.length;
			int v2d = 0, v1d = 0;
			// Missing parts of v1 count as older, and extra parts of v1 count as newer: "4.3"
			// against "4.3.1" returns 2, and "4.3.1" against "4.3" returns 1.
			for (int i = 0; i < v2l; i++)
			{
				// Only v1 is format-checked, so a non-numeric part in v2 throws
				// NumberFormatException.
				v2d = Integer.parseInt(v2str[i]);
				if (i < v1l)
				{
					v1d = Integer.parseInt(v1str[i]);
				}
				else
				{
					if (i == v1l)
					{
						return 2;
					}
				}
				if (v1d > v2d)
				{
					return 1;
				}
				else if (v1d < v2d)
				{
					return 2;
				}
				else
				{
					if ((i == v2l - 1) && (i < v1l - 1))
					{
						return 1;
					}
				}
			}
		}
		else
		{
			return 2;
		}
		return 0;
	}

	/**
	 * 
	 * @param up up value
	 * @param down down value
	 * @return return division result
	 */
	public static float safeDivide(float up, float down)
	{
		// A zero divisor returns 0 instead of infinity or NaN.
		if (up == 0 || down == 0)
		{
			return 0;
		}
		else
		{
			return up / down;
		}
	}
}
