/*
 * Request body naming a user by jid, with width and height under photo_w and photo_h and an
 * optional ver string.
 */
package com.ixrarel.mobile.apiframework.model.mgt.body;

public class UserPhotoBody {
    private String jid = null;
    /**
     * 600 is the width and the height that are sent when setPhotoW or setPhotoH is not called.
     */
    @com.google.gson.annotations.SerializedName("photo_w") private int photoW = 600;
    @com.google.gson.annotations.SerializedName("photo_h") private int photoH = 600;
    private String ver = null;

    /**
     * Only jid is set at construction; ver stays null until setVer is called.
     */
    public UserPhotoBody(String jid) {
        this.jid = jid;
    }

    public void setPhotoW(int photoW) {
        this.photoW = photoW;
    }

    public void setPhotoH(int photoH) {
        this.photoH = photoH;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        return "MgtUserPhotoBody{" +
                "jid='" + jid + '\'' +
                ", photoW=" + photoW +
                ", photoH=" + photoH +
                ", ver='" + ver + '\'' +
                '}';
    }
}
