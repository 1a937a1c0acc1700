package com.ixrarel.mobile.android.model;

/** A group event (created, joined, left, ...) as the group chat shows it among its messages; state is the event. */
public class GroupMessage extends ListItem {
    public String FTCompTask;
    public FileTask FTOrigTask;
    public String FTTask;
    public String Face;
    public String FromJID;
    public String FromName;
    public String Msg;
    public int MsgType;
    public String OriginalImage;
    public String PreMsgID;
    public long RecordID;
    public String SenderContact;
    public long Stamp;
    public int Status;
    public String content;
    public String groupID;
    public String location;
    public String operatorId;
    public String operatorName;
    public String shareInfo;
    public String targetId;
    public String targetName;
    public long time;
}
