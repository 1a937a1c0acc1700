package com.ixrarel.mobile.android.logic.login2;

import android.content.Context;

import com.ixrarel.mobile.android.config.Connector;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.model.AppConfig2;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.apiservice.JanusService;
import com.ixrarel.mobile.apiframework.model.account.BaseResponse2;
import com.ixrarel.mobile.apiframework.model.account.LoginRequest;
import com.ixrarel.mobile.apiframework.model.account.LoginResponse;
import com.ixrarel.mobile.apiframework.model.account.SubAccountToken;
import com.ixrarel.mobile.apiframework.model.account.TokenRequest;
import com.ixrarel.mobile.apiframework.model.account.TokenResponse;

/**
 * The account server's calls of the login, made on the login's own thread: the account and password verified,
 * a refresh token exchanged for new tokens, the sub account switched. Each returns a response even when the call
 * fails: the error body the server sent, else an empty one whose code is the HTTP status (-1 when no answer came),
 * so the controller always has a code to check.
 */
public class LoginHelper {
    private final Context context;

    public LoginHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    private JanusService janus() {
        String janusUrl = AppConfig2.withTrailingSlash(UrlConfigManager.getInstance().getUrlConfig().getUrls().getJanusUrl());
        return ApiClient.getInstance(context).getJanusService(janusUrl);
    }

    public LoginResponse verifyAccount(LogContext logContext, String loginName, String password) {
        LoginRequest request = new LoginRequest();
        request.loginString = loginName;
        request.password = password;
        request.longTokenTtl = true;
        request.getSubAccounts = true;
        return execute(logContext, "verifyAccount", janus().verifyAccountSync(request), LoginResponse.class);
    }

    public TokenResponse grantOauthToken(LogContext logContext, String refreshToken) {
        TokenRequest request = new TokenRequest();
        request.grantType = "refresh_token";
        request.refreshToken = refreshToken;
        request.getSubAccounts = true;
        return execute(logContext, "grantOauthToken", janus().grantOauthTokenSync(request), TokenResponse.class);
    }

    public BaseResponse2 switchSubAccount(LogContext logContext, String accountId, SubAccountToken token) {
        String uid = token.subAccount == null ? null : token.subAccount.user;
        String cid = token.subAccount == null ? null : token.subAccount.company;
        return execute(logContext, "switchSubAccount",
                janus().switchSubAccountSync(token.accessToken, uid, cid, accountId, null, token), BaseResponse2.class);
    }

    private <T extends BaseResponse2> T execute(LogContext logContext, String name, retrofit2.Call<T> call, Class<T> type) {
        T body = null;
        int status = -1;
        try {
            retrofit2.Response<T> response = call.execute();
            status = response.code();
            if (response.isSuccessful()) {
                body = response.body();
            } else if (response.errorBody() != null) {
                body = Connector.getInstance().fromJson(response.errorBody().charStream(), type);
            }
        } catch (Exception e) {
            Logger.log(logContext, "%s failed: %s", new Object[]{name, e.toString()});
        }
        if (body == null) {
            try {
                body = type.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            body.code = status;
        } else if (body.code == 0 && (status < 200 || status >= 300)) {
            body.code = status;
        }
        return body;
    }
}
