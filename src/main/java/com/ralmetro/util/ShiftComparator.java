/*
 * Orders ShiftEntity objects by shift_id and TimeSectionRecord objects by time_section_id,
 * ascending as integers, so a list mixing both types can be sorted on one key.
 */
package com.ralmetro.util;

import com.ixrarel.attendance.model.ShiftEntity;
import com.ixrarel.attendance.model.TimeSectionRecord;

import java.util.Comparator;

public class ShiftComparator implements Comparator<Object> {

    @Override
    public int compare(Object lhs, Object rhs) {

        // An object of any other type keeps id 0, so it compares equal to other such objects and
        // sorts before any positive id.
        int lhsShiftId = 0;
        int rhsShiftId = 0;
        if (lhs instanceof ShiftEntity) {
            lhsShiftId = Integer.valueOf(((ShiftEntity) lhs).shift_id);
        }
        if (rhs instanceof ShiftEntity) {
            rhsShiftId = Integer.valueOf(((ShiftEntity) rhs).shift_id);
        }
        if (lhs instanceof TimeSectionRecord) {
            lhsShiftId = Integer.valueOf(((TimeSectionRecord) lhs).time_section_id);
        }
        if (rhs instanceof TimeSectionRecord) {
            rhsShiftId = Integer.valueOf(((TimeSectionRecord) rhs).time_section_id);
        }

        if (lhsShiftId > rhsShiftId) {
            return 1;
        } else if (lhsShiftId == rhsShiftId) {
            return 0;
        } else {
            return -1;
        }
    }

}
