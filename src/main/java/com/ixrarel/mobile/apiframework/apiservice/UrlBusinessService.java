package com.ixrarel.mobile.apiframework.apiservice;

import okhttp3.RequestBody;

import q.c.Body;
import q.c.POST;
import q.c.Url;

import rx.Observable;

/**
 * 旧业务和旧应用相关http请求接口定义类
 */
public interface UrlBusinessService {
    /**
     * The response is parsed as a plain Object, so callers inspect the structure themselves.
     */
    @POST
    Observable<Object> getAppUrls(@Url String url, @Body RequestBody params);
}
