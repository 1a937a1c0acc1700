/*
 * Authentication hook; AuthRetryConverter resends the request whose response it converts when
 * handle returns true.
 */
package com.ixrarel.mobile.apiframework.auth;

import com.ixrarel.mobile.net.http.HttpRequest;

public interface AuthHandler {
   boolean handle(HttpRequest request, boolean force);
}
