package com.ixrarel.mobile.android.pubdata.config;

/**
 *	@ClassName:		ConfigInfo.java
 *  <p>
 *	@Description:	配置文件信息
 */
public class ConfigInfo {
	/**
	 * 配置文件版本号
	 */
	public String ver = null;
	/**
	 * 服务器地址
	 */
	public AddressInfo addr = null;
	/**
	 * 其他信息
	 */
	public OtherInfo other = null;
	/**
	 * 数据变更版本
	 */
	public String dataChangedVer = null;
}
