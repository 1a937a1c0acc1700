/*
 * A plain data holder: attendance_date is a long that starts at 0, and the shift and time-section
 * ids start null.
 */
package com.ixrarel.attendance.bean.ui;

import cn.dalderel.nuwa.Hack;

public class UIReportLocationValue extends StatusBean {
	public long attendance_date = 0L;

	public String attendance_shift_id = null;

	public String attendance_time_section_id = null;

	public UIReportLocationValue() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
