/*
 * Buffers statistic records in a local database and uploads them to a stat server in batches,
 * while real-time records are sent at once. submit either posts a one-record batch through
 * sendBatch or stores the record through logDao. uploadPending reads stored records for each type,
 * splits them with buildBatches and createBatch, frames each batch with buildRequestBody and
 * merges all posts into one RxJava subscription on the io scheduler. syncConfig fetches server
 * configuration, applies its enable flag, upload interval and block size, stores it and then calls
 * uploadPending, while a main-looper Handler timer repeats uploads. Records are deleted before a
 * pending batch is posted and written back by restoreFailed if the post fails.
 */
package com.zallario;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.metalstorm.MetalStormRepository;
import com.ixrarel.mobile.android.metalstorm.impl.MetalStormRepositoryImpl;
import com.ixrarel.mobile.android.db.UnusedHolder;
import com.ixrarel.mobile.android.db.table.DCConfig;
import com.ixrarel.mobile.android.db.table.DCLogInfo;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.mobile.apiframework.apiservice.MobiConfigService;
import com.ixrarel.mobile.apiframework.model.data2.RepMsConfig;
import com.ixrarel.mobile.apiframework.model.data2.RepMsLog;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.talrabex.agent.StatAgent;
import com.talrabex.agent.StatContext;
import com.talrabex.agent.bean.ModelConverter;
import com.talrabex.model.ConfigRequest;
import com.talrabex.model.StatBatch;
import com.talrabex.model.StatRecord;
import com.talrabex.model.StorageRecord;
import com.talrabex.util.ByteCodec;
import com.talrabex.util.RecordParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import rx.Observable;

/**
 * Lazily created singleton; all state below is shared by the timer callback on the main thread and
 * the RxJava callbacks on io threads.
 */
public class DataUploader {

    /**
     * Built once from the config service URL and used both to post stat frames and to fetch the
     * collection configuration.
     */
    private final MobiConfigService apiService;
    /**
     * Holds stored records (getMessages, saveMessages, deleteMessages) and the stored
     * configuration (getAccount, saveAccount).
     */
    private MetalStormRepository logDao;

    private static DataUploader instance;
    /**
     * Bound to the main looper, so each timer tick and the uploadPending call it makes start on
     * the main thread.
     */
    private final Handler handler;

    /**
     * Milliseconds between timer ticks; the default is 2 * 60 * 1000 = 120000 ms, and syncConfig
     * replaces it with the configured seconds times 1000.
     */
    private long uploadInterval = 2 * 60 * 1000;
    /**
     * Set only by syncConfig; the timer compares the current time against it to decide whether a
     * tick uploads.
     */
    private long lastUploadTime;

    // 上传数据包大小
    private long blockSize = 1 * 1024;

    /**
     * UrlConfigManager must already hold a URL configuration, because the config service URL is
     * read here and never read again.
     */
    private DataUploader(Context appContext) {

        String mobiConfigUrl = UrlConfigManager.getInstance().getUrlConfig()
                .getServers().getConfigService();

        apiService = ApiClient.getInstance(appContext).getMobiConfigService(mobiConfigUrl);

        handler = new Handler(Looper.getMainLooper());
        logDao = new MetalStormRepositoryImpl();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static DataUploader getInstance(Context appContext) {
        if (instance == null) {
            instance = new DataUploader(appContext);
        }

        return instance;
    }

    /**
     * Closes the database before stopping the timer; the instance field is left set, so a later
     * getInstance returns this same object.
     */
    public static void shutdown() {
        if (instance != null) {
            closeDatabase();
            instance.stopTimer();
        }
    }

    /**
     * Tears down the DBFlow database that holds the stored records and configuration.
     */
    private static void closeDatabase() {
        DatabaseDefinition database = FlowManager.getDatabase(UnusedHolder.class);
        // The transaction queue is stopped first so no queued transaction runs against statements
        // that are closed below.
        database.getTransactionManager().stopQueue();

        for (ModelAdapter table : database.getModelAdapters()) {
            table.closeInsertStatement();
            table.closeCompiledStatement();

            // Only adapters with caching enabled have a model cache to clear.
            if (table.cachingEnabled()) {
                table.getModelCache().clear();
            }
        }

        database.getHelper().closeDB();
    }

    /**
     * A real-time record skips storage and is posted as a batch of one; any other record is only
     * stored and waits for uploadPending.
     */
    public void submit(StatRecord record) {
        if (record.isRealtime()) {
            List<StatRecord> records = new ArrayList<>();
            records.add(record);
            StatBatch batch = buildBatch(records);
            sendBatch(batch);
        } else {
            DCLogInfo dbRecord = ModelConverter.toDbEntry(record);
            logDao.saveContact(dbRecord);
        }
    }

    /**
     * Deletes by the ids gathered in createBatch.
     */
    private void deleteRecords(StatBatch batch) {
        logDao.deleteMessages(batch.ids);
    }

    /**
     * Converts the batch's records back into database entries and saves them, so a failed post
     * leaves them for the next uploadPending.
     */
    private void restoreFailed(StatBatch batch) {
        if (batch.records == null || batch.records.size() == 0) return;
        List<StatRecord> records = new ArrayList<>(batch.records);
        List<DCLogInfo> logInfos = new ArrayList<>();
        if (records.size() != 0) {
            Logger.log("上传日志失败");
            for (StatRecord record : records) {
                logInfos.add(ModelConverter.toDbEntry(record));
                Logger.log("" + record.jsonData);
            }
            logDao.saveMessages(logInfos);
        }
    }

    /**
     * Returns null when the type has no stored records, so uploadPending can leave it out of the
     * merge. buildBatches runs right away on the caller's thread, while deleting and posting wait
     * until the result is subscribed.
     */
    private Observable<RepMsLog> sendBatches(final String url, byte type) {
        StatBatch[] batches = buildBatches(type);


        if (batches == null || batches.length == 0) return null;

        return Observable.from(batches)
                .filter(new rx.functions.Func1() {
                    @Override
                    public Object call(Object o) {
                        return isValid((StatBatch) o);
                    }

                    // buildBatches can leave trailing slots null, and this check drops them before
                    // flatMap.
                    public Boolean isValid(final StatBatch batch) {
                        if (batch != null) {
                            Logger.log("");
                        }
                        return batch != null && true;
                    }
                })
                .flatMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object o) {
                        return sendToServer((StatBatch) o);
                    }

                    public Observable<RepMsLog> sendToServer(final StatBatch batch) {
                        // the records are removed before posting and restored if the post fails
                        RequestBody body = buildRequestBody(batch);
                        deleteRecords(batch);
                        return apiService.postMsLog(url, body)
                                .doOnNext(new rx.functions.Action1() {
                                    @Override
                                    public void call(Object o) {
                                        handleResult((RepMsLog) o);
                                    }

                                    public void handleResult(RepMsLog result) {
                                        Logger.log("发送成功: %s 数量 %d",
                                                result.toString(), batch.ids.length);
                                    }
                                })
                                .doOnError(new rx.functions.Action1() {
                                    @Override
                                    public void call(Object o) {
                                        handleError((Throwable) o);
                                    }

                                    // Any error from the post puts the batch's records back in the
                                    // database.
                                    public void handleError(final Throwable error) {
                                        restoreFailed(batch);
                                    }
                                });
                    }
                });
    }

    /**
     * 检测之前没发送成功的数据，并尝试发送
     */
    public void uploadPending() {
        String statUrl = UrlConfigManager.getInstance()
                .getUrlConfig().getServers().getStatUrl();

        // The merge starts from a single null item, so the subscriber always has a source, even
        // when no type has stored records; onNext therefore first receives null.
        Observable merger = Observable.just((Object) null);
        Observable<RepMsLog> observable = null;

        // Each type is queried in the order listed here, and any type with no stored records adds
        // nothing to the merge.
        if ((observable = sendBatches(statUrl, (byte) 3)) != null) {
            merger = merger.mergeWith(observable);
        }

        if ((observable = sendBatches(statUrl, (byte) 5)) != null) {
            merger = merger.mergeWith(observable);
        }

        if ((observable = sendBatches(statUrl, (byte) 8)) != null) {
            merger = merger.mergeWith(observable);
        }

        if ((observable = sendBatches(statUrl, (byte) 7)) != null) {
            merger = merger.mergeWith(observable);
        }

        if ((observable = sendBatches(statUrl, (byte) 6)) != null) {
            merger = merger.mergeWith(observable);
        }

        if ((observable = sendBatches(statUrl, (byte) 4)) != null) {
            merger = merger.mergeWith(observable);
        }

        if ((observable = sendBatches(statUrl, (byte) 2)) != null) {
            merger = merger.mergeWith(observable);
        }

        // In RxJava 1 merge, an error from one source ends the merged stream, but each failed
        // batch has already been restored by its own doOnError.
        merger.subscribeOn(rx.schedulers.Schedulers.io())
            .subscribe(new rx.Observer() {
                @Override
                public void onCompleted() {
                    Logger.log("");
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object result) {
                    handleResult((RepMsLog) result);
                }

                public void handleResult(RepMsLog result) {
                    Logger.log("", result);
                }
            });
    }

    /**
     * Applies the stored configuration before the network call, so its enable flag and interval
     * take effect even if the request fails. With no stored version, an empty version is sent and
     * the defaults stay.
     */
    public void syncConfig() {
        StorageRecord dbRecord = ModelConverter.toRecord(logDao.getAccount());

        ConfigRequest request = new ConfigRequest();
        if (dbRecord == null || TextUtils.isEmpty(dbRecord.version)) {
            request.version = "";
        } else {
            request.version = dbRecord.version;
            StatAgent.setEnabled(dbRecord.detail.enable == 1);
            // The stored interval is in seconds; for example 300 becomes 300000 ms.
            uploadInterval = dbRecord.detail.dataUploadInterval * 1000;
        }

        // Marks the current time as the last upload, so the next timer tick uploads only once a
        // full interval has passed.
        lastUploadTime = System.currentTimeMillis();

        final Map<String, String> params = new android.support.v4.util.ArrayMap<>(1);
        params.put("", request.version);

        // The request runs on the io scheduler, and both success and error end with uploadPending,
        // so pending records are sent whether or not configuration arrives.
        apiService.getDataCollectionConfig(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new SuccessSubscriber() {
                    @Override
                    public void onSuccess(Object response) {
                        handleConfig((RepMsConfig) response);
                    }

                    public void handleConfig(RepMsConfig response) {
                        Logger.log("", response);
                        uploadPending();

                        // A response with no config changes nothing, but uploadPending has already
                        // run above.
                        if (response == null || response.config == null) return;

                        StorageRecord record = ModelConverter.toRecord(logDao.getAccount());

                        // New configuration is applied only when nothing is stored or the server
                        // version differs from the stored one, so an unchanged version does not
                        // restart the timer.
                        if (record == null || !response.ver.equals(record.version)) {
                            long dataBlockSize = response.config.dataBlockSize;
                            int dataUploadInterval = response.config.dataUploadInterval;
                            int configUploadInterval = response.config.configUploadInterval;

                            StatAgent.setEnabled(response.config.enable == 1);

                            record = new StorageRecord();
                            record.detail = new StorageRecord.Detail(
                                    response.config.enable,
                                    configUploadInterval,
                                    dataUploadInterval,
                                    dataBlockSize
                            );
                            record.version = response.ver;

                            // 将配置存储到数据库
                            uploadInterval = dataUploadInterval * 1000;
                            // From now on createBatch closes each batch once its JSON reaches this
                            // many bytes.
                            blockSize = dataBlockSize;

                            DCConfig dbConfig = ModelConverter.toDbRecord(record);
                            logDao.saveAccount(dbConfig);

                            // The timer is restarted only when the new configuration enables
                            // collection; otherwise a running timer keeps its old schedule.
                            if (response.config.enable == 1) {
                                restartTimer();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("", params);
                        uploadPending();
                    }
                });
    }

    /**
     * Builds a frame of four parts in order: encoded length of the topic JSON, the topic JSON
     * bytes, encoded length of the encoded body, then the encoded body. Returns null if any step
     * throws.
     */
    private RequestBody buildRequestBody(StatBatch batch) {
        RequestBody body = null;
        try {
            byte[] bodyGzip = ByteCodec.encode(batch.body);
            // The length prefix is taken from the encoded body, not the raw JSON, so it matches
            // the bytes copied last.
            byte[] bodyGzipLen = ByteCodec.encodeLength(bodyGzip.length);

            String dataJson = StringUtils.format("{\"topic\":\"%S\"}", batch.topic);
            Logger.log("", dataJson, batch.body);
            byte[] dataJsonBytes = dataJson.getBytes();
            byte[] dataJsonBytesLen = ByteCodec.encodeLength(dataJsonBytes.length);

            // The frame size is the sum of the four part sizes, and each copy below starts at the
            // sum of the sizes before it.
            final byte[] frame = new byte[dataJsonBytesLen.length
                    + dataJsonBytes.length + bodyGzipLen.length + bodyGzip.length];

            System.arraycopy(dataJsonBytesLen, 0, frame, 0, dataJsonBytesLen.length);
            System.arraycopy(
                    dataJsonBytes,
                    0,
                    frame,
                    +dataJsonBytesLen.length,
                    dataJsonBytes.length
            );

            // append body length
            System.arraycopy(bodyGzipLen, 0,
                    frame,
                    +dataJsonBytesLen.length + dataJsonBytes.length,
                    bodyGzipLen.length);


            // append body content
            System.arraycopy(
                    bodyGzip,
                    0,
                    frame,
                    +dataJsonBytesLen.length + dataJsonBytes.length + bodyGzipLen.length,
                    bodyGzip.length
            );
            String statUrl = UrlConfigManager.getInstance().getUrlConfig().getServers().getStatUrl();
            Logger.log("", statUrl);

            // A null media type creates the body with no Content-Type header.
            body = RequestBody.create(null, frame);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("", e.getMessage());
        }

        return body;
    }

    /**
     * Used only for real-time records. Unlike sendBatches, stored rows are deleted only after the
     * post completes, and an error saves the batch's records.
     */
    private synchronized void sendBatch(final StatBatch batch) {
        // buildBatch returns null when there is no context or no records, and this check stops
        // such batches from being posted.
        if (batch == null || batch.ids == null || batch.ids.length == 0) {
            return;
        }

        String statUrl = UrlConfigManager.getInstance().getUrlConfig().getServers().getStatUrl();
        apiService.postMsLog(statUrl, buildRequestBody(batch))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        deleteRecords(batch);
                    }
                })
                .subscribe(new SuccessSubscriber() {
                    @Override
                    public void onSuccess(final Object response) {
                        logResult((RepMsLog) response);
                    }

                    public void logResult(RepMsLog result) {
                        Logger.log("", result);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        restoreFailed(batch);
                    }
                });
    }

    /**
     * Returns null when there is no stat context or no stored records of this type; otherwise
     * returns an array of batches, each built from up to 30 records.
     */
    private synchronized StatBatch[] buildBatches(byte type) {
        if (StatContext.getInstance().getContext() == null) return null;

        List<DCLogInfo> storageRecords = logDao.getMessages(type);

        if (storageRecords == null || storageRecords.isEmpty()) return null;

        List<StatRecord> records = new ArrayList<>();

        for(DCLogInfo logInfo : storageRecords){
            records.add(ModelConverter.fromDbEntry(logInfo));
        }

        int step = 30;
        // The division rounds down and always adds one slot. For 65 records there are 3 slots
        // covering 0–30, 30–60 and 60–65; for 60 records the third slot starts at 60, so the loop
        // breaks and that slot stays null.
        int batchNum = records.size() / step + 1;

        StatBatch[] result = new StatBatch[batchNum];
        int start;
        int end;
        for(int i = 0; i < result.length; i++) {
            start = i * step;
            end = (i+1) * step;
            if(start >= records.size()) break;
            // Clamps the last slice to the list size so subList does not go past the end.
            if(end >= records.size()) end = records.size();

            // The slice is copied into a new list so the batch does not depend on the records list
            // that is cleared below.
            result[i] = createBatch(type, new ArrayList<>(records.subList(start, end)));

            Logger.log("", type, start, end);
        }

        records.clear();
        return result;
    }

    /**
     * Uses the first record's log type for the whole batch, so callers are expected to pass
     * records of a single type.
     */
    private synchronized StatBatch buildBatch(List<StatRecord> records) {
        if (StatContext.getInstance().getContext() == null) return null;

        for (int i = 0; i < records.size(); i++) {
            Logger.log("", records.get(i).recordId);
        }

        return records.size() == 0 ? null : createBatch(records.get(0).logType, records);
    }

    /**
     * The type picks the topic, and a type outside 0 to 8 leaves the topic at StatBatch's default.
     */
    private StatBatch createBatch(byte type, List<StatRecord> records) {
        StatBatch batch = new StatBatch();

        switch (type) {
            case 0: batch.topic = ""; break;
            case 1: batch.topic = ""; break;
            case 2: batch.topic = ""; break;
            case 3: batch.topic = ""; break;
            case 4: batch.topic = ""; break;
            case 5: batch.topic = ""; break;
            case 6: batch.topic = ""; break;
            case 7: batch.topic = ""; break;
            case 8: batch.topic = ""; break;
            default:
        }

        int[] recordIds = new int[records.size()];
        StringBuilder syncRecord = new StringBuilder();
        List<Map<String, String>> bodyMap = new ArrayList<>(6);

        StatRecord current;
        for (int i = 0; i < records.size(); i++) {
            current = records.get(i);
            recordIds[i] = current.recordId;
            syncRecord.append(current.jsonData);
            // Records whose JSON RecordParser cannot turn into a map are left out of the body,
            // though their ids and records stay in the batch.
            Map<String, String> record = RecordParser.parse(current.jsonData);
            if (record != null) {
                bodyMap.add(record);
            }

            // The running size counts raw JSON bytes of all records so far. With a blockSize of
            // 1024, if three records of 400 bytes each are added, the third brings the total to
            // 1200 and the batch closes after it.
            if (syncRecord.toString().getBytes().length >= blockSize) {
                // Keeps only the records added so far, so restoreFailed saves back just the
                // records that went into this batch.
                records = records.subList(0, i + 1);
                break;
            }
        }

        batch.ids = recordIds;
        // The body is the JSON array of the parsed record maps, which buildRequestBody then
        // encodes.
        batch.body = JsonHelper.getMapper().toJson(bodyMap);
        batch.records = records;
        syncRecord.setLength(0);
        return batch;
    }

    /**
     * Clears any existing schedule first, so repeated calls never leave two tick loops running.
     */
    public void startTimer() {
        stopTimer();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                Logger.log("开始上传数据：%d:%d", lastUploadTime, uploadInterval);
                // Because lastUploadTime changes only in syncConfig, every tick after the first
                // full interval passes this check.
                if (now - lastUploadTime >= uploadInterval) {
                    System.out.println("上传数据。。。");
                    uploadPending();
                }
                // The next tick reads uploadInterval when it is posted, so a new interval from
                // syncConfig applies from the following tick.
                handler.postDelayed(this, uploadInterval);
            }
        }, uploadInterval);
        Logger.log("Start闹钟定时发送数据");
    }

    public void stopTimer() {
        // Passing null removes every callback and message posted to this handler, which includes
        // any tick already scheduled.
        handler.removeCallbacksAndMessages(null);
        Logger.log("Stop闹钟定时发送数据");
    }

    public void restartTimer() {
        startTimer();
    }
}
