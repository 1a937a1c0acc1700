/*
 * Response body for a user's photo. It has jid and ver at the top level and a nested photo object
 * with width from photo_w, height from photo_h and a photo string, plus the inherited server_time
 * and type.
 */
package com.ixrarel.mobile.apiframework.model.mgt;

import com.google.gson.annotations.SerializedName;

public class MgtUserPhoto extends InvalidTokenBase {
    private String jid;
    private String ver;

    /**
     * The JSON key is photo, and the nested object also has a string field named photo, so the
     * string sits at photo.photo.
     */
    private UserPhoto photo;

    public String getJid() {
        return jid;
    }

    public String getVer() {
        return ver;
    }

    public UserPhoto getPhoto() {
        return photo;
    }

    @Override
    public String toString() {
        return "MgtUserPhoto{" +
                "jid='" + jid + '\'' +
                ", ver='" + ver + '\'' +
                ", photo=" + photo +
                '}';
    }

    public static class UserPhoto {
        /**
         * Both sizes are ints that stay 0 when photo_w or photo_h is absent.
         */
        @SerializedName("photo_w")
        private int width;
        @SerializedName("photo_h")
        private int height;
        private String photo;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getPhoto() {
            return photo;
        }

        @Override
        public String toString() {
            return "UserPhoto{" +
                    "width=" + width +
                    ", height=" + height +
                    ", photo='" + photo + '\'' +
                    '}';
        }
    }
}
