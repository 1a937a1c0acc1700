/*
 * Wraps a Connector that shares this client's callback. When send reports a non-zero status, which
 * Connector only returns for 401, the callback gets a second, empty ResponseBean whose error holds
 * that status.
 */
package http.client;

import bean.ResponseBean;
import bean.SendDataBean;

public class HttpClient {
	Connector requester = null;
	ResultCallback callback = null;

	public HttpClient(ResultCallback deliver) {
		this.requester = new Connector(deliver);
		this.callback = deliver;
	}

	/**
	 * 设置代理
	 * 
	 * @param proxy
	 *            是否需要代理
	 * @param ip
	 *            代理地址
	 * @param port
	 *            代理端口
	 */
	public void setProxy(boolean proxy, String ip, int port) {
		this.requester.setProxy(proxy, ip, port);
	}

	public synchronized void send(SendDataBean httpContext) {
		int status = requester.send(httpContext);
		if (status != 0) {
			ResponseBean rspContext = new ResponseBean();
			rspContext.error = status;
			this.callback.deliver(httpContext, rspContext);
		}
	}

}
