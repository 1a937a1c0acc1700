package com.ixrarel.mobile.android.iq;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks the XMPP server's certificate chain for the TLS connection against the trusted
 * certificates of the connection's configuration (its trust store), else the platform's.
 */
final class CertTrustManager implements X509TrustManager {
    private final X509TrustManager platform;

    CertTrustManager(String password, org.c.a.d_2 config) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        KeyStore trusted = null;
        if (config != null && config.getTruststorePath() != null) {
            trusted = KeyStore.getInstance(config.getTruststoreType());
            try (FileInputStream in = new FileInputStream(config.getTruststorePath())) {
                trusted.load(in, config.getTruststorePassword() == null ? null : config.getTruststorePassword().toCharArray());
            }
        }
        factory.init(trusted);
        X509TrustManager found = null;
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) found = (X509TrustManager) tm;
        }
        platform = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
