package com.teldalin.campo.jsobject;

/** 存储地址信息  */
public class PluginAddress {
    public String country;// 国家
    public String country_code;// 国家代码
    public String province;// 省
    public String province_code;// 省代码
    public String city;// 城市
    public String city_code;// 城市代码
    public String district;// 地区
    public String district_code;// 地区代码
    public String street;// 街道
    public String postal_code;// 邮政编码
    public String tel_area_code;// 电话区号
    public String text;// 地址字符串
}
