/*
 * A plain data holder: code starts at -1, and type, ns and the nested UIReportLocationValue start
 * null.
 */
package com.ixrarel.attendance.bean.ui;

import cn.dalderel.nuwa.Hack;

public class UIReportLocation extends StatusBean {
	public int code = -1;
	public String type = null;
	public String ns = null;
	public UIReportLocationValue uiReportLocationValue = null;

	public UIReportLocation() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
