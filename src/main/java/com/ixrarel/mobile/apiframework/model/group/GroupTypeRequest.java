/*
 * Request data carrying only a type string, which can be written through setType but not read.
 */
package com.ixrarel.mobile.apiframework.model.group;

/**
 * 获取群租请求参数的封装
 */
public class GroupTypeRequest {

    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
