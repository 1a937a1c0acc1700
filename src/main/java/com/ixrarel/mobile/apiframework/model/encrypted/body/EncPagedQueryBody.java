/*
 * Paged query body holding a uid, a type, an index, the current page and the page size, each set
 * through its own setter without validation; ints that are never set stay 0.
 */
package com.ixrarel.mobile.apiframework.model.encrypted.body;

import cn.dalderel.nuwa.Hack;

public class EncPagedQueryBody {

    private String uid;

    private int type;

    private int index;

    private int currPage;

    private int pageSize;

    public EncPagedQueryBody() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
