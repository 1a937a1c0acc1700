/*
 * Form-encoded POSTs to caller-supplied URLs that fetch a control URL and a control account
 * result, each sending a fixed User-Agent header.
 */
package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.model.logincheck.ControlAccountInfo;
import com.ixrarel.mobile.apiframework.model.logincheck.ControlUrlInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface LoginCheckService {
    /**
     * switch url
     */
    @FormUrlEncoded
    @POST
    @Headers("User-Agent: AndroidControl")
    Observable<ControlUrlInfo> getControlUrl(@Url String url, @Field("name") String name, @FieldMap Map<String, String> requestMap);

    /**
     * Blocking Call form of getControlUrl. The name goes as its own form field beside the map
     * entries. A null name is simply left out, but a null map or map value makes Retrofit throw.
     */
    @FormUrlEncoded
    @POST
    @Headers("User-Agent: AndroidControl")
    Call<ControlUrlInfo> getControlUrlSync(@Url String url, @Field("name") String name, @FieldMap Map<String, String> requestMap);

    /**
     * switch result
     */
    @FormUrlEncoded
    @POST
    @Headers("User-Agent: AndroidControl")
    Observable<ControlAccountInfo> getControlResult(@Url String url, @FieldMap Map<String, String> requestMap);
}
