/*
 * Carries one contact as a plain object with getters and setters, plus one scan of the name.
 * Thirteen fields, userId through msgNotifyStatus, are the ones ContactAdapter2 writes to and
 * reads from `MU_Contact`. deptInfo, orgInfo, userInfo, userType, vCardInfo, photoPath and
 * sortOrder are never touched by that adapter, so they stay at their defaults after a row is
 * loaded. A stored row is identified by userId, deptId and companyId together, so all three must
 * be set before the adapter inserts, updates or deletes it.
 */
package com.ixrarel.mobile.android.db.message;

public class Contact2 extends com.raizlabs.android.dbflow.structure.BaseModel {
    /**
     * 主键
     */
    private String userId;
    /**
     * 用户归属部门
     */
    private String deptId;
    /**
     * 用户归属的公司号
     */
    private String companyId;
    /**
     * 用户的账户
     */
    private String account;
    /**
     * 用户姓名
     */
    private String name;
    /**
     * 用户的手机号
     */
    private String mobile;
    /**
     * 邮箱地址
     */
    private String email;
    /**
     * 用户排序
     */
    private int fOrder;
    /**
     * 用户在部门内的排序
     */
    private int orderInDept;
    /**
     * 用户状态
     */
    private Integer status = 1;
    /**
     * 用户的索引
     */
    private String keywords;
    /**
     * 个性签名
     */
    private String signature;
    /**
     * 消息通知标识
     */
    private int msgNotifyStatus = 0;
    /**
     * Reached only through getTitle/setTitle, getDept/setDept and getCompany/setCompany
     * respectively. The getter names do not match the field names, so search for both when tracing
     * a use.
     */
    private UnionTitle deptInfo;
    private Dept orgInfo;
    private Company userInfo;
    private int userType;
    private String vCardInfo;

    /**
     * Object-only values. sortOrder is separate from fOrder, which is the stored and indexed
     * FOrder column.
     */
    private String photoPath;
    private int sortOrder;

    /**
     * Used by ContactAdapter2.newInstance to make an empty model that loadFromCursor then fills;
     * status starts at 1 and msgNotifyStatus at 0.
     */
    public Contact2() {
    }

    /**
     * Leaves deptId and account null, yet the table declares DeptID and Account NOT NULL, so both
     * must be set before this object is saved.
     */
    public Contact2(String userId, String name, String companyId) {
        this.userId = userId;
        this.name = name;
        this.companyId = companyId;
    }

    public int getMsgNotifyStatus() {
        return msgNotifyStatus;
    }

    public void setMsgNotifyStatus(int msgNotifyStatus) {
        this.msgNotifyStatus = msgNotifyStatus;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getFOrder() {
        return fOrder;
    }

    public void setFOrder(int forder) {
        this.fOrder = forder;
    }

    public int getOrderInDept() {
        return orderInDept;
    }

    public void setOrderInDept(int orderInDept) {
        this.orderInDept = orderInDept;
    }

    /**
     * May be null: the adapter then writes 1, and a NULL Status column reads back as 1.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public UnionTitle getTitle() {
        return deptInfo;
    }

    public void setTitle(UnionTitle deptInfo) {
        this.deptInfo = deptInfo;
    }

    public Dept getDept() {
        return orgInfo;
    }

    public void setDept(Dept orgInfo) {
        this.orgInfo = orgInfo;
    }

    public Company getCompany() {
        return userInfo;
    }

    public void setCompany(Company userInfo) {
        this.userInfo = userInfo;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public String toString() {
        // Prints the thirteen stored fields plus photoPath, with fOrder labelled "forder"; the
        // other object-only fields are left out.
        return "Contact{"
                + "userId='" + userId + '\''
                + ", deptId='" + deptId + '\''
                + ", companyId='" + companyId + '\''
                + ", account='" + account + '\''
                + ", name='" + name + '\''
                + ", mobile='" + mobile + '\''
                + ", email='" + email + '\''
                + ", forder=" + fOrder
                + ", orderInDept=" + orderInDept
                + ", status=" + status
                + ", keywords='" + keywords + '\''
                + ", signature='" + signature + '\''
                + ", msgNotifyStatus=" + msgNotifyStatus
                + ", photoPath='" + photoPath + '\'' + '}';
    }

    /**
     * Whether the name has a character that the pinyin index (fts_pinyin_index) takes.
     */
    public boolean needsPinyinIndex() {
        // A null or empty name gives false, since no character is checked.
        if (name != null) {
            for (char c : name.toCharArray()) {
                // Returns on the first character for which a_2.b is true, so for a name whose
                // first character matches, b is called only once.
                if (com.b.a.a.a_2.b(c)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 1 a member of the company, 2 a contact of a union company; not a column of `MU_Contact`. */
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /** The text of the user's card (MU_vCard); not a column of `MU_Contact`. */
    public String getVCardInfo() {
        return vCardInfo;
    }

    public void setVCardInfo(String vCardInfo) {
        this.vCardInfo = vCardInfo;
    }
}
