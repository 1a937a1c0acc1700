/*
 * Callback contract that receives a SendDataBean, an integer status and an untyped result.
 */
package app.channel;

import bean.SendDataBean;

public interface ChannelCallback {
    public void onResult(SendDataBean bean, int status, Object result);
}
