/*
 * Signs requests from their HTTP method, URI path and raw body, and adds the x-aid identity
 * header. The signer hashes deviceId, "&", "mga", the method name, the path, a digest of the body
 * text if there is one, and the timestamp with StringUtils.digest. SignInterceptor places the
 * result in x-sign.
 */
package com.ixrarel.mobile.apiframework.interceptor2;

import android.text.TextUtils;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.ApiSession.LoginUser;
import com.ixrarel.mobile.apiframework.config.AppInfo;
import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class RequestSignInterceptor extends SignInterceptor {

    public RequestSignInterceptor(AuthHandler tokenHandler) {
        super(tokenHandler);
    }

    /**
     * 用于生成签名的接口
     */
    @Override
    Signer createSigner() {
        return new Signer() {
            @Override
            public String sign(HttpRequest request, String timestamp) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                String method = "";
                String parameters = "";
                try {
                    method = request.getUri().getPath();
                    // A request with no body signs without a body digest; for example, GET /a/b
                    // hashes deviceId&mgaGET/a/b followed by the timestamp.
                    if (request.getBody() != null) {
                        request.getBody().writeTo(outputStream);
                        // The body is taken as written, without URL decoding, unlike in
                        // FormSignInterceptor.
                        parameters = outputStream.toString();
                    }
                } catch (IOException e) {
                    Logger.debug(" request no body");
                } finally {
                    IoUtils.closeQuietly(outputStream);
                }

                StringBuilder sbuilder = new StringBuilder();
                sbuilder.append(AppInfo.deviceId);
                sbuilder.append("&");
                sbuilder.append("mga");
                sbuilder.append(request.getMethod().name());
                sbuilder.append(method);
                if (!TextUtils.isEmpty(parameters)) {
                    sbuilder.append(StringUtils.digest(parameters));
                }
                sbuilder.append(timestamp);
                String signedData = sbuilder.toString();
                return StringUtils.digest(signedData);
            }
        };
    }

    @Override
    HashMap<String, String> addIdentityHeaders(HashMap<String, String> headers) {
        LoginUser loginUser = ApiSession.getLoginUser();
        // Same new uid as FormSignInterceptor uses, sent under the name x-aid.
        if (!TextUtils.isEmpty(loginUser.getNewUid())) {
            headers.put("x-aid", loginUser.getNewUid());
        }
        return headers;
    }
}
