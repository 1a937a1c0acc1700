/*
 * Holds an int code and a list of values, with a nested class that records a download URL, an MD5
 * and a version. Both classes only store fields and render them through toString.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class H5IncUpgradeInfo {
    private int code;
    /**
     * Typed as List<Object>, so its elements need not be IncPackageInfo; toString prints each
     * element through that element's own toString.
     */
    private List<Object> value;

    public H5IncUpgradeInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class IncPackageInfo {
        public String download_url;
        public String md5;
        public String ver;

        public IncPackageInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            // A null field prints as the word null inside the quotes, for example ver='null'.
            sb.append("IncPackageInfo{download_url='").append(this.download_url).append('\'').append(", md5='").append(this.md5).append('\'').append(", ver='").append(this.ver).append('\'').append('}');
            return sb.toString();
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("H5IncUpgradeInfo{code=").append(this.code).append(", value=").append(this.value).append('}');
        return sb.toString();
    }
}
