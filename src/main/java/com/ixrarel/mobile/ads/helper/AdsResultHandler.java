package com.ixrarel.mobile.ads.helper;

import com.ixrarel.mobile.ads.AdsClient;
import com.ixrarel.mobile.ads.model.local.AdsModule;
import com.ixrarel.mobile.ads.model.rp.RP;
import com.ixrarel.mobile.ads.model.rq.RQ;
import com.ixrarel.mobile.ads.request.AdsRequest;
import com.ixrarel.mobile.ads.request.FileDownloadRequest;
import com.ixrarel.mobile.ads.util.Connector;
import com.ixrarel.mobile.ads.util.TrackingInvoker;
import com.ixrarel.mobile.ads.view.BaseAdView;

import java.util.Map;

/**
 * Connects one ad request to a view and an app listener. Request callbacks arrive through handleRq
 * and handleRp. The response is parsed into an AdsModule, the listener is told it arrived, and its
 * image is downloaded to a local path through AdLoader, with this object as the download callback.
 * Download callbacks then fill the view or clear it. Every listener call is skipped when no
 * listener was given.
 */
public class AdsResultHandler implements FileDownloadRequest.DownloadCallback<AdsModule>,
        AdsRequest.RequestCallback {
    AdsClient.AdsListener listener;
    BaseAdView adsView;

    /**
     * Casts without checking, so anything other than an RQ throws ClassCastException; handleRp
     * does the same for RP.
     */
    @Override
    public void handleRq(Object rq) {
        this.onRqClosed((RQ) rq);
    }

    @Override
    public void handleRp(Object rp) {
        this.loadAds((RP) rp);
    }

    public AdsResultHandler(BaseAdView adsView, AdsClient.AdsListener listener){
        this.listener = listener;
        this.adsView = adsView;
    }

    /**
     * RQ关闭事件
     */
    public void onRqClosed(RQ rq) {
        if (listener != null) {
            listener.onAdsRequested(adsView);
        }

        if(adsView != null) {
            adsView.prepareAd();
        }
    }

    /**
     * 从服务器端加载了广告
     */
    public void loadAds(RP rp) {
        // 获取广告内容
        AdsModule lastAds = Connector.parseAds(rp);
        // A missing parse result and an ad without an image are both treated as failure: reported
        // with code 0, and the view is cleared.
        if (lastAds == null || lastAds.getAdsImage() == null) {
            if (listener != null) {
                listener.onError(0, new Exception("Result is null!"));
            }
            adsView.cleanAd();
        } else {
            if (listener != null) {
                listener.onAdsReceived(lastAds);
            }

            // The path is stored on the ad before the download starts, so the ad handed back to
            // the download callbacks already carries its file location.
            String path = TrackingInvoker.getFilePath(lastAds.getAdsImage().getUrl());
            lastAds.setFilePath(path);
            // 加载广告
            AdLoader.load(lastAds.getAdsImage().getUrl(), path, lastAds, this);
        }
    }

    @Override
    public void onError(int code, Throwable t) {
        if (listener != null) {
            listener.onError(code, t);
        }
    }

    @Override
    public void onEvent(String event, Map eventsParams, int timestamp) {
        if (listener != null) {
            listener.onEvent(event, eventsParams, timestamp);
        }
    }

    /**
     * Only the view is reported here; sourceUrl, filePath and ads go unused.
     */
    public void onFileSaved(String sourceUrl, String filePath, AdsModule ads) {
        if (listener != null) {
            listener.onAdsCached(adsView);
        }
    }

    /**
     * The view receives the ad before the listener hears of it, so the listener sees a view that
     * already holds it.
     */
    public void onAdsSaved(String sourceUrl, AdsModule ads) {
        adsView.loadAd(ads);

        if (listener != null) {
            listener.onAdsLoaded(ads);
        }
    }

    @Override
    public void onFail(Throwable t) {
        if (listener != null) {
            listener.onFailure(t);
        }
        adsView.cleanAd();
    }
}
