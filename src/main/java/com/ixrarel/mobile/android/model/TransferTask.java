package com.ixrarel.mobile.android.model;

public class TransferTask {
    public String FileInfo;
    public int FormType;
    public String Status;
    public String TaskID;

    public String FileType;
    public String GroupID;
    public String SID;
    public int TaskType;
}
