/*
 * Holds a list of UploadQueryFsid entries together with an action value.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class FetchFSTokensQuerytaskRT {

    public List<UploadQueryFsid> fsid_list;
    /**
     * Package-private and set to 2 for every new instance, so code outside this package cannot
     * change it.
     */
    int action = 2;

    public FetchFSTokensQuerytaskRT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
