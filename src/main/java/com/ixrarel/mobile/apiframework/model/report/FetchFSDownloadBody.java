/*
 * Gson-mapped body with a jid and a list of FsidInfo entries written under the key fsid_list; both
 * come from the constructor. The list is stored by reference, so later changes by the caller show
 * up when it is serialized.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FetchFSDownloadBody {
    private String jid;
    @SerializedName("fsid_list")
    private List<FsidInfo> fsidList;

    public FetchFSDownloadBody(String jid, List<FsidInfo> fsidList) {
        this.jid = jid;
        this.fsidList = fsidList;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "FetchFSDownloadBody{" +
                "jid='" + jid + '\'' +
                ", fsidList=" + fsidList +
                '}';
    }
}
