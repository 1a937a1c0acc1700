package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.model.geo.AddressResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 逆地理获取
 */
public interface LocationReverseService {
    /*
     * 逆地理编码请求
     */
    @GET("reverse")
    Observable<AddressResponse> getReverseObservable(@Query("format") String format, @Query("lat") double lat, @Query("lon") double lon, @Query("zoom") int zoom,
                                                     @Query("addressdetails") int addressdetails);
}
