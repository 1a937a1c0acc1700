package com.ixrarel.mobile.ads;

import com.ixrarel.mobile.ads.model.local.AdsModule;
import com.ixrarel.mobile.ads.view.BaseAdView;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad service's banner request (the ad server is an outside ad service and is not
 * rebuilt): every load is answered with no ad, so the banner stays empty. README names it.
 */
public class AdsRequest {

    private final String placeId;

    private AdsRequest(String placeId) {
        this.placeId = placeId;
    }

    public static class Builder {
        public static AdsRequest create(int position, int count, String placeId) {
            return new AdsRequest(placeId);
        }
    }

    public void setSize(int width, int height) {
    }

    public void setTypes(int[] types) {
    }

    public void load(BaseAdView view, Callback callback) {
        callback.onStartFetch(view);
        callback.onFetchError(404, new IllegalStateException("no ad for place " + placeId));
    }

    public interface Callback {
        void onStartFetch(BaseAdView view);

        void onFetchSuccess(AdsModule result);

        void onFetchError(int code, Throwable error);

        void onResponse(String url, Map<String, List<String>> headerFields, int responseCode);

        void onStartDownload(BaseAdView view);

        void onDownloadSuccess(AdsModule result);

        void onDownloadError(Throwable error);
    }
}
