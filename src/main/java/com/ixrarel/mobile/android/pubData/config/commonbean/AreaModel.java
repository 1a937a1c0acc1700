package com.ixrarel.mobile.android.pubdata.config.commonbean;

import java.util.ArrayList;

/**
 *	@ClassName:		AreaModel.java
 *  <p>
 *	@Description:	地区对象
 */
public class AreaModel{
	/**
	 * 配置文件版本
	 */
	public String ver = null;
	
	/**
	 * 省份列表
	 */
	public ArrayList<ProvinceModel> provinceList = null;
}
