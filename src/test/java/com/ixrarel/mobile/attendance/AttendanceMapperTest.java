package com.ixrarel.mobile.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixrarel.attendance.model.AttendanceConfigResponse;
import com.ixrarel.attendance.model.AttendanceRecordSet;
import com.ixrarel.attendance.model.AttendanceShiftResponse;
import com.ixrarel.mobile.apiframework.model.attendance.AttendanceRecordDetail;
import com.ixrarel.mobile.apiframework.model.attendance.FetchConfigResult;
import com.ixrarel.mobile.apiframework.model.attendance.ShiftListResult;

import org.junit.Test;

/**
 * The attendance server's answers, read as the API client reads them (Gson by the models' names), mapped to the
 * attendance models that the shift, records and check-in screens show.
 */
public class AttendanceMapperTest {
    private static final Gson GSON = new Gson();

    @Test
    public void shiftsWithoutTimeSectionsAreLeftOutAndSectionsKeepTheirTimes() {
        ShiftListResult result = GSON.fromJson("{\"attendance_shift_version\":\"7\",\"attendance_shift_list\":["
                + "{\"shift_id\":\"s1\",\"shift_name\":\"Day\",\"time_section\":[{\"sign_in_date\":32400000,"
                + "\"sign_out_date\":64800000,\"flex_time\":10,\"time_section_id\":\"t1\"}]},"
                + "{\"shift_id\":\"s2\",\"shift_name\":\"Free\"}]}", ShiftListResult.class);

        AttendanceShiftResponse shifts = AttendanceMapper.toShiftList(result);

        assertEquals("7", shifts.attendance_shift_version);
        assertEquals(1, shifts.attendance_shift_list.size());
        assertEquals("Day", shifts.attendance_shift_list.get(0).shift_name);
        assertEquals(32400000L, shifts.attendance_shift_list.get(0).time_section.get(0).sign_in_date);
        assertEquals(64800000L, shifts.attendance_shift_list.get(0).time_section.get(0).sign_out_date);
        assertEquals(10, shifts.attendance_shift_list.get(0).time_section.get(0).flex_time);
    }

    @Test
    public void autoAddressWithoutDistanceFallsBackTo35Metres() {
        FetchConfigResult result = GSON.fromJson("{\"rule_version\":\"3\",\"server_timestamp\":1700000000000,"
                + "\"config\":{\"id\":\"r1\",\"auto_locate\":{\"start_mode\":1,\"time_interval\":5},"
                + "\"auto_address\":{\"start_mode\":1,\"time_interval\":9,\"length_interval\":0}}}",
                FetchConfigResult.class);

        AttendanceConfigResponse config = AttendanceMapper.toRuleConfig(result);

        assertEquals(1700000000000L, config.server_timestamp);
        assertEquals(5, config.config.auto_locate.time_interval);
        assertEquals(35, config.config.auto_address.length_interval);
        assertEquals(9, config.config.auto_address.time_interval);
    }

    @Test
    public void configWithoutAutoLocateIsStillMapped() {
        FetchConfigResult result = GSON.fromJson("{\"rule_version\":\"4\",\"config\":{\"id\":\"r2\",\"name\":\"Office\"}}",
                FetchConfigResult.class);

        AttendanceConfigResponse config = AttendanceMapper.toRuleConfig(result);

        assertEquals("Office", config.config.name);
        assertEquals(0, config.config.auto_locate.time_interval);
    }

    @Test
    public void recordsKeepTheCheckInPlaceAndTimeAndAMissingTrackStaysEmpty() {
        AttendanceRecordDetail detail = GSON.fromJson("{\"attendance_record\":[],"
                + "\"location_report_list\":[{\"action\":2,\"stamp\":1700000000000,\"location_description\":\"Gate\","
                + "\"coordinate\":{\"longitude\":116.4,\"latitude\":39.9}}]}", AttendanceRecordDetail.class);

        AttendanceRecordSet records = AttendanceMapper.toAttendanceDetail(detail);

        assertEquals(1, records.location_report_list.size());
        assertEquals(39.9, records.location_report_list.get(0).coordinate.latitude, 1e-9);
        assertEquals(116.4, records.location_report_list.get(0).coordinate.longitude, 1e-9);
        assertEquals(1700000000000L, records.location_report_list.get(0).stamp);
        assertTrue(records.track_coordinate_list.isEmpty());
    }
}
