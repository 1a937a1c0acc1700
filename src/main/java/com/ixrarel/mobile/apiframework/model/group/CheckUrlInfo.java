/*
 * A mutable holder for a single checkUrl string, with a plain getter and setter.
 */
package com.ixrarel.mobile.apiframework.model.group;

/**
 * 检查Url服务器返回数据
 */
public class CheckUrlInfo {

    private String checkUrl;

    public String getCheckUrl() {
        return checkUrl;
    }

    public void setCheckUrl(String checkUrl) {
        this.checkUrl = checkUrl;
    }
}
