/*
 * Key and value setting with a level starting at 1, an order and a comment, plus jid and name
 * fields that start null.
 */
package com.ixrarel.mobile.android.management.model;

/**
 * 设置项.
 *
 */
public class SettingItem extends ModuleBase {
    /**
     * 键值.
     */
    public String key = null;

    /**
     * 值.
     */
    public String value = null;

    /**
     * 级别.
     */
    public int level = 1;

    /**
     * 序号.
     */
    public int order = 0;

    /**
     * 备注.
     */
    public String comment = null;

    public String jid;
    public String name;
}
