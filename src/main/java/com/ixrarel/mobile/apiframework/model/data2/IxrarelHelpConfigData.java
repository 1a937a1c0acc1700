/*
 * Models a tree of configuration entries under a version string. The top level keeps a list of
 * ConfigData, and each entry holds a map of titles, an optional Redirect carrying a URL, and its
 * own child list of ConfigData. The constructors set every reference to null, so getConfigCount
 * and hasChildren treat a null list as zero entries. Each toString calls into the level below, so
 * printing the root prints the whole tree.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;
import java.util.HashMap;

public class IxrarelHelpConfigData {
    private ArrayList<ConfigData> configList;
    private String version;

    public static class Redirect {
        private String url;

        public Redirect() {
            this.url = null;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getUrl() {
            return this.url;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Redirect{url='").append(this.url).append('\'').append('}');
            return sb.toString();
        }
    }

    public static class ConfigData {
        private ArrayList<ConfigData> childrenList;
        private Redirect redirectInfo;
        /**
         * Keys and values are both strings; getTitles returns this same map, so changes a caller
         * makes to it show up here.
         */
        private HashMap<String, String> titles;

        public ConfigData() {
            this.titles = null;
            this.redirectInfo = null;
            this.childrenList = null;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public HashMap<String, String> getTitles() {
            return this.titles;
        }

        public Redirect getRedirectInfo() {
            return this.redirectInfo;
        }

        public ArrayList<ConfigData> getChildrenList() {
            return this.childrenList;
        }

        /**
         * A null list and an empty list both give false; with three children, size 3 differs from
         * 0, so the result is true.
         */
        public boolean hasChildren() {
            return (this.childrenList == null ? 0 : this.childrenList.size()) != 0;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ConfigData{titles=").append(this.titles).append(", redirect=").append(this.redirectInfo).append(", childrenList=").append(this.childrenList).append('}');
            return sb.toString();
        }
    }

    public IxrarelHelpConfigData() {
        this.configList = null;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getVersion() {
        return this.version;
    }

    public ArrayList<ConfigData> getConfigList() {
        return this.configList;
    }

    /**
     * Returns 0 for a null list rather than throwing.
     */
    public int getConfigCount() {
        return this.configList != null ? this.configList.size() : 0;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IxrarelHelpConfigData{version='").append(this.version).append('\'').append(", configList=").append(this.configList).append('}');
        return sb.toString();
    }
}
