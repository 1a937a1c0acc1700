/*
 * Gson-mapped body with an int action and a list of FsidInfo under fsid_list; it has no
 * constructor or setters, so Gson or reflection must fill it.
 */
package com.ixrarel.mobile.apiframework.model.report;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FetchFSQueryBody {
    private int action;
    @SerializedName("fsid_list")
    private List<FsidInfo> fsidList;

    @Override
    public String toString() {
        return "FetchFSQueryBody{" +
                "action=" + action +
                ", fsidList=" + fsidList +
                '}';
    }
}
