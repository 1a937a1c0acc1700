/*
 * Gson-mapped pair of a jid and a long date with no constructor or setters, so only Gson or other
 * reflection gives them values.
 */
package com.ixrarel.mobile.apiframework.model.report;

public class FetchAttDealRetBody {
    private String jid;
    private long date;

    @Override
    public String toString() {
        return "FetchAttDealRetBody{" +
                "jid='" + jid + '\'' +
                ", date=" + date +
                '}';
    }
}
