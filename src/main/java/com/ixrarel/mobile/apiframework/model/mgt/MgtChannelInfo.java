/*
 * One channel entry in a channel list: numeric channel and module ids, a version string, an auth
 * value, a list of localized names, an image descriptor and the launch details in chanInfo. Only
 * the image's download_url uses a renamed JSON key, and every other field reads the key spelled
 * like the field. Nested objects and lists left out of the response stay null.
 */
package com.ixrarel.mobile.apiframework.model.mgt;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MgtChannelInfo {

    private long channelid;
    private long moduleid;
    private String ver;
    private int auth;

    /**
     * Holds one entry per language, so a display name is found by matching lang. The list may be
     * null or lack the wanted language.
     */
    private List<ChannelName> names;
    private ChannelImage image;
    /**
     * Parsed as a nested MgtChannelDynInfo, so its server_time and type fields are also filled if
     * the nested JSON object has them.
     */
    private MgtChannelDynInfo chanInfo;
    private String win;
    private String url;

    public long getChannelid() {
        return channelid;
    }

    public long getModuleid() {
        return moduleid;
    }

    public String getVer() {
        return ver;
    }

    public int getAuth() {
        return auth;
    }

    public List<ChannelName> getNames() {
        return names;
    }

    public ChannelImage getImage() {
        return image;
    }

    public MgtChannelDynInfo getChanInfo() {
        return chanInfo;
    }

    public String getWin() {
        return win;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "MgtChannelInfo{" +
                "channelid=" + channelid +
                ", moduleid=" + moduleid +
                ", ver='" + ver + '\'' +
                ", auth=" + auth +
                ", names=" + names +
                ", image=" + image +
                ", chanInfo=" + chanInfo +
                ", win='" + win + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public static class ChannelName {
        private String lang;
        private String name;

        public String getLang() {
            return lang;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "ChannelName{" +
                    "lang='" + lang + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * Describes the channel image file. filename, ver and checksum are read as is, and
     * download_url maps to downloadUrl. Comparing checksum or ver with a stored copy is left to
     * the code that uses this object.
     */
    public static class ChannelImage {
        private String filename;
        private String ver;
        private String checksum;
        @SerializedName("download_url")
        private String downloadUrl;

        public String getFilename() {
            return filename;
        }

        public String getVer() {
            return ver;
        }

        public String getChecksum() {
            return checksum;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        @Override
        public String toString() {
            return "ChannelImage{" +
                    "filename='" + filename + '\'' +
                    ", ver='" + ver + '\'' +
                    ", checksum='" + checksum + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    '}';
        }
    }
}
