/*
 * An address holder that carries a free-text form alongside separate name and code fields running
 * from street up to country, plus a telephone area code. Every field is a string that starts null.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

public class CommitAttendanceRecordAddressRT {

    /**
     * 文本模式
     */
    public String text;

    public String postal_code;
    public String district_code;
    public String city_code;
    public String province_code;
    public String country_code;
    public String tel_area_code;

    public String street;
    public String district;
    public String city;
    public String province;
    public String country;

    public CommitAttendanceRecordAddressRT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
