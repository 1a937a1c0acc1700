package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** Plain stand-in for the Weibo share SDK (a share and sign-in service that is not rebuilt): a web page shared to Weibo. */
public class WebpageObject extends BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
