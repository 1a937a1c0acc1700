package com.ixrarel.common.model.user;

import java.io.Serializable;

/**
 * The user who created a file on the network disk, as the upload reply names it.
 */
public class UserInfo implements Serializable {
    public String jid;
    public String name;
}
