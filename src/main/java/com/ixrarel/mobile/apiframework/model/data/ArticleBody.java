package com.ixrarel.mobile.apiframework.model.data;

import java.util.ArrayList;

/**
 * Body of an article: its text plus the images that go with it. The image list may be left null.
 */
public class ArticleBody {
    public String content;
    public ArrayList<UploadImageInfo> imgs;

    public ArticleBody() {
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgs(ArrayList<UploadImageInfo> imgs) {
        this.imgs = imgs;
    }

}
