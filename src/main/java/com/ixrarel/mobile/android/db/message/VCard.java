package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 用户资料信息.
 */
public class VCard extends BaseModel {
    /**
     * JID.
     */
    private String jid;

    /**
     * 类型.
     */
    private int vcardType = 0;

    /**
     * 单位名称.
     */
    private String unOrgName;
    /**
     * 单位部门.
     */
    private String unOrgDept;

    /**
     * 单位职位.
     */
    private String unOrgTitle;
    /**
     * 姓名.
     */
    private String name;

    /**
     * 账号.
     */
    private String account;

    /**
     * 性别.
     */
    private String gender;

    /**
     * 手机号.
     */
    private String mobile;

    /**
     * 工作电话.
     */
    private String workVoice;

    /**
     * 工作分机号.
     */
    private String workExt;

    /**
     * 工作邮箱.
     */
    private String workEmail;

    /**
     * 帮定邮箱.
     */
    private int bindEmail;

    /**
     * 头像类型.
     */
    private String photoType;

    /**
     * 头像存储位置.
     */
    private String photoFilePath;

    /**
     * Only a no-argument constructor exists, so vcardType starts at 0 and bindEmail at 0 until
     * set.
     */
    public VCard() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取JID.
     *
     * @return the JID
     */
    public String getJid() {
        // Identifying value of this profile; nothing in this class checks it for null or empty.
        return jid;
    }

    /**
     * 设置JID.
     *
     * @param jid the JID
     */
    public void setJid(String jid) {
        this.jid = jid;
    }

    /**
     * 获取类型.
     *
     * @return the vcard type
     */
    public int getVcardType() {
        return vcardType;
    }

    /**
     * 设置类型.
     *
     * @param vcardType the vcard type
     */
    public void setVcardType(int vcardType) {
        // No range check; any int is stored as given.
        this.vcardType = vcardType;
    }

    /**
     * 获取单位名称.
     *
     * @return the un org name
     */
    public String getUnOrgName() {
        return unOrgName;
    }

    /**
     * 设置单位名称.
     *
     * @param unOrgName the un org name
     */
    public void setUnOrgName(String unOrgName) {
        this.unOrgName = unOrgName;
    }

    /**
     * 获取单位部门.
     *
     * @return the un org dept
     */
    public String getUnOrgDept() {
        return unOrgDept;
    }

    /**
     * 设置单位部门.
     *
     * @param unOrgDept the un org dept
     */
    public void setUnOrgDept(String unOrgDept) {
        this.unOrgDept = unOrgDept;
    }

    /**
     * 获取单位职位.
     *
     * @return the un org title
     */
    public String getUnOrgTitle() {
        return unOrgTitle;
    }

    /**
     * 设置单位职位.
     *
     * @param unOrgTitle the un org title
     */
    public void setUnOrgTitle(String unOrgTitle) {
        this.unOrgTitle = unOrgTitle;
    }

    /**
     * 获取姓名.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * 设置姓名.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取账号.
     *
     * @return the account
     */
    public String getAccount() {
        return account;
    }

    /**
     * 设置帐号.
     *
     * @param account the account
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * 获取性别.
     *
     * @return the gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * 设置性别.
     *
     * @param gender the gender
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * 获取手机号.
     *
     * @return the mobile
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * 设置手机号.
     *
     * @param mobile the mobile
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 获取工作电话.
     *
     * @return the work voice
     */
    public String getWorkVoice() {
        return workVoice;
    }

    /**
     * 设置工作电话.
     *
     * @param workVoice the work voice
     */
    public void setWorkVoice(String workVoice) {
        this.workVoice = workVoice;
    }

    /**
     * 获取分机号.
     *
     * @return the work ext
     */
    public String getWorkExt() {
        return workExt;
    }

    /**
     * 设置分机号.
     *
     * @param workExt the work ext
     */
    public void setWorkExt(String workExt) {
        this.workExt = workExt;
    }

    /**
     * 获取工作邮箱.
     *
     * @return the work e mail
     */
    public String getWorkEmail() {
        return workEmail;
    }

    /**
     * 设置工作邮箱.
     *
     * @param workEmail the work email
     */
    public void setWorkEmail(String workEmail) {
        this.workEmail = workEmail;
    }

    /**
     * 获取绑定邮箱.
     *
     * @return the bind email
     */
    public int getBindEmail() {
        return bindEmail;
    }

    /**
     * 设置绑定邮箱标识,默认为0.
     *
     * @param bindEmail the bind email
     */
    public void setBindEmail(int bindEmail) {
        // Plain int flag, default 0; no other value is given meaning in this class.
        this.bindEmail = bindEmail;
    }

    /**
     * 获取头像类型.
     *
     * @return the photo type
     */
    public String getPhotoType() {
        return photoType;
    }

    /**
     * 设置头像类型.
     *
     * @param photoType the photo type
     */
    public void setPhotoType(String photoType) {
        this.photoType = photoType;
    }

    /**
     * 获取头像路径.
     *
     * @return the photo file path
     */
    public String getPhotoFilePath() {
        // Stored as a string only; this class never checks that the file exists.
        return photoFilePath;
    }

    /**
     * 设置头像路径.
     *
     * @param photoFilePath the photo file path
     */
    public void setPhotoFilePath(String photoFilePath) {
        this.photoFilePath = photoFilePath;
    }

    @Override
    public String toString() {
        // Label workEMail differs from the field name workEmail; parsers of this output must use
        // the label as written.
        return "VCard{" +
                "jid='" + jid + '\'' +
                ", vcardType=" + vcardType +
                ", unOrgName='" + unOrgName + '\'' +
                ", unOrgDept='" + unOrgDept + '\'' +
                ", unOrgTitle='" + unOrgTitle + '\'' +
                ", name='" + name + '\'' +
                ", account='" + account + '\'' +
                ", gender='" + gender + '\'' +
                ", mobile='" + mobile + '\'' +
                ", workVoice='" + workVoice + '\'' +
                ", workExt='" + workExt + '\'' +
                ", workEMail='" + workEmail + '\'' +
                ", bindEmail=" + bindEmail +
                ", photoType='" + photoType + '\'' +
                ", photoFilePath='" + photoFilePath + '\'' +
                '}';
    }
}
