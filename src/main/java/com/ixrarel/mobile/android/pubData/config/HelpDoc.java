package com.ixrarel.mobile.android.pubdata.config;

/**
 *	@ClassName:		HelpDoc.java
 *  <p>
 *	@Description:	帮助手册配置
 */
public class HelpDoc extends BasePath {
	/**
	 * 帮助文档地址
	 */
	public String path = null;
	/**
	 * 是否更新帮助文档
	 */
	public boolean refresh = false;
}
