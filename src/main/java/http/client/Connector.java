/*
 * Sends HTTP requests through one OkHttp client shared by every instance and passes each outcome
 * to the callback given at construction. execute builds the request from a SendDataBean and fills
 * a ResponseBean with the status, lower-cased headers, length and body stream. It then calls
 * deliver and closes the body only after deliver returns, so the callback must read the stream
 * inside deliver. The returned int keeps 401 and turns every other status into 0.
 */
package http.client;

import android.text.TextUtils;

import com.ixrarel.mobile.android.util.log.Logger;

import java.net.ProxySelector;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import bean.HeadBean;
import bean.ResponseBean;
import bean.SendDataBean;
import httpdns.RequestInterceptor;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okhttp3.internal.tls.OkHostnameVerifier;

import org.apache.http.Header;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * http请求类
 * 
 */
public class Connector {
	private Scheme scheme = null;
	private ResultCallback callback = null;
	private static OkHttpClient client;
	private String proxyHost = null;

	private int proxyPort = 0;
	private boolean useProxy = false;
	private final int codeOne = 1;
	private final int codeTwo = 2;
	int timeoutMillis = 3000;

	public Connector(ResultCallback callback) {
		super();
		this.callback = callback;
		initScheme();
	}

	private void initScheme() {
		try {
			if (scheme == null) {
				SslSocketFactory schemeFactory = new SslSocketFactory();
				scheme = new Scheme("https", schemeFactory, 443);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static {
		// Runs once when the class loads, so all Connector instances share this client. If
		// LenientTrustManager cannot be built, trustManager stays null and the one-argument
		// sslSocketFactory overload is used instead.
		LenientTrustManager trustManager = null;
		try {
			trustManager = new LenientTrustManager(null);
		} catch (NoSuchAlgorithmException | KeyStoreException e1) {
			e1.printStackTrace();
		}
		OkHttpClient.Builder builder = new OkHttpClient.Builder().proxySelector(ProxySelector.getDefault());
		if (trustManager == null) {
			builder.sslSocketFactory(SslUtils.getSslContext().getSocketFactory());
		} else {
			builder.sslSocketFactory(SslUtils.getSslContext().getSocketFactory(), trustManager);
		}
		builder.addInterceptor(new RequestInterceptor());
		// Host names are checked by OkHttp's standard verifier, not by
		// SslUtils.getHostnameVerifier.
		builder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
		client = builder.build();
	}

	/**
	 * 
	 * 设置HTTP代理
	 * 
	 * @param proxy
	 *          是否使用HTTP代理
	 * @param host
	 *          HTTP代理IP地址
	 * @param port
	 *          HTTP代理端口
	 */
	public void setProxy(boolean proxy, String host, int port) {
		this.useProxy = proxy;
		this.proxyHost = host;
		this.proxyPort = port;
	}

	/**
	 * 发送HTTP协议的请求
	 * 
	 * @return 返回结果 0：正常 401：服务器返回错误
	 */
	public synchronized int send(SendDataBean httpContext) {
		return execute(httpContext);
	}

	/**
	 * Blocks until the call finishes, because buildRequest uses the synchronous execute of OkHttp.
	 */
	public int execute(SendDataBean httpContext) {
		Response responseContext = buildRequest(httpContext);
		ResponseBean responseBean = new ResponseBean();
		if (responseContext == null) {
			// 4 marks that no response arrived: buildRequest returns null after any exception.
			responseBean.httpErrorCode = 4;
		} else {
			responseBean.httpErrorCode = responseContext.code();
			responseBean.allHeaders = toHeaders(responseContext.headers().toMultimap());
			// OkHttp reports -1 here when the length is unknown, for example with a chunked
			// response.
			responseBean.contentLength = responseContext.body().contentLength();
			responseBean.rpsStream = responseContext.body().byteStream();
		}

		callback.deliver(httpContext, responseBean);

		if (responseContext != null) {
			// Runs after deliver, so rpsStream can no longer be read once the callback has
			// returned.
			Util.closeQuietly(responseContext.body());
		}
		// Examples: 200 gives 0, 404 gives 0, 4 (no response) gives 0, and only 401 gives 401.
		return responseBean.httpErrorCode != 401 ? 0 : 401;
	}

	private Response buildRequest(SendDataBean httpContext) {

		Request.Builder builder = new Request.Builder();
		// The cookie is sent under the header name "set-cookie".
		if (httpContext.cookie != null) {
			builder.addHeader("set-cookie", httpContext.cookie);
		}
		if (httpContext.headList != null) {
			for (HeadBean keyvalue : httpContext.headList) {
				// Headers with an empty or null key or value are dropped, not sent blank.
				if (!TextUtils.isEmpty(keyvalue.key) && !TextUtils.isEmpty(keyvalue.value)) {
					builder.addHeader(keyvalue.key, keyvalue.value);
				}
			}
		}
		try {
			Request request = null;
			// GET is matched ignoring case; an empty or any other method is sent as a POST whose
			// body depends on version.
			if (!TextUtils.isEmpty(httpContext.method) && httpContext.method.equalsIgnoreCase("GET")) {
				request = builder.url(httpContext.url).build();
			} else {
				if (httpContext.version == codeOne) {
					FormBody.Builder bodyb = new FormBody.Builder();

					// formatstr must be a JSON object. For example {"a":"1","b":"x"} becomes the
					// form fields a=1 and b=x; an empty formatstr gives an empty form.
					if (!TextUtils.isEmpty(httpContext.formatstr)) {
						JSONObject jsobj = new JSONObject(httpContext.formatstr);
						Iterator<?> its = jsobj.keys();
						while (its.hasNext()) {
							String ss = its.next().toString();
							String mss = jsobj.getString(ss);
							bodyb.add(ss, mss);
						}
					}
					FormBody body = bodyb.build();
					request = builder.url(httpContext.url).post(body).build();

				} else if (httpContext.version == codeTwo) {
					// charSet holds a whole media type string, not just a charset. A null
					// formatstr sends an empty body.
					String charset = !TextUtils.isEmpty(httpContext.charSet) ? httpContext.charSet : "application/json; charset=utf-8";// 默认application/json; charset=utf-8
					RequestBody body;
					if (null == httpContext.byteData) {
						body = RequestBody.create(MediaType.parse(charset), (null == httpContext.formatstr ? ""
								: httpContext.formatstr));
					} else {
						// When byteData is set it is sent as is, and the default media string
						// becomes "charset=utf-8".
						charset = !TextUtils.isEmpty(httpContext.charSet) ? httpContext.charSet : "charset=utf-8";// 默认charset=utf-8
						body = RequestBody.create(MediaType.parse(charset), httpContext.byteData);
					}
					request = builder.url(httpContext.url).post(body).build();

				}

			}
			// Errors such as bad JSON, an invalid URL rejected by builder.url or an IO failure
			// land in the catch. They are logged and turned into a null return.
			return client.newCall(request).execute();
		} catch (Exception e) {
			 Logger.d("Request Faild: %s \t%s", httpContext.url, e.toString());
		}
		return null;
	}

	/**
	 * Flattens the multimap into one Header per value. For example {"Set-Cookie":["a=1","b=2"]}
	 * becomes two set-cookie headers. Locale.US keeps the lower-casing the same on every device
	 * locale. A null map gives null.
	 */
	private Header[] toHeaders(Map<String, List<String>> headers) {
		if (headers != null) {
			List<Header> headlist = new ArrayList<Header>();
			for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
				String name = entry.getKey();
				List<String> names = entry.getValue();
				for (String value : names) {
					if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
						// 需要对头部转换为小写
						Header head = new BasicHeader(name.toLowerCase(Locale.US), value);
						headlist.add(head);
					}
				}
			}
			Header[] headArray = new Header[headlist.size()];
			for (int i = 0; i < headlist.size(); i++) {
				headArray[i] = headlist.get(i);
			}
			return headArray;
		}

		return null;

	}
}
