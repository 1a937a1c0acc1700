/*
 * Process-wide networking entry point: one lazily created instance owns a single HttpClient,
 * configured with timeouts, SSL settings, a request interceptor and a "common" filter, and one
 * lazily built JobManager shared by every session it opens. Most service getters hand the token to
 * ServiceFactory for the application context, while file transport gets a dedicated session with
 * its own filter chain. Construction also writes the app version name and device id into static
 * AppInfo fields.
 */
package com.ixrarel.mobile.apiframework;

import android.content.Context;
import android.content.pm.PackageManager;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.network.NetworkUtil;
import com.ixrarel.mobile.android.config.MapConfig;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.apiframework.apiservice.AttendanceService;
import com.ixrarel.mobile.apiframework.apiservice.ECircleApiService;
import com.ixrarel.mobile.apiframework.apiservice.EimService;
import com.ixrarel.mobile.apiframework.apiservice.EncApiService;
import com.ixrarel.mobile.apiframework.apiservice.FileTransportService;
import com.ixrarel.mobile.apiframework.apiservice.JanusService;
import com.ixrarel.mobile.apiframework.apiservice.LocationReverseService;
import com.ixrarel.mobile.apiframework.apiservice.LoginCheckService;
import com.ixrarel.mobile.apiframework.apiservice.MgtCommonService;
import com.ixrarel.mobile.apiframework.apiservice.MgtLoginService;
import com.ixrarel.mobile.apiframework.apiservice.MgwCommonService;
import com.ixrarel.mobile.apiframework.apiservice.MobiConfigService;
import com.ixrarel.mobile.apiframework.apiservice.QrCodeApiService;
import com.ixrarel.mobile.apiframework.apiservice.SessionAuthenticator;
import com.ixrarel.mobile.apiframework.apiservice.UrlBusinessService;
import com.ixrarel.mobile.apiframework.apiservice.WorklogApiService;
import com.ixrarel.mobile.apiframework.apiservice.impl.FileTransportServiceImpl;
import com.ixrarel.mobile.apiframework.config.AppInfo;
import com.ixrarel.mobile.apiframework.filter.CommonFilter;
import com.ixrarel.mobile.apiframework.ssl.SslHelper;
import com.ixrarel.mobile.callback.Callback;
import com.ixrarel.mobile.convert.ConvertingFilter;
import com.ixrarel.mobile.convert.codec.DefaultConverterFactory;
import com.ixrarel.mobile.net.http.DefaultHttpSession;
import com.ixrarel.mobile.net.http.HttpClient;
import com.ixrarel.mobile.net.http.HttpConfig;
import com.ixrarel.mobile.net.http.ResponseCache;
import com.ixrarel.mobile.net.okhttp.OkHttpEngineWrapper;
import com.ixrarel.mobile.net.progress.ProgressInterceptor;
import httpdns.RequestInterceptor;

import java.util.concurrent.atomic.AtomicReference;

public class ApiClient{
    /**
     * Set only through compareAndSet from null in getInstance and never cleared, so every caller
     * gets the same instance without taking a lock.
     */
    private static final AtomicReference<ApiClient> instance = new AtomicReference<ApiClient>();
    /**
     * Stores the application context rather than the caller's, so the long-lived singleton does
     * not hold on to a shorter-lived context such as an activity.
     */
    private Context appContext;
    private HttpClient httpClient;
    private JobManager jobManager;
    private FileTransportService fileTransportService;
    private boolean useMultiProcess;

    /**
     * Builds the shared HTTP stack: 20 000 ms connect and 25 000 ms read timeouts, retry on
     * connection failure, SslHelper's socket factory and hostname verifier, and concurrency 3 when
     * isRetryEnabled is true or 0 when it is false.
     */
    private ApiClient(Context applicationContext){
        appContext = applicationContext.getApplicationContext();
        initPackageInfo(applicationContext);

        // HttpConfig base config initial.
        HttpConfig httpConfig = new HttpConfig.Builder().setConnectTimeout(20 * 1000)
                .setRequestInterceptor(new RequestInterceptor()).setReadTimeout(25 * 1000)
                .setRetryOnConnectionFailure(true)
                .setSslSocketFactory(SslHelper.getSSLContext().getSocketFactory())
                .setHostnameVerifier(SslHelper.createHostnameVerifier())
                .setConcurrency(isRetryEnabled() ? 3 : 0).build();

        // OkHttpEngineWrapper shared as app-level singleton.
        httpClient = new OkHttpEngineWrapper(httpConfig);

        // Registered under the name "common"; getFileTransportService removes it by that exact
        // name, so a rename here must be mirrored there.
        httpClient.getFilterChainBuilder().addFilter("common", new CommonFilter());
    }

    /**
     * Like the other service getters, this resolves ServiceFactory for the application context on
     * each call and passes the token through; this class caches none of these services.
     */
    public AttendanceService getAttendanceService(String serviceToken){
        return ServiceFactory.getInstance(appContext).getAttendanceService(serviceToken);
    }

    /**
     * If another thread's compareAndSet wins, the ApiClient just built here is dropped and the
     * next loop pass returns the winner; only the winning call's context is used.
     */
    public static ApiClient getInstance(Context applicationContext){
        for(; ; ){
            ApiClient apiClient = instance.get();
            if(apiClient != null)return apiClient;

            apiClient = new ApiClient(applicationContext);
            if(instance.compareAndSet(null, apiClient))return apiClient;
        }
    }

    /**
     * On NameNotFoundException the stack trace is printed, neither AppInfo.channel nor
     * AppInfo.deviceId is assigned here, and construction still continues.
     */
    private void initPackageInfo(Context context){
        String packageName = context.getPackageName();

        try{
            AppInfo.channel = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            AppInfo.deviceId = StringUtils.getDeviceId(context);
        } catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * True only for non-release configs; false when MapConfig reports a release build or reading
     * it throws anything.
     */
    private boolean isRetryEnabled(){
        boolean enabled = false;

        try{
            enabled = !MapConfig.getInstance().isRelease();
        } catch(Exception ignored){
        }

        return enabled;
    }

    /**
     * Built once and cached: the session gets an anonymous ResponseCache as its callback, loses
     * the "common" filter, then gains "codec" and "progress" appended in that order. Later calls
     * return the cached service and ignore their serviceToken.
     */
    public FileTransportService getFileTransportService(String serviceToken){
        if(this.fileTransportService == null){
            DefaultHttpSession session = this.openSession(new ResponseCache(){
            });
            session.getFilterChain().removeFilter("common");
            session.getFilterChain().addLast("codec", new ConvertingFilter(new DefaultConverterFactory()));
            session.getFilterChain().addLast("progress", new ProgressInterceptor());
            this.fileTransportService = new FileTransportServiceImpl(serviceToken, session);
        }

        return this.fileTransportService;
    }

    public HttpClient getHttpClient(){
        return this.httpClient;
    }

    /**
     * Synchronized so concurrent openSession calls end up sharing one JobManager. With
     * useMultiProcess false, its default, at least one consumer is kept; the other branch resets
     * delays on restart, substitutes a NetworkUtil returning a fixed status and allows zero
     * consumers.
     */
    private synchronized JobManager getJobManager(){
        if(this.jobManager != null){
            return this.jobManager;
        } else{
            Configuration.Builder builder = new Configuration.Builder(this.appContext);
            if(this.useMultiProcess){
                builder.resetDelaysOnRestart().networkUtil(new NetworkUtil(){
                    @Override
                    public int getNetworkStatus(Context context){
                        return 2;
                    }
                }).minConsumerCount(0);
            } else{
                builder.minConsumerCount(1);
            }

            this.jobManager = new JobManager(builder.build());
            return this.jobManager;
        }
    }

    public MgwCommonService getMgwCommonService(String serviceToken){
        return ServiceFactory.getInstance(appContext).getMgwCommonService(serviceToken);
    }

    /**
     * Returns the factory's getApiService result, typed as SessionAuthenticator.
     */
    public SessionAuthenticator getPlatformService(String serviceToken){
        return ServiceFactory.getInstance(appContext).getApiService(serviceToken);
    }

    public MobiConfigService getMobiConfigService(String serviceToken){
        return ServiceFactory.getInstance(appContext).getMobiConfigService(serviceToken);
    }

    public MgtLoginService getMgtLoginService(String serviceToken){
        return ServiceFactory.getInstance(appContext).getMgtLoginService(serviceToken);
    }

    public MgtCommonService getMgtCommonService(String serviceToken){
        return ServiceFactory.getInstance(appContext).getMgtCommonService(serviceToken);
    }

    public LoginCheckService getLoginCheckService(){
        return ServiceFactory.getInstance(appContext).getLoginCheckService();
    }

    public WorklogApiService getWorklogApiService(String serviceToken){
        return ServiceFactory.getInstance(appContext).getWorklogApiService(serviceToken);
    }

    public LocationReverseService getLocationReverseService(String serviceToken){
        return ServiceFactory.getInstance(appContext).getLocationReverseService(serviceToken);
    }

    public QrCodeApiService getQrCodeApiService(String serviceToken){
        return ServiceFactory.getInstance(appContext).getQrCodeApiService(serviceToken);
    }

    public ECircleApiService getECircleApiService(String serviceToken){
        return ServiceFactory.getInstance(appContext).getECircleApiService(serviceToken);
    }

    public JanusService getJanusService(String serviceToken){
        return ServiceFactory.getInstance(appContext).getJanusService(serviceToken);
    }

    public EncApiService getEncApiService(String serviceToken){
        return ServiceFactory.getInstance(appContext).getEncApiService(serviceToken);
    }

    public UrlBusinessService getUrlBusinessService(String serviceToken){
        return ServiceFactory.getInstance(appContext).getUrlBusinessService(serviceToken);
    }

    public com.ixrarel.mobile.apiframework.apiservice.FileTransService getFileTransService(String serviceToken){
        return ServiceFactory.getInstance(appContext).getFileTransService(serviceToken);
    }

    public EimService getEimService(String serviceToken){
        return ServiceFactory.getInstance(appContext).getEimService(serviceToken);
    }

    /**
     * Each session comes from the shared HttpClient and gets the shared JobManager; the cast
     * throws ClassCastException if createSession returns anything other than a DefaultHttpSession,
     * and a null callback leaves the processor as createSession set it.
     */
    public DefaultHttpSession openSession(Callback callback){
        DefaultHttpSession session = (DefaultHttpSession) this.httpClient.createSession(this.appContext);
        session.setJobQueue(this.getJobManager());
        if(callback != null){
            session.setProcessor(callback);
        }

        return session;
    }

    /**
     * Writes the argument to the static AppInfo.token, so it applies process-wide and each call
     * overwrites the last.
     */
    public void setUserAgent(String acceptLanguage){
        AppInfo.token = acceptLanguage;
    }

    /**
     * Destroys the HttpClient every session and service here relies on; the singleton stays
     * registered, so getInstance keeps returning this instance afterwards.
     */
    public void shutdown(){
        this.httpClient.destroy();
    }
}
