package com.ixrarel.mobile.android.pubdata.config.commonbean;

/**
 *	@ClassName:		CityModel.java
 *  <p>
 *	@Description:	城市实体类
 */
public class CityModel extends BaseModle{
}
