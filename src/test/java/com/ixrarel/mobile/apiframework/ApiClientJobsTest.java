package com.ixrarel.mobile.apiframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.apiframework.apiservice.AttendanceService;
import com.ixrarel.mobile.apiframework.apiservice.ECircleApiService;
import com.ixrarel.mobile.apiframework.apiservice.LoginCheckService;
import com.ixrarel.mobile.apiframework.apiservice.MapiGatewayApi;
import com.ixrarel.mobile.apiframework.apiservice.MgtCommonService;
import com.ixrarel.mobile.apiframework.apiservice.QrCodeApiService;
import com.ixrarel.mobile.apiframework.apiservice.SessionAuthenticator;
import com.ixrarel.mobile.apiframework.config.AppInfo;
import com.ixrarel.mobile.apiframework.model.BaseResult;
import com.ixrarel.mobile.apiframework.model.data.AreaResponse;
import com.ixrarel.mobile.apiframework.model.data.VersionRequest;
import com.ixrarel.mobile.apiframework.model.data2.GatewayResponseBody;
import com.ixrarel.mobile.apiframework.model.group.CheckUrlInfo;
import com.ixrarel.mobile.apiframework.model.logincheck.ControlUrlInfo;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;
import com.ixrarel.mobile.apiframework.model.mgt.MgtEmptyInfo;
import com.ixrarel.mobile.apiframework.model.result.FileResult;
import com.ixrarel.mobile.apiframework.subscriber.HttpErrorCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.ApiRoutes;
import standin.StandInServer;

/**
 * The API framework's jobs through ApiClient as the app gets its services: its clients' sessions put the common,
 * signing and token filters on every request, its adapters re-login and retry, and the server stand-in checks what
 * they send.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientJobsTest {
    private StandInServer server;
    private ApiRoutes routes;
    private ApiClient api;

    @Before
    public void setUp() {
        routes = ApiRoutes.get();
        server = StandInServer.start();
        routes.expireAll();
        server.received.clear();
        ApiSession.reset();
        freshClient();
        api = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        AppInfo.deviceId = "device-2";
        AppInfo.channel = "5.0";
    }

    /**
     * The app has one gateway (its URL settings'), so ApiClient and ServiceFactory keep the gateway service made for
     * the first caller in the process; an earlier test's screen may have made it for the shipped settings' address.
     * The tests start from fresh ones, made for the stand-in.
     */
    public static void freshClient() {
        try {
            java.lang.reflect.Field factory = ServiceFactory.class.getDeclaredField("instance");
            factory.setAccessible(true);
            factory.set(null, null);
            java.lang.reflect.Field client = ApiClient.class.getDeclaredField("instance");
            client.setAccessible(true);
            ((AtomicReference<?>) client.get(null)).set(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The gateway handler takes one forced login per 2 seconds; the tests share it through ApiClient. */
    private static void sleepPastLoginThrottle() {
        try {
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static <T> SuccessSubscriber<T> into(final AtomicReference<T> result) {
        return new SuccessSubscriber<T>() {
            @Override
            protected void onSuccess(T data) {
                result.set(data);
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }
        };
    }

    @Test
    public void signedGatewayRequestCarriesTheSessionHeadersAndToken() {
        ApiSession.LoginUser user = ApiSession.getLoginUser();
        user.loginName = "erin";
        user.loginPwd = "pw";
        SessionAuthenticator gateway = api.getPlatformService(server.baseUrl() + "mgw/");
        sleepPastLoginThrottle();
        assertTrue(gateway.authenticate());
        MapiGatewayApi gatewayApi = gateway.getGatewayApi();

        server.received.clear();
        AtomicReference<GatewayResponseBody> result = new AtomicReference<>();
        String reqData = "[{\"aid\":\"erin\"}]";
        gatewayApi.postRequest("person.account.invitation.list", reqData).subscribe(into(result));
        assertEquals(0, result.get().getCode());
        StandInServer.Request sent = server.received.get(server.received.size() - 1);
        assertEquals(user.mgwToken.value, sent.header("x-sid"));
        assertEquals(user.getUid(), sent.header("x-uid"));
        assertEquals(user.getCid(), sent.header("x-cid"));
        assertEquals("mga", sent.query.get("client"));
        String expected = StringUtils.digest("device-2&mga" + "person.account.invitation.list"
                + StringUtils.digest(reqData) + sent.header("x-ts"));
        assertEquals(expected, sent.header("x-sign"));
    }

    @Test
    public void lostGatewaySessionIsLoggedInAgainAndTheCallRetried() {
        ApiSession.LoginUser user = ApiSession.getLoginUser();
        user.loginName = "dave";
        user.loginPwd = "pw";
        user.mgwToken = new ApiSession.Token("lost-session", System.currentTimeMillis() - 10, 1);
        MapiGatewayApi gatewayApi = api.getPlatformService(server.baseUrl() + "mgw/").getGatewayApi();
        sleepPastLoginThrottle();

        AtomicReference<GatewayResponseBody> result = new AtomicReference<>();
        gatewayApi.postRequest("person.account.invitation.list", "[{\"aid\":\"dave\"}]").subscribe(into(result));
        assertEquals(0, result.get().getCode());
        assertEquals("lost-session", server.received.get(0).header("x-sid"));
        assertNotEquals("lost-session", user.mgwToken.value);
        assertEquals(user.mgwToken.value, server.received.get(server.received.size() - 1).header("x-sid"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() {
        ApiSession.LoginUser user = ApiSession.getLoginUser();
        user.loginName = "frank";
        user.loginPwd = "pw";
        user.mgtToken = new ApiSession.Token("old-token", System.currentTimeMillis() - 10, 1);
        String mgt = server.baseUrl() + "mgt/";
        api.getMgtLoginService(mgt);
        MgtCommonService common = api.getMgtCommonService(mgt);
        sleepPastLoginThrottle();

        AtomicReference<MgtBaseResult<MgtEmptyInfo>> result = new AtomicReference<>();
        common.getServerTime().subscribe(into(result));
        assertEquals(0, result.get().getCode());
        assertEquals("old-token", server.received.get(0).query.get("token"));
        assertNotEquals("old-token", user.mgtToken.value);
        assertEquals(user.mgtToken.value, server.received.get(server.received.size() - 1).query.get("token"));
        assertTrue(user.getJid().startsWith("frank@"));
    }

    @Test
    public void refusedLoginLeavesTheRefusedAnswer() {
        ApiSession.LoginUser user = ApiSession.getLoginUser();
        user.loginName = "bob";
        user.loginPwd = "";
        user.mgtToken = new ApiSession.Token("old-token", System.currentTimeMillis() - 10, 1);
        String mgt = server.baseUrl() + "mgt/";
        api.getMgtLoginService(mgt);
        MgtCommonService common = api.getMgtCommonService(mgt);
        sleepPastLoginThrottle();

        AtomicReference<MgtBaseResult<MgtEmptyInfo>> result = new AtomicReference<>();
        common.getServerTime().subscribe(into(result));
        assertEquals(600, result.get().getCode());
        assertEquals("old-token", user.mgtToken.value);
    }

    @Test
    public void unauthorizedAnswerIsLoggedInAgainAndRetried() {
        ApiSession.LoginUser user = ApiSession.getLoginUser();
        user.loginName = "gina";
        user.loginPwd = "pw";
        user.mgwToken = new ApiSession.Token("stale-session", System.currentTimeMillis() - 10, 1);
        api.getPlatformService(server.baseUrl() + "mgw/");
        ECircleApiService circle = api.getECircleApiService(server.baseUrl());
        sleepPastLoginThrottle();

        AtomicReference<BaseResult<AreaResponse>> result = new AtomicReference<>();
        circle.getAreaData(new VersionRequest()).subscribe(into(result));
        assertEquals(0, result.get().getCode());
        assertEquals("stale-session", server.received.get(0).header("x-sid"));
        StandInServer.Request retried = server.received.get(server.received.size() - 1);
        assertEquals(user.mgwToken.value, retried.header("set-cookie"));
        assertTrue(routes.mgwSessions.containsKey(user.mgwToken.value));
    }

    @Test
    public void errorAnswerReachesTheErrorCallback() {
        QrCodeApiService qr = api.getQrCodeApiService(server.baseUrl() + "nowhere/");
        final AtomicReference<retrofit2.adapter.rxjava.HttpException> httpError = new AtomicReference<>();
        final AtomicReference<Object> other = new AtomicReference<>();
        qr.checkUrl(new CheckUrlInfo()).subscribe(new HttpErrorCallback<Object>() {
            @Override
            protected void onSuccess(Object data) {
                other.set(data);
            }

            @Override
            protected void onHttpError(retrofit2.adapter.rxjava.HttpException e) {
                httpError.set(e);
            }

            @Override
            protected void otherError(Throwable e) {
                other.set(e);
            }
        });
        assertNull(other.get());
        assertNotNull(httpError.get());
        assertEquals(404, httpError.get().code());
    }

    @Test
    public void unreachableServerIsAnOtherError() throws Exception {
        // port 1 of the loopback: no test binds it (a port freed a moment ago may be taken again on a busy machine)
        int port = 1;
        // the factory keeps the first attendance service it makes (an earlier test's server): start afresh
        java.lang.reflect.Field factory = ServiceFactory.class.getDeclaredField("instance");
        factory.setAccessible(true);
        factory.set(null, null);
        AttendanceService attendance = api.getAttendanceService("http://127.0.0.1:" + port + "/");
        final AtomicReference<Throwable> other = new AtomicReference<>();
        final java.util.concurrent.CountDownLatch failed = new java.util.concurrent.CountDownLatch(1);
        attendance.getMembers().subscribe(new HttpErrorCallback<Object>() {
            @Override
            protected void onSuccess(Object data) {
            }

            @Override
            protected void onHttpError(retrofit2.adapter.rxjava.HttpException e) {
                throw new AssertionError(e);
            }

            @Override
            protected void otherError(Throwable e) {
                other.set(e);
                failed.countDown();
            }
        });
        failed.await(10, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(String.valueOf(other.get()), other.get() instanceof java.io.IOException);
    }

    @Test
    public void loginCheckGivesTheCompanysServerUrls() throws Exception {
        LoginCheckService check = api.getLoginCheckService();
        Map<String, String> form = new HashMap<>();
        form.put("client", "mga");
        retrofit2.Response<ControlUrlInfo> answer = check.getControlUrlSync(server.baseUrl() + "logincheck/", "Acme", form).execute();
        assertTrue(answer.isSuccessful());
        ControlUrlInfo info = answer.body();
        assertEquals(0, info.getCode());
        assertEquals(server.baseUrl() + "mgt/", info.getMgtSite());
        assertEquals(server.port(), info.getEimServers().get(0).getPort());
        assertEquals("acme.company", info.getDns().get(0).getDomain());
        assertEquals("Acme", server.received.get(0).form().get("name"));
        assertEquals("AndroidControl", server.received.get(0).header("User-Agent"));
    }

    @Test
    public void fileIsUploadedThroughTheFileTransportService() throws Exception {
        java.io.File file = java.io.File.createTempFile("photo", ".jpg");
        byte[] bytes = new byte[5000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        java.nio.file.Files.write(file.toPath(), bytes);

        FileResult result = api.getFileTransportService("token-1")
                .uploadFile(server.baseUrl() + "fs/upload", "photo.jpg", file);
        assertEquals(0, result.getErrorCode());
        assertEquals(FileResult.RESULT_COMPLETE, result.getResult());
        org.junit.Assert.assertArrayEquals(bytes, routes.uploads.get(result.getFsid()));
        file.delete();
    }
}
