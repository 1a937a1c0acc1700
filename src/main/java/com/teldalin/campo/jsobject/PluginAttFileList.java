/*
 * Holds a list of attachment entries, created empty and mutable in the constructor so callers can
 * add to it without a null check.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;
import java.util.List;

public class PluginAttFileList {
    public List<PluginAttFile> attachmentList;

    public PluginAttFileList() {
        attachmentList = new ArrayList<PluginAttFile>();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
