/*
 * Static helpers for the work-log screens. They format timestamps against
 * GlobalConfig.lastSyncTime and map records and file extensions to type codes and icon resources.
 * They also check how far the lists of WorkLogState.currentWorkLog have loaded, sort the screen
 * into size classes, and do small file copies, JPEG saves and system-property reads. The date,
 * sync and user helpers read those external globals, so the globals must be set before those
 * helpers are called. Otherwise the methods keep no state between calls, and they may be called in
 * any order.
 */
package com.ui.worklog.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.mapper2.WorklogController;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.management.model.CountdownRecord;
import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ixrarel.mobile.android.management.model.ReadyEntries;
import com.ixrarel.mobile.android.management.model.ResultStatus;
import com.ixrarel.mobile.android.management.model.ScheduleItem;
import com.ixrarel.mobile.android.management.model.TimeRange;
import com.ixrarel.mobile.util.IoUtils;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ui.adapter.FileIconLoader;
import com.ui.model.ObjectHolder;
import com.ui.worklog.R;
import app.data.GlobalConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class WorklogUtils {
    /**
     * Public, static and mutable, so any caller can replace it. No method shown here reads it.
     */
    public static WorklogController account = null;
    /**
     * Hashtable methods are synchronized, so these two caches can be touched from several threads.
     * The properties map below is a plain HashMap and has no such guarantee.
     */
    public static Hashtable<String, String> textCache = new Hashtable<String, String>();
    public static Hashtable<String, Integer> intCache = new Hashtable<String, Integer>();
    public static String storagePath = null;
    public static int maxItems = 10;
    /**
     * Initial capacity 20 with load factor 0.5, so the table grows once it is about half full.
     */
    public static Map<String, String> properties = new HashMap<String, String>(20, 0.5f);

    public static long maxCacheSize = 5242880;
    /**
     * Single shared hook. Any code that assigns it replaces the previous one.
     */
    public static Callback callback;

    public WorklogUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static int compareLongs(long x, long y) {
        // Returns the sign of x - y as 1, 0 or -1; for example, compareLongs(5, 3) gives 1 and
        // compareLongs(3, 3) gives 0.
        return (x - y) > 0 ? 1 : ((x - y) == 0 ? 0 : -1);
    }

    /**
     * .
     * 格式化时间点：两天之内用汉字表示，同一年显示月日，否则显示完整日期
     *
     * @param context 上下文
     * @param time    时间点(本地时间)
     * @return 时间点字符串
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(Context context, long time) {
        String result = null;
        // The day offset is measured from whatever getDayStart returns for time, not from time
        // itself. The HH:mm text below still uses the exact time.
        long selectTime = StringUtils.getDayStart(time);
        long lastSyncTime = GlobalConfig.lastSyncTime;
        // Integer division truncates toward zero. If lastSyncTime is 30 hours after selectTime,
        // distance is 1 and the yesterday prefix is used. A selectTime up to one day after
        // lastSyncTime also gives 0, because, for example, -5 hours / 24 hours is 0.
        int distance = (int) ((lastSyncTime - selectTime) / (24 * 60 * 60 * 1000));//获取时间差多少天
        // Only offsets 0, 1 and 2 get the short clock form. Offset 0 shows the time alone, and 1
        // and 2 get a localized prefix from the string resources.
        if (0 <= distance && distance <= 2) {//如果是2天之内 显示汉字
            result = new SimpleDateFormat("HH:mm").format(new Date(time));
            switch (distance) {
                case 0:
                    //不做操作
                    break;
                case 1:
                    result = context.getString(R.string.worklog_yesterday) + result;
                    break;
                case 2:
                    result = context.getString(R.string.worklog_before_day) + result;
                    break;
            }
        } else {
            // For any other offset, the years of the sync time and of the value are compared in
            // the default time zone. The same year gives MM-dd HH:mm, and a different year gives
            // the full yyyy-MM-dd HH:mm.
            Calendar calendarNew = Calendar.getInstance();
            calendarNew.setTimeInMillis(lastSyncTime);
            int yearNew = calendarNew.get(Calendar.YEAR);
            calendarNew.setTimeInMillis(time);
            int yearOld = calendarNew.get(Calendar.YEAR);
            if (yearOld == yearNew) {
                result = new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
            } else {
                result = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
            }
        }
        return result;
    }

    /**
     * 是否是今年
     *
     * @param time long
     * @return boolean
     */
    public static boolean isSameYearAsNow(long time) {
        Calendar calendarNew = Calendar.getInstance();
        // "Now" here means GlobalConfig.lastSyncTime, not the device clock. Both years are read in
        // the default time zone.
        calendarNew.setTimeInMillis(GlobalConfig.lastSyncTime);
        int yearNew = calendarNew.get(Calendar.YEAR);
        calendarNew = Calendar.getInstance();
        calendarNew.setTimeInMillis(time);
        int yearOld = calendarNew.get(Calendar.YEAR);
        return yearOld == yearNew;
    }

    /**
     * .
     * 应用：分解时间戳（0:年 1:月 2:日 3:星期）
     *
     * @param time      时间戳(本地时间)
     * @param isNewItem 为true且时间等于当前同步时间时，日显示为今天
     * @return 返回一个字符串数组(0:年 1:月 2:日 3:星期)
     */
    public static String[] getDateParts(Context context, long time,
                                        boolean isNewItem) {
        String[] result = new String[4];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        result[0] = "" + calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added. January comes out as "1", with no leading
        // zero.
        result[1] = "" + (calendar.get(Calendar.MONTH) + 1);
        result[2] = "" + calendar.get(Calendar.DATE);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        String weekDay = null;
        // The day number becomes the localized "today" text only when time equals lastSyncTime to
        // the millisecond and isNewItem is true. In every other case the numeric day stays.
        if (time == GlobalConfig.lastSyncTime && isNewItem) {
            result[2] = context.getResources().getString(R.string.today);
        }
        // DAY_OF_WEEK always yields one of the seven constants, so every case assigns weekDay. The
        // localized name is stored at index 3.
        switch (week) {
            case Calendar.SUNDAY:
                weekDay = context.getResources().getString(R.string.SUNDAY);
                break;
            case Calendar.MONDAY:
                weekDay = context.getResources().getString(R.string.MONDAY);
                break;
            case Calendar.TUESDAY:
                weekDay = context.getResources().getString(R.string.TUESDAY);
                break;
            case Calendar.WEDNESDAY:
                weekDay = context.getResources().getString(R.string.WEDNESDAY);
                break;
            case Calendar.THURSDAY:
                weekDay = context.getResources().getString(R.string.THURSDAY);
                break;
            case Calendar.FRIDAY:
                weekDay = context.getResources().getString(R.string.FRIDAY);
                break;
            case Calendar.SATURDAY:
                weekDay = context.getResources().getString(R.string.SATURDAY);
                break;
        }
        result[3] = weekDay;
        return result;
    }

    /**
     * .
     * 应用：截取一段字符串
     */
    public static String truncateName(String name) {
        String result;
        // Both null and "" give null rather than an empty string.
        if (name == null || name.equals("")) {
            result = null;
        } else {
            result = name;
            // Keeps the first 8 UTF-16 chars and appends "...". For example, "ABCDEFGHIJ" becomes
            // "ABCDEFGH...", while a name of 8 chars or fewer is returned unchanged.
            if (result.length() > 8) {
                result = result.substring(0, 8) + "...";
            }
        }
        return result;
    }

    /**
     * .
     * 根据数据对象的类型获取条目类型标识
     *
     * @param dataObj 获取的数据对象
     * @return 条目类型标识
     */
    public static int getItemType(Object dataObj) {
        // The checks below run in sequence, so when an object matches several types the last match
        // wins. An object that matches none, including null, returns 0.
        int result = 60;
        int type = 0;
        // The codes 10 to 60 use the same scale as the tags in isSyncComplete.
        if (dataObj instanceof CountdownRecord) {
            type = 10;
        }
        if (dataObj instanceof ResultStatus) {
            type = 20;
        }
        if (dataObj instanceof TimeRange) {
            type = 40;
        }
        if (dataObj instanceof ReadyEntries) {
            type = 30;
        }
        if (dataObj instanceof GroupInfo || dataObj instanceof ObjectHolder) {
            type = 60;
        }
        // A ScheduleItem ignores type. It gives 50 only when its own itemType field is 50, and
        // otherwise keeps the default 60.
        if (dataObj instanceof ScheduleItem) {
            if (((ScheduleItem) dataObj).itemType == 50) {
                result = 50;
            }
        } else {
            result = type;
        }
        return result;
    }

    /**
     * .
     * 应用：获取文件图标
     */
    @SuppressLint("DefaultLocale")
    public static Drawable getFileIcon(FileIconLoader loader, int position,
                                       String data, String filePath) {
        Drawable result = null;
        if (filePath == null || filePath.equals("")) {
            result = loader.loadDrawable(R.drawable.file_type_unknow, R.drawable.file_type_unknow);
        } else {
            // The extension is the text after the last dot. With no dot, lastIndexOf returns -1
            // and the whole path is used, which matches no case and falls to the unknown icon. A
            // trailing dot gives "" and also falls to unknown.
            String subfix = filePath.substring(filePath.lastIndexOf(".") + 1,
                    filePath.length());
            // The match ignores case, so "PHOTO.JPG" gets the jpg icon.
            subfix = subfix.toLowerCase();
            // Every branch passes the unknown icon as the second argument to loadDrawable. This
            // chain has no case for rm, rmvb, mkv, wma or gz, which getFileIconResId does map.
            if (subfix.equals("avi")) {
                result = loader.loadDrawable(R.drawable.file_type_mov, R.drawable.file_type_unknow);
            } else if (subfix.equals("doc") || subfix.equals("docx")
                    || subfix.equals("docm")) {
                result = loader.loadDrawable(R.drawable.file_type_doc, R.drawable.file_type_unknow);
            } else if (subfix.equals("html") || subfix.equals("htm")
                    || subfix.equals("mhtml")) {
                result = loader.loadDrawable(R.drawable.file_type_html, R.drawable.file_type_unknow);
            } else if (subfix.equals("java") || subfix.equals("jad")
                    || subfix.equals("jar")) {
                result = loader.loadDrawable(R.drawable.file_type_java, R.drawable.file_type_unknow);
            } else if (subfix.equals("jpg") || subfix.equals("jpeg")
                    || subfix.equals("gif") || subfix.equals("png")
                    || subfix.equals("psd") || subfix.equals("bmp")
                    || subfix.equals("ai") || subfix.equals("tif")
                    || subfix.equals("tiff") || subfix.equals("wbmp")
                    || subfix.equals("jpe")) {
                result = loader.loadDrawable(R.drawable.file_type_jpg, R.drawable.file_type_unknow);
            } else if (subfix.equals("mov") || subfix.equals("qt")
                    || subfix.equals("mp4")) {
                result = loader.loadDrawable(R.drawable.file_type_mov, R.drawable.file_type_unknow);
            } else if (subfix.equals("mp3") || subfix.equals("wav")) {
                result = loader.loadDrawable(R.drawable.file_type_mp3, R.drawable.file_type_unknow);
            } else if (subfix.equals("pdf")) {
                result = loader.loadDrawable(R.drawable.file_type_pdf, R.drawable.file_type_unknow);
            } else if (subfix.equals("ppt") || subfix.equals("pptx")
                    || subfix.equals("pps")) {
                result = loader.loadDrawable(R.drawable.file_type_ppt, R.drawable.file_type_unknow);
            } else if (subfix.equals("rar") || subfix.equals("zip")
                    || subfix.equals("7z")) {
                result = loader.loadDrawable(R.drawable.file_type_rar, R.drawable.file_type_unknow);
            } else if (subfix.equals("txt")) {
                result = loader.loadDrawable(R.drawable.file_type_txt, R.drawable.file_type_unknow);
            } else if (subfix.equals("xls") || subfix.equals("xlsx")) {
                result = loader.loadDrawable(R.drawable.file_type_xls, R.drawable.file_type_unknow);
            } else if (subfix.equals("amr")) {
                result = loader.loadDrawable(R.drawable.file_type_mp3, R.drawable.file_type_unknow);
            } else if (subfix.equals("apk")) {
                result = loader.loadDrawable(R.drawable.file_type_apk, R.drawable.file_type_unknow);
            } else {
                result = loader.loadDrawable(R.drawable.file_type_unknow, R.drawable.file_type_unknow);
            }
        }
        return result;
    }

    // 文件类型
    private static final int FILE_TYPE_DOC = 0;
    private static final int FILE_TYPE_DOCX = 1;
    private static final int FILE_TYPE_DOCM = 2;
    private static final int FILE_TYPE_HTML = 3;
    private static final int FILE_TYPE_HTM = 4;
    private static final int FILE_TYPE_MHTML = 5;
    private static final int FILE_TYPE_JAVA = 6;
    private static final int FILE_TYPE_JAD = 7;
    private static final int FILE_TYPE_JAR = 8;
    private static final int FILE_TYPE_JPG = 9;
    private static final int FILE_TYPE_JPEG = 10;
    private static final int FILE_TYPE_GIF = 11;
    private static final int FILE_TYPE_PNG = 12;
    private static final int FILE_TYPE_PSD = 13;
    private static final int FILE_TYPE_BMP = 14;
    private static final int FILE_TYPE_AI = 15;
    private static final int FILE_TYPE_TIF = 16;
    private static final int FILE_TYPE_TIFF = 17;
    private static final int FILE_TYPE_WBMP = 18;
    private static final int FILE_TYPE_JPE = 19;
    private static final int FILE_TYPE_MOV = 20;
    private static final int FILE_TYPE_QT = 21;
    private static final int FILE_TYPE_MP4 = 22;
    private static final int FILE_TYPE_AVI = 23;
    private static final int FILE_TYPE_RM = 24;
    private static final int FILE_TYPE_RMVB = 25;
    private static final int FILE_TYPE_MKV = 26;
    private static final int FILE_TYPE_MP3 = 27;
    private static final int FILE_TYPE_WAV = 28;
    private static final int FILE_TYPE_AMR = 29;
    private static final int FILE_TYPE_WMA = 30;
    private static final int FILE_TYPE_PDF = 31;
    private static final int FILE_TYPE_PPT = 32;
    private static final int FILE_TYPE_PPTX = 33;
    private static final int FILE_TYPE_PPS = 34;
    private static final int FILE_TYPE_RAR = 35;
    private static final int FILE_TYPE_ZIP = 36;
    private static final int FILE_TYPE_7Z = 37;
    private static final int FILE_TYPE_GZ = 38;
    private static final int FILE_TYPE_TXT = 39;
    private static final int FILE_TYPE_XLS = 40;
    private static final int FILE_TYPE_XLSX = 41;
    private static final int FILE_TYPE_APK = 42;
    /**
     * These private codes are used only inside getFileIconResId, as a step between the extension
     * text and the drawable. -1 means the extension was not recognized.
     */
    private static final int FILE_TYPE_UNKNOWN = -1;

    /**
     * .
     * 应用：获取文件图标资源ID
     */
    public static int getFileIconResId(String filePath) {
        int resId;
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(filePath)) {
            resId = R.drawable.file_type_unknow;
        } else {
            int fileType = FILE_TYPE_UNKNOWN;
            // No dot, or a dot as the last char, skips the lookup and gives the unknown icon.
            // "notes." and "README" both end there.
            int index = filePath.lastIndexOf('.');
            if (index != -1 && index != filePath.length() - 1) {
                // toLowerCase uses the default locale. Only the text after the last dot is
                // matched, so "a.b/file" yields "b/file" and falls to unknown.
                String subFix = filePath.substring(index + 1).toLowerCase();
                // Step one maps the extension to a type code. Any extension not listed leaves
                // FILE_TYPE_UNKNOWN in place.
                switch (subFix) {
                    case "avi":
                        // file_type_mov
                        fileType = FILE_TYPE_AVI;
                        break;
                    case "doc":
                        // file_type_doc
                        fileType = FILE_TYPE_DOC;
                        break;
                    case "docx":
                        // file_type_doc
                        fileType = FILE_TYPE_DOCX;
                        break;
                    case "docm":
                        // file_type_doc
                        fileType = FILE_TYPE_DOCM;
                        break;

                    case "html":
                        // file_type_html
                        fileType = FILE_TYPE_HTML;
                        break;
                    case "htm":
                        // file_type_html
                        fileType = FILE_TYPE_HTM;
                        break;
                    case "mhtml":
                        // file_type_html
                        fileType = FILE_TYPE_MHTML;
                        break;

                    case "java":
                        // file_type_java
                        fileType = FILE_TYPE_JAVA;
                        break;
                    case "jad":
                        // file_type_java
                        fileType = FILE_TYPE_JAD;
                        break;
                    case "jar":
                        // file_type_java
                        fileType = FILE_TYPE_JAR;
                        break;

                    case "jpg":
                        // file_type_jpg
                        fileType = FILE_TYPE_JPG;
                        break;
                    case "jpeg":
                        // file_type_jpg
                        fileType = FILE_TYPE_JPEG;
                        break;
                    case "gif":
                        // file_type_jpg
                        fileType = FILE_TYPE_GIF;
                        break;
                    case "png":
                        // file_type_jpg
                        fileType = FILE_TYPE_PNG;
                        break;
                    case "psd":
                        // file_type_jpg
                        fileType = FILE_TYPE_PSD;
                        break;
                    case "bmp":
                        // file_type_jpg
                        fileType = FILE_TYPE_BMP;
                        break;
                    case "ai":
                        // file_type_jpg
                        fileType = FILE_TYPE_AI;
                        break;
                    case "tif":
                        // file_type_jpg
                        fileType = FILE_TYPE_TIF;
                        break;
                    case "tiff":
                        // file_type_jpg
                        fileType = FILE_TYPE_TIFF;
                        break;
                    case "wbmp":
                        // file_type_jpg
                        fileType = FILE_TYPE_WBMP;
                        break;
                    case "jpe":
                        // file_type_jpg
                        fileType = FILE_TYPE_JPE;
                        break;

                    case "mov":
                        // file_type_mov
                        fileType = FILE_TYPE_MOV;
                        break;
                    case "qt":
                        // file_type_mov
                        fileType = FILE_TYPE_QT;
                        break;
                    case "mp4":
                        // file_type_mov
                        fileType = FILE_TYPE_MP4;
                        break;
                    case "rm":
                        // file_type_mov
                        fileType = FILE_TYPE_RM;
                        break;
                    case "rmvb":
                        // file_type_mov
                        fileType = FILE_TYPE_RMVB;
                        break;
                    case "mkv":
                        // file_type_mov
                        fileType = FILE_TYPE_MKV;
                        break;

                    case "mp3":
                        // file_type_mp3
                        fileType = FILE_TYPE_MP3;
                        break;
                    case "wav":
                        // file_type_mp3
                        fileType = FILE_TYPE_WAV;
                        break;
                    case "amr":
                        // file_type_mp3
                        fileType = FILE_TYPE_AMR;
                        break;
                    case "wma":
                        // file_type_mp3
                        fileType = FILE_TYPE_WMA;
                        break;

                    case "pdf":
                        // file_type_pdf
                        fileType = FILE_TYPE_PDF;
                        break;

                    case "ppt":
                        // file_type_ppt
                        fileType = FILE_TYPE_PPT;
                        break;
                    case "pptx":
                        // file_type_ppt
                        fileType = FILE_TYPE_PPTX;
                        break;
                    case "pps":
                        // file_type_ppt
                        fileType = FILE_TYPE_PPS;
                        break;

                    case "rar":
                        // file_type_rar
                        fileType = FILE_TYPE_RAR;
                        break;
                    case "zip":
                        // file_type_rar
                        fileType = FILE_TYPE_ZIP;
                        break;
                    case "7z":
                        // file_type_rar
                        fileType = FILE_TYPE_7Z;
                        break;
                    case "gz":
                        // file_type_rar
                        fileType = FILE_TYPE_GZ;
                        break;

                    case "txt":
                        // file_type_txt
                        fileType = FILE_TYPE_TXT;
                        break;

                    case "xls":
                        // file_type_xls
                        fileType = FILE_TYPE_XLS;
                        break;
                    case "xlsx":
                        // file_type_xls
                        fileType = FILE_TYPE_XLSX;
                        break;
                    case "apk":
                        // file_type_apk
                        fileType = FILE_TYPE_APK;
                        break;
                }

                // Step two groups the codes by drawable. For example, "Report.DOCX" becomes
                // "docx", then FILE_TYPE_DOCX, then file_type_doc.
                switch (fileType) {
                    case FILE_TYPE_DOC:
                    case FILE_TYPE_DOCX:
                    case FILE_TYPE_DOCM:
                        resId = R.drawable.file_type_doc;
                        break;

                    case FILE_TYPE_HTML:
                    case FILE_TYPE_HTM:
                    case FILE_TYPE_MHTML:
                        resId = R.drawable.file_type_html;
                        break;

                    case FILE_TYPE_JAVA:
                    case FILE_TYPE_JAD:
                    case FILE_TYPE_JAR:
                        resId = R.drawable.file_type_java;
                        break;

                    case FILE_TYPE_JPG:
                    case FILE_TYPE_JPEG:
                    case FILE_TYPE_GIF:
                    case FILE_TYPE_PNG:
                    case FILE_TYPE_PSD:
                    case FILE_TYPE_BMP:
                    case FILE_TYPE_AI:
                    case FILE_TYPE_TIF:
                    case FILE_TYPE_TIFF:
                    case FILE_TYPE_WBMP:
                    case FILE_TYPE_JPE:
                        resId = R.drawable.file_type_jpg;
                        break;

                    case FILE_TYPE_MOV:
                    case FILE_TYPE_QT:
                    case FILE_TYPE_MP4:
                    case FILE_TYPE_AVI:
                    case FILE_TYPE_RM:
                    case FILE_TYPE_RMVB:
                    case FILE_TYPE_MKV:
                        resId = R.drawable.file_type_mov;
                        break;

                    case FILE_TYPE_MP3:
                    case FILE_TYPE_WAV:
                    case FILE_TYPE_AMR:
                    case FILE_TYPE_WMA:
                        resId = R.drawable.file_type_mp3;
                        break;

                    case FILE_TYPE_PDF:
                        resId = R.drawable.file_type_pdf;
                        break;

                    case FILE_TYPE_PPT:
                    case FILE_TYPE_PPTX:
                    case FILE_TYPE_PPS:
                        resId = R.drawable.file_type_ppt;
                        break;

                    case FILE_TYPE_RAR:
                    case FILE_TYPE_ZIP:
                    case FILE_TYPE_7Z:
                    case FILE_TYPE_GZ:
                        resId = R.drawable.file_type_rar;
                        break;

                    case FILE_TYPE_TXT:
                        resId = R.drawable.file_type_txt;
                        break;

                    case FILE_TYPE_XLS:
                    case FILE_TYPE_XLSX:
                        resId = R.drawable.file_type_xls;
                        break;

                    case FILE_TYPE_APK:
                        resId = R.drawable.file_type_apk;
                        break;

                    // This case catches FILE_TYPE_UNKNOWN, so every path assigns resId.
                    default:
                        resId = R.drawable.file_type_unknow;
                        break;
                }
            } else {
                resId = R.drawable.file_type_unknow;
            }
        }
        return resId;
    }

    /**
     * .
     * 判断类型标识不小于tagID的各列表是否都已加载到预期的条目数量
     */
    public static boolean isSyncComplete(int tagID) {
        // The result stays true unless a checked list is found incomplete.
        boolean isCompleted = true;
        // The three arrays line up by index: each tag goes with one list of currentWorkLog and
        // with that list's expected count. Reordering any one array breaks the pairing.
        int[] tagIDBuffers = new int[]{10, 20, 30, 40, 50, 60};
        ArrayList<?>[] buffers = {WorkLogState.currentWorkLog.plans,
                WorkLogState.currentWorkLog.segments,
                WorkLogState.currentWorkLog.summaries,
                WorkLogState.currentWorkLog.supplements,
                WorkLogState.currentWorkLog.attachments,
                WorkLogState.currentWorkLog.reviews};
        int[] counts = {WorkLogState.currentWorkLog.planCount,
                WorkLogState.currentWorkLog.segmentCount,
                WorkLogState.currentWorkLog.summaryCount,
                WorkLogState.currentWorkLog.supplementCount,
                WorkLogState.currentWorkLog.attachmentCount,
                WorkLogState.currentWorkLog.reviewCount};
        for (int k = 0; k < tagIDBuffers.length; k++) {
            // Only lists whose tag is at least tagID are checked. With tagID 30, the summaries,
            // supplements, attachments and reviews lists are checked. A tagID above 60 checks
            // nothing and returns true.
            if (tagIDBuffers[k] >= tagID) {
                // A list counts as complete only when its size equals its count exactly; a list
                // longer than its count also fails. The loop stops at the first mismatch.
                if (buffers[k].size() != counts[k]) {
                    // 没有完成
                    isCompleted = false;
                    break;
                }
            }
        }
        return isCompleted;
    }

    /**
     * .
     * 应用： 获取总记录
     */
    public static int getTotalCount() {
        // Adds the six expected counts, not the sizes of the loaded lists. For example, counts 2,
        // 0, 1, 0, 3 and 0 give 6.
        int[] counts = {WorkLogState.currentWorkLog.planCount,
                WorkLogState.currentWorkLog.segmentCount,
                WorkLogState.currentWorkLog.summaryCount,
                WorkLogState.currentWorkLog.supplementCount,
                WorkLogState.currentWorkLog.attachmentCount,
                WorkLogState.currentWorkLog.reviewCount};
        int ret = 0;
        for (int i = 0; i < counts.length; i++) {
            ret += counts[i];
        }
        return ret;
    }

    /**
     * .
     * 获取是否是当前用户的
     *
     * @return boolean
     */
    public static boolean isCurrentUser() {
        boolean ret = false;
        // If either the work-log jid or the account owner is null, the method returns false.
        // GlobalConfig.account itself must be non-null before this is called.
        if (WorkLogState.currentWorkLog.jid != null && GlobalConfig.account.owner != null) {
            ret = WorkLogState.currentWorkLog.jid.equals(GlobalConfig.account.owner.userId);
        }
        return ret;
    }

    /**
     * .
     * 按屏幕像素划分屏幕尺寸等级
     */
    public static String getScreenSizeBucket(JUIBaseActivity activity) {
        // Read the array as three (width, height) pairs in pixels: (320, 480), (480, 800) and
        // (600, 1024). Every test below uses >=.
        int[] buckets = {320, 480, 480, 800, 600, 1024};
        int[] rvt = new int[2];
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The size comes from the resource display metrics, so it follows the current orientation.
        // A 720x1280 portrait screen reads as 1280x720 in landscape.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width2 = dm.widthPixels;
        int height2 = dm.heightPixels;
        // Dividing by 1 leaves the pixel counts unchanged; the casts only turn them back into
        // ints.
        double xbucket = (double) width2 / (double) 1;
        double ybucket = (double) height2 / (double) 1;
        rvt[0] = (int) xbucket;
        rvt[1] = (int) ybucket;
        // Below 320x480 on either axis, the screen is "small". For example, 240x320 is small.
        if (rvt[0] >= buckets[0] && rvt[1] >= buckets[1]) {
            // Screens that pass the first pair but fail the second are "normal". For example,
            // 480x640 fails because 640 < 800, and landscape 1280x720 fails because 720 < 800.
            if (!(rvt[0] >= buckets[2] && rvt[1] >= buckets[3])) {
                return "normal";
            } else if (rvt[0] >= buckets[4] && rvt[1] >= buckets[5]) {
                if ((rvt[0] >= buckets[4] && rvt[1] >= buckets[5])
                        || (rvt[0] < buckets[4] && rvt[1] < buckets[5])) {
                    return "oversized";
                } else {
                    return "normal";
                }
            } else {
                // Screens that pass the second pair but not the third are "large". For example,
                // 540x960 is large because 540 < 600.
                return "large";
            }
        } else {
            return "small";
        }
    }

    /**
     * .
     * 获取屏幕级别
     */
    public static String getScreenCategory(JUIBaseActivity activity) {
        String ret = null;
        // Three (width, height) thresholds: (320, 480), (480, 800) and (800, 1280). Unlike
        // getScreenSizeBucket, each test here is strict, so a screen exactly on a threshold drops
        // to the lower class.
        int[] buckets = {320, 480, 480, 800, 800, 1280};
        int[] rvt = new int[2];
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width2 = dm.widthPixels;
        int height2 = dm.heightPixels;
        double xbucket = (double) width2 / (double) 1;
        double ybucket = (double) height2 / (double) 1;
        rvt[0] = (int) xbucket;
        rvt[1] = (int) ybucket;
        // 比较x和y
        if ((rvt[0] > buckets[0]) && (rvt[1] > buckets[1])) {
            // Exactly 480x800 fails here and comes out "normal".
            if ((rvt[0] > buckets[2]) && (rvt[1] > buckets[3])) {
                // 1080x1920 exceeds 800x1280 and is "oversized". 720x1280 fails on width (720 <=
                // 800) and is "large".
                if ((rvt[0] > buckets[4]) && (rvt[1] > buckets[5])) {
                    ret = "oversized";
                } else {
                    ret = "large";
                }
            } else {
                ret = "normal";
            }
        } else {
            ret = "small";
        }
        return ret;
    }

    /**
     * 复制文件到相册目录
     *
     * @param dir 源文件路径
     * @return 目标路径
     */
    @SuppressLint("NewApi")
    public static String copyFileToDcim(String dir) {
        String temp = null;
        if (dir != null) {
            // The file name is the text after the last '/'. A path with no '/' is used whole,
            // because lastIndexOf returns -1.
            String fileName = dir.substring(dir.lastIndexOf("/") + 1, dir.length()).replaceAll("/", "");
            // The target is the public DCIM directory plus the same file name, so any existing
            // file of that name is overwritten.
            temp = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" + fileName;
            File f = new File(dir);
            // The DCIM path is returned even when the source is missing or the copy throws.
            // Callers cannot tell from the result whether the copy happened.
            if (f.exists()) {
                try {
                    File f1 = new File(temp);
                    int byteread;
                    byte[] buffer = new byte[1024];
                    // The copy runs in 1024-byte chunks. The nested finally blocks close the
                    // output before the input, on success or failure.
                    InputStream inStream = new FileInputStream(f);
                    try {
                        FileOutputStream fs = new FileOutputStream(f1);
                        try {
                            while ((byteread = inStream.read(buffer)) != -1) {
                                fs.write(buffer, 0, byteread);
                            }
                            fs.flush();
                        } finally {
                            fs.close();
                        }
                    } finally {
                        inStream.close();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return temp;
    }

    /**
     * Decodes the stream and writes it to path as JPEG at quality 80; returns the File, or null
     * for a null stream or if decoding or writing failed.
     */
    public static File saveBitmapAsJpeg(InputStream inputStream, String path) {
        File file = null;
        if (inputStream != null) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // BitmapFactory.decodeStream returns null for data it cannot decode. The compress
                // call then throws, and the catch block turns that into a null result.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                // The whole JPEG is buffered in memory first and written to the file in one call.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                file = new File(path);
                // An existing file is not an error: the FileOutputStream below truncates it and
                // writes over it.
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(bos.toByteArray());
                    fos.flush();
                } finally {
                    fos.close();
                }
                bos.close();
                inputStream.close();
            } catch (Exception e) {
                // A failure after the file was opened still returns null, and whatever bytes were
                // already written stay on disk.
                file = null;
            } finally {
                // Closes the input stream on every path, including failures before the explicit
                // close.
                IoUtils.closeQuietly(inputStream);
            }
        }
        return file;
    }

    public static boolean isKitKatOrLater() {
        // KITKAT is API level 19, so this is true on 19 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 是否为MIUI系统
     *
     * @return boolean
     */
    public static boolean isMiuiRom() {
        boolean isMiunPlatform = false;
        try {
            // Any non-empty value of the property counts as MIUI. A failed read returns null,
            // which TextUtils.isEmpty treats as empty, so the result is false.
            if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
                isMiunPlatform = true;
            }
        } catch (Exception e) {
            // ignore
        }
        return isMiunPlatform;
    }

    /**
     * 读取系统属性
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runtime.exec(String) splits the command on whitespace, so propName is passed to
            // getprop as separate arguments if it contains spaces.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first line of output is read. If the process prints nothing, readLine
            // returns null and so does the method.
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            // The finally block closes the reader a second time; closing an already closed
            // BufferedReader has no effect.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return line;
    }
}
