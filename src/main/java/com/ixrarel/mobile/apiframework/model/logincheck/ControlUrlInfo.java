/*
 * Simple XML mapping of a location document, which holds a required integer code, three optional
 * lists and several optional string elements. Each list item is an item element whose data is read
 * from its attributes into DnsInfo, EIMServerInfo or ResourceInfo. Optional elements missing from
 * the input leave their fields null, so callers must check every getter except getCode for null.
 * toString prints every field, with the string fields quoted.
 */
package com.ixrarel.mobile.apiframework.model.logincheck;

import cn.dalderel.nuwa.Hack;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * With strict = false, elements in the document that have no field here are skipped instead of
 * failing the parse.
 */
@Root(name = "location", strict = false)
public class ControlUrlInfo {
    /**
     * Element defaults to required, so a document without a code element fails to deserialize.
     */
    @Element
    private int code;

    /**
     * Not marked inline, so the items are read from inside a dns wrapper element, and an absent
     * wrapper leaves the list null rather than empty.
     */
    @ElementList(name = "dns", required = false)
    private List<DnsInfo> dns;

    /**
     * The same rules as dns apply, with eim-server as the wrapper element.
     */
    @ElementList(name = "eim-server", required = false)
    private List<EIMServerInfo> eimServers;

    /**
     * The same rules as dns apply, with resource as the wrapper element.
     */
    @ElementList(name = "resource", required = false)
    private List<ResourceInfo> resourceInfos;

    @Element(name = "mgt-web-site", required = false)
    private String mgtWebSite;

    @Element(name = "mgt-wap-site", required = false)
    private String mgtWapSite;

    @Element(required = false)
    private String info;

    @Element(name = "download-url", required = false)
    private String downloadUrl;

    @Element(name = "product-link", required = false)
    private String productLink;

    @Element(name = "mgt-site", required = false)
    private String mgtSite;

    /**
     * Kept as raw text, with no conversion to a boolean here.
     */
    @Element(name = "win-must-upgrade", required = false)
    private String winMustUpgrade;

    /**
     * Simple XML creates instances through this no-argument constructor and then fills the
     * annotated fields.
     */
    public ControlUrlInfo() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DnsInfo> getDns() {
        return dns;
    }

    public void setDns(List<DnsInfo> dns) {
        this.dns = dns;
    }

    public List<EIMServerInfo> getEimServers() {
        return eimServers;
    }

    public void setEimServers(List<EIMServerInfo> eimServers) {
        this.eimServers = eimServers;
    }

    public List<ResourceInfo> getResourceInfos() {
        return resourceInfos;
    }

    public void setResourceInfos(List<ResourceInfo> resourceInfos) {
        this.resourceInfos = resourceInfos;
    }

    public String getMgtWebSite() {
        return mgtWebSite;
    }

    public void setMgtWebSite(String mgtWebSite) {
        this.mgtWebSite = mgtWebSite;
    }

    public String getMgtWapSite() {
        return mgtWapSite;
    }

    public void setMgtWapSite(String mgtWapSite) {
        this.mgtWapSite = mgtWapSite;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getProductLink() {
        return productLink;
    }

    public void setProductLink(String productLink) {
        this.productLink = productLink;
    }

    public String getMgtSite() {
        return mgtSite;
    }

    public void setMgtSite(String mgtSite) {
        this.mgtSite = mgtSite;
    }

    public String getWinMustUpgrade() {
        return winMustUpgrade;
    }

    public void setWinMustUpgrade(String winMustUpgrade) {
        this.winMustUpgrade = winMustUpgrade;
    }

    @Override
    public String toString() {
        // The lists print through their own toString, so their entries show in the DnsInfo,
        // EIMServerInfo or ResourceInfo format, and a null string field prints as 'null'.
        return new StringBuilder()
                .append("ControlUrlInfo{")
                .append("code=")
                .append(code)
                .append(", dns=")
                .append(dns)
                .append(", eimServers=")
                .append(eimServers)
                .append(", resourceInfos=")
                .append(resourceInfos)
                .append(", mgtWebSite='")
                .append(mgtWebSite)
                .append('\'')
                .append(", mgtWapSite='")
                .append(mgtWapSite)
                .append('\'')
                .append(", info='")
                .append(info)
                .append('\'')
                .append(", downloadUrl='")
                .append(downloadUrl)
                .append('\'')
                .append(", productLink='")
                .append(productLink)
                .append('\'')
                .append(", mgtSite='")
                .append(mgtSite)
                .append('\'')
                .append(", winMustUpgrade='")
                .append(winMustUpgrade)
                .append('\'')
                .append('}')
                .toString();
    }

    /**
     * No strict = false here, so an item carrying an attribute other than domain or ip fails the
     * parse, and so does an item missing either one.
     */
    @Root(name = "item")
    public static class DnsInfo {
        @Attribute
        private String domain;

        @Attribute
        private String ip;

        /**
         * Used when Simple XML builds each dns item.
         */
        public DnsInfo() {
            // never runs; keeps a reference to Nuwa's Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        @Override
        public String toString() {
            return "DnsInfo{" +
                    "domain='" + domain + '\'' +
                    ", ip='" + ip + '\'' +
                    '}';
        }
    }

    /**
     * Unlike the other item types, this one is lenient, so extra attributes on an eim-server item
     * are ignored.
     */
    @Root(name = "item", strict = false)
    public static class EIMServerInfo {
        @Attribute
        private String host;

        /**
         * Parsed as an int, so a port attribute that is not numeric makes deserialization fail.
         */
        @Attribute
        private int port;

        @Attribute
        private String proto;

        public EIMServerInfo() {
            // never runs; keeps a reference to Nuwa's Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getProto() {
            return proto;
        }

        public void setProto(String proto) {
            this.proto = proto;
        }

        @Override
        public String toString() {
            return "EIMServerInfo{" +
                    "host='" + host + '\'' +
                    ", port=" + port +
                    ", proto='" + proto + '\'' +
                    '}';
        }
    }

    /**
     * Strict like DnsInfo, so both id and value must be present and no other attributes are
     * allowed.
     */
    @Root(name = "item")
    public static class ResourceInfo {
        /**
         * Parsed as an int, so an id attribute that is not numeric makes deserialization fail.
         */
        @Attribute
        private int id;

        @Attribute
        private String value;

        public ResourceInfo() {
            // never runs; keeps a reference to Nuwa's Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "ResourceInfo{" +
                    "id=" + id +
                    ", value='" + value + '\'' +
                    '}';
        }
    }
}
