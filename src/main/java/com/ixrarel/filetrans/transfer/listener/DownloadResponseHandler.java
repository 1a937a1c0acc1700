/*
 * Receives HTTP results for file-server requests and passes them to a JsonResponseHandler. deliver
 * sends failures to notifyHttpError, reads requests of type 20485 fully into a byte array for
 * onHttpResponse, and has jsonHelper parse the stream for every other type. onEvent reacts to
 * message codes. Code 1 asks for a login event, and type 4098 messages set GlobalConfig.platform
 * to 2 unless the code is 0.
 */
package com.ixrarel.filetrans.transfer.listener;

import android.os.Message;

import app.data.GlobalConfig;
import app.data.MessageWrapper;
import app.event.MessageListener;
import app.event.MgtManager;

import bean.ResponseBean;
import bean.SendDataBean;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.c.netdisk.NetdiskConfig;
import com.ixrarel.filetrans.controller.NetDiskRequestBuilder;
import com.ixrarel.filetrans.task.handler.JsonResponseHandler;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.json.JsonHelper;

import http.client.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadResponseHandler implements MessageListener, ResultCallback {
    private JsonHelper jsonHelper = null;
    MgtManager manager;
    NetDiskRequestBuilder requestBuilder;
    JsonResponseHandler responseHandler;

    public DownloadResponseHandler(JsonHelper jsonHelper, MgtManager connection, NetDiskRequestBuilder requestBuilder,
            JsonResponseHandler responseHandler) {
        this.jsonHelper = jsonHelper;
        this.manager = connection;
        this.requestBuilder = requestBuilder;
        this.responseHandler = responseHandler;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Code 1 goes to retryRequest. Type 4098 messages with codes 2, 3 or any code other than 0 set
     * GlobalConfig.platform to 2.
     */
    @Override
    public void onEvent(SendDataBean data, MessageWrapper msgWrap) {
        if (msgWrap.what == 1) {
            retryRequest(data);
        } else if (msgWrap.what != 3 && msgWrap.what != 2) {
            if (data.type == 4098) {
                // Throws NumberFormatException when data does not hold an integer.
                Integer.parseInt(data.data.toString());
                if (msgWrap.what == 0 && GlobalConfig.platform == 3) {
                }
                if (msgWrap.what != 0) {
                    GlobalConfig.platform = 2;
                    switch (msgWrap.what) {
                        default:
                            break;
                    }
                }
            } else {
                int type = data.type;
            }
        } else if (data.type == 4098) {
            GlobalConfig.platform = 2;
            if (Integer.parseInt(data.data.toString()) == 2) {
            }
        }
    }

    @Override
    public void onCode(int code) {
    }

    @Override
    public void deliver(SendDataBean sendBean, ResponseBean responseBean) {
        // A null responseBean is reported as error -20 with HTTP code -20.
        if (responseBean == null) {
            this.responseHandler.notifyHttpError(sendBean, -20, -20);
        } else if ((responseBean.httpErrorCode != 200 && responseBean.httpErrorCode != 206) || responseBean.error != 0) {
            this.responseHandler.notifyHttpError(sendBean, responseBean.error, responseBean.httpErrorCode);
        } else if (sendBean.type == 20485) {
            handleResponseBytes(responseBean, sendBean);
        } else {
            handleResponseStream(responseBean, sendBean);
        }
    }

    /**
     * Copies the whole body in 100-byte reads until read returns 0 or less; a null stream yields a
     * null array. Any exception reports -20/-20 with no body. Both streams are closed in finally.
     */
    private void handleResponseBytes(ResponseBean responseBean, SendDataBean sendDataBean) {
        InputStream is = null;
        ByteArrayOutputStream outputByte = null;
        try {
            if (responseBean.rpsStream != null) {
                is = responseBean.rpsStream;
                outputByte = new ByteArrayOutputStream();
                byte[] buf = new byte[100];
                while (true) {
                    int len = is.read(buf, 0, 100);
                    if (len <= 0) {
                        break;
                    }
                    outputByte.write(buf, 0, len);
                }
            }
            this.responseHandler.onHttpResponse(responseBean.allHeaders, responseBean.error, responseBean.httpErrorCode, outputByte != null ? outputByte.toByteArray() : null, sendDataBean);
        } catch (Exception e3) {
            this.responseHandler.onHttpResponse(responseBean.allHeaders, -20, -20, null, sendDataBean);
            Logger.error(e3);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputByte != null) {
                try {
                    outputByte.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * A null stream returns with no callback at all; parse exceptions are only printed, and the
     * stream is closed in every case.
     */
    private void handleResponseStream(ResponseBean responseBean, SendDataBean sendDataBean) {
        InputStream is = null;
        try {
            is = responseBean.rpsStream;
            if (is == null) {
                return;
            }
            this.jsonHelper.parseStream(is, sendDataBean);
        } catch (Exception e3) {
            e3.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onMessage(Message message) {
    }

    /**
     * Allows three retries per request: count 0, 1 and 2 pass and are incremented, and count 3 is
     * ignored. Clears NetdiskConfig.ignoredKeys and reports a login event with the account's
     * server, port and ticket; the request itself is not resent here.
     */
    private void retryRequest(SendDataBean data) {
        if (data.count <= 2) {
            NetdiskConfig.ignoredKeys.clear();
            data.count++;
            this.manager.reportEvent(1, GlobalConfig.account.loginInfo.server, GlobalConfig.account.loginInfo.port, GlobalConfig.account.loginInfo.ticket);
        }
    }
}
