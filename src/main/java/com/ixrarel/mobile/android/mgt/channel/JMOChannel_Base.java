/*
 * Plain data holder for one entry within a channel, describing how it opens and which versions and
 * packages it has; key defaults to "index", isShow to true and hideFlag to 0.
 */
package com.ixrarel.mobile.android.mgt.channel;

import java.util.ArrayList;

public class JMOChannel_Base {
	/**
	 * key
	 */
	public String key = "index";
	public String win = null;
	/**
	 * 是否显示
	 */
	public boolean isShow = true;
	/**
	 * 优先级
	 */
	public int priority;
	/**
	 * url协议
	 */
	public String url_schema;
	/**
	 * url
	 */
	public String url;
	/**
	 * 参数
	 */
	public Object agrs;
	/**
	 * 版本号
	 */
	public String campo_ver;
	/**
	 * 更新版本号
	 */
	public String update_ver;
	/**
	 * webapp升级的版本号
	 */
	public String webapp_ver;
	/**
	 * 更新包信息,可能含多个更新包
	 */
	public ArrayList<JMOChannel_IncrePackageInfo> increPackageInfo;
	/**
	 * 应用包名
	 */
	public String package_name;
	/**
	 * 隐藏标志
	 */
	public int hideFlag = 0;
}
