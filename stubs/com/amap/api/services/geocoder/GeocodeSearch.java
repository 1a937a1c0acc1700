package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the map maker's search SDK (an outside service, not rebuilt): a reverse-geocoding search
 * answered by the platform's {@link Geocoder}, on the search's worker thread in the order asked (an earlier point's
 * answer never comes after a later one's), with the result handed to the listener on the main thread: code 1000
 * with the address found; where the device's geocoder knows no address for the point (or has none), the point
 * itself written out ("39.910100, 116.400100") stands as its address,
 * as the maker's service names every point it covers; code 1804 with an empty address when the geocoder fails.
 */
public class GeocodeSearch {

    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    static final int CODE_SUCCESS = 1000;
    static final int CODE_SERVICE_UNAVAILABLE = 1804;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile OnGeocodeSearchListener listener;
    /** One thread at a time, which ends when it has nothing to do. */
    private final ThreadPoolExecutor worker = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), r -> new Thread(r, "GeocodeSearch"));

    {
        worker.allowCoreThreadTimeOut(true);
    }

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final RegeocodeAddress address = new RegeocodeAddress();
                int code = CODE_SUCCESS;
                LatLonPoint p = query.getPoint();
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> found = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(p.getLatitude(), p.getLongitude(), 1);
                        if (found != null && !found.isEmpty()) {
                            fill(address, found.get(0), p);
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        code = CODE_SERVICE_UNAVAILABLE;
                    }
                }
                if (code == CODE_SUCCESS && address.getFormatAddress().isEmpty()) {
                    address.setFormatAddress(String.format(Locale.ROOT, "%.6f, %.6f", p.getLatitude(), p.getLongitude()));
                }
                final int rCode = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        OnGeocodeSearchListener l = listener;
                        if (l != null) {
                            l.onRegeocodeSearched(new RegeocodeResult(query, address), rCode);
                        }
                    }
                });
            }
        });
    }

    private static void fill(RegeocodeAddress to, Address from, LatLonPoint p) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= from.getMaxAddressLineIndex(); i++) {
            text.append(from.getAddressLine(i));
        }
        to.setFormatAddress(text.toString());
        to.setProvince(nonNull(from.getAdminArea()));
        to.setCity(nonNull(from.getLocality()));
        to.setDistrict(nonNull(from.getSubLocality()));
        to.setTownship(nonNull(from.getSubAdminArea()));
        to.setBuilding(nonNull(from.getPremises()));
        if (from.getThoroughfare() != null) {
            StreetNumber number = new StreetNumber();
            number.setStreet(from.getThoroughfare());
            number.setNumber(nonNull(from.getSubThoroughfare()));
            to.setStreetNumber(number);
        }
        if (from.getFeatureName() != null) {
            PoiItem poi = new PoiItem(from.getFeatureName(), p);
            poi.setPostcode(nonNull(from.getPostalCode()));
            poi.setTel(nonNull(from.getPhone()));
            to.getPois().add(poi);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
