/*
 * A person detail record. Public String fields hold identity, contact and organization data, and
 * three int fields hold friend and authentication status. The fields are public, so any code can
 * read or change them directly. The class is Serializable, so instances can pass through Java
 * serialization as a whole.
 */
package com.ixrarel.mobile.apiframework.model.group;

import java.io.Serializable;

/**
 * 人员详情实体类
 */
public class ContactInfo implements Serializable {

    /*
    {
        "userId":"userId", "userName":"userName", "loginName": "loginName", "email":"email", "mobile":"mobile",
        "gender":"gender", "phone":"phone", "fax":"fax", “address”:"address", "zipcode":"zipcode”, “website”:"website",
        "code":"code”, "regionName":"regionName", "deptName":"deptName", "companyId":"companyId","provinceName": "provinceName",
        "countryName":"countryName","titleName":"titleName","ext":"ext”
    }
    */

    public String userId;
    public String userName;
    public String loginName;
    public String email;
    public String mobile;
    public String gender;
    public String phone;
    public String fax;
    public String address;
    public String zipcode;
    public String website;
    public String code;
    public String ext;
    public String regionName;
    public String deptName;
    public String companyId;
    public String provinceName;
    public String countryName;
    public String titleName;
    /**
     * name and alias are not part of the sample JSON above.
     */
    public String name;
    public String alias; // 别名
    /**
     * The three status fields are primitive ints. When they are not filled they read as 0, which
     * cannot be told apart from a real status of 0.
     */
    public int friendStatus; // 好友的状态
    public int personalFriend; // 是否是好友
    public int authStatus; // 认证状态

}
