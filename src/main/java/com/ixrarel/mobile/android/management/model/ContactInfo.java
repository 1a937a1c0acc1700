package com.ixrarel.mobile.android.management.model;

/**
 * 联系人信息.
 *
 */
public class ContactInfo extends ModuleBase {
    /**
     * 名称.
     */
    public String name;

    /**
     * 职位.
     */
    public String position;

    /**
     * 部门.
     */
    public String department;

    /**
     * 电话.
     */
    public String phone;

    /**
     * 电子邮件.
     */
    public String email;
}
