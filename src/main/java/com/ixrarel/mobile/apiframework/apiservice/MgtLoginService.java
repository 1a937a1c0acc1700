/*
 * Login POST with a fixed auth:0 header, plus a URL-config fetch to a caller-given address.
 */
package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.model.mgt.MgtLoginResult;
import com.ixrarel.mobile.apiframework.model.mgt.MgtUrlConfig;
import com.ixrarel.mobile.apiframework.model.mgt.body.LoginBody;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 旧屁股Login服务相关http请求接口定义类
 */
public interface MgtLoginService {

    @Headers("auth:0")
    @POST("common/Login.mjson")
    Observable<MgtLoginResult> login(@Body LoginBody body);

    /**
     * The address comes from the caller through the Url argument. The map is serialized as the
     * request body by the configured converter.
     */
    @POST
    Observable<MgtUrlConfig> getUrlConfigs(@Url String url, @Body Map<String, String> body);
}
