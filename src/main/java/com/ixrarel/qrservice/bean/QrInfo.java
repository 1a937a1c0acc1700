/*
 * Serializable holder for the profile details carried by a scanned QR code: identity, company,
 * department, contact and address strings, plus three int status fields.
 */
package com.ixrarel.qrservice.bean;

import java.io.Serializable;

/**
 * 扫描二维码获取的内部信息
 */
public class QrInfo implements Serializable {
    public String userId;  //用户Id
    public String companyId;
    public String code; //工号
    public String userName;
    public String alias;
    public String deptName;
    public String titleName;
    public String provinceName;
    public String gender;
    public String mobile;
    public String email;
    public String phone;
    public String countryName;
    public String regionName;
    public String address;
    public String ext;
    public String zipcode;
    public String fax;
    public String website;
    public String loginName;
    public String name;
    /**
     * friendStatus and authStatus have no value rules in this class and read as 0 when never set.
     */
    public int friendStatus;
    public int personalFriend;  //系统内个人好友标示1为好友，0不是好友
    public int authStatus;
}
