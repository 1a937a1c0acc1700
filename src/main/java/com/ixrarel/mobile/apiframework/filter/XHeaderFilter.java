package com.ixrarel.mobile.apiframework.filter;

import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.apiframework.interceptor2.FormSignInterceptor;

/**
 * The gateway form services' filter: the x- headers signed over the api and reqData form fields.
 */
public class XHeaderFilter extends FormSignInterceptor {
    public XHeaderFilter(AuthHandler handler) {
        super(handler);
    }
}
