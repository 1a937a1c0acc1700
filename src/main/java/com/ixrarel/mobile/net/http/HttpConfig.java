/*
 * Holds HTTP client settings: proxy, socket and TLS factories, certificate pinning, retry,
 * timeouts, cookies, cache, concurrency and a request interceptor. Instances are filled through
 * Builder, which writes the fields directly, or copied with the copy constructor.
 * HttpSession.setConfig copies the config it receives before a processor is built from it, so
 * later field changes on the original do not reach that processor.
 */
package com.ixrarel.mobile.net.http;

import cn.dalderel.nuwa.Hack;

import java.io.File;
import java.net.CookieHandler;
import java.net.Proxy;
import java.net.ProxySelector;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.CertificatePinner;

/**
 * HTTP config
 */
public class HttpConfig {
    private Proxy proxy;
    /**
     * Write timeout, 20000 unless copied from another config; Builder has no setter for it, so
     * only the copy constructor changes it.
     */
    private int writeTimeout = 20000;
    private ProxySelector proxySelector;
    private SocketFactory socketFactory;
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;
    private CertificatePinner pinner;
    /**
     * Retrying on connection failure starts enabled; Builder can turn it off.
     */
    private boolean retryOnConnectionFailure = true;
    /**
     * followRedirects has no accessor and the copy constructor does not copy it, so it stays true
     * in every instance.
     */
    private boolean followRedirects = true;
    private int maxRetries = 2;
    /**
     * Connect timeout starts at 15000 and read timeout at 20000; Builder can change both.
     */
    private int connectTimeout = 15000;
    private int readTimeout = 20000;
    private CookieHandler cookieHandler;
    private Converter converter;
    private File cacheDir;
    /**
     * cacheSize and concurrency start at 0 until set; cacheSize only changes through the copy
     * constructor.
     */
    private long cacheSize;
    private int concurrency;
    /**
     * Runs on every request before it is sent (the HTTP-DNS host rewrite).
     */
    private okhttp3.Interceptor requestInterceptor;


    public HttpConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Copies every setting from config except followRedirects, which keeps its default; a null
     * config leaves all fields at their defaults, giving the same values as new HttpConfig().
     * Object references such as factories, handlers and the interceptor are shared with the
     * source, not cloned.
     */
    public HttpConfig(HttpConfig config) {
        if(config == null) return;
        this.proxy = config.getProxy();
        this.proxySelector = config.getProxySelector();
        this.socketFactory = config.getSocketFactory();
        this.sslSocketFactory = config.getSslSocketFactory();
        this.hostnameVerifier = config.getHostnameVerifier();
        this.retryOnConnectionFailure = config.isRetryOnConnectionFailure();
        this.maxRetries = config.getMaxRetries();
        this.connectTimeout = config.getConnectTimeout();
        this.readTimeout = config.getReadTimeout();
        this.writeTimeout = config.getWriteTimeout();
        this.cookieHandler = config.getCookieHandler();
        this.converter = config.converter;
        this.cacheDir = config.getCacheDir();
        this.cacheSize = config.getCacheSize();
        this.concurrency = config.concurrency;
        this.pinner = config.pinner;
        this.requestInterceptor = config.requestInterceptor;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public ProxySelector getProxySelector() {
        return proxySelector;
    }

    public SocketFactory getSocketFactory() {
        return socketFactory;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public boolean isRetryOnConnectionFailure() {
        return retryOnConnectionFailure;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public CookieHandler getCookieHandler() {
        return cookieHandler;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public Converter getConverter() {
        return converter;
    }

    public void setConverter(Converter converter) {
        this.converter = converter;
    }

    public okhttp3.Interceptor getRequestInterceptor() {
        return requestInterceptor;
    }

    public int getConcurrency() {
        return concurrency;
    }

    public CertificatePinner getPinner() {
        return pinner;
    }

    /**
     * Mutates the one HttpConfig created in its constructor; each setter returns the builder so
     * calls can be chained.
     */
    public static class Builder {
        HttpConfig config; 
        public Builder() {
                   config = new HttpConfig();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Builder setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
            config.sslSocketFactory = sslSocketFactory;
            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            config.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder setRetryOnConnectionFailure(boolean retryOnConnectionFailure) {
            config.retryOnConnectionFailure = retryOnConnectionFailure;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            config.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            config.readTimeout = readTimeout;
            return this;
        }

        /**
         * Set the cookie jar handler
         */
        public Builder setCookieHandler(CookieHandler handler) {
            config.cookieHandler = handler;
            return this;
        }



        /**
         * Set the number of asynchronous requests at the same time.
         */
        public Builder setConcurrency(int concurrency) {
            config.concurrency = concurrency;
            return this;
        }

        public Builder setRequestInterceptor(okhttp3.Interceptor interceptor) {
            config.requestInterceptor = interceptor;
            return this;
        }

        public Builder setPinner(CertificatePinner pinner) {
            config.pinner = pinner;
            return this;
        }
 

        /**
         * Returns the same instance every time rather than a copy, so setters called after build
         * still change the returned config; HttpSession.setConfig copies it, which keeps a
         * session's processor apart from such later changes.
         */
        public HttpConfig build() {
            return config;
        }
    }
}
