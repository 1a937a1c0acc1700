/*
 * Trust manager backed by the default TrustManagerFactory for a given KeyStore, where null means
 * the platform store. Client checks and accepted issuers use the delegate built in the
 * constructor. Server checks build a new manager on every call through current, so store changes
 * are picked up. A chain of exactly one certificate first has its validity dates checked.
 */
package http.client;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class LenientTrustManager implements X509TrustManager {

	private X509TrustManager delegate = null;
	private final KeyStore keystore;

	public LenientTrustManager(final KeyStore keystore)
			throws NoSuchAlgorithmException, KeyStoreException {
		super();
		this.keystore = keystore;
		this.delegate = trustManager(keystore);
	}

	/**
	 * Takes the first manager the factory returns and casts it to X509TrustManager. An empty
	 * result is reported as NoSuchAlgorithmException.
	 */
	private static X509TrustManager trustManager(KeyStore keystore)
			throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(keystore);

		TrustManager[] trustmanagers = factory.getTrustManagers();
		if (trustmanagers.length == 0) {
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		return (X509TrustManager) trustmanagers[0];
	}

	@Override
	public void checkClientTrusted(X509Certificate[] certificates, String authType)
			throws CertificateException {
		this.delegate.checkClientTrusted(certificates, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] certificates, String authType)
			throws CertificateException {
		// For a single certificate, checkValidity throws an expired or not-yet-valid exception
		// before the chain is checked against the store.
		if ((certificates != null) && (certificates.length == 1)) {
			certificates[0].checkValidity();
		}
		// Any factory errors reach the caller as CertificateException, wrapped by current.
		current(this.keystore).checkServerTrusted(certificates, authType);
	}

	/**
	 * The trust manager of keystore (null: the platform's store) with the trusted certificates as
	 * they are now; the store can change after a LenientTrustManager was made.
	 */
	static X509TrustManager current(KeyStore keystore) throws CertificateException {
		try {
			return trustManager(keystore);
		} catch (NoSuchAlgorithmException | KeyStoreException e) {
			throw new CertificateException(e);
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return this.delegate.getAcceptedIssuers();
	}

}
