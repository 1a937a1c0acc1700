/*
 * Public-field policy record; strings start null, level 0 and mode 2.
 */
package com.ixrarel.mobile.android.config.policy;

public class PolicyConfig {

    public String name = null;
    public String url = null;
    public String label = null;
    public int level = 0;
    public String kind;
    public int mode = 2;
}
