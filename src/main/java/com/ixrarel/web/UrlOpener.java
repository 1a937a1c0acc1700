package com.ixrarel.web;

import com.ixrarel.mobile.android.util.log.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Opens a service URL that carries the user's token (the main screen's url-service request) in the
 * background; the answer's status is logged.
 */
public class UrlOpener {

    private static final UrlOpener instance = new UrlOpener();

    private final OkHttpClient client = new OkHttpClient();

    public static UrlOpener getInstance() {
        return instance;
    }

    public void openUrl(String url) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger.info("url opened: %s", response.code());
                response.close();
            }
        });
    }
}
