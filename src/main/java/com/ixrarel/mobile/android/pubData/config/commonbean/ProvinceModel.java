package com.ixrarel.mobile.android.pubdata.config.commonbean;

import java.util.ArrayList;

/**
 *	@ClassName:		ProvinceModel.java
 *  <p>
 *	@Description:	省份取值对象
 */
public class ProvinceModel extends BaseModle{
	
	/**
	 * 城市列表
	 */
	public ArrayList<CityModel> citys = null;
	
}
