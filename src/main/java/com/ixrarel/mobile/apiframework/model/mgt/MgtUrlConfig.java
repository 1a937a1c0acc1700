/*
 * URL configuration response. error_code maps to code, ver is a version string, url_configs lists
 * the URL groups for each server, and dns lists domain and ip pairs. Each UrlInfo names a server
 * and holds MgtUrl entries made of a protocol and a url. It does not extend InvalidTokenBase. ver
 * has no getter and shows up only in toString.
 */
package com.ixrarel.mobile.apiframework.model.mgt;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MgtUrlConfig {
    @SerializedName("error_code")
    private int code;
    private String ver;
    @SerializedName("url_configs")
    private List<UrlInfo> mUrlInfos;
    @SerializedName("dns")
    private List<MgtDNS> mMgtDNS;

    public int getCode() {
        return code;
    }

    public List<UrlInfo> getMUrlInfos() {
        return mUrlInfos;
    }

    public List<MgtDNS> getMMgtDNS() {
        return mMgtDNS;
    }

    @Override
    public String toString() {
        return "MgtUrlConfig{" +
                "code=" + code +
                ", ver='" + ver + '\'' +
                ", mUrlInfos=" + mUrlInfos +
                ", dns=" + mMgtDNS +
                '}';
    }

    /**
     * Groups the addresses of one server. server_name maps to serverName, and urls may hold
     * several protocol and url pairs.
     */
    public static class UrlInfo {
        @SerializedName("server_name")
        private String serverName;
        private List<MgtUrl> urls;

        public String getServerName() {
            return serverName;
        }

        public List<MgtUrl> getUrls() {
            return urls;
        }

        @Override
        public String toString() {
            return "UrlInfo{" +
                    "server_name='" + serverName + '\'' +
                    ", urls=" + urls +
                    '}';
        }
    }

    /**
     * Pairs a domain with an ip string as sent. This class does no lookup and no format check.
     */
    public static class MgtDNS {
        private String domain;//域名
        private String ip;//ip


        public String getDomain() {
            return domain;
        }

        public String getIp() {
            return ip;
        }

        @Override
        public String toString() {
            return "MgtDNS {" +
                    "domain = '" + domain + '\'' +
                    ", ip = '" + ip + '\'' +
                    '}';
        }
    }

    /**
     * protocol and url stay separate strings and are not joined here.
     */
    public static class MgtUrl {
        private String protocol;
        private String url;

        public String getProtocol() {
            return protocol;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "MgtUrl{" +
                    "protocol='" + protocol + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
