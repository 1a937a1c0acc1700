/*
 * Apache HttpClient socket factory that makes SSL sockets from a TLS context trusting through
 * LenientTrustManager over the platform store. The context is built on the first socket request
 * and cached in the instance. connectSocket optionally binds a local address, then connects and
 * applies the timeouts from HttpParams. Every instance is equal to every other and has the same
 * hash.
 */
package http.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * http的Https的SocketFactory
 * 
 */
public class SslSocketFactory implements LayeredSocketFactory, SocketFactory {

	private SSLContext sslContext = null;

	/**
	 * Any setup error becomes an IOException carrying only the original message.
	 */
	private static SSLContext createSslContext() throws IOException {
		try {
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null, new TrustManager[] { new LenientTrustManager(null) }, null);
			return sslcontext;
		}
		catch (Exception ex) {
			throw new IOException(ex.getMessage());
		}
	}

	private SSLContext getSslContext() throws IOException {
		if (sslContext == null) {
			sslContext = createSslContext();
		}
		return sslContext;
	}

	/**
	 * 连接Socket
	 */
	@Override
	public Socket connectSocket(Socket sock, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException, UnknownHostException,
			ConnectTimeoutException {

		// Both timeouts are in milliseconds; 0 means wait without limit for both the connect and
		// the reads.
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress;
		remoteAddress = new InetSocketAddress(host, port);

		// A socket passed in is reused and must already be an SSLSocket; otherwise a new one is
		// made from the cached context.
		SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

		// Binds when either a local address or a positive port is given. A negative port becomes
		// 0, so the system picks a free port.
		if ((localAddress != null) || (localPort > 0)) {
			// we need to bind explicitly
			if (localPort < 0) {
				localPort = 0;
			}

			InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
			sslsock.bind(isa);
		}

		sslsock.connect(remoteAddress, connTimeout);
		sslsock.setSoTimeout(soTimeout);
		return sslsock;
	}

	/**
	 * 得到SOCKET
	 */
	@Override
	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	@Override
	public boolean isSecure(Socket sock) throws IllegalArgumentException {
		return true;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket also closes the one underneath.
		return getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public boolean equals(Object obj) {
		// Equality depends only on the class, so every SslSocketFactory equals every other,
		// matching the class-based hashCode.
		return ((obj != null) && obj.getClass().equals(SslSocketFactory.class));
	}

	@Override
	public int hashCode() {
		return SslSocketFactory.class.hashCode();
	}
}
