package com.ixrarel.mobile.android.model;

public class FileTask {
    public String ImgID;
    public String msgOriginalImage;
}
