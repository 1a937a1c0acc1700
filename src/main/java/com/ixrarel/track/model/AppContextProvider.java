/*
 * Holder pairing an Android Context with an app ID, both set only in the constructor and read
 * through getters.
 */
package com.ixrarel.track.model;

import android.content.Context;

public class AppContextProvider {

    private Context mAContext;
    private String appID;

    public AppContextProvider(Context context,String appId) {
        this.appID = appId;
        this.mAContext = context;
    }

    public String getAppID() {
        return appID;
    }

    public Context getContext() {
        return mAContext;
    }


}
