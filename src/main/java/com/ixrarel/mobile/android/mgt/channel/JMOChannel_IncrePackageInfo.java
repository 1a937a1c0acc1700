/*
 * Gson fills these fields from the JSON keys ver, download_url and md5 of one incremental package.
 */
package com.ixrarel.mobile.android.mgt.channel;

import com.google.gson.annotations.SerializedName;

/**
 * update_ver对应的增量包信息
 */
public class JMOChannel_IncrePackageInfo {
	/**
	 * ver为版本号
	 * download_url为下载URL
	 * md5为md5验证码
	 */
	@SerializedName("ver")
	public String ver;
	@SerializedName("download_url")
	public String download_url;
	@SerializedName("md5")
	public String md5;
}
