package com.ixrarel.mobile.apiframework.filter;

import com.ixrarel.mobile.apiframework.interceptor2.ClientHeaderInterceptor;

/**
 * The "common" filter of every session: the client query parameters (client, appVersion, uid, cid) and User-Agent.
 */
public class CommonFilter extends ClientHeaderInterceptor {
}
