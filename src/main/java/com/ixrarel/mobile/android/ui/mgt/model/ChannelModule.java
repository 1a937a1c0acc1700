/*
 * Wraps one list entry as an integer type code plus an optional title and an untyped data object.
 * The no-arg constructor leaves the type at 0, and only the constructors set it.
 */
package com.ixrarel.mobile.android.ui.mgt.model;

public class ChannelModule<T> {

    /**
     * Fixed after construction; ChannelModules uses 0 for channel entries, 1 for titled entries,
     * and 2 and 3 for entries with no data.
     */
    private int type = 0;//类型

    private String title;//标题 type=1有效

    private Object sourceObj;//数据源

    public ChannelModule() {
    }

    public ChannelModule(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getSourceObj() {
        return sourceObj;
    }

    public void setSourceObj(Object sourceObj) {
        this.sourceObj = sourceObj;
    }

    @Override
    public String toString() {
        return "ChannelModule{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", sourceObj=" + sourceObj +
                '}';
    }
}
