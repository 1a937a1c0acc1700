/*
 * Wraps one ad image download in a FileDownloadRequest, carrying the ad and callback along, and
 * hands it to the shared AdsRequestQueue instance.
 */
package com.ixrarel.mobile.ads.helper;

import com.ixrarel.mobile.ads.model.local.AdsModule;
import com.ixrarel.mobile.ads.request.AdsRequestQueue;
import com.ixrarel.mobile.ads.request.FileDownloadRequest;

/**
 * 广告加载器
 *
 */
public class AdLoader {

    public static void load(String imageUrl, String path, AdsModule ads,
            FileDownloadRequest.DownloadCallback listener) {
        FileDownloadRequest request = new FileDownloadRequest(imageUrl, path,
                ads, listener);

        AdsRequestQueue.getInstance().add(request);
    }
}
