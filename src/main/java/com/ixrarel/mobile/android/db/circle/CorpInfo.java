/*
 * Holds the details of one company as a plain DBFlow model, with a getter and setter per field
 * that store and return values unchanged. The seventeen fields are plain strings and ints with no
 * validation or derived values, and toString prints all of them.
 */
package com.ixrarel.mobile.android.db.circle;

import cn.dalderel.nuwa.Hack;

public class CorpInfo extends com.raizlabs.android.dbflow.structure.BaseModel {
    private String companyId;
    private String companyName;
    /**
     * Int fields such as this one start at 0 on a new instance, so an unset value cannot be told
     * apart from an explicit 0.
     */
    private int attention;
    private int defAttent;
    private int friend;
    private int star;
    private String area;
    private String industry;
    private String companyType;
    /**
     * Phone numbers are held as one String; this class does no splitting or checking of the text.
     */
    private String phonelist;
    private String address;
    private String website;
    private String service;
    private String summary;
    private String contactJid;
    private String contactName;
    /**
     * groupType is an int like attention, friend and star; no range is enforced on any of them
     * here.
     */
    private int groupType;

    /**
     * The constructor sets no fields, so every String starts as null and every int as 0.
     */
    public CorpInfo() {
        // 永不执行，仅引用Hack类
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getCompanyId() {
        return companyId;
    }

    /**
     * Stores the argument as given with no null or format check; all setters in this class behave
     * the same way.
     */
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public int getDefAttent() {
        return defAttent;
    }

    public void setDefAttent(int defAttent) {
        this.defAttent = defAttent;
    }

    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getPhonelist() {
        return phonelist;
    }

    public void setPhonelist(String phonelist) {
        this.phonelist = phonelist;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContactJid() {
        return contactJid;
    }

    public void setContactJid(String contactJid) {
        this.contactJid = contactJid;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    @Override
    public String toString() {
        // Lists all seventeen fields in declaration order; string fields sit in single quotes, so
        // a null one prints as 'null' and looks the same as the text "null", while int fields
        // print bare.
        return "CorpInfo{" + "companyId='" + companyId + '\'' + ", companyName='" + companyName + '\'' + ", attention="
            + attention + ", defAttent=" + defAttent + ", friend=" + friend + ", star=" + star + ", area='" + area + '\''
            + ", industry='" + industry + '\'' + ", companyType='" + companyType + '\'' + ", phonelist='" + phonelist
            + '\'' + ", address='" + address + '\'' + ", website='" + website + '\'' + ", service='" + service + '\''
            + ", summary='" + summary + '\'' + ", contactJid='" + contactJid + '\'' + ", contactName='" + contactName
            + '\'' + ", groupType=" + groupType + '}';
    }
}
