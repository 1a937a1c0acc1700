/*
 * Holds the numeric fields of one location reading; every field is a primitive, so an unset value
 * reads as zero rather than null, and a real zero cannot be told apart from a missing one.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

/**
 *mga.core.getLM8033Location返回的json对象的info部分
 */
public class PluginLocationInfo {
    public long timestamp;
    public double longitude;
    public double latitude;
    public double altitude;
    public int location_provider;
    public double horizontal_accuracy;
    public double  vertical_accuracy;
    public double direction;
    public double speed;

    public PluginLocationInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
