package com.ixrarel.mobile.android.config.image;

/**
 * An image that the server names by version: its address and, when it has one, its thumbnail's address and path.
 */
public class ImageInfo {
    private String version;
    private String url;
    private String thumbUrl;
    private String thumbPath;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumb(String url, String path) {
        this.thumbUrl = url;
        this.thumbPath = path;
    }
}
