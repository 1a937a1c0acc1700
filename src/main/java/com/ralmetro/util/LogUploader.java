/*
 * Queues location coordinate records and uploads them, either straight from memory or by merging
 * JSON temp files kept in the app's files directory. uploadPending is the entry point. It first
 * calls mergeTempFiles, which keeps only today's "temp_" files, sorts them by the timestamp in
 * their names and passes them through mergeInBatches to mergeBatch in groups of up to ten. It then
 * drains pendingUploads, which addPending fills. Every network upload goes through
 * sendUploadRequest, which writes a JSON copy of the records to sendDataDir before calling the
 * attendance manager.
 */
package com.ralmetro.util;

import android.content.Context;
import android.os.Environment;

import com.ralmetro.service.PollingService;
import com.ixrarel.attendance.AttendanceManager;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.apiframework.model.report.ReportLocationBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Log上报管理类
 * Log上报只有两种情况，一种是当前网络可用的情况下优先采用无file的上报方式
 * 另一种是在网络不可用的情况下，走上传记录文件的方式
 */
public class LogUploader {

    /**
     * The instance is created eagerly, and because the constructor is private, this field and
     * getInstance are the only ways to reach it.
     */
    public static LogUploader instance = new LogUploader();

    /**
     * The path is resolved once, when the class loads, from external storage. Each upload writes a
     * JSON copy of its records here.
     */
    public static final String sendDataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Attendance_LOG/log/sendData/";

    /**
     * 等待上报的信息
     */
    public List<ReportLocationBody.CoordinateInfo> pendingUploads = Collections
            .synchronizedList(new ArrayList<>());

    public static LogUploader getInstance() {
        return instance;
    }

    private LogUploader() {

    }

    /**
     * 加入待上报列表
     */
    public void addPending(ReportLocationBody.CoordinateInfo uploadData) {
        pendingUploads.add(uploadData);
    }

    /**
     * @param uploadFlag 上传方式
     * @param files      文件列表， 如采用上传文件的方式，则记录文件列表
     */
    public void sendUploadRequest(List<ReportLocationBody.CoordinateInfo> list, int uploadFlag, List<File> files, Context context) {

        // Without network the call does nothing: no local copy is written, and the records are
        // neither uploaded nor put back in a queue.
        if (!TimeFormatter.isNetworkAvailable(context)) {
            return;
        }

        // When settings is null, both the local copy and the upload are skipped.
        AttendanceManager am = AttendanceUtils.settings;
        if (am != null) {
            // The records are copied into a new list for the body, so later changes to the
            // caller's list don't alter this request.
            ReportLocationBody body = new ReportLocationBody(AppUtils.token, new ArrayList<>(list));

            // 上报前将上报数据写到本地
            String sendFileData = JsonHelper.getMapper().toJson(list);
            // The file name is "send--" plus the elapsed-millis time formatted with TimeFormatter
            // pattern 1, followed by ".txt".
            String sendDataFileName = "send--" + TimeFormatter.formatDateWithPattern(AttendanceUtils.getElapsedMillis(context), 1)
                    + ".txt";
            FileSizeFormatter.writeFile(sendFileData, sendDataDir, sendDataFileName);

            // uploadFlag and files pass through unchanged. mergeBatch supplies FLAG_REPORT_OFF
            // with its files, and uploadPending supplies FLAG_REPORT_ON with null.
            am.uploadFiles(1001, body, uploadFlag, files, AttendanceUtils.currentToken,
                    AttendanceUtils.lastRecordsEvent);
        }
    }

    /**
     * 先合并临时文件，再处理待上报的信息
     */
    public void uploadPending(Context context) {
        // Merging runs first, whether or not anything is pending, so each call sends today's temp
        // files and deletes older ones.
        mergeTempFiles(context);
        if (pendingUploads == null || pendingUploads.size() <= 0) {
            return;
        }
        // When online, the live list itself is sent and is not cleared in this method.
        // PollingService location callbacks are switched off before sending.
        if (TimeFormatter.isNetworkAvailable(context)) {
            PollingService.locationCallbackEnabled = false;
            sendUploadRequest(pendingUploads, PollingService.FLAG_REPORT_ON, null, context);
        } else {
            List<ReportLocationBody.CoordinateInfo> snapshot;
            // Locking on the synchronized list's own monitor makes the copy and the clear one
            // step, so a record that addPending adds in between is neither lost nor handed over
            // twice.
            synchronized (pendingUploads) {
                snapshot = new ArrayList<>(pendingUploads);
                pendingUploads.clear();
            }
            AttendanceUtils.uploadRecords(context, snapshot);
        }

    }


    /**
     * 合并记录文件的方式
     */
    public void mergeTempFiles(Context context) {
        // The directory is created if it is missing, so listFiles below has a folder to read.
        String path = context.getFilesDir().getAbsolutePath() + "/Attendance/service/upfiles/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        List<File> tempFileList = new ArrayList<>();
        long startTodayMillis = AttendanceUtils.startOfDay(context, AttendanceUtils.getElapsedMillis(context));
        long endTodayMillis = AttendanceUtils.endOfToday(context);
        for (File f : file.listFiles()) {
            // Names must be "temp_", then epoch millis, then an extension. A non-numeric middle
            // makes Long.valueOf throw NumberFormatException.
            if (f != null && f.getName().startsWith("temp_")) {
                // 如果文件不是今天产生的，也删掉。
                String fileName = f.getName();
                long time = Long.valueOf(fileName.substring("temp_".length(), fileName.lastIndexOf(".")));
                // Both bounds are exclusive, so a file stamped exactly at the start of the day is
                // deleted.
                if (time > startTodayMillis && time < endTodayMillis) {
                    tempFileList.add(f);
                } else {
                    f.delete();
                }
            }
        }
        if (tempFileList.size() > 0) {
            //按照文件名中的时间戳排序
            Collections.sort(tempFileList, new FileTimeComparator());
            Logger.info("PollingServiceUtils", "开始合并文件----------");
            mergeInBatches(tempFileList, context);
        }
    }

    /**
     * Sorts files in ascending order of the timestamp parsed from the same "temp_<millis>.<ext>"
     * name format, comparing the values directly rather than subtracting them.
     */
    class FileTimeComparator implements Comparator<File> {

        @Override
        public int compare(File oldFile, File newFile) {
            return compareFileTime(oldFile, newFile);
        }

        public int compareFileTime(File oldFile, File newFile) {
            String oldFileName = oldFile.getName();
            String newFileName = newFile.getName();
            long oldTime = Long.valueOf(oldFileName.substring("temp_".length(), oldFileName.lastIndexOf(".")));
            long newTime = Long.valueOf(newFileName.substring("temp_".length(), newFileName.lastIndexOf(".")));
            if (oldTime > newTime) {
                return 1;
            } else if (oldTime == newTime) {
                return 0;
            } else {
                return -1;
            }
        }

    }

    /**
     * 将文件列表每十个分成一批上传
     */
    public void mergeInBatches(List<File> tempFileList, Context context) {
        // count is the number of batches: total divided by 10, rounded up, but at least 1. For
        // example, 23 files give 3 batches (indexes 0–9, 10–19 and 20–22), 20 files give 2, and 0
        // files would give one empty batch.
        int total = tempFileList.size();
        int count = 0;
        if (total < 10) {
            count = 1;
        } else if (total >= 10) {
            if (total % 10 == 0) {
                count = total / 10;
            } else {
                count = total / 10 + 1;
            }
        }
        int from = 0;
        for (int i = 1; i <= count; i++) {
            int end = i * 10;
            // Clamping end to total lets the last batch take only the remainder.
            if (end > total) {
                end = total;
            }
            List<File> subList = new ArrayList<>();
            for (int index = from; index < end; index++) {
                subList.add(tempFileList.get(index));
            }
            from += subList.size();
            mergeBatch(subList, context);
        }
    }

    /**
     * 合并文件，将每个文件中的内容合并上传
     */
    public void mergeBatch(List<File> tempFileList, Context context) {
        List<ReportLocationBody.CoordinateInfo> merge = new ArrayList<>();
        for (File f : tempFileList) {
            // Each file is expected to hold a JSON array of coordinate records. The anonymous
            // TypeToken subclass keeps the generic element type so Gson can parse it.
            String json = FileSizeFormatter.readFileText(f.getPath());
            List<ReportLocationBody.CoordinateInfo> fc = JsonHelper.getMapper().fromJson(json, new com.google.gson.reflect.TypeToken<List<ReportLocationBody.CoordinateInfo>>() {
            }.getType());
            // A file that parses to null adds no records, but it still stays in the file list
            // passed to the upload.
            if (fc != null) {
                merge.addAll(fc);
            }
        }
        // Each batch becomes one upload request, sent together with its files.
        sendUploadRequest(merge, PollingService.FLAG_REPORT_OFF, tempFileList, context);
    }


}
