/*
 * Signs form-encoded calls whose body has the form api=...&reqData=... and adds the x-new-uid
 * identity header. The signer reads the body and takes the api name and the URL-decoded reqData.
 * It hashes deviceId, "&", "mga", the api name, a digest of the data and the timestamp with
 * StringUtils.digest, and SignInterceptor puts the result in x-sign.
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
import java.net.URLDecoder;
import java.util.HashMap;

public class FormSignInterceptor extends SignInterceptor {
    public FormSignInterceptor(AuthHandler tokenHandler) {
        super(tokenHandler);
    }

    @Override
    Signer createSigner() {
        return new Signer() {
            @Override
            public String sign(HttpRequest request, String timestamp) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                try {
                    // On an IOException, only the stack trace is printed, and signing goes on with
                    // whatever bytes were written.
                    request.getBody().writeTo(outputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(outputStream);
                }
                // (api=...&reqData=...)
                final String data = outputStream.toString();
                String method = "";
                String parameters = "";
                if (!TextUtils.isEmpty(data)) {
                    String[] split = data.split("&");
                    // Only a body of exactly two fields is parsed. For example, three fields or
                    // none leave method and parameters empty, so the signature covers only the
                    // device id, client and timestamp.
                    if (split.length == 2) {
                        // replace removes "api=" wherever it occurs, not only as a prefix.
                        method = split[0].replace("api=", "");
                        try {
                            // For example, reqData=%7B%22a%22%3A1%7D decodes to {"a":1}. A decode
                            // error leaves parameters empty and is only logged.
                            parameters = URLDecoder.decode(split[1].replace("reqData=", ""), "UTF-8");
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                }
                StringBuilder sbuilder = new StringBuilder(AppInfo.deviceId);
                sbuilder.append("&");
                sbuilder.append("mga");
                sbuilder.append(method);
                // Empty data adds nothing, rather than the digest of an empty string.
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
        // Added only when a new uid exists.
        if (!TextUtils.isEmpty(loginUser.getNewUid())) {
            headers.put("x-new-uid", loginUser.getNewUid());
        }
        return headers;
    }
}
