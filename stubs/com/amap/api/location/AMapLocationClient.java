package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the map maker's location SDK (a device service, not rebuilt). startLocation hands the
 * listener, on the main thread, the platform's last known fix (GPS, then network, then passive provider)
 * as an AMapLocation, or an AMapLocation with error code 12 when the device has none.
 */
public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener l) {
        if (listener == l) {
            listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (started && l != null) {
                    if (option.isOnceLocation()) {
                        started = false;
                    }
                    l.onLocationChanged(currentFix());
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation currentFix() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        if (lm != null) {
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                    LocationManager.PASSIVE_PROVIDER}) {
                try {
                    last = lm.getLastKnownLocation(provider);
                } catch (SecurityException | IllegalArgumentException e) {
                    last = null;
                }
                if (last != null) {
                    break;
                }
            }
        }
        if (last == null) {
            AMapLocation none = new AMapLocation("lbs");
            none.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            none.setErrorInfo("no location fix on this device");
            return none;
        }
        AMapLocation fix = new AMapLocation(last);
        fix.setProvider(LocationManager.GPS_PROVIDER.equals(last.getProvider()) ? "GPS" : "lbs");
        return fix;
    }
}
