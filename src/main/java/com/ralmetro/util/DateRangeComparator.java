/*
 * Orders TimeEntry objects by start_date and then end_date, both ascending. Objects of other types
 * count as starting at 0.
 */
package com.ralmetro.util;

import com.ixrarel.attendance.model.TimeEntry;

import java.util.Comparator;

/**
 * 按开始时间、再按结束时间排序的比较器
 * 
 */
public class DateRangeComparator implements Comparator<Object> {

	@Override
	public int compare(Object lhs, Object rhs) {
		long start1 = 0;
		long start2 = 0;
		// 只有 TimeEntry 类型参与比较，其他类型按开始时间 0 处理
		TimeEntry timeRange1 = null;
		TimeEntry timeRange2 = null;
		if (lhs instanceof TimeEntry) {
			timeRange1 = (TimeEntry) lhs;
			start1 = timeRange1.start_date;
		}
		if (rhs instanceof TimeEntry) {
			timeRange2 = (TimeEntry) rhs;
			start2 = timeRange2.start_date;
		}
		if (start1 > start2) {
			return 1;
		} else if (start1 < start2) {
			return -1;
		} else {
			// A start-time tie involving a non-TimeEntry counts as equal. Example: TimeEntry (5,9)
			// against (5,7) compares end dates and returns 1.
			if (timeRange1 == null || timeRange2 == null) {
				return 0;
			}

			if (timeRange1.end_date > timeRange2.end_date) {
				return 1;
			} else if (timeRange1.end_date < timeRange2.end_date) {
				return -1;
			} else {
				return 0;
			}
		}
	}

}
