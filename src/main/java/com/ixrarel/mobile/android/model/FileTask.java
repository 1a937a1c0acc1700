package com.ixrarel.mobile.android.model;

public class FileTask {
    public String ImgID;
    public String msgOriginalImage;

    // BEGIN-MODEL-ADDED
    public String FileType;
    public int ImgType;
    public String SID;
    public int Status;
    public String TaskType;
    // END-MODEL-ADDED
}
