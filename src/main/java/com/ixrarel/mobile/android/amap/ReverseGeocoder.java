/*
 * Receives AMap reverse-geocode answers for a LocationRequest and passes them to the listener of
 * the request's map group, first through onLocationAndRegeocode and then through
 * onRegeocodeResult. Points inside the AMap service area are reported at once. For points outside
 * it, an RxJava request to the Nominatim OpenStreetMap reverse service runs on the io scheduler.
 * That request's answer or error goes to the UI Handler, which reports the stored result and code.
 * A timer started in the constructor calls fallback when no answer has been stored in time.
 */
package com.ixrarel.mobile.android.amap;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.dalderel.nuwa.Hack;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixrarel.mobile.android.i18n.LocalizedStrings;
import com.ixrarel.mobile.android.config.MapUtils;
import com.ixrarel.mobile.android.location.LocationRequest;
import com.ixrarel.mobile.android.map.MapGroupManager;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.model.geo.AddressResponse;

import rx.Observer;
import rx.Subscription;

/**
 * 逆地理编码侦听器:高德区域内直接回调高德的逆地理编码结果,区域外请求 Nominatim OpenStreetMap 逆地理编码,
 * 超过 {@link LocationRequest#intervalSeconds} 秒没有结果时回调空结果
 *
 */
public class ReverseGeocoder implements GeocodeSearch.OnGeocodeSearchListener {
    private LocationRequest config;

    /**
     * 逆地理编码结果
     */
    private RegeocodeResult result = null;

    /**
     * 逆地理编码返回码
     */
    private int resultCode = 1000;

    /**
     * 地图定位侦听器
     */
    private com.ixrarel.mobile.android.map.MapEventListener callback = null;

    /**
     * 上下文
     */
    private Context context = null;
    /**
     * Holds the pending OpenStreetMap request so a newer AMap answer can cancel it before
     * reporting or starting another.
     */
    private Subscription subscription;

    private Observer subscriber = new Observer() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override public void onNext(Object o) {
            // Runs on an io thread, because the request subscribes on Schedulers.io without
            // switching back; results reach the callback only through handler.
            handleResponse((AddressResponse) o);
        }

        @Override public void onCompleted() {

        }

        @Override public void onError(Throwable e) {
            // On failure, the AMap result stored earlier is still reported with its original code.
            handler.sendEmptyMessage(0);
        }

        public void handleResponse(AddressResponse response) {
            // Edits the stored AMap result in place. Its formatted address is replaced by the
            // OpenStreetMap text unless that text is null or contains the translated
            // IDS_LOCATION_REVERSE string.
            RegeocodeAddress address = result.getRegeocodeAddress();
            String temp = response.getAddress();
            if (temp != null && !temp.contains(LocalizedStrings.getInstance().translate(
                "IDS_LOCATION_REVERSE"))) {
                address.setFormatAddress(response.getAddress());
            }
            result.setRegeocodeAddress(address);
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * UI线程处理方法
     */
    private Handler handler = new Handler() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override public void handleMessage(Message msg) {
            // Message 0 is the only one sent, after the OpenStreetMap answer or failure.
            if (msg.what == 0) {
                callback.onRegeocodeResult(result, config, resultCode);
            }
        }
    };

    /**
     * 构造方法
     *
     * @param config 跟踪配置
     */
    public ReverseGeocoder(LocationRequest config, Context context) {
        // Construct this on a thread with a Looper, because both the handler field and the timeout
        // use the no-argument Handler constructor.
        this.config = config;
        this.context = context;
        this.callback = MapGroupManager.obtainGroup(config.locationType + "").getListener();
        if (config.intervalSeconds >= 3600) {
            /**
             * 间隔不小于3600秒时不延时触发
             * */
        } else {
            /**
             * 延时触发,超时仍没有结果时回调空结果
             */
            new Handler().postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override public void run() {
                    // Any stored answer suppresses the timeout, even one with an error code. A
                    // null answer calls fallback directly in onRegeocodeSearched.
                    if (result == null) {
                        fallback();
                    }
                }
            }, config.intervalSeconds * 1000);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * 超时:不进行逆地理编码,回调空结果
     */
    public void fallback() {
        if (null != callback) {
            config.once = true;
            callback.onRegeocodeResult((RegeocodeResult) null, config, -1);
        }
    }

    @Override public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        if (null != callback) {
            result = regeocodeResult;
            resultCode = i;
            /**
             * 回调得到了逆地理编码结果
             * */
            callback.onLocationAndRegeocode(config, config.location, regeocodeResult, i);
            // onLocationAndRegeocode has already received the raw answer. A missing result or
            // query then also triggers the -1 fallback.
            if (regeocodeResult == null || regeocodeResult.getRegeocodeQuery() == null) {
                fallback();
                return;
            }
            LatLonPoint latLonPoint = regeocodeResult.getRegeocodeQuery().getPoint();

            // Availability is judged at the query point rather than at config.location.
            if (MapUtils.checkAMapAvailable(context, latLonPoint.getLatitude(), latLonPoint.getLongitude())) {
                /**
                 * 为高德区域!继续操作
                 */
                unsubscribe();
                // Reported with AMap's own code after cancelling any earlier OpenStreetMap
                // request, so a late reply cannot overwrite this result.
                callback.onRegeocodeResult(result, config, i);
            } else {
                /**
                 * 非高德逆地理区域
                 * 请求Nominatim OpenStreetMap  逆地理编码
                 */
                unsubscribe();
                // The point (0, 0) is never sent to OpenStreetMap, and no onRegeocodeResult
                // follows. The timer will not fire either, because result is already set.
                if (!isZero(latLonPoint.getLatitude(), latLonPoint.getLongitude())) {
                    // Asks for a JSON answer at the query point; handleResponse merges the address
                    // into result.
                    subscription = ApiClient.getInstance(context)
                        .getLocationReverseService("http://nominatim."
                            + "openstreetmap" + "." + "org/")
                        .getReverseObservable("json", latLonPoint.getLatitude(), latLonPoint.getLongitude(), 18,
                            0).subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(subscriber);
                }
            }
        }
    }

    private void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private boolean isZero(double latitude, double longitude) {
        if (latitude == 0 && longitude == 0) {
            return true;
        }
        return false;
    }

}
