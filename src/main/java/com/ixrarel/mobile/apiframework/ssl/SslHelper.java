/*
 * Builds and caches one TLS SSLContext, and hands out a hostname verifier backed by the platform
 * default. getSSLContext is synchronized and lazy. Unless trustManagers was already assigned, it
 * takes trust managers from the default TrustManagerFactory, then initializes the context with
 * them and a SecureRandom.
 */
package com.ixrarel.mobile.apiframework.ssl;

import cn.dalderel.nuwa.Hack;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * 提供SSL上下文
 */
public final class SslHelper {
    /**
     * Captured once at class load, so a later setDefaultHostnameVerifier call does not change what
     * createHostnameVerifier delegates to.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER =
            HttpsURLConnection.getDefaultHostnameVerifier();
    private  static SSLContext sslContext;
    /**
     * Read only on the first successful getSSLContext call. An assignment must come before that
     * call to take effect; later changes leave the cached context as it is.
     */
    public static TrustManager[] trustManagers;

    public static synchronized SSLContext getSSLContext() {
        if (null == sslContext) {
            try {
                if (null == trustManagers) {
                    TrustManagerFactory factory =
                            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // A null KeyStore makes the factory use the platform's default trusted
                    // certificates.
                    factory.init((KeyStore) null);
                    trustManagers = factory.getTrustManagers();
                }
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, trustManagers, new SecureRandom());
                sslContext = context;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return sslContext;
    }

    public static HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean verify(String hostname, SSLSession session) {
                return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
            }
        };
    }
}
