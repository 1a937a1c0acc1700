/*
 * Group fields plus host, token and result fields, on top of BaseRecord's offset and limit;
 * errorCode here is an int, unlike the String errorCode in ContactRecord.
 */
package com.ixrarel.mobile.android.data.model;

public class GroupRecord extends BaseRecord {
    public String groupId;
    public String groupName;
    public String description;
    public String avatar;
    public String owner;

    public int errorCode;
    public String fileId;
    public String fsid;
    public String host;
    public int resultCode;
    public String sid;
    public String token;
}
