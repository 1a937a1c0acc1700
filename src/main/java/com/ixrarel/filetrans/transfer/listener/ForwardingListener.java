/*
 * Logs each request's URL and formatted body at debug level, then sends it through the wrapped
 * HttpClient.
 */
package com.ixrarel.filetrans.transfer.listener;

import bean.SendDataBean;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;

import http.client.HttpClient;

public class ForwardingListener {
    HttpClient delegate;

    public ForwardingListener(HttpClient client) {
        this.delegate = client;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void forward(SendDataBean data) {
        Logger.debug("--->>" + data.url + " data: " + data.formatstr);
        delegate.send(data);
    }
}
