/*
 * Queues events for periodic batch upload. send saves each encoded event in local storage; the
 * first send also creates a Handler on the calling thread's Looper and schedules a delayed
 * message. Each message reads all stored events, packs them into size-bounded batches, uploads
 * each batch, then schedules the next message. Record ids of batches in flight are kept in sentIds
 * so that a later pass skips them; they are released in the upload callbacks. Stored events are
 * deleted only after the server reports success.
 */
package com.ixrarel.track.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixrarel.mobile.net.request.ResponseCallback;
import com.ixrarel.mobile.net.okhttp.OkHttpResponse;
import com.ixrarel.track.dao.EventLogDao;
import com.ixrarel.track.log.TrackLogger;
import com.ixrarel.track.model.AppContextProvider;
import com.ixrarel.track.model.BaseResponse2;
import com.ixrarel.track.model.EventConfig;
import com.ixrarel.track.model.EventLog2;
import com.ixrarel.track.net.TrackUploader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BatchUploader implements Poster {

    @SuppressLint("StaticFieldLeak")
    private static BatchUploader instance = new BatchUploader();

    /**
     * Created lazily on the first send.
     */
    private EventLogDao eventStorage;
    /**
     * Null until the first send, so resetUploadTimer does nothing before then.
     */
    private Handler handler;
    private List<String> sentIds = new ArrayList<>();

    private BatchUploader() {

    }

    public static BatchUploader getInstance() {
        return instance;
    }

    public void resetUploadTimer() {
        if (handler != null) {
            // Drops the pending upload message and schedules a new one, so a new interval takes
            // effect at once.
            handler.removeCallbacksAndMessages(null);
            scheduleUpload();
        }
    }

    private void scheduleUpload() {
        EventConfig.ConfigDetail config = ConfigSyncer.getInstance().getConfig();
        if (config.isEnable()) {
            // The interval is in seconds; 30 becomes 30000 ms. When uploads are disabled nothing
            // is scheduled, so the loop stops until resetUploadTimer runs again.
            handler.sendEmptyMessageDelayed(1, config.getDataUploadInterval() * 1000L);
        } else {
            TrackLogger.logInfo("Upload EventLog is Disable !");
        }
    }

    private synchronized List<List<EventLog2>> buildBatches() {
        EventConfig.ConfigDetail config = ConfigSyncer.getInstance().getConfig();

        Gson mgson = new GsonBuilder().disableHtmlEscaping().create();
        List<EventLog2> events = eventStorage.loadEvents();

        List<List<EventLog2>> batches = new ArrayList<>();

        List<EventLog2> buffer = new ArrayList<>();
        // Packs events greedily by JSON byte size. With a block size of 1000, a 700-byte buffer
        // and a 350-byte event, 1050 ≥ 1000, so the buffer becomes a batch and the event starts a
        // new buffer.
        for (int i = 0, size = events.size(); i < size; i++) {
            EventLog2 event = events.get(i);
            // Events already in an upload are skipped; new ones are marked before they are packed.
            if (!sentIds.contains(String.valueOf(event.getRecordId()))) {
                sentIds.add(String.valueOf(event.getRecordId()));

                // 1. 计算加上当前元素后, size >= config.getDataBlockSize()
                String current = mgson.toJson(event);
                String after = mgson.toJson(buffer);
                if (current.getBytes().length + after.getBytes().length >= config.getDataBlockSize()) {
                    List<EventLog2> bucket = new ArrayList<>();
                    // Copies the buffer so the new buffer list that follows doesn't change the
                    // stored batch.
                    bucket.addAll(buffer);
                    batches.add(bucket);

                    buffer = new ArrayList<>();
                    buffer.add(event);
                } else {
                    // 2. 计算加上当前元素后, size < config.getDataBlockSize()
                    buffer.add(event);
                }
            }
        }

        // Leftover events become the last batch.
        if (buffer.size() > 0) {
            List<EventLog2> bucket = new ArrayList<>();
            bucket.addAll(buffer);
            batches.add(bucket);

            buffer.clear();
        }

        return batches;
    }

    private void uploadBatches(AppContextProvider appInfo) {
        final List<List<EventLog2>> batches = buildBatches();
        for (final List<EventLog2> batch : batches) {
            TrackUploader uploader = TrackUploader.getInstance(appInfo);
            uploader.uploadEvents(batch, new ResponseCallback<OkHttpResponse>() {
                @Override
                public void onError(Exception e) {
                    // 事件上传遇到异常,仅删除sentIds,当前上传错误的events不做处理,后续trigger重新组装上传
                    for (EventLog2 event : batch) {
                        // Only the ids are released; the events stay stored and are regrouped on a
                        // later timer pass.
                        sentIds.remove(String.valueOf(event.getRecordId()));
                    }

                    TrackLogger.logException("post trackEventLog to server fail ,message :" + e
                            .getMessage(), e);
                }

                @Override
                public void onSuccess(OkHttpResponse response) throws IOException {
                    Gson mgson = new GsonBuilder().disableHtmlEscaping().create();
                    try {
                        String resString = response.readString();
                        BaseResponse2 resp = mgson.fromJson(resString, BaseResponse2.class);
                        if (resp.isSuccess()) {
                            // 服务端响应成功,删除批量上传的事件
                            TrackLogger.logInfo("post trackEventLog success ! response result = [" + resString + "]");
                            // This is the only place stored events are removed.
                            eventStorage.deleteEvents(batch);
                        } else {
                            TrackLogger.logError("post trackEventLog return error ,message :" + resp
                                    .getErrMessage());
                        }
                    } catch (Exception e) {
                        TrackLogger.logException("parse post response result error ,message :" + e
                                .getMessage(), e);
                    } finally {
                        // Releases the ids whatever the outcome, so a rejected or unparsable batch
                        // is uploaded again on a later pass.
                        for (EventLog2 event : batch) {
                            sentIds.remove(String.valueOf(event.getRecordId()));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void send(AppContextProvider appInfo, EventLog2 eventLog) {
        if (appInfo.getContext() instanceof Activity) {
            throw new RuntimeException("contex connot be subclass of Activity !");
        }

        if (eventStorage == null) {
            eventStorage = new EventLogDao(appInfo.getContext());
        }
        // Every event is saved before any upload; the timer path reads events only from storage.
        eventStorage.saveEvent(eventLog);

        if (handler == null) {
            // The first send starts the repeating upload loop.
            handler = new UploadHandler(appInfo);
            scheduleUpload();
        }
    }

    @SuppressLint("HandlerLeak")
    private class UploadHandler extends Handler {

        AppContextProvider appInfo;

        public UploadHandler(AppContextProvider o) {
            appInfo = o;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This matches the message code sent by scheduleUpload.
                case 1:
                    uploadBatches(appInfo);
                    // Rescheduling after each upload makes the timer repeat.
                    scheduleUpload();
                    break;
                default:
                    break;
            }
        }
    }

}
