/*
 * Turns JSON replies and raw HTTP results of file-server requests into typed results and passes
 * them to a TaskResultPublisher. handleJsonNode finds an error body by the text error_code. It
 * then parses the body into the protocol class chosen by the request type on the SendDataBean
 * attachment and calls the matching publish method. notifyHttpError builds a failed result bean of
 * the matching type and posts it. onHttpResponse flattens the response headers into a map for
 * chunk publishing. A type code with no case in a switch is ignored.
 */
package com.ixrarel.filetrans.task.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrarel.filetrans.task.bean.DiskTokenResult;
import com.ixrarel.filetrans.task.bean.DownloadChunk;
import com.ixrarel.filetrans.task.bean.DownloadUrlResult;
import com.ixrarel.filetrans.task.bean.FileInfoResult;
import com.ixrarel.filetrans.task.bean.FileUploadResult;
import com.ixrarel.filetrans.task.bean.Md5Result;
import com.ixrarel.filetrans.task.bean.UploadPointResult;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.json.JsonNodeHandler;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskError;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskGetTokenNew;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskUploadFile;
import com.ixrarel.protocol.mobile.mgt.document.JMPDocumentGetDownlaodUrl;
import com.ixrarel.protocol.mobile.mgt.document.JMPDocumentGetDownlaodUrlNew;
import com.ixrarel.protocol.mobile.mgt.document.JMPGetMd5;
import com.ixrarel.protocol.mobile.mgt.fileserver.JMPFSUploadFile;
import com.ixrarel.protocol.mobile.mgt.fileserver.JMPFSUploadFilePoint;

import bean.SendDataBean;

import com.ixrarel.mobile.android.util.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * handler for receiving data during end
 */
public class JsonResponseHandler implements JsonNodeHandler {
    /**
     * Target for every result built here, whether parsed or failed.
     */
    private TaskResultPublisher sender;

    public JsonResponseHandler(TaskResultPublisher sender) {
        this.sender = sender;
    }

    @Override
    public void handleJsonNode(JsonElement cs, Object attachment) {
        // A null element is ignored and nothing is published.
        if (cs != null) {
            JsonObject body = cs.getAsJsonObject();
            String errorString = cs.toString();
            int error_code = 0;
            JMPDiskError error = null;
            // The check is textual, so error_code anywhere in the text, even inside a value, marks
            // an error. It sets error_code to -1 and parses the body as JMPDiskError. An object's
            // text starts with '{', so a match at index 0 cannot occur.
            if (errorString.indexOf("error_code") > 0) {
                error_code = -1;
                error = parseBody(JMPDiskError.class, body);
            }
            // The attachment must be a SendDataBean or the cast throws. Its type picks the parser
            // and the publish call.
            SendDataBean trueAttachment = (SendDataBean) attachment;

            Logger.debug("<<---" + cs.toString());
            // request types of the attachment
            switch (trueAttachment.type) {

                case 20482: {
                    // When an error body was found, no success body is parsed, and the publisher
                    // gets a null response along with the error.
                    JMPFSUploadFile response = (error == null) ? parseBody(JMPFSUploadFile.class, body) : null;
                    sender.publishFsUpload(trueAttachment, error_code, error, response);
                }
                break;

                case 20483: {
                    JMPFSUploadFilePoint response = (error == null) ? parseBody(JMPFSUploadFilePoint.class, body) : null;
                    sender.publishUploadPoint(trueAttachment, error_code, error, response);
                }
                break;
                case 20488: {
                    JMPDiskUploadFile response = (error == null) ? parseBody(JMPDiskUploadFile.class, body) : null;
                    sender.publishDiskUpload(trueAttachment, error_code, error, response);
                }
                break;
                case 20487: {
                    // No error object is passed on, so when there is no response a failed result is
                    // posted instead of calling publishDiskToken, which reads its fields directly.
                    JMPDiskGetTokenNew response = (error == null) ? parseBody(JMPDiskGetTokenNew.class, body) : null;
                    if (response == null) {
                        DiskTokenResult result = new DiskTokenResult();
                        result.success = false;
                        result.errorCode = error_code;
                        // The message is the whole reply text, e.g. the full error JSON.
                        result.errorMessage = errorString;
                        sender.postEvent(result);
                    } else {
                        sender.publishDiskToken(trueAttachment, error_code, response);
                    }
                }
                break;
                case 20486: {
                    JMPGetMd5 response = (error == null) ? parseBody(JMPGetMd5.class, body) : null;
                    sender.publishMd5(trueAttachment, error_code, error, response);
                }
                break;
                case 20489: {
                    // Tries JMPDocumentGetDownlaodUrlNew first and falls back to
                    // JMPDocumentGetDownlaodUrl. The publisher tells the two apart with
                    // instanceof.
                    Object response = (error == null) ? parseBody(JMPDocumentGetDownlaodUrlNew.class, body) : null;
                    if (response == null) {
                        response = (error == null) ? parseBody(JMPDocumentGetDownlaodUrl.class, body) : null;
                    }
                    sender.publishDownloadUrl(trueAttachment, error_code, error, response);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts a failed result of the type that matches the failed request, so its listener gets a
     * failed result instead of none.
     */
    public void notifyHttpError(Object obj, int error, int responseCode) {
        SendDataBean trueAttachment = (SendDataBean) obj;
        // A zero responseCode is replaced by error, e.g. error 7 with responseCode 0 posts
        // errorCode 7 and the message httpError 7.
        if (responseCode == 0) {
            responseCode = error;
        }

        switch (trueAttachment.type) {

            case 20482: {
                // Upload failures are marked by isComplete false and a string code; the other
                // types set success false.
                FileUploadResult result = new FileUploadResult();
                result.isComplete = false;
                result.errorCode = responseCode + "";
                result.errorMessage = "httpError " + responseCode;
                sender.postEvent(result);
            }
            break;

            case 20483: {
                UploadPointResult result = new UploadPointResult();
                result.success = false;
                result.errorCode = responseCode;
                result.errorMessage = "httpError " + responseCode;
                sender.postEvent(result);
            }
            break;

            case 20487: {
                DiskTokenResult result = new DiskTokenResult();
                result.success = false;
                result.errorCode = responseCode;
                result.errorMessage = "httpError " + responseCode;
                sender.postEvent(result);
            }
            break;

            case 20488: {
                // Type 20488 gets a FileInfoResult, the same bean that publishDiskUpload posts.
                FileInfoResult result = new FileInfoResult();
                result.success = false;
                result.errorCode = responseCode;
                result.errorMessage = "httpError " + responseCode;
                sender.postEvent(result);
            }
            break;

            case 20489: {
                DownloadUrlResult result = new DownloadUrlResult();
                result.success = false;
                result.errorCode = responseCode;
                result.errorMessage = "httpError " + responseCode;
                sender.postEvent(result);
            }
            break;

            case 20486: {
                Md5Result result = new Md5Result();
                result.success = false;
                result.errorCode = responseCode;
                result.errorMessage = "httpError " + responseCode;
                sender.postEvent(result);
            }
            break;

            // Chunk failures keep both the effective code in responseCode and the caller's error
            // argument in originalCode.
            case 20485: {
                DownloadChunk result = new DownloadChunk();
                result.success = false;
                result.responseCode = responseCode;
                result.originalCode = error;
                result.errorMessage = "httpError " + responseCode;
                sender.postEvent(result);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Passes a raw HTTP result to publishChunk, which reads the headers by name.
     */
    public void onHttpResponse(Header[] headers, int error, int responseCode, byte[] responseBody, SendDataBean attachment) {
        Map<String, String> extras = null;
        // With no headers the map stays null. publishChunk then throws at its header lookup on a
        // 200 or 206 reply and posts a failed chunk from its catch.
        if (headers != null && headers.length > 0) {
            extras = new HashMap<String, String>();
            for (int i = 0; i < headers.length; i++) {
                // Names are stored as given and lookups are case-sensitive, so publishChunk's
                // lowercase keys match only lowercase header names. A repeated name keeps its last
                // value.
                extras.put(headers[i].getName(), headers[i].getValue());
            }
        }
        // error is passed as publishChunk's index argument, which treats 0 as success.
        sender.publishChunk(error, responseCode, extras, responseBody, attachment);
    }

    /**
     * 解析响应内容.
     */
    private <T> T parseBody(Class<T> cls, JsonObject body) {
        // Looks the class up by its package and simple name. Any result that is not an instance of
        // cls, null included, becomes null, which callers treat as no response.
        Object result = JsonHelper.readNamedObject(cls.getPackage().getName(), cls.getSimpleName(), body);
        if (!cls.isInstance(result)) {
            return null;
        }
        // noinspection unchecked
        return (T) result;
    }
}
