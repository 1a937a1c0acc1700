/*
 * Public-field holder for a queued request, filled by MessageSender.sendRequest. withCache
 * defaults to true, and callback is typed Object.
 */
package com.teldalin.campo.view.handler.message;

import cn.dalderel.nuwa.Hack;

/**
 * JS请求参数
 *
 */
public class JsRequest {
	public String method = null;
	public int code = 0;
	public boolean withCache = true;
	public Object callback = null;
	public int mode = 0;
	public String url = null;
	public String data = null;

	public JsRequest() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
