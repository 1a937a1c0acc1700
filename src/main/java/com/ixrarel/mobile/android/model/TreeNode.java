package com.ixrarel.mobile.android.model;

@SuppressWarnings("unused")
public abstract class TreeNode extends OrgInfo
{
    public CompanyInfo owner;

    public int depth = 0;

    public int index = 0;

    public String name2 = null;

    public String path = null;

    public TreeNode parent = null;

    public OrderedMap attributes = null;

    public TreeNode()
    {
        super();
        // The map is created here so a new node never has a null attributes field.
        attributes = new OrderedMap();
        // one map under several names each: the child departments (the tree's loaders fill children, the lists read
        // attributes and depts) and the members (loaded into members, listed from contacts)
        children = attributes;
        depts = children;
        members = contacts;
    }

    public int activeTotal;
    public OrderedMap children;
    public OrderedMap depts;
    public String description;
    public boolean expanded;
    public String key;
    public int memberTotal;
    public OrderedMap members;
    public int onlineCount;
    public String time;
    public int total;
    public int totalCount;
}
