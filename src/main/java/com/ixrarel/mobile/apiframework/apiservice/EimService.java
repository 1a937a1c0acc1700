/*
 * Posts a LoginBody to the Retrofit base URL itself, since the path is ".", and parses the reply
 * directly as AuthRespBody with no BaseResult wrapper.
 */
package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.model.iq.login.LoginBody;
import com.ixrarel.mobile.apiframework.model.iq.auth.AuthRespBody;

import retrofit2.http.POST;

import rx.Observable;

public interface EimService {

    @POST(".")
    Observable<AuthRespBody> eimLogin(@retrofit2.http.Body LoginBody data);

}
