/*
 * Stores one cached response per URL along with a stamp string, on a DBFlow BaseModel. The stamp
 * can be set and read as raw text, or as milliseconds passed through StringUtils encoding and
 * decoding.
 */
package com.ixrarel.mobile.android.db.cache;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.codec.StringUtils;

public class UrlCache extends com.raizlabs.android.dbflow.structure.BaseModel {

    private String url;

    private String response;

    private String stamp;

    public UrlCache() {
        // Never runs; only references the hotfix class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    // The stamp is stored in encoded form.
    public void setStampMillis(long millis) {
        stamp = StringUtils.encode(String.valueOf(millis));
    }

    /**
     * Passes the stored stamp to StringUtils.decodeLong. A stamp written through setStamp
     * therefore has to be in the form setStampMillis produces for this method to read it back.
     */
    public long getStampMillis() {
        return StringUtils.decodeLong(stamp);
    }


}
