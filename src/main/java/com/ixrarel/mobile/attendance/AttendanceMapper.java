/*
 * Converts attendance objects from the API framework model into the attendance model's request and
 * response types, copying each field into a fresh instance. Each mapper is a static method that
 * takes one source object and returns one new target. Every mapper except toRoleInfo and
 * toRoleInfoFromId returns null when given null. toAttendanceDetail reuses toShiftInfo for every
 * shift record, so sign-in and sign-out mapping lives in one place. The methods keep no state of
 * their own, and none has to be called before another; nested lists are rebuilt element by
 * element, and optional sub-objects such as coordinates and abnormal info are created only when
 * the source has them.
 */
package com.ixrarel.mobile.attendance;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.attendance.model.AbnormalInfo;
import com.ixrarel.attendance.model.AttendanceConfigResponse;
import com.ixrarel.attendance.model.AttendancePermissions;
import com.ixrarel.attendance.model.AttendanceRecord;
import com.ixrarel.attendance.model.AttendanceRecordSet;
import com.ixrarel.attendance.model.AttendanceSettings;
import com.ixrarel.attendance.model.AttendanceShiftResponse;
import com.ixrarel.attendance.model.AttendanceSubmitRequest;
import com.ixrarel.attendance.model.AutoLocateConfig;
import com.ixrarel.attendance.model.GeoCoordinate;
import com.ixrarel.attendance.model.LocalizedResourceResponse;
import com.ixrarel.attendance.model.LocationReport;
import com.ixrarel.attendance.model.RecordQueryRequest;
import com.ixrarel.attendance.model.RecordUpdateRequest;
import com.ixrarel.attendance.model.ReportRequest;
import com.ixrarel.attendance.model.ShiftEntity;
import com.ixrarel.attendance.model.ShiftInfo;
import com.ixrarel.attendance.model.TimeEntry;
import com.ixrarel.attendance.model.TimeSectionRecord;
import com.ixrarel.attendance.model.TrackData;
import com.ixrarel.attendance.model.TrackPoint;
import com.ixrarel.attendance.model.ValidLocation;
import com.ixrarel.attendance.model.WakeupNotifyRequest;
import com.ixrarel.attendance.model.WakeupRequest;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.apiframework.model.BaseResult;
import com.ixrarel.mobile.apiframework.model.attendance.AttendanceRecordDetail;
import com.ixrarel.mobile.apiframework.model.attendance.FetchConfigResult;
import com.ixrarel.mobile.apiframework.model.attendance.LocationVersionInfo;
import com.ixrarel.mobile.apiframework.model.attendance.PermissionInfo;
import com.ixrarel.mobile.apiframework.model.attendance.RecordVersionInfo;
import com.ixrarel.mobile.apiframework.model.attendance.ShiftListResult;
import com.ixrarel.mobile.apiframework.model.attendance.ShiftRecord;
import com.ixrarel.mobile.apiframework.model.attendance.SignActionResult;
import com.ixrarel.mobile.apiframework.model.attendance.TextResource;
import com.ixrarel.mobile.apiframework.model.attendance.WakeUpInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All mappers are static and the class has no fields, so an instance holds nothing; creating one
 * only runs the Hack reference in the constructor.
 */
public final class AttendanceMapper {
    public AttendanceMapper() {
        // keeps a reference to the hotfix framework's Hack class
        if (Boolean.FALSE) {
            // Boolean.FALSE unboxes to false, so this line never executes; only the class literal
            // in it gives the constructor its reference to Hack.
            System.out.println(Hack.class);
        }
    }

    /**
     * Map a sign in or out DTO
     *
     * @param result response in dto
     * @return result response data
     */
    public static ReportRequest toActionResult(BaseResult<SignActionResult> result) {
        ReportRequest dto;
        if (result == null) {
            dto = null;
        } else {
            // A non-null result always yields a report, even when its value is missing, so callers
            // can still read the error code.
            dto = new ReportRequest();
            SignActionResult actionResult = result.getValue();
            // errorCode comes from the wrapper rather than from the value, so it is set before the
            // value is checked; with a null value, action and server_time keep the new object's
            // defaults.
            dto.errorCode = result.getCode();
            if (actionResult != null) {
                dto.action = actionResult.getAction();
                dto.server_time = actionResult.getServerTime();
            }
        }
        return dto;
    }

    /**
     * Map a shift info DTO
     *
     * @param item shift info in dto
     * @return shift info data
     */
    public static ShiftEntity toShiftInfo(ShiftRecord item) {
        ShiftEntity dto;

        if (item == null) {
            dto = null;
        } else {
            // Shift id and name copy straight across; the rest of this branch rebuilds each time
            // section.
            dto = new ShiftEntity();
            dto.shift_id = item.getShiftId();
            dto.shift_name = item.getShiftName();
            // getTimeSectionRecords() is dereferenced without a check, so a non-null item must
            // carry a non-null list. An empty list gives an empty time_section_records, and the
            // capacity matches the source count.
            dto.time_section_records = new ArrayList<TimeEntry>(item.getTimeSectionRecords().size());
            for (ShiftRecord.TimeSectionRecord entry : item.getTimeSectionRecords()) {
                TimeEntry time_entry = new TimeEntry();
                time_entry.end_date = entry.getEndDate();
                time_entry.flex_date = entry.getFlexDate();
                time_entry.section_id = entry.getSectionId();
                time_entry.start_date = entry.getStartDate();

                // Sign-in info is optional per section; when it is absent, sign_in_info stays as
                // the new TimeEntry left it.
                ShiftRecord.SignRecord signIn = entry.getSignInInfo();
                if (signIn != null) {
                    {
                        time_entry.sign_in_info = new AttendanceRecord();
                        // abnormal is built only when the source has one, so a sign without an
                        // abnormal keeps the field unset rather than holding an empty
                        // AbnormalInfo.
                        if (signIn.getAbnormal() != null) {
                            time_entry.sign_in_info.abnormal = new AbnormalInfo();
                            time_entry.sign_in_info.abnormal.abnormal_appeal = signIn.getAbnormal().getAppeal();
                            time_entry.sign_in_info.abnormal.abnormal_process_result = signIn.getAbnormal().getProcessResult();
                            time_entry.sign_in_info.abnormal.abnormal_type = signIn.getAbnormal().getType();
                        }
                        time_entry.sign_in_info.record_id = signIn.getRecordId();
                        time_entry.sign_in_info.device_name = signIn.getDeviceName();
                        time_entry.sign_in_info.device_type = signIn.getDeviceType();
                        time_entry.sign_in_info.ip_address = signIn.getIpAddress();
                        time_entry.sign_in_info.location_description = signIn.getLocDesc();
                        // The attendance type list becomes a primitive int array of the same
                        // length, filled index by index; for example, a list of 1 and 3 becomes an
                        // array holding 1 and 3. getAttendanceType() must not be null here.
                        time_entry.sign_in_info.attendance_type = new int[signIn.getAttendanceType().size()];
                        for (int i = 0; i < signIn.getAttendanceType().size(); i++) {
                            time_entry.sign_in_info.attendance_type[i] = signIn.getAttendanceType().get(i);
                        }
                        time_entry.sign_in_info.stamp = signIn.getStamp();
                        // coordinate is created only when the source has one, and then its
                        // latitude and longitude are copied as they are.
                        if (signIn.getCoordinate() != null) {
                            time_entry.sign_in_info.coordinate = new GeoCoordinate();
                            time_entry.sign_in_info.coordinate.latitude = signIn.getCoordinate().latitude;
                            time_entry.sign_in_info.coordinate.longitude = signIn.getCoordinate().longitude;
                        }
                    }
                }
                // Sign-out mirrors the sign-in steps, with one addition: updataeEnabled is copied
                // only for the sign-out record.
                ShiftRecord.SignRecord signOut = entry.getSignOutInfo();
                if (signOut != null) {
                    {
                        time_entry.sign_out_info = new AttendanceRecord();
                        if (signOut.getAbnormal() != null) {
                            time_entry.sign_out_info.abnormal = new AbnormalInfo();
                            time_entry.sign_out_info.abnormal.abnormal_appeal = signOut.getAbnormal().getAppeal();
                            time_entry.sign_out_info.abnormal.abnormal_process_result = signOut.getAbnormal().getProcessResult();
                            time_entry.sign_out_info.abnormal.abnormal_type = signOut.getAbnormal().getType();
                        }
                        time_entry.sign_out_info.record_id = signOut.getRecordId();
                        time_entry.sign_out_info.device_name = signOut.getDeviceName();
                        time_entry.sign_out_info.device_type = signOut.getDeviceType();
                        time_entry.sign_out_info.ip_address = signOut.getIpAddress();
                        time_entry.sign_out_info.location_description = signOut.getLocDesc();
                        time_entry.sign_out_info.attendance_type = new int[signOut.getAttendanceType().size()];
                        for (int i = 0; i < signOut.getAttendanceType().size(); i++) {
                            time_entry.sign_out_info.attendance_type[i] = signOut.getAttendanceType().get(i);
                        }
                        time_entry.sign_out_info.stamp = signOut.getStamp();
                        if (signOut.getCoordinate() != null) {
                            time_entry.sign_out_info.coordinate = new GeoCoordinate();
                            time_entry.sign_out_info.coordinate.latitude = signOut.getCoordinate().latitude;
                            time_entry.sign_out_info.coordinate.longitude = signOut.getCoordinate().longitude;
                        }
                        time_entry.sign_out_info.updataeEnabled = signOut.isUpdataeEnabled();
                    }
                }
                // Both statuses come from the section itself, whether or not the matching sign
                // record exists, so a section with no sign-out still reports its sign_out_status.
                time_entry.sign_out_status = entry.getSignOutStatus();
                time_entry.sign_in_status = entry.getSignInStatus();
                // Sections are appended in source order, so index i in the result matches index i
                // in getTimeSectionRecords().
                dto.time_section_records.add(time_entry);
            }
        }

        return dto;
    }

    /**
     * Map a resource info DTO
     *
     * @param resource resource info in dto
     * @return resource info data
     */
    public static LocalizedResourceResponse toResourceInfo(TextResource resource) {
        LocalizedResourceResponse dto;
        if (resource == null) {
            dto = null;
        } else {
            // A non-null resource always maps, and each of its four fields is taken as its getter
            // returns it.
            dto = new LocalizedResourceResponse();
            dto.locale = resource.getLocale();
            dto.res_list = resource.getResourceList();
            dto.res_id = resource.getResId();
            dto.version = resource.getVersion();
        }
        return dto;
    }

    /**
     * Map a attendance record DTO
     *
     * @param item record info in dto
     * @return record info data
     */
    public static AttendanceSubmitRequest toAttendanceRecord(RecordVersionInfo item) {
        AttendanceSubmitRequest dto;
        if (item == null) {
            dto = null;
        } else {
            dto = new AttendanceSubmitRequest();
            // The field names differ between the two models: the commit date becomes
            // attendance_date and getType becomes attendance_type, so edits must keep this
            // pairing.
            dto.attendance_date = item.getCommitDate();
            dto.attendance_record_id = item.getRecordId();
            dto.attendance_type = item.getType();
            dto.attendance_time_section_id = item.getTimeSectionId();
            dto.attendance_version_before = item.getBeforeVersion();
            dto.attendance_version_latest = item.getLatestVersion();
            dto.track_action = item.getTrackAction();
            dto.updateEnabled = item.isUpdateEnabled();
        }
        return dto;
    }

    /**
     * Map a location record DTO
     *
     * @param item location info in dto
     * @return location info data
     */
    public static RecordUpdateRequest toLocationRecord(LocationVersionInfo item) {
        RecordUpdateRequest dto;
        if (item == null) {
            dto = null;
        } else {
            dto = new RecordUpdateRequest();
            // Four values carry over: the date, both version values and the location id.
            dto.attendance_date = item.getAttendanceDate();
            dto.attendance_version_before = item.getBeforeVersion();
            dto.attendance_version_latest = item.getLatestVersion();
            dto.location_id = item.getLocationId();
        }
        return dto;
    }

    /**
     * Map a version info DTO
     *
     * @param map version info in dto
     * @return version info data
     */
    public static RecordQueryRequest toVersionInfo(Map<String, Object> map) {
        RecordQueryRequest dto;
        if (map == null) {
            dto = null;
        } else {
            dto = new RecordQueryRequest();
            // String.valueOf(Object) turns a missing key or a null value into the four-character
            // text "null", not a Java null, and any other value into its toString. For example, a
            // map holding only attendance_version_before=12 gives "12" here and "null" for
            // attendance_version_latest.
            dto.attendance_version_before = String.valueOf(map.get("attendance_version_before"));
            dto.attendance_version_latest = String.valueOf(map.get("attendance_version_latest"));
        }
        return dto;
    }

    /**
     * Map a shift list DTO
     *
     * @param result shift list info in dto
     * @return shift list info data
     */
    public static AttendanceShiftResponse toShiftList(ShiftListResult result) {
        AttendanceShiftResponse dto;
        if (result == null) {
            dto = null;
        } else {
            dto = new AttendanceShiftResponse();
            dto.attendance_shift_version = result.getShiftVersion();
            // getShiftList() is dereferenced without a check, so a non-null result must carry a
            // list. The capacity equals the source count, though shifts that are skipped can leave
            // the result shorter.
            dto.attendance_shift_list = new ArrayList<ShiftInfo>(result.getShiftList().size());
            // Each source shift gets a fresh ShiftInfo with its id and name; its time sections
            // then decide whether it is kept.
            for (com.ixrarel.mobile.apiframework.model.attendance.ShiftInfo item : result.getShiftList()) {
                ShiftInfo entry = new ShiftInfo();
                entry.shift_id = item.getShiftId();
                entry.shift_name = item.getShiftName();
                // A shift whose time sections are null is left out entirely, while an empty
                // section list still adds the shift; for example, three shifts where one has null
                // sections yield a list of two.
                if (item.getTimeSections() != null) {
                    // 6 is only an initial capacity; the list grows when a shift has more
                    // sections.
                    entry.time_section = new ArrayList<TimeSectionRecord>(6);
                    for (com.ixrarel.mobile.apiframework.model.attendance.ShiftInfo.TimeSection time_section : item.getTimeSections()) {
                        TimeSectionRecord item_section = new TimeSectionRecord();
                        item_section.flex_time = time_section.getFlexTime();
                        item_section.sign_in_date = time_section.getSignInDate();
                        item_section.sign_out_date = time_section.getSignOutDate();
                        item_section.time_section_id = time_section.getSectionId();
                        entry.time_section.add(item_section);
                    }
                    // The add sits inside the null check, which is what drops shifts that have no
                    // section list.
                    dto.attendance_shift_list.add(entry);
                }
            }
        }
        return dto;
    }

    /**
     * Map a attendance config response DTO
     *
     * @param result config response info in dto
     * @return config response info data
     */
    public static AttendanceConfigResponse toRuleConfig(FetchConfigResult result) {
        AttendanceConfigResponse dto;
        if (result == null) {
            dto = null;
        } else {
            dto = new AttendanceConfigResponse();
            dto.rule_version = result.getRuleVersion();
            dto.server_timestamp = result.getServerTimestamp();
            dto.device_identifier = result.getDeviceIdentifier();
            // Without a config, only rule_version, server_timestamp and device_identifier are
            // filled, and dto.config stays unset.
            FetchConfigResult.AttendanceConfig config = result.getConfig();
            if (config != null) {
                dto.config = new AttendanceSettings();
                dto.config.description = config.getDescription();
                dto.config.id = config.getId();
                // auto_locate is created for every config, even one without an auto-locate
                // setting, and only start_mode and time_interval are taken for it. length_interval
                // is read only for auto_address.
                dto.config.auto_locate = new AutoLocateConfig();
                // A config without an auto-locate setting keeps auto_locate with its default values.
                FetchConfigResult.AutoLocateConfig locate = config.getAutoLocate();
                if (locate != null) {
                    dto.config.auto_locate.start_mode = locate.getStartMode();
                    dto.config.auto_locate.time_interval = locate.getTimeInterval();
                }
                dto.config.name = config.getName();
                dto.config.device_type = config.getDeviceType();
                // auto_address, unlike auto_locate, is created only when the source has one, so it
                // can be unset while auto_locate never is.
                FetchConfigResult.AutoLocateConfig autoAddressConfig = config.getAutoAddress();
                if (autoAddressConfig != null) {
                    dto.config.auto_address = new AutoLocateConfig();
                    dto.config.auto_address.start_mode = autoAddressConfig.getStartMode();
                    dto.config.auto_address.time_interval = autoAddressConfig.getTimeInterval();
                    dto.config.auto_address.length_interval = autoAddressConfig.getLengthInterval();
                    // fall back to a default distance when none is given
                    if (dto.config.auto_address.length_interval <= 0) {
                        // A length of 0 or -5 becomes 35, while 50 is kept as is; the test runs
                        // after the copy, so it checks the source value.
                        dto.config.auto_address.length_interval = 35;
                    }
                }
                dto.config.bind_dev = config.getBindDevice();
                // device_id repeats the top-level device identifier, so it depends on
                // dto.device_identifier being set earlier in this method; moving it above that
                // assignment would copy the default instead.
                dto.config.device_id = dto.device_identifier;
                dto.config.outside_attend = config.getOutsideAttend();
                dto.config.again_sign_out = config.getAgainSignOut();
                // validLocations stays unset when the source list is null, and an empty source
                // gives an empty list; each location's five fields are copied one for one.
                if (config.getValidLocations() != null) {
                    dto.config.validLocations = new ArrayList<ValidLocation>();
                    for (FetchConfigResult.LocationInfo entry : config.getValidLocations()) {
                        ValidLocation item = new ValidLocation();
                        {
                            item.lat = entry.getLat();
                            item.lng = entry.getLng();
                            item.scope = entry.getScope();
                            item.address = entry.getAddress();
                            item.district = entry.getDistrict();
                        }
                        dto.config.validLocations.add(item);
                    }
                }
            }
        }
        return dto;
    }

    /**
     * Map a attendance detail DTO
     *
     * @param detail attendance detail info in dto
     * @return attendance detail info data
     */
    public static AttendanceRecordSet toAttendanceDetail(AttendanceRecordDetail detail) {
        AttendanceRecordSet dto;
        if (detail == null) {
            dto = null;
        } else {
            // Scalar fields are copied first, passing through unchanged; the three lists below are
            // then rebuilt.
            dto = new AttendanceRecordSet();
            dto.attendance_id = detail.getAttendanceId();
            dto.date = detail.getDate();
            dto.jid = detail.getJid();
            dto.record_version = detail.getRecordVersion();
            dto.shift_version = detail.getShiftVersion();
            dto.track_action = detail.getTrackAction();
            dto.auto_address = detail.getAutoAddress();
            // The three lists here (shift records, location reports and track coordinates) are
            // handled separately, and a null source list leaves the matching target list unset
            // rather than empty.
            List<ShiftRecord> attendanceRecord = detail.getAttendanceRecord();
            if (attendanceRecord != null) {
                dto.attendance_record = new ArrayList<ShiftEntity>(attendanceRecord.size());
                // getAttendanceRecord() is read a second time here. Because toShiftInfo maps null
                // to null, a null element becomes a null entry in attendance_record rather than
                // being skipped.
                for (ShiftRecord item : detail.getAttendanceRecord()) {
                    dto.attendance_record.add(toShiftInfo(item));
                }
            }

            List<com.ixrarel.mobile.apiframework.model.attendance.LocationReport> locationReportList = detail.getLocationReportList();
            if (locationReportList != null) {
                dto.location_report_list = new ArrayList<LocationReport>(locationReportList.size());
                for (com.ixrarel.mobile.apiframework.model.attendance.LocationReport locationReport : locationReportList) {
                    // Each report element is dereferenced without a check, so it must be non-null;
                    // its coordinate is built only when the source has one, and the other fields
                    // copy directly.
                    LocationReport report = new LocationReport();
                    {
                        report.action = locationReport.getAction();
                        report.ip_address = locationReport.getIpAddress();
                        report.location_id = locationReport.getLocationId();
                        report.location_description = locationReport.getLocDesc();
                        report.stamp = locationReport.getStamp();
                        report.remark = locationReport.getRemark();
                        report.image_list = locationReport.getImgList();
                        if (locationReport.getCoordinate() != null) {
                            report.coordinate = new GeoCoordinate();
                            report.coordinate.latitude = locationReport.getCoordinate().latitude;
                            report.coordinate.longitude = locationReport.getCoordinate().longitude;
                        }
                    }
                    dto.location_report_list.add(report);
                }
            }

            List<com.ixrarel.mobile.apiframework.model.attendance.TrackData> trackCoordinateList = detail.getTrackCoordinateList();
            if (trackCoordinateList != null) {
                dto.track_coordinate_list = new ArrayList<TrackData>(trackCoordinateList.size());
                for (com.ixrarel.mobile.apiframework.model.attendance.TrackData source : trackCoordinateList) {
                    // Each track keeps its id and stamp; its point list is rebuilt only when the
                    // source has one, so a track with null data keeps track.data unset.
                    TrackData track = new TrackData();
                    {
                        track.id = source.getId();
                        track.stamp = source.getStamp();
                        List<com.ixrarel.mobile.apiframework.model.attendance.TrackData.TrackPoint> data = source.getData();
                        if (data != null) {
                            track.data = new ArrayList<TrackPoint>();
                            // Points are copied by index, keeping their order, and each of the
                            // eight public fields maps to the field of the same name.
                            for (int i = 0; i < data.size(); ++i) {
                                TrackPoint point = new TrackPoint();
                                com.ixrarel.mobile.apiframework.model.attendance.TrackData.TrackPoint trackPoint = data.get(i);
                                {
                                    point.asl = trackPoint.asl;
                                    point.dir = trackPoint.dir;
                                    point.hay = trackPoint.hay;
                                    point.lat = trackPoint.lat;
                                    point.lon = trackPoint.lon;
                                    point.spd = trackPoint.spd;
                                    point.vay = trackPoint.vay;
                                    point.RecordID = trackPoint.RecordID;
                                }
                                track.data.add(point);
                            }
                        }
                    }
                    dto.track_coordinate_list.add(track);
                }
            }
        }
        return dto;
    }

    /**
     * Map a permissions DTO
     *
     * @param result permission info in dto
     * @return permission info data
     */
    public static AttendancePermissions toPermissions(PermissionInfo result) {
        AttendancePermissions dto;
        if (result == null) {
            dto = null;
        } else {
            dto = new AttendancePermissions();
            // permission_ids takes the value getPermissionIds() returns, with no conversion of its
            // elements.
            dto.permission_ids = result.getPermissionIds();
        }
        return dto;
    }

    /**
     * Map a change role DTO
     *
     * @param item role info in dto
     * @return role info data
     */
    public static WakeupRequest toRoleInfo(WakeUpInfo item) {
        // Unlike the other mappers, this one never returns null: a null item still yields a
        // request, with awokerole filled from AppUtils.sortOrder.
        WakeupRequest dto = new WakeupRequest();
        if (item != null) {
            dto.awokerole = item.getAwokeRole();
        } else {
            // The fallback reads the static AppUtils.sortOrder at call time, so whatever value it
            // holds then becomes the role sent.
            dto.awokerole = AppUtils.sortOrder;
        }
        return dto;
    }

    /**
     * Map a change role DTO
     *
     * @param roleId role id
     * @return role info data
     */
    public static WakeupNotifyRequest toRoleInfoFromId(Integer roleId) {
        WakeupNotifyRequest dto = new WakeupNotifyRequest();
        // roleId is stored without a null check or fallback, in contrast to toRoleInfo.
        dto.awokerole = roleId;
        return dto;
    }

}
