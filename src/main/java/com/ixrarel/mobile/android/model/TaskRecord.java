package com.ixrarel.mobile.android.model;

public class TaskRecord {
    public FileTask FTCompTask;
    public TransferTask FTTask;
    public String Face;
    public String FromJID;
    public String Msg;
    public int MsgSubType;
    public String MsgType;
    public long RecordID;
}
