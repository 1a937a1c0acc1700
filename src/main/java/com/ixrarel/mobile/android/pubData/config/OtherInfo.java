package com.ixrarel.mobile.android.pubdata.config;

/**
 *	@ClassName:		OtherInfo.java
 *  <p>
 *	@Description:	其他配置信息
 */
public class OtherInfo {
	/**
	 * 其他信息版本
	 */
	public String other_ver = null;
	/**
	 * 客服电话号码
	 */
	public String tel = null;
	/**
	 * 关闭广告开关 0:不关闭 1:关闭
	 */
	public int close_appbanner = 0;
	/**
	 * 配置文件自动更新间隔，默认为10
	 */
	public int config_interval = 10;
	/**
	 * 轮播图片自动更新间隔，默认为60
	 */
	public int banner_interval = 60;
	/**
	 * 是否显示应用未读标识 0:不显示 1：显示
	 */
	public int app_unread_show = 0;
}
