/*
 * Gson-mapped body with a single int, awokerole, set through its setter after the no-argument
 * constructor and 0 until then.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;

public class DealAttendRemindBody {
    private int awokerole;

    public DealAttendRemindBody() {
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setAwokerole(int awokerole) {
        this.awokerole = awokerole;
    }

    /**
     * The int is printed between quotes as if it were a string.
     */
    @Override
    public String toString() {
        return "DealAttendRemindBody{" +
                "awokerole='" + awokerole + '\'' +
                '}';
    }
}
