/*
 * Holds one company record as a plain in-memory object: identity (companyId, code), name and
 * address text, storage and SMS figures, edition dates, three flag fields and five lists of
 * related objects. Each field is private and is reached only through its own getter and setter. No
 * method reads one field to compute another, so the fields may be filled in any order. The class
 * extends DBFlow's BaseModel, and toString prints only a subset of the scalar fields.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class Company extends com.raizlabs.android.dbflow.structure.BaseModel {

    private String companyId;

    private String code;

    /**
     * Boxed, so getUserCount returns null until setUserCount runs. That setter takes a primitive
     * int, so once a count is set it can't be put back to null through the setter.
     */
    private Integer userCount;

    /**
     * Primitive, so it reads 0 until set; storageStatus, storageRes and smsRes below behave the
     * same way.
     */
    private int forder;

    private String orgVersion;

    private String fullName;

    private String shortName;

    private String street;

    private String location;

    private String region;

    private String pcode;

    private String city;

    private String telVoice;

    private String fax;

    private String homePage;

    private int storageStatus;

    private float storageRes;

    private int smsRes;
    /**
     * The four edition fields are boxed and stay null until set. Nothing in the class compares
     * editionStartDate with editionEndDate, so an end earlier than the start is stored as given.
     */
    private Integer editionType;
    private Integer editionActivate;
    private Long editionStartDate;
    private Long editionEndDate;

    /**
     * Starts at -1 rather than null, so getCertFlag on a freshly built object returns -1. pushFlag
     * and mailFlag below start the same way.
     */
    private Integer certFlag = -1;

    /**
     * Each list field keeps the exact reference its setter received. Later changes to the caller's
     * list show through the getter, and each getter returns null until its setter runs.
     */
    private List<UnionTitle> units;

    private List<Dept> roles;

    private List<Contact2> groups;

    private List<Dept> members;

    private List<CompanyResource> departments;

    private Integer pushFlag = -1;

    private Integer mailFlag = -1;

    /**
     * createTime and updateTime are boxed Longs that stay null until their setters run; no method
     * in the class fills them in.
     */
    private Long createTime;

    private Long updateTime;

    /**
     * Leaves every field at its default: null for object fields, 0 for primitives, and -1 for the
     * three flags.
     */
    public Company(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Sets only companyId and code; every other field keeps the defaults described for the
     * no-argument constructor.
     */
    public Company(String companyId, String code){
        this.companyId = companyId;
        this.code = code;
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

    public Integer getUserCount() {
        return userCount;
    }

    /**
     * Takes a primitive that is autoboxed into the Integer field, so a caller holding a null
     * Integer would get a NullPointerException when unboxing it for this call.
     */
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

    public int getStorageStatus() {
        return storageStatus;
    }

    public void setStorageStatus(int storageStatus) {
        this.storageStatus = storageStatus;
    }

    public float getStorageRes() {
        return storageRes;
    }

    public void setStorageRes(float storageRes) {
        this.storageRes = storageRes;
    }

    public int getSmsRes() {
        return smsRes;
    }

    public void setSmsRes(int smsRes) {
        this.smsRes = smsRes;
    }

    public Integer getEditionType() {
        return editionType;
    }

    public void setEditionType(Integer editionType) {
        this.editionType = editionType;
    }

    public Integer getEditionActivate() {
        return editionActivate;
    }

    public void setEditionActivate(Integer editionActivate) {
        this.editionActivate = editionActivate;
    }

    public Long getEditionStartDate() {
        return editionStartDate;
    }

    public void setEditionStartDate(Long editionStartDate) {
        this.editionStartDate = editionStartDate;
    }

    public Long getEditionEndDate() {
        return editionEndDate;
    }

    public void setEditionEndDate(Long editionEndDate) {
        this.editionEndDate = editionEndDate;
    }

    public Integer getCertFlag() {
        return certFlag;
    }

    /**
     * The parameter is a primitive int, unlike setPushFlag and setMailFlag, so certFlag can't be
     * reset to null here and only moves from -1 to a concrete value.
     */
    public void setCertFlag(int certFlag) {
        this.certFlag = certFlag;
    }

    public List<UnionTitle> getUnits() {
        return units;
    }

    public void setUnits(List<UnionTitle> units) {
        this.units = units;
    }

    public List<Dept> getRoles() {
        return roles;
    }

    public void setRoles(List<Dept> roles) {
        this.roles = roles;
    }

    public List<Contact2> getGroups() {
        return groups;
    }

    public void setGroups(List<Contact2> groups) {
        this.groups = groups;
    }

    public List<Dept> getMembers() {
        return members;
    }

    public void setMembers(List<Dept> members) {
        this.members = members;
    }

    public List<CompanyResource> getDepartments() {
        return departments;
    }

    public void setDepartments(List<CompanyResource> departments) {
        this.departments = departments;
    }

    public Integer getPushFlag() {
        return pushFlag;
    }

    /**
     * Accepts a boxed Integer, so null can replace the -1 default; getPushFlag then returns null.
     */
    public void setPushFlag(Integer pushFlag) {
        this.pushFlag = pushFlag;
    }

    public Integer getMailFlag() {
        return mailFlag;
    }

    public void setMailFlag(Integer mailFlag) {
        this.mailFlag = mailFlag;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Prints companyId through smsRes and then certFlag. It leaves out the edition fields, the
     * five lists, pushFlag, mailFlag, createTime and updateTime, so two objects with the same
     * printout may still differ in those fields.
     */
    @Override
    public String toString() {
        return "Company{" +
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
                ", storageStatus=" + storageStatus +
                ", storageRes=" + storageRes +
                ", smsRes=" + smsRes +
                ", certFlag=" + certFlag +
                '}';
    }
}
