/*
 * Gson-mapped body that holds only a jid, set once by the constructor and readable through getJid;
 * no setter exists for it.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;

public class GetPermBody {
    private String jid;

    public GetPermBody(String jid) {
        this.jid = jid;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getJid() {
        return jid;
    }

    @Override
    public String toString() {
        return "GetPermBody{" +
                "jid='" + jid + '\'' +
                '}';
    }
}
