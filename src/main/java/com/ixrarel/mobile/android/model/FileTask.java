package com.ixrarel.mobile.android.model;

public class FileTask {
    public String ImgID;
    public String msgOriginalImage;

    public int FileType;
    public int ImgType;
    public String SID;
    public int Status;
    public String TaskType;
}
