/*
 * Serializable pair of strings, campoVer and from, built either from two arguments or as two empty
 * strings, and printed by toString.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;

public class SnapShotDevData implements Serializable {
    private String campoVer;
    private String from;

    public SnapShotDevData(String campoVer, String from) {
        // The next lines overwrite these empty strings, so a null argument still leaves its field
        // null.
        this.campoVer = "";
        this.from = "";
        this.campoVer = campoVer;
        this.from = from;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SnapShotDevData() {
        this("", "");
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SnapShotDevData{campoVer='").append(this.campoVer).append('\'').append(", from='").append(this.from).append('\'').append('}');
        return sb.toString();
    }
}
