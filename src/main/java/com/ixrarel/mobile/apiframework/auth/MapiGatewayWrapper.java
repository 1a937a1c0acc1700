/*
 * Logs in to the mobile gateway with the stored user's name and password, and treats a valid
 * mgwToken as a live session. login posts a one-element JSON array to the mobile.common.login
 * method and lets the inherited policy retry IO failures. On a zero reply code it saves the login
 * into ApiSession. getGatewayApi lets SessionAuthenticator share the same API.
 */
package com.ixrarel.mobile.apiframework.auth;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.mobile.apiframework.apiservice.MapiGatewayApi;
import com.ixrarel.mobile.apiframework.model.data2.GatewayResponseLogin;
import com.ixrarel.mobile.apiframework.model.data2.login.LoginResponse;
import com.ixrarel.mobile.net.http.HttpRequest;

import org.json.JSONObject;

import rx.functions.Func2;

public class MapiGatewayWrapper extends AbstractAuthHandler {
    private MapiGatewayApi gatewayApi;

    public MapiGatewayWrapper(MapiGatewayApi gatewayApi) {
        this.gatewayApi = gatewayApi;
    }

    @Override
    boolean login(HttpRequest request, Func2<Integer, Throwable, Boolean> retryPolicy) {
        final ApiSession.LoginUser loginUser = ApiSession.getLoginUser();
        final boolean[] success = {false};
        // JSONObject.quote escapes the name and password into JSON strings, while the login type
        // is appended unquoted.
        final String body =
                "[{\"loginName\":" + JSONObject.quote(loginUser.loginName) + ",\"passwd\":" + JSONObject.quote(loginUser.loginPwd) + "," + "\"client\":\"mga\"," + "\"type\":"
                        + loginUser.getLoginType() + "}]";
        // The flag is read right after subscribe returns, so it holds true only if success was
        // delivered by then; errors are logged and leave it false.
        gatewayApi.login("mobile.common.login", body).retry(retryPolicy).subscribe(new SuccessSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((GatewayResponseLogin) o);
            }

            protected void handleResponse(GatewayResponseLogin response) {
                if (response != null) {
                    LoginResponse value = response.getValue();
                    if (value != null && value.getCode() == 0) {
                        ApiSession.saveLogin(value, true);
                        success[0] = true;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("mgwAuth", e.getLocalizedMessage(), new Object[0]);
            }
        });

        return success[0];
    }

    public MapiGatewayApi getGatewayApi() {
        return gatewayApi;
    }

    @Override
    boolean isLoggedIn() {
        return ApiSession.getLoginUser().mgwToken.isValid();
    }
}
