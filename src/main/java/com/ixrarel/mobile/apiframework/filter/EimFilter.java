package com.ixrarel.mobile.apiframework.filter;

import com.ixrarel.mobile.apiframework.interceptor2.DefaultHeaderInterceptor;

/**
 * The EIM services' filter: the default XML headers.
 */
public class EimFilter extends DefaultHeaderInterceptor {
}
