/*
 * Logs in to the MGT service and treats a valid mgtToken as a live session. login sends the stored
 * name and password together with the current MGT token and retries IO failures under the
 * inherited policy. On a zero reply code it hands the result to ApiSession.updateToken.
 */
package com.ixrarel.mobile.apiframework.auth;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.mobile.apiframework.apiservice.MgtLoginService;
import com.ixrarel.mobile.apiframework.model.mgt.MgtLoginResult;
import com.ixrarel.mobile.apiframework.model.mgt.body.LoginBody;
import com.ixrarel.mobile.net.http.HttpRequest;

import rx.functions.Func2;

public class MgtLoginWrapper extends AbstractAuthHandler {
   private MgtLoginService mgtLoginService;

   public MgtLoginWrapper(MgtLoginService mgtLoginService) {
      this.mgtLoginService = mgtLoginService;
   }

   @Override
   boolean login(HttpRequest request, Func2<Integer, Throwable, Boolean> retryPolicy) {
      boolean result = false;

      // Without a service, no request is made and login reports false, which handle passes back as
      // a failed authentication.
      if (mgtLoginService != null) {
         final boolean[] success = {false};
         ApiSession.LoginUser loginUser = ApiSession.getLoginUser();
         final String oldToken = loginUser.mgtToken.value;

         LoginBody loginBody = new LoginBody(loginUser.loginName, loginUser.loginPwd, oldToken);
         mgtLoginService.login(loginBody).retry(retryPolicy).subscribe(new SuccessSubscriber() {
            @Override
            protected void onSuccess(Object response) {
               handleResponse((MgtLoginResult) response);
            }

            protected void handleResponse(MgtLoginResult response) {
               // A nonzero code or a null reply leaves the flag false; onError only logs.
               if (response != null && response.getCode() == 0) {
                  ApiSession.updateToken(response);
                  success[0] = true;
               }
            }

            @Override
            public void onError(Throwable e) {
               Logger.error("mgtAuth", e.getLocalizedMessage(), new Object[0]);
            }
         });
         // Read once subscribe returns, so a reply delivered later is not reflected.
         result = success[0];
      }

      return result;
   }

   @Override
   boolean isLoggedIn() {
      return ApiSession.getLoginUser().mgtToken.isValid();
   }
}
