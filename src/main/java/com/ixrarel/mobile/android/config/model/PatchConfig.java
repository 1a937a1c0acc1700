package com.ixrarel.mobile.android.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "patch" entry of the URL config: the patch server's address (PatchFetcher) and the minutes
 * that PatchManager waits between two fetches when the app comes back to the foreground.
 */
public class PatchConfig {
    private String url = null;
    @SerializedName(value = "fetch-delay-max")
    private long fetchDelayMax = 0;

    public String getUrl() {
        return url;
    }

    public long getFetchDelayMax() {
        return fetchDelayMax;
    }
}
