/*
 * Supplies the token for the push connection, either from the on-device cache or from a signing
 * request to the server. fetchToken reuses a cached token younger than one day. Otherwise it posts
 * a timestamped source with a one-day ttl, then stores the returned token together with that
 * timestamp and reports it. Results and failures go to the TokenListener, which setListener must
 * install before fetchToken runs.
 */
package com.ixrarel.push.connection;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixrarel.mobile.apiframework.client.JanusClient;
import com.ixrarel.mobile.apiframework.config.AppInfo;
import com.ixrarel.push.config.ServerConfig;
import com.ixrarel.push.log.PushLog;
import com.ixrarel.push.util.PushPreferences;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线推送获取上令牌
 *
 */
public class TokenManager {


    private final String logTag = "ixrarel_push_tag";

    private TokenListener listener;

    public interface TokenListener {
        /**
         * timestamp is the token's creation time in seconds since the epoch, either the cached
         * value or the one sent in the request.
         */
        void onToken(String token, long timestamp);

        void onError(String error);
    }

    public void fetchToken(final Context context, String channel) {
        String cacheToken = PushPreferences.getString(context, "janus_token");


        if (!TextUtils.isEmpty(cacheToken)) { //token 存在，根据token保存时间，当小于一天时，使用缓存token
            long tokenCreateTime = PushPreferences.getLong(context, "janus_token_create_time");
            long currentTime = System.currentTimeMillis() / 1000;
            long tokenHoldTime = currentTime - tokenCreateTime;
            // Age is in seconds: a token saved at 1000 and checked at 50000 is 49000 s old, under
            // 86400, so it is reported without a network call.
            if (tokenHoldTime < (24 * 60 * 60)) {
                listener.onToken(cacheToken, tokenCreateTime);
                PushLog.logConnection("cache token    |  create " + tokenHoldTime + " seconds ago !");
                return;
            }
        }

        // Captured before the request so the same seconds value goes into the source field and is
        // saved as the token's creation time.
        final long sourceTimestamp = System.currentTimeMillis() / 1000;
        Request.Builder builder = new Request.Builder();
        builder.url(ServerConfig.getSignUrl());
        PushLog.logConnection("auth url: " + ServerConfig.getSignUrl());
        addHeaders(builder);
        try {
            JanusClient janusClient = new JanusClient(context, null);

            // 创建Request请求
            MediaType type = MediaType.parse("application/json");
            JSONObject postData = new JSONObject();

            // source joins the app token and the timestamp with a colon, and ttl asks for one day
            // in seconds.
            postData.put("source", String.format("%s:%s", AppInfo.token, sourceTimestamp));
            postData.put("ttl", 24 * 60 * 60L);
            RequestBody requestBody = RequestBody.create(type, postData.toString());
            builder.post(requestBody);

            // 新建call并发送
            Call call = janusClient.newCall(builder.build());
            // enqueue runs the call asynchronously, so the listener is called on an OkHttp
            // background thread rather than the caller's thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onError(e.getMessage());
                    PushLog.writeExceptionLog(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body can be read only once, so it is kept as a string and reused for
                        // parsing and logging.
                        String respResult = response.body().string();
                        PushLog.logConnection("auth response code: " + response.code());
                        JSONObject respResultObj = new JSONObject(respResult);
                        if (response.code() == 200) {
                            String token = respResultObj.optString("token");
                            // The listener gets the token before it is written to preferences;
                            // once saved, a later fetchToken within a day finds it in the cache.
                            listener.onToken(token, sourceTimestamp);
                            PushLog.logConnection("save token");
                            PushPreferences.putString(context, "janus_token", token);
                            PushPreferences.putLong(context, "janus_token_create_time", sourceTimestamp);
                        } else if (response.code() == 400) {
                            // A 400 reply reports error.params as the message, while any other
                            // non-200 code passes the whole body.
                            JSONObject error = respResultObj.getJSONObject("error");
                            String paramsErrorTip = error.optString("params");
                            Log.e(logTag, respResult);

                            listener.onError(paramsErrorTip);
                        } else {
                            Log.e(logTag, respResult);
                            listener.onError(respResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        PushLog.writeExceptionLog(e);
                        // Any body that is not valid JSON ends here and is reported through
                        // onError.
                        listener.onError(e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building the request are only logged, and the listener gets no
            // callback.
            e.printStackTrace();
            PushLog.writeExceptionLog(e);
        }
    }

    public void setListener(TokenListener listener) {
        this.listener = listener;
    }

    /**
     * 配置Http请求头部信息
     */
    private void addHeaders(Request.Builder builder) {
        // Row 0 holds header names and row 1 their values, paired by index, so both rows must keep
        // the same length.
        String[][] strs = {{"auth", "Accept", "Accept-Language", "Connection", "User-Agent", "Pragma"},
                {"0", "*/*", "zh-cn", "keep-alive", "test", "no-cache"}};
        for (int i = 0; i < strs[0].length; i++) {
            builder.addHeader(strs[0][i], strs[1][i]);
        }
    }
}
