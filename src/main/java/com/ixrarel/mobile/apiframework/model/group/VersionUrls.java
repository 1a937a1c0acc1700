package com.ixrarel.mobile.apiframework.model.group;

import java.util.List;

/**
 * 地址Url和群组版本
 */
public class VersionUrls {

    /*
    {
       "ver": "aa%01bb",
       "urls": ["xxx","xxxx"] //urls可以为空
    }
    */

    // 版本
    private String ver;
    // Url集合
    private List<String> urls;

    /**
     * Per the sample, ver can join several parts with a %01 separator, as in "aa%01bb".
     */
    public String getVer() {
        return ver;
    }

    /**
     * This may be empty in the reply.
     */
    public List<String> getUrls() {
        return urls;
    }
}
