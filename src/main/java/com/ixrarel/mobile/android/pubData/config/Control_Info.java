package com.ixrarel.mobile.android.pubdata.config;

/**
 *	@ClassName:		Control_Info.java
 *  <p>
 *	@Description:	控制配置
 */
public class Control_Info {
	/**
	 * 控制标识
	 */
	String control =null;
}
