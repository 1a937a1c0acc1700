/*
 * Builds one TLS SSLContext for the whole process on the first call and returns it on later calls,
 * under the class lock. The context uses trustManagers if it was set before that call, otherwise a
 * LenientTrustManager over the platform store. Connector's static setup takes its socket factory
 * from here.
 */
package http.client;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

/**
 * HTTP请求SSLUtil
 *
 */
public final class SslUtils {
	/**
	 * Only read while the context is still unbuilt, so assigning it after the first getSslContext
	 * call has no effect.
	 */
	public static TrustManager[] trustManagers;
	private static SSLContext sslContext;

	public static synchronized SSLContext getSslContext() {
		if (sslContext == null) {
			try {
				// trustCerts 信任的证书
				if (null == trustManagers)
					trustManagers = new TrustManager[] { new LenientTrustManager(null) };

				sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, trustManagers, new SecureRandom());
			}
			catch (Exception e) {
				// On failure the context stays null, so the next call tries to build it again.
				throw new RuntimeException(e);
			}
		}
		return sslContext;
	}

	public static HostnameVerifier getHostnameVerifier() {
		return new HostnameVerifier() {

			@Override
			public boolean verify(String hostName, SSLSession sslSession) {
				return true;
			}
		};
	}

}
