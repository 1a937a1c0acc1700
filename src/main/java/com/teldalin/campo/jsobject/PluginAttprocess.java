/*
 * Reports a task's progress as a long offset, keyed by taskId and fsid, starting at zero.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

public class PluginAttprocess {

    public String taskId;
    public String fsid;
    public long offset;

    public PluginAttprocess() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
