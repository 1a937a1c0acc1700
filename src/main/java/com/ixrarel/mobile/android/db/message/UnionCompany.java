/*
 * Holds one company's data in memory: its identifier, code, counts, version, names, address and
 * contact strings, a status and a certificate flag. It also holds three lists of related Dept,
 * UnionTitle and Contact objects. Every field is reached through a plain getter and setter pair,
 * and no method links one field to another. toString gives a one-line summary of the scalar fields
 * only.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class UnionCompany extends BaseModel {

    private String companyId;
    // 编码值
    private String code;
    // 公司全部人数
    private int userCount;
    // 排序字段
    private int forder;
    // 版本
    private String orgVersion;
    // 企业全名
    private String fullName;
    // 企业简称
    private String shortName;
    // 街道
    private String street;
    // 地址
    private String location;
    // 地区
    private String region;
    // 邮政编码
    private String pcode;
    // 城市
    private String city;
    // 公司电话
    private String telVoice;
    // 公司传真
    private String fax;
    // 企业主页
    private String homePage;

    // 状态
    private Integer status = 1;
    // 证书标志
    private Integer certFlag = -1;

    /**
     * The three lists are null until their setters are called. Their getters and setters hand over
     * the same list object rather than a copy, so edits made through a returned list change this
     * company's list.
     */
    private List<Dept> members;

    private List<UnionTitle> titles;
    //企业下所在部门信息
    private List<Contact> departments;

    /**
     * Starts at 0 and is left out of toString.
     */
    private int localFlag;

    public UnionCompany() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getForder() {
        return forder;
    }

    public void setForder(int forder) {
        this.forder = forder;
    }

    public String getOrgVersion() {
        return orgVersion;
    }

    public void setOrgVersion(String orgVersion) {
        this.orgVersion = orgVersion;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTelVoice() {
        return telVoice;
    }

    public void setTelVoice(String telVoice) {
        this.telVoice = telVoice;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getHomePage() {
        return homePage;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    /**
     * Returns the boxed value. It starts at 1 and changes only through setStatus's int parameter,
     * so within this class it is not null.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * certFlag starts at -1 and, like status, can only be set from an int here.
     */
    public Integer getCertFlag() {
        return certFlag;
    }

    public void setCertFlag(int certFlag) {
        this.certFlag = certFlag;
    }

    public List<Dept> getMembers() {
        return members;
    }

    /**
     * Stores the caller's list itself, and passing null leaves members null.
     */
    public void setMembers(List<Dept> members) {
        this.members = members;
    }

    public List<UnionTitle> getTitles() {
        return titles;
    }

    public void setTitles(List<UnionTitle> titles) {
        this.titles = titles;
    }

    public List<Contact> getDepartments() {
        return departments;
    }

    public void setDepartments(List<Contact> departments) {
        this.departments = departments;
    }

    @Override
    public String toString() {
        // Prints the scalar fields only; the three lists and localFlag are left out. A null String
        // prints inside the quotes, for example companyId='null'.
        return "UnionCompany{" +
                "companyId='" + companyId + '\'' +
                ", code='" + code + '\'' +
                ", userCount=" + userCount +
                ", forder=" + forder +
                ", orgVersion='" + orgVersion + '\'' +
                ", fullName='" + fullName + '\'' +
                ", shortName='" + shortName + '\'' +
                ", street='" + street + '\'' +
                ", location='" + location + '\'' +
                ", region='" + region + '\'' +
                ", pcode='" + pcode + '\'' +
                ", city='" + city + '\'' +
                ", telVoice='" + telVoice + '\'' +
                ", fax='" + fax + '\'' +
                ", homePage='" + homePage + '\'' +
                ", status=" + status +
                ", certFlag=" + certFlag +
                '}';
    }

    public void setLocalFlag(int localFlag) {
        this.localFlag = localFlag;
    }

    public int getLocalFlag() {
        return localFlag;
    }
}
