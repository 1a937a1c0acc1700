/*
 * Serializable file result with a code, an fsid, a result string and an error_code, exposed
 * through getters only. RESULT_COMPLETE and INCOMPLETE name the strings complete and incomplete
 * that result can be compared with. errorCode starts at -1, so it reads -1 whenever nothing sets
 * it.
 */
package com.ixrarel.mobile.apiframework.model.result;

import cn.dalderel.nuwa.Hack;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FileResult implements Serializable {

    public static final String RESULT_COMPLETE = "complete";
    public static final String INCOMPLETE = "incomplete";

    private int code;

    private String fsid;

    private  String result;

    @SerializedName("error_code")
    private int errorCode = -1;

    public int getCode() {
        return code;
    }

    public String  getFsid() {
        return fsid;
    }

    public String getResult() {
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public FileResult() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "FileResult{" +
                "code=" + code +
                ", fsid='" + fsid + '\'' +
                ", result='" + result + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
