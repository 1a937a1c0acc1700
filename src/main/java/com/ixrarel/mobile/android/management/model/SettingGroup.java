/*
 * Group of settings with a title, count and enabled flag.
 */
package com.ixrarel.mobile.android.management.model;

import java.util.ArrayList;

/**
 * 设置分组.
 *
 */
public class SettingGroup extends ModuleBase {
    /**
     * 名称.
     */
    public String title = null;

    /**
     * 计数.
     */
    public int count = 0;

    /**
     * 启用否.
     */
    public boolean enabled = false;

    /**
     * 设置项.
     */
    public ArrayList<SettingItem> items = null;

    /**
     * 构造函数.
     */
    public SettingGroup() {
        // Creating the list here lets callers add items at once; count is separate from its size.
        this.items = new ArrayList<SettingItem>();
    }
}
