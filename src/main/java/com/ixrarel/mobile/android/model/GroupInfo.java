package com.ixrarel.mobile.android.model;

public class GroupInfo {
    public String AtMsgID;
    public int AtToStatus;
    public String FromJID;
    public String FromName;
    public String MainMsgType;
    public String Msg;
    public Object MsgObj;
    public String MsgRecordID;
    public long MsgStamp;
    public int MsgSubType;
    public int Status;
    public int UnReadMsgCount;
}
