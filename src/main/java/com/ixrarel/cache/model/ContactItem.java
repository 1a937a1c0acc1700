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
    /** A phone contact of the enterprise-contact screens: its name (key), its key in EncCache (mapKey), the
     * decrypted value, and its invite status (2: invited). */
    public String key = null;
    public String mapKey = null;
    public String decrypted = null;
    public int status = 0;

    public ContactItem() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
