/*
 * Serializable carrier that hands a summary over to chat, reached only through plain getter and
 * setter pairs that do no validation. The action byte picks the kind of chat step using the
 * ACTIONTYPE constants. Because the class is Serializable, every field must stay serializable,
 * including each SummaryToUser in the recipient list, or Java serialization of the whole object
 * fails with NotSerializableException.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;
import java.util.ArrayList;

public class SummaryToIMInfo implements Serializable{
    /**
     * Allowed values for the action field; a new object's action is 0, which equals CHAT until
     * setAction is called.
     */
    public static class ACTIONTYPE{
        public static final byte CHAT = (byte)0;
        public static final byte MUC_CREATE = (byte)1;

        public ACTIONTYPE() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    private String mSummaryUrl = null;
    private String fromJid;
    /**
     * A primitive byte, so it can never be unset: a fresh object already reads as CHAT (0).
     */
    private byte action;
    private ArrayList<SummaryToUser> summaryToUsers;
    private String mucSubject;
    private String moudleId;
    private String moudleName;
    //负责人名字或创建人名字
    private String owner;
    private String title;
    private String content;

    public SummaryToIMInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getmSummaryUrl() {
        return mSummaryUrl;
    }

    public void setmSummaryUrl(String mSummaryUrl) {
        this.mSummaryUrl = mSummaryUrl;
    }

    public String getFromJid() {
        return fromJid;
    }

    public void setFromJid(String fromJid) {
        this.fromJid = fromJid;
    }

    public byte getAction() {
        return action;
    }

    /**
     * Accepts any byte; values other than the ACTIONTYPE constants are stored as given and not
     * rejected.
     */
    public void setAction(byte action) {
        this.action = action;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list alter this object.
     */
    public ArrayList<SummaryToUser> getSummaryToUsers() {
        return summaryToUsers;
    }

    /**
     * Keeps the caller's list rather than a copy; later edits by the caller show up here too.
     */
    public void setSummaryToUsers(ArrayList<SummaryToUser> summaryToUsers) {
        this.summaryToUsers = summaryToUsers;
    }

    public String getMucSubject() {
        return mucSubject;
    }

    public void setMucSubject(String mucSubject) {
        this.mucSubject = mucSubject;
    }

    public String getMoudleId() {
        return moudleId;
    }

    public void setMoudleId(String moudleId) {
        this.moudleId = moudleId;
    }

    public String getMoudleName() {
        return moudleName;
    }

    public void setMoudleName(String moudleName) {
        this.moudleName = moudleName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
