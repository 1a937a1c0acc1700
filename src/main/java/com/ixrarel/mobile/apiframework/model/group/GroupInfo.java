package com.ixrarel.mobile.apiframework.model.group;

import java.io.Serializable;

/**
 * 群组信息
 */
public class GroupInfo implements Serializable {

    /*
    {
        "id":"", //群id
        "code":"", // 群号
        "name":"", // 群名
        "title":"", // 群标题
        "notice":"", // 群公告
        "ownerJid":"", // 群主id
        "ownerName":"" , //群主名称
        "createTime":"", // 群创建时间
        "memberCount":"" // 群人数
        "optAuth": “memberadd:false,modifygroup:false” "optList": ""
    }
    */

    // 群id
    String id;
    // 群号
    String code;
    // 群名
    String name;
    // 群标题
    String title;
    // 群公告
    String notice;
    // 群主id
    String ownerJid;
    // 群主名称
    String ownerName;
    // 群创建时间
    String createTime;
    // 群人数
    int memberCount;
    // 群人数限制
    int memberLimit;
    // 群操作权限
    String optAuth;
    // 群操作权限列表
    String optList;
    // 地理位置信息
    String addr;
    // 分享者id
    String shareUserJid;
    // 分享者名称
    String shareUserName;

    /**
     * All fields are package-private and only read through getters, so values come from
     * deserialization.
     */
    public String getId () {
        return id;
    }

    public String getCode () {
        return code;
    }

    public String getName () {
        return name;
    }

    public String getTitle () {
        return title;
    }

    public String getNotice () {
        return notice;
    }

    public String getOwnerJid () {
        return ownerJid;
    }

    public String getOwnerName () {
        return ownerName;
    }

    public String getCreateTime () {
        return createTime;
    }

    /**
     * The sample shows memberCount as a string, while the field is an int.
     */
    public int getMemberCount () {
        return memberCount;
    }

    public int getMemberLimit () {
        return memberLimit;
    }

    /**
     * Per the sample, optAuth is a comma-separated "name:bool" string such as
     * "memberadd:false,modifygroup:false" that callers must parse themselves.
     */
    public String getOptAuth () {
        return optAuth;
    }

    public String getOptList () {
        return optList;
    }
}
