/*
 * Request data for a groupId and a type. groupId has a getter and a setter, while type can only be
 * set. Both fields are package-private, so code in the same package can also change them directly.
 */
package com.ixrarel.mobile.apiframework.model.group;

/**
 * 推荐群组类型信息的请求封装
 * <p/>
 * 群组配置Url地址请求以及版本请求
 * <p/>
 * 业务的群组类型Url地址和版本请求
 */

public class GroupIdRequest {

    // 请求的groupId
    String groupId;

    // 类型
    String type;

    public GroupIdRequest() {

    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
