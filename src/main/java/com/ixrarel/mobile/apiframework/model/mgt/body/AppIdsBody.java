/*
 * Request body holding a list of integer app ids, sent under the app_ids key.
 */
package com.ixrarel.mobile.apiframework.model.mgt.body;

import java.util.List;

public class AppIdsBody {
    @com.google.gson.annotations.SerializedName("app_ids") private List<Integer> appIds = null;

    public void setAppIds(List<Integer> appIds) {
        this.appIds = appIds;
    }
}
