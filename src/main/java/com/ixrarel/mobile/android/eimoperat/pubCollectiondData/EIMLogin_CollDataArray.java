/*
 * Holds a time value paired with a list of collected login records; the list starts empty rather
 * than null.
 */
package com.ixrarel.mobile.android.eimoperat.pubCollectiondData;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class EIMLogin_CollDataArray {
	public long time;
	public ArrayList<EIMLogin_CollData> time_data;
	public EIMLogin_CollDataArray()
	{
		this.time       = 0;
		this.time_data  = new ArrayList<EIMLogin_CollData>();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
