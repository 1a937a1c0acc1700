/*
 * Holds an error message and a success value that is kept as a string rather than a boolean;
 * neither field has an accessor, so both appear only through toString.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import cn.dalderel.nuwa.Hack;

public class RepMsLog {
    private String errMessage;
    private String isSuccessed;

    public RepMsLog() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RepMsLog{isSuccessed='").append(this.isSuccessed).append('\'').append(", errMessage='").append(this.errMessage).append('\'').append('}');
        return sb.toString();
    }
}
