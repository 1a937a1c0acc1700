/*
 * Issues QR-code API calls on the io scheduler and routes each outcome to a QrResponseHandler.
 * Each request method builds a SendDataBean record from a type code and the request data. It
 * subscribes a QrCallback that converts the BaseResult payload through QrCodeConverter and hands
 * the result code, record and converted value to the handler, or the error to its onError.
 * fetchLoginInfo instead answers the caller's callback directly. init must run before the other
 * requests, because each callback captures the handler when its request is made.
 */
package com.ixrarel.qrcode;

import android.content.Context;
import android.text.TextUtils;

import bean.SendDataBean;

import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.mobile.apiframework.apiservice.QrCodeApiService;
import com.ixrarel.mobile.apiframework.model.BaseResult;
import com.ixrarel.mobile.apiframework.model.group.CheckUrlInfo;
import com.ixrarel.mobile.apiframework.model.group.GroupIdRequest;
import com.ixrarel.mobile.apiframework.model.group.GroupQrResult;
import com.ixrarel.mobile.apiframework.model.group.GroupTypeRequest;
import com.ixrarel.mobile.apiframework.model.group.QrCodeDetail;
import com.ixrarel.mobile.apiframework.model.group.QrCodeInfo;
import com.ixrarel.mobile.apiframework.model.group.QrCodeStamp;
import com.ixrarel.mobile.apiframework.model.group.QrScanResult;
import com.ixrarel.mobile.apiframework.model.group.VersionHolder;
import com.ixrarel.mobile.apiframework.model.group.VersionUrls;
import com.ixrarel.qrcode.model.QrCodeResult;
import com.ixrarel.qrcode.model.QrCodeStrResult;
import com.ixrarel.qrcode.model.QrUrlResult;
import com.ixrarel.qrcode.model.UrlListResult;

import rx.schedulers.Schedulers;

public class QrCodeRequester {
    private Context context;
    private QrCodeApiService apiService;
    /**
     * Replaced on each init; callbacks already in flight keep the handler they were given.
     */
    private QrResponseHandler tracker;

    public QrCodeRequester(QrCodeApiService apiService, Context context) {
        this.apiService = apiService;
        this.context = context;
    }

    public void init() {
        tracker = new QrResponseHandler();
        tracker.setContext(context);
    }

    // 请求QrCode
    public void fetchQrCode(int source, GroupTypeRequest reqData) {
        // The caller's source becomes the record type, and every record built here has an empty
        // url.
        final SendDataBean sendData = newRecord(source, reqData, "");
        // No observeOn follows, so this chain itself does not move delivery off the io thread; the
        // other requests behave the same way.
        apiService.getQrGenerate("0", reqData)
                .subscribeOn(Schedulers.io())
                .subscribe(new QrCallback<BaseResult<QrCodeStamp>, QrCodeStrResult>(sendData, tracker) {
                    @Override
                    protected QrCodeStrResult toResult(BaseResult<QrCodeStamp> result) {
                        // Only the payload reaches the converter; deliver reads the result code
                        // from the BaseResult separately.
                        QrCodeStamp value = result.getValue();
                        return convert(value);
                    }

                    protected QrCodeStrResult convert(QrCodeStamp value) {
                        return QrCodeConverter.toQrCodeResult(value);
                    }
                });
    }

    // 请求群组二维码
    public void fetchGroupQrCode(int source, GroupIdRequest reqData) {
        // Same flow as fetchQrCode, against the group endpoint and converted by toNetdiskResult.
        final SendDataBean sendData = newRecord(source, reqData, "");
        apiService.getGroupQrGenerate("0", reqData)
                .subscribeOn(Schedulers.io())
                .subscribe(new QrCallback<BaseResult<QrCodeStamp>, GroupQrResult>(sendData, tracker) {
                    @Override
                    protected GroupQrResult toResult(BaseResult<QrCodeStamp> result) {
                        QrCodeStamp value = result.getValue();
                        return convert(value);
                    }

                    protected GroupQrResult convert(QrCodeStamp value) {
                        return QrCodeConverter.toNetdiskResult(value);
                    }
                });
    }

    // request businessQr请求
    public void fetchBusinessQr(final String qrId, final String qrMode, final String qrToken) {
        // The record type is fixed at 4098, and its data is the bare qrId rather than a request
        // object.
        ApiSession.LoginUser user = ApiSession.getLoginUser();
        final SendDataBean sendData = newRecord(4098, qrId, "");
        // Login type 2, with both a non-empty newUid and a non-empty AppUtils.token, selects the
        // personal endpoint. Every other case, including no logged-in user, falls through to the
        // general one.
        if (user != null && user.getLoginType() == 2) {
            String newUid = user.getNewUid();
            if (!TextUtils.isEmpty(newUid) && !TextUtils.isEmpty(AppUtils.token)) {
                apiService.getQRCodeBusinessForPersonal("0", qrId, newUid, AppUtils.token)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new QrCallback<BaseResult<QrCodeInfo>, QrCodeResult>(sendData, tracker) {
                            @Override
                            protected QrCodeResult toResult(BaseResult<QrCodeInfo> result) {
                                QrCodeInfo value = result.getValue();
                                return convert(value);
                            }

                            protected QrCodeResult convert(QrCodeInfo value) {
                                // qrId, qrMode and qrToken are captured from the call and passed
                                // to the converter along with the server data.
                                return QrCodeConverter.toQrRequestResult(qrId, qrMode, qrToken, value);
                            }
                        });
                // Returning here keeps the general request below from also firing, so one call
                // makes exactly one request.
                return;
            }
        }
        apiService.getQRCodeBusiness("0", qrId)
                .subscribeOn(Schedulers.io())
                .subscribe(new QrCallback<BaseResult<QrCodeInfo>, QrCodeResult>(sendData, tracker) {
                    @Override
                    protected QrCodeResult toResult(BaseResult<QrCodeInfo> result) {
                        QrCodeInfo value = result.getValue();
                        return convert(value);
                    }

                    protected QrCodeResult convert(QrCodeInfo value) {
                        return QrCodeConverter.toQrRequestResult(qrId, qrMode, qrToken, value);
                    }
                });
    }

    // 校验扫描的url
    public void checkUrl(String url) {
        // The url is wrapped in CheckUrlInfo, which serves as both the request body and the data
        // of the 4099 record.
        CheckUrlInfo info = new CheckUrlInfo();
        info.setCheckUrl(url);
        final SendDataBean sendData = newRecord(4099, info, "");
        apiService.checkUrl(info)
                .subscribeOn(Schedulers.io())
                .subscribe(new QrCallback<BaseResult<QrScanResult>, QrUrlResult>(sendData, tracker) {
                    @Override
                    protected QrUrlResult toResult(BaseResult<QrScanResult> result) {
                        QrScanResult value = result.getValue();
                        return convert(value);
                    }

                    protected QrUrlResult convert(QrScanResult value) {
                        return QrCodeConverter.toQrCodeInfo(value);
                    }
                });
    }

    // 获取url过滤配置项
    public void fetchNetFilterQr(String version) {
        // The version goes out in a VersionHolder, and the record type is 4100.
        VersionHolder reqData = new VersionHolder();
        reqData.setVer(version);
        final SendDataBean sendData = newRecord(4100, reqData, "");
        apiService.getNetFilterQr(reqData)
                .subscribeOn(Schedulers.io())
                .subscribe(new QrCallback<BaseResult<VersionUrls>, UrlListResult>(sendData, tracker) {
                    @Override
                    protected UrlListResult toResult(BaseResult<VersionUrls> result) {
                        VersionUrls value = result.getValue();
                        return convert(value);
                    }

                    protected UrlListResult convert(VersionUrls value) {
                        return QrCodeConverter.toFilterConfig(value);
                    }
                });
    }

    // 获取二维码登录信息
    public void fetchLoginInfo(String sign, final ResultCallback<QrCodeDetail> callback) {
        // No record or handler is involved here; only the QrCodeDetail payload reaches the
        // callback, without the result code.
        apiService.getQRCodeLoginInfo("0", sign)
                .subscribeOn(Schedulers.io())
                .subscribe(new SuccessSubscriber() {
                    @Override
                    public void onSuccess(Object result) {
                        // The subscriber receives an Object, so the payload type is asserted by
                        // this cast.
                        BaseResult<QrCodeDetail> baseResult = (BaseResult<QrCodeDetail>) result;
                        handleResult(baseResult);
                    }

                    public void handleResult(BaseResult<QrCodeDetail> result) {
                        QrCodeDetail value = result.getValue();
                        callback.onSuccess(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go only to the callback and are not logged here.
                        callback.onFailure(e);
                    }
                });
    }

    /**
     * A new record per request, so each callback holds its own type, data and url.
     */
    public SendDataBean newRecord(int type, Object data, String url) {
        SendDataBean sendData = new SendDataBean();
        sendData.type = type;
        sendData.data = data;
        sendData.url = url;
        return sendData;
    }

    /**
     * Base for every request except fetchLoginInfo. Subclasses supply only toResult, and this
     * class pairs the converted value with its record for the handler.
     */
    private static abstract class QrCallback<T extends BaseResult, R> extends SuccessSubscriber {
        private SendDataBean sendData;
        private QrResponseHandler tracker;

        @Override
        public void onSuccess(Object result) {
            // An unchecked cast to the subclass's result type, since SuccessSubscriber hands over
            // an Object.
            T t = (T) result;
            deliver(t);
        }

        QrCallback(SendDataBean sendData, QrResponseHandler tracker) {
            this.sendData = sendData;
            this.tracker = tracker;
        }

        public void deliver(T result) {
            R res = toResult(result);
            // The code is read from the raw BaseResult, not from the converted value.
            tracker.onSuccess(result.getCode(), sendData, res);
        }

        @Override
        public void onError(Throwable e) {
            // Errors reach the handler with the same record, so it can tell which request failed.
            tracker.onError(sendData, e);
        }

        protected abstract R toResult(T result);

    }
}
