package com.ralmetro.service;

import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixrarel.mobile.apiframework.model.report.ReportLocationBody;

/**
 * Told what a LocationTracker found: the fix (its accuracy radius and its point) and then the
 * address that regeocode looked up. requestCode is the one the tracker was made with.
 */
public interface LocationCallback {

    void notifyLocationInfo(int requestCode, float radius, ReportLocationBody.CoordinateInfo location);

    void notifyRegeocodeSearched(int requestCode, RegeocodeResult result, int resultCode);
}
