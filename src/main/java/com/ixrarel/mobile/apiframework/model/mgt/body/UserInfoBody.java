/*
 * Maps jid, photo, photoW, photoH and ver to the JSON keys jid, photo, photo_w, photo_h and ver.
 * No constructor or accessors are declared, so only Gson reflection and toString touch the fields.
 */
package com.ixrarel.mobile.apiframework.model.mgt.body;

public class UserInfoBody {
    private String jid;
    private int photo;
    /**
     * photo_w and photo_h are long here, while UserPhotoBody uses int for the same keys.
     */
    @com.google.gson.annotations.SerializedName("photo_w") private long photoW;
    @com.google.gson.annotations.SerializedName("photo_h") private long photoH;
    private String ver;

    @Override
    public String toString() {
        return "MgtUserInfoBody{" +
                "jid='" + jid + '\'' +
                ", photo=" + photo +
                ", photo_w=" + photoW +
                ", photo_h=" + photoH +
                ", ver='" + ver + '\'' +
                '}';
    }
}
