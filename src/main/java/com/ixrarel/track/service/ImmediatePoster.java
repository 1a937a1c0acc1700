/*
 * Posts one event at once instead of waiting for a batch. When uploading is disabled, when the
 * request fails, when the server rejects the event or when its reply can't be parsed, the event is
 * saved through EventLogDao, the store type that BatchUploader loads from. ConfigSyncer.init must
 * have run, since send reads the enable flag first.
 */
package com.ixrarel.track.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixrarel.mobile.net.request.ResponseCallback;
import com.ixrarel.mobile.net.okhttp.OkHttpResponse;
import com.ixrarel.track.dao.EventLogDao;
import com.ixrarel.track.log.TrackLogger;
import com.ixrarel.track.model.AppContextProvider;
import com.ixrarel.track.model.BaseResponse2;
import com.ixrarel.track.model.EventLog2;
import com.ixrarel.track.net.TrackUploader;

import java.io.IOException;

public class ImmediatePoster implements Poster {

    private static ImmediatePoster instance = new ImmediatePoster();
    /**
     * Created lazily on the first send.
     */
    private EventLogDao eventStorage;

    private ImmediatePoster() {

    }

    public static ImmediatePoster getInstance() {
        return instance;
    }

    @Override
    public void send(AppContextProvider appInfo, final EventLog2 eventLog) {
        Context context = appInfo.getContext();

        if (eventStorage == null) {
            eventStorage = new EventLogDao(context);
        }

        if (!ConfigSyncer.getInstance().getConfig().isEnable()) {
            // Disabled uploads still keep the event in storage.
            eventStorage.saveEvent(eventLog);
            TrackLogger.logInfo("ImmediatelyPostTrackEventService Upload EventLog is Disable !");
            return;
        }

        TrackUploader.getInstance(appInfo).uploadEvent(eventLog, new ResponseCallback<OkHttpResponse>() {
            @Override
            public void onError(Exception e) {
                // 事件上传遇到异常, 不抛出, 同时事件入库
                eventStorage.saveEvent(eventLog);
                TrackLogger.logException("post trackEventLog to server fail ,message :" + e.getMessage(), e);
            }

            @Override
            public void onSuccess(OkHttpResponse response) throws IOException {
                Gson mgson = new GsonBuilder().disableHtmlEscaping().create();
                try {
                    BaseResponse2 resp = mgson.fromJson(response.readString(), BaseResponse2.class);
                    if (resp.isSuccess()) {
                        TrackLogger.logInfo("post trackEventLog success !");
                    } else {
                        // 当前所有错误均视为可恢复错误, 一律重新入库
                        EventLogDao eventStorage = new EventLogDao(appInfo.getContext());
                        eventStorage.saveEvent(eventLog);

                        TrackLogger.logError("post trackEventLog return error ,message :" + resp.getErrMessage());
                    }
                } catch (Exception e) {
                    // A reply that can't be parsed is treated like a rejection, so the event is
                    // stored even if the server took it.
                    eventStorage.saveEvent(eventLog);
                    TrackLogger.logException("parse post response result error ,message :" + e
                            .getMessage(), e);
                }
            }
        });

    }
}
