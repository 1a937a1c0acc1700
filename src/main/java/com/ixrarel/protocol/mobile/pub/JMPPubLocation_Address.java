package com.ixrarel.protocol.mobile.pub;

/**
 * Postal address broken into named parts and their codes, each null when unknown.
 */
public class JMPPubLocation_Address {
	public String city					= null; // 城市名
	public String city_code				= null; // 城市编码
	public String province				= null; // 省份名
	public String province_code			= null; // 省份编码
	public String country				= null; // 国家名
	public String country_code			= null; // 国家编码
	public String district				= null; // 区域名
	public String district_code			= null; // 区域编码 
	public String postal_code			= null; // 邮政编码
	public String tel_area_code			= null; // 电话区号
	public String street				= null; // 街道
	/**
	 * Free-text description of the whole address, kept beside the structured fields.
	 */
	public String text					= null; // 地址描述
}
