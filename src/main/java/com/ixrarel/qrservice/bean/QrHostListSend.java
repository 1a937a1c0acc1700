/*
 * Carries one version string for the host list query, null by default.
 */
package com.ixrarel.qrservice.bean;

/**
 * 获取主机地址列表
 */
public class QrHostListSend {
    public String ver = null;
}
