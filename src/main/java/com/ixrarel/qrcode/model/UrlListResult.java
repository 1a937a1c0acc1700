/*
 * URL filter configuration; the version and URL list stay null until filled.
 */
package com.ixrarel.qrcode.model;

import java.util.ArrayList;

public class UrlListResult {
    public String ver = null;
    public ArrayList<String> urls = null;
    public int errorCode;
}
