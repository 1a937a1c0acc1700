/*
 * Gives BaseClient a session of its own whose config uses an AuthConverter and whose filter chain
 * ends with a JanusFilter named "janus", both fed the same AuthHandler. setListener must update
 * both, since each holds its own handler.
 */
package com.ixrarel.mobile.apiframework.client;

import android.content.Context;

import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.auth.AuthConverter;
import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.apiframework.filter.JanusFilter;
import com.ixrarel.mobile.net.http.DefaultHttpSession;
import com.ixrarel.mobile.net.http.HttpClient;
import com.ixrarel.mobile.net.http.HttpConfig;

import java.util.concurrent.TimeUnit;

import okio.Timeout;

public class JanusClient extends BaseClient {
    AuthConverter interceptorChain;
    private DefaultHttpSession client2;
    private Timeout timeout;

    public JanusClient(Context context, AuthHandler janusListener) {
        interceptorChain = new AuthConverter(janusListener);
        HttpClient httpClient = ApiClient.getInstance(context).getHttpClient();
        // The new HttpConfig starts from the shared client's config; only the converter differs,
        // and only this session receives it.
        HttpConfig config = new HttpConfig(httpClient.getConfig());
        config.setConverter(interceptorChain);
        client2 = httpClient.newHttpSession(context);
        client2.setConfig(config);
        client2.getFilterChain().addLast("janus", new JanusFilter(janusListener));
        timeout = new Timeout().timeout(12, TimeUnit.SECONDS);
    }

    public void setListener(AuthHandler listener) {
        interceptorChain.setHandler(listener);
        // The lookup uses the name given in the constructor; if nothing is found, only the
        // converter's handler changes.
        JanusFilter filter = (JanusFilter) client2.getFilterChain().getFilter("janus");
        if (filter != null) {
            filter.setTokenHandler(listener);
        }
    }


    @Override protected DefaultHttpSession createClient() {
        return client2;
    }
}
