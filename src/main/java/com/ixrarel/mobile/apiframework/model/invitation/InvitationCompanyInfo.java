/*
 * One company invitation: ids, names, a status, a time value, a memo, the inviter, a jid and a
 * loginStr. equals and hashCode both use only cid, so two records with the same cid are equal
 * whatever their other fields hold. Collections therefore find or merge invitations by cid alone.
 * status, jid and loginStr are the only fields with setters, so they are the only ones that can
 * change after the object is filled.
 */
package com.ixrarel.mobile.apiframework.model.invitation;

/**
 * "cid":"企业ID",
 * "name":"企业全称",
 * "shortName":"简称",
 * "status": 0,  // 企业状态0待处理、1是同意
 * "time":毫秒值,
 * "memo":"邀请留言",
 * "companycode":"企业短号",
 * "inviter":"邀请人姓名 android使用时规整，不要使用“管理员”",
 * "jid":"人员的JID",
 * "loginStr":"如果status是1,登陆用的csession,如果当前已经登陆，不用理会"
 */
public class InvitationCompanyInfo {

    private String cid;
    private String name;
    private String shortName;
    private int status;//企业状态0待处理、1是同意
    private long time;
    private String memo;
    private String companyCode;
    private String inviter;
    private String jid;
    private String loginStr;//登陆用的csession

    @Override
    public boolean equals (Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InvitationCompanyInfo that = (InvitationCompanyInfo) o;

        // Compares cid with null handled: two null cids count as equal, while a null and a
        // non-null do not. For example, "a" against "a" gives true, and "a" against null gives
        // false.
        return !(cid != null ? !cid.equals(that.cid) : that.cid != null);

    }

    @Override
    public int hashCode () {
        // Matches equals: equal cids give equal hashes, and a null cid hashes to 0, so two records
        // with null cids also hash alike.
        return cid != null ? cid.hashCode() : 0;
    }

    public String getInviter () {
        return inviter;
    }

    public String getLoginStr () {
        return loginStr;
    }

    public void setLoginStr (String loginStr) {
        this.loginStr = loginStr;
    }

    public String getCid () {
        return cid;
    }

    public String getName () {
        return name;
    }

    public int getStatus () {
        return status;
    }

    /**
     * Changing status does not touch cid, so a record can be updated while it sits in a HashSet or
     * a HashMap key without being lost.
     */
    public void setStatus (int status) {
        this.status = status;
    }

    public long getTime () {
        return time;
    }


    public String getJid () {
        return jid;
    }

    public void setJid (String jid) {
        this.jid = jid;
    }

    @Override
    public String toString () {
        return "InVitationCompanyInfo{" +
                "cid='" + cid + '\'' +
                ", name='" + name + '\'' +
                ", shortName='" + shortName + '\'' +
                ", status=" + status +
                ", time=" + time +
                ", memo='" + memo + '\'' +
                ", companyCode='" + companyCode + '\'' +
                ", inviter='" + inviter + '\'' +
                ", jid='" + jid + '\'' +
                ", loginStr='" + loginStr + '\'' +
                '}';
    }
}
