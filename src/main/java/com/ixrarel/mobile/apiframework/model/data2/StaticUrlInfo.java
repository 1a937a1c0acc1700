/*
 * Holds a versioned list of UrlInfo entries, each pairing a key with a URL and its own version.
 * Both classes expose getters and a toString that builds each part by string concatenation before
 * appending it.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class StaticUrlInfo {
    private List<UrlInfo> urls;
    private String ver;

    public StaticUrlInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class UrlInfo {
        private String key;
        private String url;
        /**
         * Each entry carries its own ver alongside the list's ver, so the two values can differ.
         */
        private String ver;

        public UrlInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getKey() {
            return this.key;
        }

        public String getVer() {
            return this.ver;
        }

        public String getUrl() {
            return this.url;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("UrlInfo{key='" + this.key + '\'');
            sb.append(", ver='" + this.ver + '\'');
            sb.append(", url='" + this.url + '\'');
            sb.append('}');
            return sb.toString();
        }
    }

    public String getVer() {
        return this.ver;
    }

    public List<UrlInfo> getUrls() {
        return this.urls;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("StaticUrlInfo{ver='" + this.ver + '\'');
        // Concatenating the list calls List.toString, which prints each UrlInfo through its own
        // toString; a null list prints as null.
        sb.append(", urls=" + this.urls);
        sb.append('}');
        return sb.toString();
    }
}
