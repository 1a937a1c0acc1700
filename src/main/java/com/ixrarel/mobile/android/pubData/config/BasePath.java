package com.ixrarel.mobile.android.pubdata.config;

/**
 *	@ClassName:		BasePath.java
 *  <p>
 *	@Description:	基础PATH，用于存储版本号
 */
public class BasePath {
	/**
	 * 数据版本
	 */
	public String ver = null;
}
