/*
 * Runs a two-round request and reply exchange on the given connection and returns o() of the
 * second reply, which ReconnectableClient.login uses as the JID when non-null. Each round
 * registers a collector built from the request's n() before sending, so the reply is caught
 * however soon it comes. Each round then waits up to three times t_2.b().
 */
package com.ixrarel.mobile.android.xmpp.auth;

import com.ixrarel.mobile.android.pn.util.common.SuffixUtils;

import org.c.a.b.d_2;
import org.c.a.h_2;
import org.c.a.t_2;
import org.c.a.v;

/** 服务器验证类 */
public class SaslAuthenticator {
	private org.c.a.c_2 connection;

	public SaslAuthenticator(org.c.a.c_2 connection) {
		this.connection = connection;
	}

	public String authenticate(String username, String password, String resource,
			String host) throws v {
		int timeout = t_2.b() * 3;

		org.c.a.b.a_2 iq_request = new org.c.a.b.a_2();
		iq_request.a(d_2.a_2.a);
		iq_request.c(username);
		iq_request.i(SuffixUtils.getSuffix());

		h_2 collector = connection.a(new org.c.a.a.b_2(
				iq_request.n()));
		connection.a(iq_request);

		d_2 response = (d_2) collector.a(timeout);

		// A missing reply, or one whose k() is d_2.a_2.d, throws v, the latter with the reply's
		// q() text; the second round does the same.
		if (response == null) {
			throw new v(
					"No response from the server.");
		}
		if (response.k() == d_2.a_2.d) {
			throw new v(
					response.q());
		}

		org.c.a.b.a_2 iq_result = (org.c.a.b.a_2) response;
		collector.a();

		ApiKeyAuthentication auth = new ApiKeyAuthentication();
		auth.c(username);
		auth.setApiKey(host);
		auth.i(SuffixUtils.getSuffix());

		// Picks the password slot from the first reply: b() when c() is non-null, else d() when
		// e() is non-null, else it fails with v.
		if (iq_result.c() != null) {
			auth.b(password);
		} else {
			if (iq_result.e() != null)
				auth.d(password);
			else {
				throw new v( "NonSASLAuthentication: Server does not support compatible authentication mechanism.");
			}
		}

		auth.e(resource);
		h_2 collector2 = connection.a(new org.c.a.a.b_2(
				auth.n()));
		connection.a(auth);

		d_2 response2 = (d_2) collector2.a(timeout);

		if (response2 == null) {
			throw new v(
					"Authentication failed.");
		}
		if (response2.k() == d_2.a_2.d) {
			 throw new v(response2.q());
		}

		collector2.a();

		return response2.o();
	}
}
