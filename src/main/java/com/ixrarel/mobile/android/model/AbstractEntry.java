/*
 * Base fields shared by the organization entries: a code, a rank that subclasses preset, names,
 * domain, owner id and version.
 */
package com.ixrarel.mobile.android.model;

public abstract class AbstractEntry extends BaseBean {

    public String code = null;
    public short rank = 0;
    public String name = null;

    public String displayName;
    public String domain;
    public String userId;
    public int version;
}
