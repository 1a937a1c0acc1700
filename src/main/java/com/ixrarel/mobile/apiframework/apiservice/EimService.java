package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.model.iq.login.LoginBody;
import com.ixrarel.mobile.apiframework.model.iq.auth.AuthRespBody;

import q.c.o_2;

import r.e_2;

public interface EimService {

    /**
     * The path "." posts to the base URL itself.
     */
    @o_2(a = ".")
    e_2<AuthRespBody> eimLogin(@q.c.a_2 LoginBody data);

}
