/*
 * Uploads local files in two stages: fetchTokensOnCreate asks the server for one token per file,
 * then each file is sent with its token through the file transport service. uploadFiles checks the
 * paths first, runs the token request on an RxJava io scheduler and does the uploads one after
 * another inside onNext. Files and tokens are matched by bare file name. Errors collect in one
 * list per upload call, and every outcome goes through deliverResult, which calls the
 * UploadCallback directly or posts it to a Handler.
 */
package com.ixrarel.attendance.upload;

import android.content.Context;
import android.os.Handler;

import app.data.GlobalConfig;
import app.event.MgtManager;

import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.apiservice.FileTransportService;
import com.ixrarel.mobile.apiframework.model.BaseResult;
import com.ixrarel.mobile.apiframework.model.attendance.FileToken;
import com.ixrarel.mobile.apiframework.model.report.FetchFSTokensBody;
import com.ixrarel.mobile.apiframework.model.report.UploadFileBody;
import com.ixrarel.mobile.apiframework.model.result.FileResult;
import com.ixrarel.mobile.attendance.send.AttendanceSendManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUploader {
    /**
     * Shared instance; getInstance is synchronized, so at most one is built.
     */
    private static FileUploader instance;
    private AttendanceSendManager apiClient;
    private FileTransportService fileTransportService;

    public FileUploader(Context context, AttendanceSendManager apiClient, MgtManager mgtManager, String userId) {
        this.apiClient = apiClient;
        // The transport service is obtained once, with the value GlobalConfig.token holds when the
        // shared instance is constructed.
        this.fileTransportService = ApiClient.getInstance(context).getFileTransportService(GlobalConfig.token);
    }

    /**
     * The arguments matter only on the first call, when the instance is built.
     */
    public static synchronized FileUploader getInstance(Context context, AttendanceSendManager apiClient, MgtManager mgtManager, String userId) {
        if (instance == null) {
            instance = new FileUploader(context, apiClient, mgtManager, userId);
        }
        return instance;
    }

    /**
     * A null callback drops all results. With a null handler, the callback runs on whichever
     * thread produced the result, which for the token path is not the caller's thread.
     */
    public <T> void uploadFiles(final UploadCallback<T> callback, final T userData, final Handler handler, String... filePaths) {
        // Keyed by file name, so two paths sharing a name in different folders collide: the later
        // path wins in the map, while both bodies are still sent in the token request.
        final Map<String, String> filePathMap = new HashMap(filePaths.length);
        final List<UploadFileBody> uploadFiles = new ArrayList(filePaths.length);
        for (int i = 0; i < filePaths.length; i++) {
            File file = new File(filePaths[i]);
            // Missing files are only logged; they add no error entry.
            if (!file.exists()) {
                Logger.warn(getClass().getSimpleName() + ": upload file [" + file.getAbsolutePath() + "] not exists.");
            } else {
                uploadFiles.add(new UploadFileBody(file.getName(), file.length(), FileSizeFormatter.getMimeType(filePaths[i])));
                filePathMap.put(file.getName(), filePaths[i]);
            }
        }
        // When no listed file exists, or none was given, the callback gets a single false entry
        // with null paths and results, inline and without the handler.
        if (uploadFiles.isEmpty()) {
            Logger.info(getClass().getSimpleName(), " no file to upload", new Object[0]);
            ArrayList<Object> errors = new ArrayList();
            errors.add(Boolean.valueOf(false));
            deliverResult(null, errors, callback, null, null, userData);
            return;
        }
        // subscribeOn moves the token request, and the blocking uploads in onNext, onto an io
        // thread.
        this.apiClient.fetchTokensOnCreate(new FetchFSTokensBody("", uploadFiles)).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.Observer() {
            // Shared by onNext and onError of this one subscription and handed to the callback as
            // is, without a copy.
            ArrayList<Object> errors = new ArrayList<>();

            @Override
            public void onNext(Object o) {
                BaseResult<List<FileToken>> result = (BaseResult<List<FileToken>>) o;
                // A null result or a nonzero code ends the upload with that result, possibly null,
                // as the recorded error.
                if (result == null || result.getCode() != 0) {
                    this.errors.add(result);
                    deliverResult(handler, this.errors, callback, null, null, userData);
                    return;
                }
                List<FileToken> tokens = result.getValue();
                // An empty or null token list is reported as a single false entry.
                if (tokens == null || tokens.size() == 0) {
                    this.errors.add(Boolean.valueOf(false));
                    deliverResult(handler, this.errors, callback, null, null, userData);
                    return;
                }
                // Every existing path, in HashMap order, whether or not it uploads; this is the
                // filePaths array the callback receives.
                String[] allPaths = new String[filePathMap.size()];
                filePathMap.values().toArray(allPaths);
                // uploaded file path -> fsid
                Map<String, String> fileResults = new HashMap<>(allPaths.length);
                // Tokens whose filename has no entry in the map are logged and skipped without an
                // error entry.
                for (int i = 0; i < tokens.size(); i++) {
                    FileToken token = tokens.get(i);
                    String path = filePathMap.get(token.getFilename());
                    if (path == null) {
                        Logger.warn(getClass().getSimpleName() + " NO PATH FILE EXISTS:" + token.getFilename());
                    } else {
                        // An exception on one file is recorded and logged, and the loop goes on to
                        // the next token.
                        try {
                            FileResult fileResult = fileTransportService.uploadFile(token.getToken(), token.getFilename(), new File(path));
                            Logger.debug("TAG", "fsid:" + fileResult.getFsid() + ",result:" + fileResult.toString(), new Object[0]);
                            // Success needs code 0 and result "complete"; anything else keeps the
                            // FileResult as an error. With three tokens where two complete and one
                            // fails, fileResults holds 2 entries, errors holds 1 and allPaths has
                            // length 3.
                            if (fileResult.getCode() == 0 && "complete".equals(fileResult.getResult())) {
                                fileResults.put(path, fileResult.getFsid());
                            } else {
                                this.errors.add(fileResult);
                                Logger.error("TAG", "\u4e0a\u4f20\u6587\u4ef6[%s]\u5931\u8d25\uff01", new Object[]{fileResult.toString()});
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            this.errors.add(e);
                            Logger.error("TAG", "\u4e0a\u4f20\u6587\u4ef6[%s]\u5931\u8d25\uff01 e=%s", new Object[]{path, e.getMessage()});
                        }
                    }
                }
                // A partial success passes both paths and map along with its errors; when nothing
                // uploaded, both are null, so callers tell total failure by the null map.
                if (!fileResults.isEmpty()) {
                    deliverResult(handler, this.errors, callback, allPaths, fileResults, userData);
                } else {
                    deliverResult(handler, this.errors, callback, null, null, userData);
                }
            }

            // Results are delivered from onNext, so a token request that completes without
            // emitting never reaches the callback.
            @Override
            public void onCompleted() {
            }

            // A failed token request reports the throwable as the error, with null paths and
            // results.
            @Override
            public void onError(Throwable e) {
                this.errors.add(e);
                deliverResult(handler, this.errors, callback, null, null, userData);
            }
        });
    }

    /**
     * Calls the callback inline when there is no handler, otherwise posts the call to the
     * handler's thread; nothing happens when callback is null.
     */
    private void deliverResult(Handler handler, final ArrayList<Object> errors, final UploadCallback callback, final String[] filePaths, final Map<String, String> fileResults, final Object obj) {
        if (callback != null) {
            if (handler == null) {
                callback.onUploadResult(errors, filePaths, fileResults, obj);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadResult(errors, filePaths, fileResults, obj);
                    }
                });
            }
        }
    }
}
