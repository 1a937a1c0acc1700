package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.model.iq.login.LoginBody;
import com.ixrarel.mobile.apiframework.model.iq.auth.AuthRespBody;

import q.c.o_2;

import rx.Observable;

public interface EimService {

    /**
     * The path "." posts to the base URL itself.
     */
    @o_2(a = ".")
    Observable<AuthRespBody> eimLogin(@q.c.a_2 LoginBody data);

}
