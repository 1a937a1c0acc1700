/*
 * Receives each request together with the response or error produced for it.
 */
package http.client;

import bean.ResponseBean;
import bean.SendDataBean;

public interface ResultCallback {
    void deliver(SendDataBean httpContext, ResponseBean responseBean);
}
