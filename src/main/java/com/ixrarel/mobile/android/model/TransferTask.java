package com.ixrarel.mobile.android.model;

public class TransferTask {
    public String FileInfo;
    public int FormType;
    public int Status;
    public String TaskID;

    public int FileType;
    public String GroupID;
    public String SID;
    public int TaskType;
}
