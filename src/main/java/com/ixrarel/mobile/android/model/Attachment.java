package com.ixrarel.mobile.android.model;

public class Attachment {
    public boolean allFlag;
    public String company;
    public boolean companyFlag;
    public String companyId;
    public String deptIds;
    public String domain;
    public String extraIds;
    public String groupIds;
    public String ids;
    public String memberIds;
    public String name;
    public String names;
    public String roleIds;
    public String senderId;
    public String titleIds;
    public int type;
    public String type2Ids;
    public String type2Names;
    public String type3Ids;
    public String type3Names;
    public String type4Ids;
    public String type4Names;
    public String userIds;
}
