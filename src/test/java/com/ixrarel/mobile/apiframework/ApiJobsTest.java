package com.ixrarel.mobile.apiframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.apiframework.apiservice.LoginCheckService;
import com.ixrarel.mobile.apiframework.apiservice.MapiGatewayApi;
import com.ixrarel.mobile.apiframework.apiservice.MgtCommonService;
import com.ixrarel.mobile.apiframework.apiservice.MgtLoginService;
import com.ixrarel.mobile.apiframework.auth.MapiGatewayWrapper;
import com.ixrarel.mobile.apiframework.auth.MgtLoginWrapper;
import com.ixrarel.mobile.apiframework.config.AppInfo;
import com.ixrarel.mobile.apiframework.converter.ResponseConverterFactory;
import com.ixrarel.mobile.apiframework.filter.AuthFilter;
import com.ixrarel.mobile.apiframework.filter.XHeaderFilter;
import com.ixrarel.mobile.apiframework.interceptor.RetryCallAdapterFactory;
import com.ixrarel.mobile.apiframework.interceptor.SessionCheckingAdapterFactory;
import com.ixrarel.mobile.apiframework.model.data2.GatewayResponseBody;
import com.ixrarel.mobile.apiframework.model.logincheck.ControlUrlInfo;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;
import com.ixrarel.mobile.apiframework.subscriber.HttpErrorCallback;
import com.ixrarel.mobile.filter.Filter;
import com.ixrarel.mobile.net.okhttp.OkHttpRequest;
import com.ixrarel.mobile.net.request.Request;
import com.ixrarel.mobile.net.session.Session2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import q.l_2;
import standin.ApiRoutes;
import standin.StandInServer;

/**
 * The api part's jobs against the server stand-in: services built as ServiceFactory builds them (the real RxJava
 * adapter behind the retry/session-checking adapters, the response and Gson converters), each request passing the
 * filter its client's session puts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest {
    private StandInServer server;
    private ApiRoutes routes;

    @Before
    public void setUp() {
        routes = ApiRoutes.get();
        server = StandInServer.start();
        routes.expireAll();
        server.received.clear();
        ApiSession.reset();
        AppInfo.deviceId = "device-1";
    }

    /** The outbound step of a session: the client's filter, then the HTTP call. */
    private static n.e_2.a_2 session(final Filter filter) {
        final n.x client = new n.x();
        return request -> {
            OkHttpRequest okRequest = new OkHttpRequest(request);
            try {
                filter.filterOutbound(new Filter.FilterContext() {
                    @Override
                    public void fireInbound(Session2 s, Request r, Object m) {
                    }

                    @Override
                    public void fireException(Session2 s, Request r, Throwable t) {
                    }

                    @Override
                    public void fireOutbound(Object m, Session2 s) {
                    }
                }, okRequest, null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return client.a(okRequest.getRequest());
        };
    }

    /** As ServiceFactory.createMgtService builds it. */
    private l_2 mgtRetrofit(String path, n.e_2.a_2 client, RetryCallAdapterFactory retry) {
        return new l_2.a_2().a(server.baseUrl() + path).a(client).a(retry)
                .a(new ResponseConverterFactory()).a(q.b.a.a_2.a(new com.c.a.g_2().a().b().c())).a();
    }

    @Test
    public void expiredMgtTokenIsRefreshedAndTheCallRetried() {
        ApiSession.LoginUser user = ApiSession.getLoginUser();
        user.loginName = "alice";
        user.loginPwd = "hash-1";
        user.mgtToken = new ApiSession.Token("stale-token", System.currentTimeMillis() - 10, 1);

        RetryCallAdapterFactory retry = new RetryCallAdapterFactory(q.a.a.e_2.a());
        AuthFilter filter = new AuthFilter(null);
        l_2 retrofit = mgtRetrofit("mgt/", session(filter), retry);
        MgtLoginService login = retrofit.a(MgtLoginService.class);
        MgtLoginWrapper wrapper = new MgtLoginWrapper(login);
        retry.setChecker(wrapper);
        filter.setTokenHandler(wrapper);
        MgtCommonService common = retrofit.a(MgtCommonService.class);

        final AtomicReference<MgtBaseResult> result = new AtomicReference<>();
        common.getServerTime().b(new SuccessSubscriber<MgtBaseResult<com.ixrarel.mobile.apiframework.model.mgt.MgtEmptyInfo>>() {
            @Override
            protected void onSuccess(MgtBaseResult<com.ixrarel.mobile.apiframework.model.mgt.MgtEmptyInfo> data) {
                result.set(data);
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }
        });

        assertNotNull(result.get());
        assertEquals(0, result.get().getCode());
        List<String> calls = new ArrayList<>();
        for (StandInServer.Request r : server.received) calls.add(r.path + "?token=" + r.query.get("token"));
        assertEquals("/mgt/common/GetServerTime.json?token=stale-token", calls.get(0));
        assertEquals("/mgt/common/Login.mjson", calls.get(1).replaceAll("\\?.*", ""));
        String last = calls.get(calls.size() - 1);
        assertTrue(last, last.startsWith("/mgt/common/GetServerTime.json?token=mgt"));
        assertEquals(last.substring(last.indexOf("token=") + 6), user.mgtToken.value);
        assertTrue(routes.mgtTokens.containsKey(user.mgtToken.value));
        assertEquals("alice", user.getJid().split("@")[0]);
    }

    @Test
    public void refusedLoginLeavesTheRefusedAnswer() {
        ApiSession.LoginUser user = ApiSession.getLoginUser();
        user.loginName = "bob";
        user.loginPwd = "";
        user.mgtToken = new ApiSession.Token("stale-token", System.currentTimeMillis() - 10, 1);
        RetryCallAdapterFactory retry = new RetryCallAdapterFactory(q.a.a.e_2.a());
        AuthFilter filter = new AuthFilter(null);
        l_2 retrofit = mgtRetrofit("mgt/", session(filter), retry);
        retry.setChecker(new MgtLoginWrapper(retrofit.a(MgtLoginService.class)));

        final AtomicReference<MgtBaseResult> result = new AtomicReference<>();
        retrofit.a(MgtCommonService.class).getServerTime().b(new SuccessSubscriber<MgtBaseResult<com.ixrarel.mobile.apiframework.model.mgt.MgtEmptyInfo>>() {
            @Override
            protected void onSuccess(MgtBaseResult<com.ixrarel.mobile.apiframework.model.mgt.MgtEmptyInfo> data) {
                result.set(data);
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(600, result.get().getCode());
        assertEquals("stale-token", user.mgtToken.value);
    }

    @Test
    public void gatewayRequestIsSignedWithTheSessionHeaders() {
        l_2 retrofit = new l_2.a_2().a(server.baseUrl() + "mgw/").a(session(new XHeaderFilter(null)))
                .a(new SessionCheckingAdapterFactory(q.a.a.e_2.a())).a(new ResponseConverterFactory())
                .a(q.b.a.a_2.a(new com.c.a.g_2().a().b().c())).a();
        MapiGatewayApi api = retrofit.a(MapiGatewayApi.class);
        ApiSession.LoginUser user = ApiSession.getLoginUser();
        user.loginName = "carol";
        user.loginPwd = "pw";
        assertTrue(new MapiGatewayWrapper(api).handle(null, true));
        String session = user.mgwToken.value;
        assertTrue(routes.mgwSessions.containsKey(session));

        server.received.clear();
        final AtomicReference<GatewayResponseBody> result = new AtomicReference<>();
        api.postRequest("mobile.todo.list", "[{\"page\":1}]").b(new SuccessSubscriber<GatewayResponseBody>() {
            @Override
            protected void onSuccess(GatewayResponseBody data) {
                result.set(data);
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(0, result.get().getCode());
        StandInServer.Request sent = server.received.get(server.received.size() - 1);
        assertEquals(session, sent.header("x-sid"));
        assertEquals(user.getUid(), sent.header("x-uid"));
        assertEquals(user.getCid(), sent.header("x-cid"));
        assertEquals("mga", sent.header("x-client"));
        String ts = sent.header("x-ts");
        String expected = StringUtils.digest("device-1&mga" + "mobile.todo.list" + StringUtils.digest("[{\"page\":1}]") + ts);
        assertEquals(expected, sent.header("x-sign"));
    }

    @Test
    public void lostGatewaySessionIsLoggedInAgainAndTheCallRetried() {
        SessionCheckingAdapterFactory checking = new SessionCheckingAdapterFactory(q.a.a.e_2.a());
        l_2 retrofit = new l_2.a_2().a(server.baseUrl() + "mgw/").a(session(new XHeaderFilter(null))).a(checking)
                .a(new ResponseConverterFactory()).a(q.b.a.a_2.a(new com.c.a.g_2().a().b().c())).a();
        MapiGatewayApi api = retrofit.a(MapiGatewayApi.class);
        checking.setChecker(new MapiGatewayWrapper(api));
        ApiSession.LoginUser user = ApiSession.getLoginUser();
        user.loginName = "dave";
        user.loginPwd = "pw";
        user.mgwToken = new ApiSession.Token("lost-session", System.currentTimeMillis(), 1800000L);

        final AtomicReference<GatewayResponseBody> result = new AtomicReference<>();
        api.postRequest("mobile.todo.list", "[]").b(new SuccessSubscriber<GatewayResponseBody>() {
            @Override
            protected void onSuccess(GatewayResponseBody data) {
                result.set(data);
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(0, result.get().getCode());
        assertNotEquals("lost-session", user.mgwToken.value);
        assertEquals("lost-session", server.received.get(0).header("x-sid"));
        assertEquals(user.mgwToken.value, server.received.get(server.received.size() - 1).header("x-sid"));
    }

    @Test
    public void errorAnswerReachesTheErrorCallback() {
        RetryCallAdapterFactory retry = new RetryCallAdapterFactory(q.a.a.e_2.a());
        MgtCommonService common = mgtRetrofit("nowhere/", new n.x(), retry).a(MgtCommonService.class);
        final AtomicReference<q.a.a.b_2> httpError = new AtomicReference<>();
        final AtomicReference<Object> other = new AtomicReference<>();
        common.getPerm().b(new HttpErrorCallback<Object>() {
            @Override
            protected void onSuccess(Object data) {
                other.set(data);
            }

            @Override
            protected void onHttpError(q.a.a.b_2 e) {
                httpError.set(e);
            }

            @Override
            protected void otherError(Throwable e) {
                other.set(e);
            }
        });
        assertNull(other.get());
        assertNotNull(httpError.get());
        assertEquals(404, httpError.get().a());
    }

    @Test
    public void unreachableServerIsAnOtherError() throws Exception {
        java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        int port = s.getLocalPort();
        s.close();
        MgtCommonService common = new l_2.a_2().a("http://127.0.0.1:" + port + "/mgt/").a(new n.x())
                .a(new RetryCallAdapterFactory(q.a.a.e_2.a())).a(new ResponseConverterFactory())
                .a(q.b.a.a_2.a(new com.c.a.g_2().a().b().c())).a().a(MgtCommonService.class);
        final AtomicReference<Throwable> other = new AtomicReference<>();
        common.getPerm().b(new HttpErrorCallback<Object>() {
            @Override
            protected void onSuccess(Object data) {
            }

            @Override
            protected void onHttpError(q.a.a.b_2 e) {
                throw new AssertionError(e);
            }

            @Override
            protected void otherError(Throwable e) {
                other.set(e);
            }
        });
        assertTrue(String.valueOf(other.get()), other.get() instanceof java.io.IOException);
    }

    @Test
    public void loginCheckGivesTheCompanysServerUrls() throws Exception {
        // as ServiceFactory.getLoginCheckService builds it: the rx adapter and the XML converter
        LoginCheckService check = new l_2.a_2().a("http://www.workspace.example").a(q.a.a.e_2.a())
                .a(q.b.b.a_2.a()).a(new n.x()).a().a(LoginCheckService.class);
        java.util.Map<String, String> form = new java.util.HashMap<>();
        form.put("client", "mga");
        q.k_2<ControlUrlInfo> answer = check.getControlUrlSync(server.baseUrl() + "logincheck/", "Acme", form).a();
        assertTrue(answer.d());
        ControlUrlInfo info = answer.e();
        assertEquals(0, info.getCode());
        assertEquals(server.baseUrl() + "mgt/", info.getMgtSite());
        assertEquals(server.port(), info.getEimServers().get(0).getPort());
        assertEquals("acme.company", info.getDns().get(0).getDomain());
        assertEquals("Acme", server.received.get(0).form().get("name"));
        assertEquals("AndroidControl", server.received.get(0).header("User-Agent"));
    }
}
