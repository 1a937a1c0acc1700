package com.ixrarel.mobile.apiframework.model.data;

/**
 * Base pair of code and name, shared by industries, child industries and provinces.
 */
public class CodeNameItem {
    private String name;
    private String code;

    public CodeNameItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
