/*
 * Plain DBFlow model for one attendance rule: an id, a name, a version string, a device type and
 * two settings for automatic location, a start mode and a time interval, with accessors and a
 * toString. The three int fields are primitives, so they start at 0 and can never hold null;
 * AttendanceRuleTable writes them with bindLong and reads them back with getIntOrDefault.
 */
package com.ixrarel.mobile.android.db.attendance;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class AttendanceRule extends BaseModel {

    private String ruleId ; //考勤规则 id
    private String ruleName ; //规则名称
    private String version ; //版本号
    private int deviceType ;
    private int autoLocateStartMode ; //自动定位开启方式
    /**
     * No unit is fixed by this class; the value is stored and loaded as a plain int.
     */
    private int autoLocateTimeInterval ; //自动定位时间间隔

    public AttendanceRule() {
        // Boolean.FALSE unboxes to false, so this print never executes.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getAutoLocateStartMode() {
        return autoLocateStartMode;
    }

    public void setAutoLocateStartMode(int autoLocateStartMode) {
        this.autoLocateStartMode = autoLocateStartMode;
    }

    public int getAutoLocateTimeInterval() {
        return autoLocateTimeInterval;
    }

    public void setAutoLocateTimeInterval(int autoLocateTimeInterval) {
        this.autoLocateTimeInterval = autoLocateTimeInterval;
    }

    @Override
    public String toString() {
        // The last two fields print under the shorter labels startMode and timeInterval rather
        // than their field names.
        return "AttendanceRule{" +
                "ruleId='" + ruleId + '\'' +
                ", ruleName='" + ruleName + '\'' +
                ", version='" + version + '\'' +
                ", deviceType=" + deviceType +
                ", startMode=" + autoLocateStartMode +
                ", timeInterval=" + autoLocateTimeInterval +
                '}';
    }
}
