package com.ixrarel.mobile.android.mgt.channel;

import com.c.a.a.c_2;

/**
 * update_ver对应的增量包信息
 */
public class JMOChannel_IncrePackageInfo {
	/**
	 * ver为版本号
	 * download_url为下载URL
	 * md5为md5验证码
	 */
	@c_2(a="ver")
	public String ver;
	/**
	 * The annotation value gives the serialized field name, which must stay as shown.
	 */
	@c_2(a="download_url")
	public String download_url;
	@c_2(a="md5")
	public String md5;
}
