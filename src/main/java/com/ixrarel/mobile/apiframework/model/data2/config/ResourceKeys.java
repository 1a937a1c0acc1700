/*
 * Request data pairing a ver string with a list of resource keys. Both are set through setters,
 * and this class never reads them back.
 */
package com.ixrarel.mobile.apiframework.model.data2.config;

import java.util.List;

/**
 *        "ver":"hash",
 * "keys":["AAA","BBB"]
 */
public class ResourceKeys {

    private String ver;
    private List<String> keys;

    public void setVer (String ver) {
        this.ver = ver;
    }

    public void setKeys (List<String> keys) {
        this.keys = keys;
    }
}
