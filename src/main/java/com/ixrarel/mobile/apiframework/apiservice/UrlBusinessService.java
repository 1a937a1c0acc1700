/*
 * A single POST of a pre-built body to a caller-supplied URL, returning an untyped result.
 */
package com.ixrarel.mobile.apiframework.apiservice;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 旧业务和旧应用相关http请求接口定义类
 */
public interface UrlBusinessService {
    @POST
    Observable<Object> getAppUrls(@Url String url, @Body RequestBody params);
}
