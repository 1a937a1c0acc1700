package com.teldalin.ecircle.netservice;

import com.teldalin.campo.jsobject.CompanyIconData;
import com.teldalin.ecircle.netservice.download.NetFileManager;
import com.teldalin.ecircle.netservice.upload.UploadManager;
import com.teldalin.ecircle.netservice.upload.model.UploadParams;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.apiservice.ECircleApiService;
import com.ixrarel.mobile.apiframework.model.BaseResult;
import com.ixrarel.mobile.apiframework.model.data.AreaResponse;
import com.ixrarel.mobile.apiframework.model.data.ArticleBody;
import com.ixrarel.mobile.apiframework.model.data.CidRequest;
import com.ixrarel.mobile.apiframework.model.data.DownloadRequest;
import com.ixrarel.mobile.apiframework.model.data.DownloadUrlList;
import com.ixrarel.mobile.apiframework.model.data.DynamicInfo;
import com.ixrarel.mobile.apiframework.model.data.DynamicRequest;
import com.ixrarel.mobile.apiframework.model.data.EauthStatus;
import com.ixrarel.mobile.apiframework.model.data.FileListResponse;
import com.ixrarel.mobile.apiframework.model.data.ImageBase64Info;
import com.ixrarel.mobile.apiframework.model.data.IndustryResponse;
import com.ixrarel.mobile.apiframework.model.data.SysAdminInfo;
import com.ixrarel.mobile.apiframework.model.data.UnreadCounts;
import com.ixrarel.mobile.apiframework.model.data.UploadImageInfo;
import com.ixrarel.mobile.apiframework.model.data.UploadInfo;
import com.ixrarel.mobile.apiframework.model.data.VersionRequest;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Sends the e-circle feed's requests to its server (ECircleApiService) off the main thread, and
 * hands each answer to the response handler, the upload queue (file ids) or the image requester
 * (download addresses). A failed call answers with null.
 */
public class DynamicRequestSender {

    private static final String TAG = "DynamicRequestSender";

    private final ECircleApiService api;
    private final DynamicResponseHandler handler;
    private UploadManager listCallback;
    private NetFileManager netCallback;

    public DynamicRequestSender(ECircleApiService api, DynamicResponseHandler handler) {
        this.api = api;
        this.handler = handler;
    }

    public void setListCallback(UploadManager listCallback) {
        this.listCallback = listCallback;
    }

    public void setNetCallback(NetFileManager netCallback) {
        this.netCallback = netCallback;
    }

    public void checkAuth() {
        send(api.checkAuth(), (SysAdminInfo value) -> handler.onAuth(value));
    }

    public void checkEcircleAuth() {
        send(api.checkEcircleAuth(), (EauthStatus value) -> handler.onEcircleAuth(value));
    }

    public void loadCommentMention() {
        send(api.getCommentMention(), (UnreadCounts value) -> handler.onCommentMention(value));
    }

    public void initDynamic() {
        send(api.initDynamic(), (Object value) -> handler.onInitDynamic(value != null));
    }

    public void requestAreaData(String ver) {
        VersionRequest request = new VersionRequest();
        request.setVer(ver);
        send(api.getAreaData(request), (AreaResponse value) -> handler.onAreaData(value));
    }

    public void requestIndustryData(String ver) {
        VersionRequest request = new VersionRequest();
        request.setVer(ver);
        send(api.getIndustryData(request), (IndustryResponse value) -> handler.onIndustryData(value));
    }

    public void sendDynamic(String content, final String dynamicId, ArrayList<UploadImageInfo> images) {
        ArticleBody body = new ArticleBody();
        body.setContent(content);
        body.setImgs(images);
        send(api.sendDynamic(body), (DynamicInfo value) -> handler.onDynamicSent(dynamicId, value));
    }

    public void praiseDynamic(final String dynamicId) {
        send(api.praiseDynamic(dynamicRequest(dynamicId)), (Object value) -> handler.onPraised(dynamicId, true, value != null));
    }

    public void cancelPraiseDynamic(final String dynamicId) {
        send(api.delPraiseDynamic(dynamicRequest(dynamicId)), (Object value) -> handler.onPraised(dynamicId, false, value != null));
    }

    public void deleteDynamic(final String dynamicId) {
        send(api.deleteDynamic(dynamicRequest(dynamicId)), (Object value) -> handler.onDeleted(dynamicId, value != null));
    }

    public void requestCompanyIcon(final String companyId, final CompanyIconData info) {
        CidRequest request = new CidRequest();
        request.setCid(companyId);
        send(api.getCompanyIconBase64(request), (ImageBase64Info value) -> handler.onCompanyIcon(companyId, info, value));
    }

    /** The file ids of the images to upload; the upload queue carries on with them. */
    public void requestUploadFsids(FileListResponse files, final UploadParams params) {
        send(api.getUpLoadFsids(files), (ArrayList<UploadInfo> value) -> listCallback.handleUploadResult(value, params));
    }

    /** The download addresses of images; the image requester fetches them. */
    public void requestDownloadUrls(DownloadRequest request, final UploadParams params) {
        send(api.getDownLoadUrls(request), (DownloadUrlList value) -> netCallback.handleBatch(value, params));
    }

    private static DynamicRequest dynamicRequest(String dynamicId) {
        DynamicRequest request = new DynamicRequest();
        request.setDynamicId(dynamicId);
        return request;
    }

    /**
     * Runs the call on the io threads; the answer is the result's value when its code is 0, and
     * null (logged) when the server refuses or the call fails. A call that has no value answers
     * its result itself, or null when the call expects a value of another type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> void send(Observable<? extends BaseResult> call, final Action1<T> answer) {
        call.subscribeOn(Schedulers.io()).subscribe(new Action1<BaseResult>() {
            @Override
            public void call(BaseResult result) {
                if (result == null || result.getCode() != 0) {
                    Logger.warn(TAG, "refused: " + result);
                    answer.call(null);
                } else if (result.getValue() != null) {
                    answer.call((T) result.getValue());
                } else {
                    try {
                        answer.call((T) result);
                    } catch (ClassCastException notThisType) {
                        answer.call(null);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                Logger.warn(TAG, "failed: " + error);
                answer.call(null);
            }
        });
    }
}
