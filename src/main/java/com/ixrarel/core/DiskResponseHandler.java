/*
 * Turns each disk-service JSON response into a typed result and hands it to a MessageDispatcher.
 * handleJsonNode logs the raw text, reads an error code when the text contains error_code, drops
 * responses whose code is 1001, and then picks the result class from the request's type field. On
 * success the parsed object goes to onResult with code 0. On error the payload is null, except for
 * type 16402, which passes the parsed JMPDiskError itself.
 */
package com.ixrarel.core;

import cn.dalderel.nuwa.Hack;

import bean.SendDataBean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.json.JsonNodeHandler;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskBatchDeleteFile;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskDeleteFile;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskError;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskFileDetail;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskFolderListAll;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskFolderListPage;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskGetInfo;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskListPage;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskSearchFileList;
import com.ixrarel.protocol.mobile.mgt.document.JMPFolderFileInfo;
import com.ixrarel.protocol.mobile.mgt.document.JMPGetPreviewUrl;
import com.ixrarel.protocol.mobile.mgt.document.JMPViliFile;

public class DiskResponseHandler implements JsonNodeHandler {

    /**
     * Receives every dispatched result through onResult.
     */
    private MessageDispatcher callback;

    public DiskResponseHandler(MessageDispatcher callback) {
        this.callback = callback;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * state is the parsed response and jsonNode must be the SendDataBean of the request it
     * answers. A null state is ignored, and a state that is not a JSON object makes
     * getAsJsonObject throw.
     */
    @Override
    public void handleJsonNode(final JsonElement state, final Object jsonNode) {
        if(state == null) return;
        JsonObject rep = state.getAsJsonObject();

        String msg = state.toString();
        Logger.trace("<<---" + msg);

        // A jsonNode of any other class fails here with ClassCastException.
        SendDataBean req = (SendDataBean) jsonNode;
        // Stays 0 when the response carries no error, and onResult receives that as the success
        // code.
        int code = 0;
        JMPDiskError errorMsg = null;

        // A text search over the serialized response. An object's text starts with a brace, so a
        // match is never at index 0 and the test holds for any real position.
        if (msg.indexOf("error_code") > 0) {
            errorMsg = JsonHelper.readObject(JMPDiskError.class, rep);
            // error_code must be a decimal integer string, else parseInt throws
            // NumberFormatException and nothing is dispatched; for example "42" becomes 42.
            code = Integer.parseInt(errorMsg.error_code);
        }

        // 1001 responses are not dispatched
        if (1001 == code) {
            return;
        }

        // req.type selects the result class; a type with no case, such as 0, reaches default and
        // no callback runs.
        switch (req.type) {
            case 16413:
                JMPDiskSearchFileList jMPDiskSearchFileList = null;
                // Parsing is skipped on error, so onResult gets the code with a null payload;
                // every case except 16402 follows this pattern.
                if (null == errorMsg) {
                    jMPDiskSearchFileList = JsonHelper.readObject(JMPDiskSearchFileList.class, rep);
                }
                callback.onResult(req, code, jMPDiskSearchFileList);
                break;
            case 16385:
                JMPDiskListPage jMPDiskListPage = null;
                if (null == errorMsg) {
                    jMPDiskListPage = JsonHelper.readObject(JMPDiskListPage.class, rep);
                }
                callback.onResult(req, code, jMPDiskListPage);
                break;
            case 16399:
                JMPDiskFolderListPage jMPDiskFolderListPage = null;
                if (null == errorMsg) {
                    jMPDiskFolderListPage = JsonHelper.readObject(JMPDiskFolderListPage.class, rep);
                }
                callback.onResult(req, code, jMPDiskFolderListPage);
                break;
            case 16398:
                JMPDiskFolderListAll jMPDiskFolderListAll = null;
                if (null == errorMsg) {
                    jMPDiskFolderListAll = JsonHelper.readObject(JMPDiskFolderListAll.class, rep);
                }
                callback.onResult(req, code, jMPDiskFolderListAll);
                break;
            case 16402:
                JMPViliFile jMPViliFile;
                if (null == errorMsg) {
                    jMPViliFile = JsonHelper.readObject(JMPViliFile.class, rep);
                    callback.onResult(req, code, jMPViliFile);
                } else {
                    // The error branch passes the JMPDiskError object itself instead of null.
                    callback.onResult(req, code, errorMsg);
                }
                break;
            case 16400:
                JMPFolderFileInfo jMPFolderFileInfo = null;
                if (null == errorMsg) {
                    jMPFolderFileInfo = JsonHelper.readObject(JMPFolderFileInfo.class, rep);
                }
                callback.onResult(req, code, jMPFolderFileInfo);
                break;
            case 16407:
                JMPDiskDeleteFile jMPDiskDeleteFile = null;
                if (null == errorMsg) {
                    jMPDiskDeleteFile = JsonHelper.readObject(JMPDiskDeleteFile.class, rep);
                }
                callback.onResult(req, code, jMPDiskDeleteFile);
                break;
            case 16417:
                JMPDiskBatchDeleteFile jMPDiskBatchDeleteFile = null;
                if (null == errorMsg) {
                    jMPDiskBatchDeleteFile = JsonHelper.readObject(JMPDiskBatchDeleteFile.class, rep);
                }
                callback.onResult(req, code, jMPDiskBatchDeleteFile);
                break;
            case 16415:
                JMPGetPreviewUrl jMPGetPreviewUrl = null;
                if (null == errorMsg) {
                    jMPGetPreviewUrl = JsonHelper.readObject(JMPGetPreviewUrl.class, rep);
                }
                callback.onResult(req, code, jMPGetPreviewUrl);
                break;
            case 16416:
                JMPDiskGetInfo jMPDiskGetInfo = null;
                if (null == errorMsg) {
                    jMPDiskGetInfo = JsonHelper.readObject(JMPDiskGetInfo.class, rep);
                }
                callback.onResult(req, code, jMPDiskGetInfo);
                break;
            case 16410:
                JMPDiskFileDetail jMPDiskFileDetail = null;
                if (null == errorMsg) {
                    jMPDiskFileDetail = JsonHelper.readObject(JMPDiskFileDetail.class, rep);
                }
                callback.onResult(req, code, jMPDiskFileDetail);
                break;
            default:
                break;
        }
    }

}
