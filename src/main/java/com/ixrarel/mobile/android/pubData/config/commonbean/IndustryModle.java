package com.ixrarel.mobile.android.pubdata.config.commonbean;

import java.util.ArrayList;

/**
 *	@ClassName:		IndustryModle.java
 *  <p>
 *	@Description:	行业实体对象
 */
public class IndustryModle{
	/**
	 * 配置文件版本
	 */
	public String ver = null;
	
	/**
	 * 行业列表
	 */
	public ArrayList<IndustryGroup> industryList = null;
}
