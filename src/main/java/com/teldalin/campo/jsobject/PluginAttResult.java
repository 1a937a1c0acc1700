/*
 * Reports one attachment task's outcome, keyed by taskId and fsid, with a result string and the
 * status code.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

public class PluginAttResult {

    public String taskId;
    public String fsid;
    public String result;
    //0成功1失败2取消
    public int code;

    public PluginAttResult() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
