/*
 * Holds the relative paths of the attendance API endpoints, each built by appending a JSON file
 * name to the version prefix, along with a base URL that starts empty. The path constants are
 * final and computed once at class initialization, so later changes to apiPrefix leave them
 * unchanged. Only baseUrl and apiPrefix stay writable.
 */
package com.ixrarel.attendance2;

import cn.dalderel.nuwa.Hack;

public class AttendanceUrls
{
  public static String baseUrl = "";
  /**
   * Must stay declared above the paths that read it. Java rejects an initializer that uses a later
   * static field by its simple name.
   */
  public static String apiPrefix = "attendance/v4/";
  public static final String reportLocationPath = apiPrefix + "reportLocation.json";
  public static final String commitAttendanceRecordPath = apiPrefix + "commitAttendanceRecord.json";
  public static final String fetchTeamMembersPath = apiPrefix + "fetchTeamMembers.json";
  public static final String reportArrivePath = apiPrefix + "reportArrive.json";
  public static final String commitAppealPath = apiPrefix + "commitAppeal.json";
  public static final String bindingDevicePath = apiPrefix + "bindingDevice.json";
  public static final String fetchShiftSettingPath = apiPrefix + "fetchShiftSetting.json";
  public static final String fetchConfigPath = apiPrefix + "fetchConfig.json";
  public static final String fetchAttendanceResultPath = apiPrefix + "fetchAttendanceResult.json";
  public static final String fetchUserAttendanceRecordsPath = apiPrefix + "fetchUserAttendanceRecords.json";
  public static final String getPermissionPath = apiPrefix + "getPermission.json";
  public static final String getResourcesPath = apiPrefix + "getResources.json";
  public static final String getFSTokensOnCreatePath = apiPrefix + "getFSTokensOnCreate.json";
  public static final String getFSTokensOnContinuePath = apiPrefix + "getFSTokensOnContinue.json";
  public static final String getFSTokensOnDownloadPath = apiPrefix + "getFSTokensOnDownload.json";
  public static final String getFSTokensOnThumbnailPath = apiPrefix + "getFSTokensOnThumbnail.json";
  public static final String dealAttendRemindPath = apiPrefix + "dealAttendRemind.json";
  public static final String getAwokeRolePath = apiPrefix + "getAwokeRole.json";

  public AttendanceUrls()
  {
    // Never executed; only keeps a reference to Hack.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }
}
