/*
 * Holds one integer token kind, and an object that is left unset reports 10.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebInvalideToken {
	/**
	 * 1表示云盘视频缓存使用
	 * 10表示普通token 
	 */
	public int type  = 10;
}
