/*
 * Re-stamps a retried request with the gateway token, sent as a request parameter named set-cookie
 * rather than as a header.
 */
package com.ixrarel.mobile.apiframework.auth;

import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.net.http.HttpRequest;

public class CookieConverter extends AuthRetryConverter {
   public CookieConverter(AuthHandler handler) {
      super(handler);
   }

   @Override
   protected void addAuthHeaders(HttpRequest request) {
      request.addParameter("set-cookie", ApiSession.getLoginUser().mgwToken.value);
   }
}
