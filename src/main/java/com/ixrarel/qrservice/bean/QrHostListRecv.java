/*
 * Host address list result: a version string, the URL list and errorCode.
 */
package com.ixrarel.qrservice.bean;

import java.util.ArrayList;

/**
 * 获取主机地址列表
 */
public class QrHostListRecv {
    public String ver;
    public ArrayList<String> urls;
    public int errorCode;
}
