package com.ixrarel.cache.model;

import cn.dalderel.nuwa.Hack;

/**
 * One user looked up on the server: the value and type searched for, the permission the reply
 * grants, the error details the reply fills in, and the text the local search matches.
 */
public class ContactItem extends BaseEntity {
    public int type = 0;
    public int queryPerm = 0;
    public String value = null;
    public String searchText = null;
    public ErrorInfo errorInfo = null;

    public ContactItem() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
