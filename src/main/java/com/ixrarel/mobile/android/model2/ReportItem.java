/*
 * An indexed text entry with minimum and maximum values, both of which start at 1.
 */
package com.ixrarel.mobile.android.model2;

public class ReportItem{

	public ReportItem()
	{
	};
	
	/**
	 * 序号
	 */
	public int index;
	/**
	 * 内容
	 */
	public String text = null;
	/**
	 * 最小值
	 */
	public int minValue = 1;
	/**
	 * 最大值
	 */
	public int maxValue = 1;

}
