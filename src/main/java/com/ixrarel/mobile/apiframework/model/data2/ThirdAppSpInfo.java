/*
 * Holds four strings: an app version, a URL, and a name and a type. Each getter returns its field
 * as stored, which is null until assigned.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import cn.dalderel.nuwa.Hack;

public class ThirdAppSpInfo {
    private String appVer;
    private String spName;
    private String spType;
    private String url;

    public ThirdAppSpInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getAppVer() {
        return this.appVer;
    }

    public String getUrl() {
        return this.url;
    }

    public String getSpName() {
        return this.spName;
    }

    public String getSpType() {
        return this.spType;
    }
}
