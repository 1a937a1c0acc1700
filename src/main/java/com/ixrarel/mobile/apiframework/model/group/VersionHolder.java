/*
 * Request data holding one ver string, which can only be set, through setVer.
 */
package com.ixrarel.mobile.apiframework.model.group;

/**
 * 请求参数封装
 */
public class VersionHolder {

    //如果没有请将此字段置空，而不是”“
    private String ver;


    public void setVer(String ver) {
        this.ver = ver;
    }
}
