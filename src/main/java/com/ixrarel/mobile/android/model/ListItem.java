/*
 * The common base for list entries: version, kind, state, flag, key and a free payload, with tree
 * records and child items. Subclasses preset kind and state in their constructors. subItems starts
 * as an empty list and records as null.
 */
package com.ixrarel.mobile.android.model;

import java.util.ArrayList;

public class ListItem extends BaseBean {

    public long version = 0l;
    public int kind = 0;
    public int state = 0;
    public int flag = 0;
    public String key = null;
    public Object payload;

    public byte chatMode;
    public String hostName;
    public String label;
    public byte level;
    public String ownerId;
    public ArrayList<TreeItem> records;
    public int replyState;
    public int scope;
    public ArrayList<ListItem> subItems = new ArrayList<ListItem>();
    public long timestamp;
    public String token;
    public int type;
}
