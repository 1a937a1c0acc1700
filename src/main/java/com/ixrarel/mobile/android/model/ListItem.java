package com.ixrarel.mobile.android.model;

/**
 * Base for list entries; subclasses tell themselves apart by kind and state set in their
 * constructors.
 */
public class ListItem extends BaseBean {

    public long version = 0l;
    public int kind = 0;
    public int state = 0;
    public int flag = 0;
    public String key = null;
    public Object payload;
}
