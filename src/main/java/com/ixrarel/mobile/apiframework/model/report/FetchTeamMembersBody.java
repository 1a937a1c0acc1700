/*
 * Gson-mapped body holding a jid and a version string; with no constructor or setters, only Gson
 * or reflection gives them values.
 */
package com.ixrarel.mobile.apiframework.model.report;

public class FetchTeamMembersBody {

    private String jid;
    private String version;

    @Override
    public String toString() {
        return "FetchTeamMembersBody{" +
                "jid='" + jid + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
