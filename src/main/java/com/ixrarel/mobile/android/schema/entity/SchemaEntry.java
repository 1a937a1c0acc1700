/*
 * Plain mutable record with public fields describing one table column: its table, column name,
 * type, length and default value, plus flag and name.
 */
package com.ixrarel.mobile.android.schema.entity;

import cn.dalderel.nuwa.Hack;

final public class SchemaEntry {
    public byte flag;
    public String tableName;
    public String columnName;
    public String columnType;
    public int length;
    public String defaultValue;
    public String name;

    public SchemaEntry() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
