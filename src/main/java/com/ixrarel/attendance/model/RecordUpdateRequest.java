/*
 * Update request naming a record by date, record id and location id, with before and latest
 * versions and a request id string.
 */
package com.ixrarel.attendance.model;

public class RecordUpdateRequest extends BaseRequest {

    public long attendance_date;
    public String attendance_record_id;
    public String attendance_version_before;
    public String attendance_version_latest;
    public String location_id;
    public String requestID;
}
