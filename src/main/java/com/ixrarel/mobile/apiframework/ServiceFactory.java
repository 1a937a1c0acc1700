/*
 * Builds the app's Retrofit service proxies in one process-wide factory that owns the OkHttp call
 * factories, converter factories and call-adapter factories they share. Each getter picks a
 * builder method that fixes which call factory sends requests and which adapter wraps calls, and
 * most getters keep the first proxy they build in a volatile field, using double-checked locking
 * on retrofitCache. Retrofit objects are cached by base URL alone, so every service that asks for
 * a URL shares whatever Retrofit was built for it first. getApiService and getMgtLoginService are
 * the only places here that set the listeners of the clients and the checkers of the two wrapping
 * adapter factories.
 */
package com.ixrarel.mobile.apiframework;

import android.content.Context;

import com.ixrarel.mobile.android.config.MapClientHolder;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.apiservice.AttendanceService;
import com.ixrarel.mobile.apiframework.apiservice.ECircleApiService;
import com.ixrarel.mobile.apiframework.apiservice.EimService;
import com.ixrarel.mobile.apiframework.apiservice.EncApiService;
import com.ixrarel.mobile.apiframework.apiservice.JanusService;
import com.ixrarel.mobile.apiframework.apiservice.LocationReverseService;
import com.ixrarel.mobile.apiframework.apiservice.LoginCheckService;
import com.ixrarel.mobile.apiframework.apiservice.MapiGatewayApi;
import com.ixrarel.mobile.apiframework.apiservice.MgtCommonService;
import com.ixrarel.mobile.apiframework.apiservice.MgtLoginService;
import com.ixrarel.mobile.apiframework.apiservice.MgwCommonService;
import com.ixrarel.mobile.apiframework.apiservice.MobiConfigService;
import com.ixrarel.mobile.apiframework.apiservice.QrCodeApiService;
import com.ixrarel.mobile.apiframework.apiservice.SessionAuthenticator;
import com.ixrarel.mobile.apiframework.apiservice.UrlBusinessService;
import com.ixrarel.mobile.apiframework.apiservice.WorklogApiService;
import com.ixrarel.mobile.apiframework.auth.MapiGatewayWrapper;
import com.ixrarel.mobile.apiframework.auth.MgtLoginWrapper;
import com.ixrarel.mobile.apiframework.client.AuthClient;
import com.ixrarel.mobile.apiframework.client.AuthHeaderClient;
import com.ixrarel.mobile.apiframework.client.CommonClient;
import com.ixrarel.mobile.apiframework.client.ConfigUrlClient;
import com.ixrarel.mobile.apiframework.client.DefaultClient;
import com.ixrarel.mobile.apiframework.client.JanusClient;
import com.ixrarel.mobile.apiframework.client.UrlClient;
import com.ixrarel.mobile.apiframework.client.XHeaderClient;
import com.ixrarel.mobile.apiframework.converter.ResponseConverterFactory;
import com.ixrarel.mobile.apiframework.interceptor.RetryCallAdapterFactory;
import com.ixrarel.mobile.apiframework.interceptor.SessionCheckingAdapterFactory;

import java.net.ProxySelector;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * <pre>
 *     desc  :   服务器地址既有固定不变的(mgw等)，也有可能随之发生改变的(eim等)。
 *               统一生成服务对象。
 * </pre>
 */
final class ServiceFactory {

    /**
     * 单例实现
     */
    private static volatile ServiceFactory instance;
    /**
     * 共用的CallAdapter工厂
     */
    private retrofit2.converter.gson.GsonConverterFactory converterFactory = retrofit2.converter.gson.GsonConverterFactory.create(MapClientHolder.getInstance());

    /**
     * The plain RxJava adapter factory, used directly by most builders and wrapped by both
     * RetryCallAdapterFactory and SessionCheckingAdapterFactory.
     */
    private retrofit2.adapter.rxjava.RxJavaCallAdapterFactory callAdapterFactory = retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create();

    /**
     * Read only when newRetrofitBuilder runs, that is, inside createService; Retrofits already in
     * retrofitCache keep the call factory they were built with after this flag changes.
     */
    public boolean loggingEnabled = false;

    /**
     * Each volatile service field is assigned once under the retrofitCache lock and then returned
     * as is, so the baseUrl passed to any later getter call is ignored.
     */
    private volatile SessionAuthenticator apiService;
    private volatile QrCodeApiService qrCodeApiService;
    private volatile UrlBusinessService urlBusinessService;
    private volatile ECircleApiService eCircleApiService;
    private volatile JanusService janusService;
    private volatile MgwCommonService mgwCommonService;
    private volatile MobiConfigService mobiConfigService;
    private volatile WorklogApiService worklogApiService;
    private volatile EncApiService encApiService;
    private volatile AttendanceService attendanceService;
    private volatile LocationReverseService locationReverseService;
    private volatile MgtCommonService mgtCommonService;
    private volatile MgtLoginService mgtLoginService;
    private volatile LoginCheckService loginCheckService;

    /**
     * Unlike the single-service fields, EIM proxies are kept per base URL, so one proxy exists for
     * each EIM server address asked for.
     */
    private final Map<String, EimService> eimServices = Collections.synchronizedMap(new android.support.v4.util.ArrayMap<String, EimService>(2));
    /**
     * Keyed by base URL only; synchronizedMap guards a single get or put, while the getters also
     * lock this map so that check, build and put run as one step.
     */
    private final Map<String, Retrofit> retrofitCache = Collections.synchronizedMap(new android.support.v4.util.ArrayMap<String, Retrofit>(6));

    /**
     * Call factories chosen per builder: apiClient in createService, cacheClient in
     * createTokenService, headerClient in createMgtService, urlClient for UrlBusinessService, and
     * noAuthClient wherever useAuth is false.
     */
    private AuthHeaderClient apiClient;
    private XHeaderClient cacheClient;
    private AuthClient headerClient;
    private UrlClient urlClient;
    private DefaultClient noAuthClient;

    private ResponseConverterFactory jsonConverter;
    /**
     * Wraps the shared RxJava factory for every service built by createMgtService; its checker is
     * set only in getMgtLoginService.
     */
    private RetryCallAdapterFactory authInterceptor;
    /**
     * Wraps the shared RxJava factory for services built by createTokenService; its checker is set
     * only in getApiService.
     */
    private SessionCheckingAdapterFactory tokenInterceptor;
    private JanusClient tokenHeaderClient;
    private ConfigUrlClient configClient;
    private CommonClient eimClient;

    /**
     * All clients are built once from the context of the first getInstance call; the listeners of
     * apiClient, cacheClient, tokenHeaderClient and headerClient are set later by getApiService
     * and getMgtLoginService.
     */
    private ServiceFactory(Context context) {
        apiClient = new AuthHeaderClient(context, null);
        cacheClient = new XHeaderClient(context, null);
        headerClient = new AuthClient(context, null);
        urlClient = new UrlClient(context, null);
        noAuthClient = new DefaultClient(context);

        jsonConverter = new ResponseConverterFactory();
        authInterceptor = new RetryCallAdapterFactory(callAdapterFactory);
        tokenInterceptor = new SessionCheckingAdapterFactory(callAdapterFactory);
        tokenHeaderClient = new JanusClient(context, null);
        configClient = new ConfigUrlClient(context);
        eimClient = new CommonClient(context);
    }

    /**
     * Double-checked locking over the volatile instance: only the context from the first call
     * builds the factory, and contexts passed to later calls are ignored.
     */
    public static ServiceFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceFactory.class) {
                if (instance == null) {
                    instance = new ServiceFactory(context);
                }
            }
        }
        return instance;
    }

    /**
     * create a retrofit builder
     *
     * @param baseUrl    base url.
     * @param callFactory  the http client
     * @return retrofit instance factory
     */
    private Retrofit.Builder newRetrofitBuilder(String baseUrl, okhttp3.Call.Factory callFactory) {
        // Only createService uses this builder, so only its services can get the logging client
        // below.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callFactory(callFactory);
        // With logging on, a separate OkHttpClient with a body-level logging interceptor is built;
        // Retrofit's client() sets the call factory, so this client takes the place of the
        // callFactory passed in.
        if (loggingEnabled) {
            http.client.LenientTrustManager trustManager = null;
            try {
                // If this throws, the stack trace is printed and trustManager stays null, which
                // selects the one-argument sslSocketFactory branch below.
                trustManager = new http.client.LenientTrustManager(null);
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                e.printStackTrace();
            }

            //日志拦截器
            okhttp3.logging.HttpLoggingInterceptor logInterceptor = new okhttp3.logging.HttpLoggingInterceptor(new okhttp3.logging.HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Logger.d("HttpServiceGenerator", message);
                }
            });
            // BODY level writes the headers and bodies of each request and response through Logger
            // under the tag HttpServiceGenerator.
            logInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .proxySelector(ProxySelector.getDefault());
            // Without a trust manager the socket factory goes in alone, and OkHttp looks up the
            // platform's trust manager for it.
            if (trustManager != null) {
                clientBuilder.sslSocketFactory(com.ixrarel.mobile.apiframework.ssl.SslHelper.getSSLContext().getSocketFactory(), trustManager);
            } else {
                clientBuilder.sslSocketFactory(com.ixrarel.mobile.apiframework.ssl.SslHelper.getSSLContext().getSocketFactory());
            }
            builder.client(clientBuilder
                    .dns(okhttp3.Dns.SYSTEM).hostnameVerifier(com.ixrarel.mobile.apiframework.ssl.SslHelper.createHostnameVerifier())
                    .addInterceptor(logInterceptor)
                    .build());
        }
        return builder;
    }

    /**
     * create retrofit service.
     *
     * @param baseUrl     base url
     * @param serviceClass service interface class type
     * @param <T>          T
     * @return retrofit service instance
     */
    private <T> T createService(String baseUrl, Class<T> serviceClass, boolean useAuth) {
        Retrofit retrofit = retrofitCache.get(baseUrl);
        if (retrofit == null) {
            // useAuth true picks apiClient and false picks noAuthClient, but the choice only
            // counts when no Retrofit is cached for this URL yet; jsonConverter is added before
            // the Gson factory, because Retrofit asks converter factories in the order they were
            // added.
            retrofit = newRetrofitBuilder(baseUrl, useAuth ? apiClient : noAuthClient)
                    .addCallAdapterFactory(callAdapterFactory)
                    .addConverterFactory(jsonConverter)
                    .addConverterFactory(converterFactory)
                    .build();
            retrofitCache.put(baseUrl, retrofit);
        }
        // Retrofit.create returns a new proxy on each call; only the Retrofit object is shared
        // through the cache.
        return retrofit.create(serviceClass);
    }

    /**
     * create retrofit service， but has authentication interceptor
     *
     * @param baseUrl     baseUrl
     * @param serviceClass service interface class type
     * @param <T>          T
     * @return retrofit service instance
     */
    private <T> T createTokenService(String baseUrl, Class<T> serviceClass, boolean useAuth) {
        // Gateway services get cacheClient as their call factory and tokenInterceptor as their
        // only adapter factory, so every call passes through the checker that getApiService sets;
        // no logging client is added here.
        Retrofit retrofit = retrofitCache.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callFactory(useAuth ? cacheClient : noAuthClient)
                    .addCallAdapterFactory(tokenInterceptor)
                    .addConverterFactory(jsonConverter)
                    .addConverterFactory(converterFactory)
                    .build();
            retrofitCache.put(baseUrl, retrofit);
        }
        return retrofit.create(serviceClass);
    }

    /**
     * Uses tokenHeaderClient when useAuth is true, with the plain RxJava adapter; the caching and
     * reuse rule is the same as in createService.
     */
    private <T> T createMobileService(String baseUrl, Class<T> serviceClass, boolean useAuth) {
        Retrofit retrofit = retrofitCache.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callFactory(useAuth ? tokenHeaderClient : noAuthClient)
                    .addCallAdapterFactory(callAdapterFactory)
                    .addConverterFactory(jsonConverter)
                    .addConverterFactory(converterFactory)
                    .build();
            retrofitCache.put(baseUrl, retrofit);
        }
        return retrofit.create(serviceClass);
    }

    /**
     * Every mgt service (login, common, worklog, enc) is built here with headerClient and
     * authInterceptor, so all of them share the checker and listener that getMgtLoginService sets.
     */
    private <T> T createMgtService(String baseUrl, Class<T> serviceClass) {
        Retrofit retrofit = retrofitCache.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callFactory(headerClient)
                    .addCallAdapterFactory(authInterceptor)
                    .addConverterFactory(jsonConverter)
                    .addConverterFactory(converterFactory)
                    .build();
            retrofitCache.put(baseUrl, retrofit);
        }
        return retrofit.create(serviceClass);
    }

    /**
     * If another builder already cached a Retrofit for baseUrl, this service reuses it, with that
     * builder's client and adapters.
     */
    public AttendanceService getAttendanceService(String baseUrl) {
        if (attendanceService == null) {
            synchronized (retrofitCache) {
                if (attendanceService == null) {
                    attendanceService = createService(baseUrl, AttendanceService.class, true);
                }
            }
        }
        return attendanceService;
    }

    public MgwCommonService getMgwCommonService(String baseUrl) {
        if (mgwCommonService == null) {
            synchronized (retrofitCache) {
                if (mgwCommonService == null) {
                    mgwCommonService = createService(baseUrl, MgwCommonService.class, true);
                }
            }
        }
        return mgwCommonService;
    }

    public SessionAuthenticator getApiService(String baseUrl) {
        if (apiService == null) {
            MapiGatewayWrapper wrapper = null;
            synchronized (retrofitCache) {
                if (apiService == null) {
                    MapiGatewayApi service = createTokenService(baseUrl, MapiGatewayApi.class, true);
                    // MapiGatewayWrapper wraps the raw gateway proxy and SessionAuthenticator
                    // wraps the wrapper; this same wrapper becomes the listener of three clients
                    // and the checker of tokenInterceptor below.
                    apiService = new SessionAuthenticator(wrapper = new MapiGatewayWrapper(service));
                }
            }
            //hand the wrapper to every client
            cacheClient.setListener(wrapper);
            // tokenInterceptor is shared by every Retrofit that createTokenService builds, so this
            // one checker serves all of those services.
            tokenInterceptor.setChecker(wrapper);
            apiClient.setListener(wrapper);
            tokenHeaderClient.setListener(wrapper);
        }
        return apiService;
    }


    public JanusService getJanusService(String baseUrl) {
        if (janusService == null) {
            synchronized (retrofitCache) {
                if (janusService == null) {
                    // Built through createMobileService, so requests go through tokenHeaderClient,
                    // whose listener is set in getApiService.
                    janusService = createMobileService(baseUrl, JanusService.class, true);
                }
            }
        }
        return janusService;
    }

    public MobiConfigService getMobiConfigService(String baseUrl) {
        if (mobiConfigService == null) {
            synchronized (retrofitCache) {
                if (mobiConfigService == null) {
                    // Builds its own Retrofit with configClient when none is cached for the URL,
                    // and still stores it in retrofitCache under baseUrl.
                    Retrofit retrofit = retrofitCache.get(baseUrl);
                    if (retrofit == null) {
                        retrofit = new Retrofit.Builder()
                                .baseUrl(baseUrl)
                                .callFactory(configClient)
                                .addCallAdapterFactory(callAdapterFactory)
                                .addConverterFactory(jsonConverter)
                                .addConverterFactory(converterFactory)
                                .build();
                        retrofitCache.put(baseUrl, retrofit);
                    }
                    mobiConfigService = retrofit.create(MobiConfigService.class);
                }
            }
        }
        return mobiConfigService;
    }

    public MgtLoginService getMgtLoginService(String baseUrl) {
        if (mgtLoginService == null) {
            synchronized (retrofitCache) {
                if (mgtLoginService == null) {
                    mgtLoginService = createMgtService(baseUrl, MgtLoginService.class);
                }
            }
            // A MgtLoginWrapper around the login service becomes authInterceptor's checker and
            // headerClient's listener; since every createMgtService Retrofit shares both objects,
            // this also affects the MgtCommon, Worklog and Enc services.
            MgtLoginWrapper loginWrapper = new MgtLoginWrapper(mgtLoginService);
            authInterceptor.setChecker(loginWrapper);
            headerClient.setListener(loginWrapper);
        }
        return mgtLoginService;
    }

    public MgtCommonService getMgtCommonService(String baseUrl) {
        if (mgtCommonService == null) {
            synchronized (retrofitCache) {
                if (mgtCommonService == null) {
                    mgtCommonService = createMgtService(baseUrl, MgtCommonService.class);
                }
            }
        }
        return mgtCommonService;
    }

    /**
     * The base URL is fixed, and this getter neither reads nor writes retrofitCache, so it never
     * takes a Retrofit from another service.
     */
    public LoginCheckService getLoginCheckService() {
        if (loginCheckService == null) {
            synchronized (retrofitCache) {
                if (loginCheckService == null) {
                    // The Simple XML converter factory differs from the shared converterFactory
                    // used by most other services.
                    loginCheckService = new Retrofit.Builder()
                            .baseUrl("http://www.workspace.example")
                            .addCallAdapterFactory(callAdapterFactory)
                            .addConverterFactory(retrofit2.converter.simplexml.SimpleXmlConverterFactory.create())
                            .callFactory(noAuthClient)
                            .build().create(LoginCheckService.class);
                }
            }
        }
        return loginCheckService;
    }

    public WorklogApiService getWorklogApiService(String baseUrl) {
        if (worklogApiService == null) {
            synchronized (retrofitCache) {
                if (worklogApiService == null) {
                    // Shares headerClient and authInterceptor with the mgt login service through
                    // createMgtService.
                    worklogApiService = createMgtService(baseUrl, WorklogApiService.class);
                }
            }
        }
        return worklogApiService;
    }

    public EncApiService getEncApiService(String baseUrl) {
        if (encApiService == null) {
            synchronized (retrofitCache) {
                if (encApiService == null) {
                    encApiService = createMgtService(baseUrl, EncApiService.class);
                }
            }
        }
        return encApiService;
    }

    public LocationReverseService getLocationReverseService(String baseUrl) {
        if (locationReverseService == null) {
            synchronized (retrofitCache) {
                if (locationReverseService == null) {
                    // Not stored in retrofitCache and given only the Gson converter, with
                    // noAuthClient as the call factory.
                    locationReverseService = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .addCallAdapterFactory(callAdapterFactory)
                            .addConverterFactory(converterFactory)
                            .callFactory(noAuthClient)
                            .build().create(LocationReverseService.class);
                }
            }
        }
        return locationReverseService;
    }

    public QrCodeApiService getQrCodeApiService(String baseUrl) {
        if (qrCodeApiService == null) {
            synchronized (retrofitCache) {
                if (qrCodeApiService == null) {
                    qrCodeApiService = createService(baseUrl, QrCodeApiService.class, true);
                }
            }
        }
        return qrCodeApiService;
    }

    public UrlBusinessService getUrlBusinessService(String baseUrl) {
        if (urlBusinessService == null) {
            synchronized (retrofitCache) {
                // Inside the lock, a Retrofit with urlClient is built only if none is cached for
                // this URL.
                Retrofit retrofit = retrofitCache.get(baseUrl);
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .callFactory(urlClient)
                            .addCallAdapterFactory(callAdapterFactory)
                            .addConverterFactory(jsonConverter)
                            .addConverterFactory(converterFactory)
                            .build();
                    retrofitCache.put(baseUrl, retrofit);
                }
                urlBusinessService = retrofit.create(UrlBusinessService.class);
            }
        }
        return urlBusinessService;
    }

    /**
     * Unlike the other getters, this one locks on every call and keeps one proxy per base URL in
     * eimServices; a Retrofit that another builder already cached for the URL is reused, along
     * with its converters.
     */
    public EimService getEimService(String baseUrl) {
        synchronized (retrofitCache) {
            Retrofit retrofit = retrofitCache.get(baseUrl);
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addCallAdapterFactory(callAdapterFactory)
                        .addConverterFactory(retrofit2.converter.simplexml.SimpleXmlConverterFactory.create())
                        .callFactory(eimClient)
                        .build();
                retrofitCache.put(baseUrl, retrofit);
            }
            // A proxy created once for a URL is returned on every later call with that URL.
            EimService service = eimServices.get(baseUrl);
            if (service == null) {
                service = retrofit.create(EimService.class);
                eimServices.put(baseUrl, service);
            }
            return service;
        }
    }


    public ECircleApiService getECircleApiService(String baseUrl) {
        if (eCircleApiService == null) {
            synchronized (retrofitCache) {
                if (eCircleApiService == null) {
                    // Shares createService's rules: apiClient when useAuth is true, and the
                    // logging client when logging was on at build time.
                    eCircleApiService = createService(baseUrl, ECircleApiService.class, true);
                }
            }
        }
        return eCircleApiService;
    }

    /** The net disk's file service (the token of a file, its commit into a folder); a new proxy on each call. */
    public com.ixrarel.mobile.apiframework.apiservice.FileTransService getFileTransService(String baseUrl) {
        // Nothing is kept in a field, but the Retrofit for baseUrl still comes from retrofitCache,
        // and this call reaches createService without taking the retrofitCache lock.
        return createService(baseUrl, com.ixrarel.mobile.apiframework.apiservice.FileTransService.class, true);
    }
}
