/*
 * Request body for a news list around one news id, sending that id and two offsets as base_newsid,
 * before_offset and after_offset.
 */
package com.ixrarel.mobile.apiframework.model.mgt.body;

public class NewsListBody {
    @com.google.gson.annotations.SerializedName("base_newsid") private String baseNewsid = null;
    @com.google.gson.annotations.SerializedName("before_offset") private int beforeOffset = 0;
    @com.google.gson.annotations.SerializedName("after_offset") private int afterOffset = 0;

    /**
     * This form leaves baseNewsid null and both offsets at 0.
     */
    public NewsListBody() {
    }

    public NewsListBody(String baseNewsid, int before, int after) {
        this.baseNewsid = baseNewsid;
        this.beforeOffset = before;
        this.afterOffset = after;
    }
}
