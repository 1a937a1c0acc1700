/*
 * Keeps process-wide settings and session state in public static fields that other screens read
 * and write directly. Alongside them sit static helpers that need no instance: storage paths, a
 * MIME lookup by file extension, recursive size and delete routines, a date difference, a few text
 * formatters and a pending counter. initStorageDirs has to run before the skins, system and
 * channel-image getters, because those only append to baseDir. clearDirectory and deleteDirectory
 * call each other to empty a tree from the bottom up before removing each directory.
 * checkFirstLogin keeps its one flag in SharedPreferences, so its answer survives restarts.
 */
package com.ixrarel.mobile.android.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AppUtils {

    /**
     * Carries three strings in public fields with no checks or defaults beyond null; callers
     * decide what each slot means.
     */
    public static class ValueBundle {
        public String first;
        public String second;
        public String third;

        public ValueBundle() {
            // Never runs; only references the hotfix Hack class.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * The three byte codes are public and static but not final, so any caller can reassign them
     * for the whole process.
     */
    public static class Constants {
        public static byte mBaseType = (byte) 12;
        public static byte mCurrentWeekType = (byte) 13;
        public static byte mNextWeekType = (byte) 14;

        public Constants() {
            // Never runs; only references the hotfix Hack class.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Adjusted through the pending helpers further down; as an int field it starts at 0 without an
     * initializer.
     */
    public static int pendingCount;
    public static PackageInfo packageInfo;
    public static String mCurrentServer;
    /**
     * Must stay declared above mCurrentParentNo, mCurrentTitle and mCurrentSummary: static fields
     * are initialized in textual order, so moving it below them would leave those three null
     * instead of empty.
     */
    public static String emptyString = "";
    public static String userId = null;
    public static int errorCode = 0;
    public static int readmailCount = 0;
    public static String LastPath = null;
    public static String jdiDir = null;
    /** The device's id (PatchApplication.getDeviceId), sent with the requests that name the device. */
    public static String token = null;
    /** The client's version name (PatchApplication), sent as the client version. */
    public static String emptyText = null;
    /** The client's full version, "name.code" (PatchApplication). */
    public static String mainCachePath = null;
    /** Server time less this device's time, in ms (set at login from the server's token). */
    public static long timestamp = 0L;
    public static long lastSyncTime = 0L;
    // Settings and states that the settings screens, the login and the message layer set and read.
    public static byte thumbType = 0;
    public static byte gravity = 0;
    public static byte level = 0;
    /** The stage of the company's edition that the group screens check (1: group changes not available); 0 until set. */
    public static int stage = 0;
    public static byte sizeUnit = 0;
    public static byte quality = 0;
    public static byte fileType = 0;
    public static int pageType = 0;
    public static boolean cacheEnabled = false;
    public static boolean isOffline = false;
    public static boolean isLoaded = false;
    public static boolean debugEnabled = false;
    public static String serverUrl = null;
    public static String subject = null;
    public static String message = null;
    /** The last location, {longitude, latitude}. */
    public static float[] floatBuffer = new float[2];
    public static String baseDir = null;
    /** Where the chat's voice recordings are written (baseDir/record), set with baseDir. */
    public static String recordDir = null;
    public static boolean DEBUG = true;
    public static boolean DEBUG_CACHE = true;
    public static byte mCurrentQuality = (byte) 1;
    public static byte mCurrentModel = (byte) 0;
    public static byte mCurrentSort = (byte) 1;
    public static byte mCurrentImageSort = (byte) 1;
    public static byte mCurrentSortField = (byte) -1;
    public static byte viewType = (byte) 1;
    public static byte mediaType = (byte) 1;
    public static byte colorMode = (byte) 1;
    public static byte zeroFlag = (byte) 1;
    /**
     * Private and read or changed only through getMode and setMode; starts at 1.
     */
    private static byte Mode = (byte) 1;
    /**
     * Private and reached only through getSize_RSS and setSize_RSS; starts at 600.
     */
    private static int rssSize = 600;
    public static byte showImage = (byte) 1;
    public static byte showImageSort = (byte) 1;
    public static int showPicWidth = 200;
    public static int showPicHeight = 200;
    public static int maxLines = -1;
    public static byte sortOrder = (byte) -1;
    public static byte mOrientation = (byte) 0;
    public static boolean isBusy = false;
    public static boolean isLoading = false;
    public static byte mNetwokConnectedType = (byte) 0;
    public static byte mGesture = (byte) 0;
    public static byte maxRetries = (byte) 3;
    public static byte startFlag = (byte) 0;
    public static boolean isPaused = false;
    public static boolean mRequesting = false;
    public static String mCurrentParentNo = emptyString;
    public static String mCurrentKeyword = null;
    public static byte videoOldGallery = (byte) 1;
    public static byte mQuestionAnswerType = (byte) 1;
    public static long pauseTime = 0;
    public static byte mCurrentRetryOnConnection = (byte) 1;
    public static int timeoutMs = 30000;
    /**
     * Private and reached only through getIndex and setIndex; starts at 0.
     */
    private static int idx = 0;
    public static float[] hh = new float[2];
    public static int[] screenSize = new int[2];
    public static String mCurrentTitle = emptyString;
    public static String mCurrentSummary = emptyString;
    public static String title = null;
    public static String url1 = null;
    public static String url2 = null;

    public AppUtils() {
        // Never runs; only references the hotfix Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static byte getMode() {
        return Mode;
    }

    public static void setMode(byte mode) {
        Mode = mode;
    }

    public static int getSize_RSS() {
        return rssSize;
    }

    public static void setSize_RSS(int size_RSS) {
        rssSize = size_RSS;
    }

    /**
     * Sets baseDir, jdiDir and recordDir together, so call it before the directory getters below,
     * which all append to baseDir. With write permission all three sit under the shared external
     * storage root: baseDir is root/ixrarel, jdiDir is the sibling root/jdi/ with a trailing
     * slash, and recordDir is root/ixrarel/record without one.
     */
    public static void initStorageDirs(Context context) {
        // 0 means the permission is granted
        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            String path = Environment.getExternalStorageDirectory().getPath();
            baseDir = path + "/ixrarel";
            jdiDir = path + "/jdi/";
            recordDir = baseDir + "/record";
            return;
        }
        // Without write permission, paths fall back to the app-specific external files directory.
        // jdiDir then sits inside baseDir rather than beside it, unlike the shared-storage branch.
        // If external storage is unavailable, the internal files directory is used instead.
        File externalDir = context.getExternalFilesDir("ixrarel");
        if (externalDir == null) {
            externalDir = new File(context.getFilesDir(), "ixrarel");
        }
        baseDir = externalDir.getAbsolutePath();
        jdiDir = baseDir + "/jdi/";
        recordDir = baseDir + "/record";
    }

    /**
     * Before initStorageDirs has set baseDir, string concatenation turns the null into the text
     * "null", giving a relative path such as null/skins/; the two getters below behave the same
     * way. Each result ends with a slash so a file name can be appended directly.
     */
    public static String getSkinsDir() {
        return baseDir + File.separator + "skins/";
    }

    public static String getSystemDir() {
        return baseDir + File.separator + "systemp/";
    }

    public static String getWapChannelImagesDir() {
        return baseDir + File.separator + "wapchannelimages/";
    }

    /**
     * Looks up a MIME type by extension with exact, case-sensitive comparisons, so "JPG" returns
     * null while "jpg" gives image/jpeg. The first matching branch wins, and an extension with no
     * branch falls through to null.
     */
    public static String getMimeType(File file) {
        if (file == null) {
            return null;
        }
        String path = file.getPath();
        // Keeps only the last path segment, split on a literal slash rather than File.separator.
        path = path.substring(path.lastIndexOf("/") + 1, path.length());
        // For "/a/b/photo.tar.gz" this leaves "gz", giving application/x-gzip. With no dot,
        // lastIndexOf gives -1 and substring(0) keeps the whole name, so a file called zip is
        // typed as application/zip; a name ending in a dot leaves an empty string, which the next
        // check turns into null.
        path = path.substring(path.lastIndexOf(".") + 1, path.length());
        if ("".equals(path)) {
            return null;
        }
        if ("zip".equals(path)) {
            return "application/zip";
        }
        if ("abs".equals(path)) {
            return "audio/x-mpeg";
        }
        if ("ai".equals(path)) {
            return "application/postscript";
        }
        if ("aif".equals(path)) {
            return "audio/x-aiff";
        }
        if ("aifc".equals(path)) {
            return "audio/x-aiff";
        }
        if ("aiff".equals(path)) {
            return "audio/x-aiff";
        }
        if ("aim".equals(path)) {
            return "application/x-aim";
        }
        if ("art".equals(path)) {
            return "image/x-jg";
        }
        if ("asx".equals(path)) {
            return "video/x-ms-asf";
        }
        if ("asf".equals(path)) {
            return "video/x-ms-asf";
        }
        if ("au".equals(path)) {
            return "audio/basic";
        }
        if ("avi".equals(path)) {
            return "video/x-msvideo";
        }
        if ("avx".equals(path)) {
            return "video/x-rad-screenplay";
        }
        if ("bcpio".equals(path)) {
            return "application/x-bcpio";
        }
        if ("bin".equals(path)) {
            return "application/octet-stream";
        }
        if ("bmp".equals(path)) {
            return "image/bmp";
        }
        if ("body".equals(path)) {
            return "text/html";
        }
        if ("cdf".equals(path)) {
            return "application/x-cdf";
        }
        if ("cer".equals(path)) {
            return "application/x-x509-ca-cert";
        }
        if ("class".equals(path)) {
            return "application/java";
        }
        if ("cpio".equals(path)) {
            return "application/x-cpio";
        }
        if ("csh".equals(path)) {
            return "application/x-csh";
        }
        if ("css".equals(path)) {
            return "text/css";
        }
        if ("dib".equals(path)) {
            return "image/bmp";
        }
        if ("doc".equals(path)) {
            return "application/msword";
        }
        if ("dtd".equals(path)) {
            return "application/xml-dtd";
        }
        if ("dv".equals(path)) {
            return "video/x-dv";
        }
        if ("dvi".equals(path)) {
            return "application/x-dvi";
        }
        if ("eps".equals(path)) {
            return "application/postscript";
        }
        if ("etx".equals(path)) {
            return "text/x-setext";
        }
        if ("exe".equals(path)) {
            return "application/octet-stream";
        }
        if ("gif".equals(path)) {
            return "image/gif";
        }
        if ("gtar".equals(path)) {
            return "application/x-gtar";
        }
        if ("gz".equals(path)) {
            return "application/x-gzip";
        }
        if ("hdf".equals(path)) {
            return "application/x-hdf";
        }
        if ("hqx".equals(path)) {
            return "application/mac-binhex40";
        }
        if ("htc".equals(path)) {
            return "text/x-component";
        }
        if ("htm".equals(path)) {
            return "text/html";
        }
        if ("hqx".equals(path)) {
            return "application/mac-binhex40";
        }
        if ("ief".equals(path)) {
            return "image/ief";
        }
        if ("jad".equals(path)) {
            return "text/vnd.sun.j2me.app-descriptor";
        }
        if ("jar".equals(path)) {
            return "application/java-archive";
        }
        if ("java".equals(path)) {
            return "text/plain";
        }
        if ("jnlp".equals(path)) {
            return "application/x-java-jnlp-file";
        }
        if ("jpe".equals(path)) {
            return "image/jpeg";
        }
        if ("jpeg".equals(path)) {
            return "image/jpeg";
        }
        if ("jpg".equals(path)) {
            return "image/jpeg";
        }
        if ("js".equals(path)) {
            return "text/javascript";
        }
        if ("jsf".equals(path)) {
            return "text/plain";
        }
        if ("jspf".equals(path)) {
            return "text/plain";
        }
        if ("kar".equals(path)) {
            return "audio/x-midi";
        }
        if ("latex".equals(path)) {
            return "application/x-latex";
        }
        if ("m3u".equals(path)) {
            return "audio/x-mpegurl";
        }
        if ("mac".equals(path)) {
            return "image/x-macpaint";
        }
        if ("man".equals(path)) {
            return "application/x-troff-man";
        }
        if ("mathml".equals(path)) {
            return "application/mathml+xml";
        }
        if ("me".equals(path)) {
            return "application/x-troff-me";
        }
        if ("mid".equals(path)) {
            return "audio/x-midi";
        }
        if ("midi".equals(path)) {
            return "audio/x-midi";
        }
        if ("mif".equals(path)) {
            return "application/x-mif";
        }
        if ("mov".equals(path)) {
            return "video/quicktime";
        }
        if ("movie".equals(path)) {
            return "video/x-sgi-movie";
        }
        if ("mp1".equals(path)) {
            return "audio/x-mpeg";
        }
        if ("mp2".equals(path)) {
            return "audio/x-mpeg";
        }
        if ("mp3".equals(path)) {
            return "audio/x-mpeg";
        }
        if ("mp4".equals(path)) {
            return "video/mp4";
        }
        if ("mpa".equals(path)) {
            return "audio/x-mpeg";
        }
        if ("mpe".equals(path)) {
            return "video/mpeg";
        }
        if ("mpeg".equals(path)) {
            return "video/mpeg";
        }
        if ("mpega".equals(path)) {
            return "audio/x-mpeg";
        }
        if ("mpg".equals(path)) {
            return "video/mpeg";
        }
        if ("mpv2".equals(path)) {
            return "video/mpeg2";
        }
        if ("ms".equals(path)) {
            return "application/x-wais-source";
        }
        if ("nc".equals(path)) {
            return "application/x-netcdf";
        }
        if ("oda".equals(path)) {
            return "application/oda";
        }
        if ("odb".equals(path)) {
            return "application/vnd.oasis.opendocument.database";
        }
        if ("odc".equals(path)) {
            return "application/vnd.oasis.opendocument.chart";
        }
        if ("odf".equals(path)) {
            return "application/vnd.oasis.opendocument.formula";
        }
        if ("odg".equals(path)) {
            return "application/vnd.oasis.opendocument.graphics";
        }
        if ("odi".equals(path)) {
            return "application/vnd.oasis.opendocument.image";
        }
        if ("odm".equals(path)) {
            return "application/vnd.oasis.opendocument.text-master";
        }
        if ("odp".equals(path)) {
            return "application/vnd.oasis.opendocument.presentation";
        }
        if ("ods".equals(path)) {
            return "application/vnd.oasis.opendocument.spreadsheet";
        }
        if ("odt".equals(path)) {
            return "application/vnd.oasis.opendocument.text";
        }
        if ("ogg".equals(path)) {
            return "application/ogg";
        }
        if ("otg".equals(path)) {
            return "application/vnd.oasis.opendocument.graphics-template";
        }
        if ("oth".equals(path)) {
            return "application/vnd.oasis.opendocument.text-web";
        }
        if ("otp".equals(path)) {
            return "application/vnd.oasis.opendocument.presentation-template";
        }
        if ("ots".equals(path)) {
            return "application/vnd.oasis.opendocument.spreadsheet-template";
        }
        if ("ott".equals(path)) {
            return "application/vnd.oasis.opendocument.text-template";
        }
        if ("pbm".equals(path)) {
            return "image/x-portable-bitmap";
        }
        if ("pct".equals(path)) {
            return "image/pict";
        }
        if ("pdf".equals(path)) {
            return "application/pdf";
        }
        if ("pgm".equals(path)) {
            return "image/x-portable-graymap";
        }
        if ("pic".equals(path)) {
            return "image/pict";
        }
        if ("pict".equals(path)) {
            return "image/pict";
        }
        if ("pls".equals(path)) {
            return "audio/x-scpls";
        }
        if ("png".equals(path)) {
            return "image/png";
        }
        if ("pnm".equals(path)) {
            return "image/x-portable-anymap";
        }
        if ("pnt".equals(path)) {
            return "image/x-macpaint";
        }
        if ("ppm".equals(path)) {
            return "image/x-portable-pixmap";
        }
        if ("ppt".equals(path)) {
            return "application/vnd.ms-powerpoint";
        }
        if ("pps".equals(path)) {
            return "application/vnd.ms-powerpoint";
        }
        if ("ps".equals(path)) {
            return "application/postscript";
        }
        if ("psd".equals(path)) {
            return "image/x-photoshop";
        }
        if ("qt".equals(path)) {
            return "video/quicktime";
        }
        if ("qti".equals(path)) {
            return "image/x-quicktime";
        }
        if ("qtif".equals(path)) {
            return "image/x-quicktime";
        }
        if ("ras".equals(path)) {
            return "image/x-cmu-raster";
        }
        if ("rdf".equals(path)) {
            return "application/rdf+xml";
        }
        if ("rgb".equals(path)) {
            return "image/x-rgb";
        }
        if ("rm".equals(path)) {
            return "application/vnd.rn-realmedia";
        }
        if ("roff".equals(path)) {
            return "application/x-troff";
        }
        if ("rtf".equals(path)) {
            return "application/rtf";
        }
        if ("rtx".equals(path)) {
            return "text/richtext";
        }
        if ("sh".equals(path)) {
            return "application/x-sh";
        }
        if ("shar".equals(path)) {
            return "application/x-shar";
        }
        if ("shtml".equals(path)) {
            return "text/x-server-parsed-html";
        }
        if ("smf".equals(path)) {
            return "audio/x-midi";
        }
        if ("sit".equals(path)) {
            return "application/x-stuffit";
        }
        if ("snd".equals(path)) {
            return "audio/basic";
        }
        if ("src".equals(path)) {
            return "application/x-wais-source";
        }
        if ("sv4cpio".equals(path)) {
            return "application/x-sv4cpio";
        }
        if ("sv4crc".equals(path)) {
            return "application/x-sv4crc";
        }
        if ("svg".equals(path)) {
            return "image/svg+xml";
        }
        if ("svgz".equals(path)) {
            return "image/svg+xml";
        }
        if ("swf".equals(path)) {
            return "application/x-shockwave-flash";
        }
        if ("t".equals(path)) {
            return "application/x-troff";
        }
        if ("tar".equals(path)) {
            return "application/x-tar";
        }
        if ("tcl".equals(path)) {
            return "application/x-tcl";
        }
        if ("tex".equals(path)) {
            return "application/x-tex";
        }
        if ("texi".equals(path)) {
            return "application/x-texinfo";
        }
        if ("texinfo".equals(path)) {
            return "application/x-texinfo";
        }
        if ("tif".equals(path)) {
            return "image/tiff";
        }
        if ("tiff".equals(path)) {
            return "image/tiff";
        }
        if ("tr".equals(path)) {
            return "application/x-troff";
        }
        if ("tsv".equals(path)) {
            return "text/tab-separated-values";
        }
        if ("txt".equals(path)) {
            return "text/plain";
        }
        if ("ulw".equals(path)) {
            return "audio/basic";
        }
        if ("ustar".equals(path)) {
            return "application/x-ustar";
        }
        if ("vxml".equals(path)) {
            return "application/voicexml+xml";
        }
        if ("xbm".equals(path)) {
            return "image/x-xbitmap";
        }
        if ("xht".equals(path)) {
            return "application/xhtml+xml";
        }
        if ("xhtml".equals(path)) {
            return "application/xhtml+xml";
        }
        if ("xls".equals(path)) {
            return "application/vnd.ms-excel";
        }
        if ("xml".equals(path)) {
            return "application/xml";
        }
        if ("xpm".equals(path)) {
            return "image/x-xpixmap";
        }
        if ("xsl".equals(path)) {
            return "application/xml";
        }
        if ("xslt".equals(path)) {
            return "application/xslt+xml";
        }
        if ("xul".equals(path)) {
            return "application/vnd.mozilla.xul+xml";
        }
        if ("xwd".equals(path)) {
            return "image/x-xwindowdump";
        }
        if ("vsd".equals(path)) {
            return "application/x-visio";
        }
        if ("wav".equals(path)) {
            return "audio/x-wav";
        }
        if ("wbmp".equals(path)) {
            return "image/vnd.wap.wbmp";
        }
        if ("wml".equals(path)) {
            return "text/vnd.wap.wml";
        }
        if ("wmlc".equals(path)) {
            return "application/vnd.wap.wmlc";
        }
        if ("wmls".equals(path)) {
            return "text/vnd.wap.wmlscript";
        }
        if ("wmlscriptc".equals(path)) {
            return "application/vnd.wap.wmlscriptc";
        }
        if ("wmv".equals(path)) {
            return "video/x-ms-wmv";
        }
        if ("wrl".equals(path)) {
            return "x-world/x-vrml";
        }
        if ("wspolicy".equals(path)) {
            return "application/wspolicy+xml";
        }
        if ("Z".equals(path)) {
            return "application/x-compress";
        }
        if ("z".equals(path)) {
            return "application/x-compress";
        }
        if ("vsd".equals(path)) {
            return "application/x-visio";
        }
        if ("vsd".equals(path)) {
            return "application/x-visio";
        }
        return null;
    }

    /**
     * Sums the lengths of all regular files below a directory, recursing into subdirectories;
     * directory entries themselves add nothing and a missing path gives 0. Passed a plain file,
     * listFiles returns null, the loop throws, the exception is printed and 0 is returned; an
     * unreadable subdirectory likewise counts as 0 inside its own recursive call while the outer
     * sum continues.
     */
    public static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            try {
                File[] fileList = file.listFiles();
                for (int i = 0; i < fileList.length; i++) {
                    size = fileList[i].isDirectory() ? size + getFileSize(fileList[i]) : size + fileList[i].length();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Below 1000 prints raw bytes; otherwise it multiplies by 10, divides by 1024, 1024 squared or
     * 1024 cubed with long division, then divides by 10.0, leaving one decimal rounded down.
     * Example: 1500 gives 15000/1024 = 14, so "1.4K"; 2,500,000 gives 25,000,000/1,048,576 = 23,
     * so "2.3M". The switch points are decimal thresholds, so 1000 shows as "0.9K" (10000/1024 =
     * 9).
     */
    public static String formatFileSize(long fileS) {
        return fileS < 1000 ? fileS + "B" : fileS < 1024000 ? (((double) ((fileS * 10) / 1024)) / 10.0d) + "K" : fileS < 1048576000 ? (((double) ((fileS * 10) / 1048576)) / 10.0d) + "M" : (((double) ((fileS * 10) / 1073741824)) / 10.0d) + "G";
    }

    /**
     * Empties a directory but keeps the directory itself: plain files are deleted directly, and
     * each subdirectory is emptied and then removed through deleteDirectory. Returns true only
     * when at least one subdirectory was met, so a directory holding only files, a missing path or
     * a non-directory gives false even if files were deleted. Results of the individual deletes
     * are not checked.
     */
    public static boolean clearDirectory(String dirPath) {
        boolean flag = false;
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            String[] tempList = dir.list();
            if (tempList != null) {
                for (String str : tempList) {
                    File temp;
                    // Avoids a doubled separator when the caller's path already ends with one.
                    if (dirPath.endsWith(File.separator)) {
                        temp = new File(dirPath + str);
                    } else {
                        temp = new File(dirPath + File.separator + str);
                    }
                    if (temp.isFile()) {
                        temp.delete();
                    }
                    if (temp.isDirectory()) {
                        // Emptying first is needed because File.delete fails on a non-empty
                        // directory; deleteDirectory then runs clearDirectory again, which finds
                        // nothing left, before deleting the directory. The recursive path is
                        // joined with a literal slash here, unlike temp above.
                        clearDirectory(dirPath + "/" + str);
                        deleteDirectory(dirPath + "/" + str);
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Removes a whole tree: clearDirectory removes everything below, then the now-empty directory
     * itself is deleted. A failed delete returns silently, and exceptions such as the one from a
     * null path are printed and swallowed.
     */
    public static void deleteDirectory(String filePath) {
        try {
            clearDirectory(filePath);
            new File(filePath.toString()).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null path or a missing file does nothing. Called on a non-empty directory, File.delete
     * fails, so trees go through deleteDirectory instead.
     */
    public static void deleteFile(String filePath) {
        if (filePath != null) {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Returns the text before the first underscore: "ab_cd_ef" gives "ab". Null input, no
     * underscore, or an underscore at index 0 as in "_ab" all give null rather than an empty
     * string.
     */
    public static String getUnderscorePrefix(String s) {
        String str = null;
        if (s != null) {
            int index = s.indexOf("_");
            if (index > 0) {
                str = s.substring(0, index);
            }
        }
        return str;
    }

    /**
     * Parses both dates with the colon-separated pattern yyyy:MM:dd, so hyphenated dates throw
     * ParseException. It takes bdate's milliseconds minus smdate's and divides by 86,400,000 ms
     * per day with long division, truncating toward zero; the result is negative when bdate is
     * earlier. A new SimpleDateFormat per call means no instance of that non-thread-safe class is
     * shared.
     */
    public static int daysBetween(String smdate, String bdate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(smdate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdate));
        return Integer.parseInt(String.valueOf((cal.getTimeInMillis() - time1) / 86400000));
    }

    /**
     * Shows num/iTotalNum in tv, colouring only the num part when num exceeds the total and is
     * non-zero. Example: num 5 and total 3 give a coloured 5 followed by a plain /3, while num 2
     * and total 3 give a plain 2/3.
     */
    public static void setHighlightedCount(TextView tv, int color, int num, int iTotalNum) {
        String countStr = num + "";
        if (num <= iTotalNum || num == 0) {
            tv.setText(countStr);
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder(countStr);
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text appended right after the span, the
            // /total below, does not take on the colour.
            style.setSpan(new ForegroundColorSpan(color), 0, countStr.length(), 33);
            tv.setText(style);
        }
        // Appending after setText keeps the span already set on num, and the total is always shown
        // in the default colour.
        tv.append("/");
        tv.append(iTotalNum + "");
    }

    /**
     * These helpers adjust the shared counter pendingCount. The decrement and subtract methods
     * clamp the counter at 0, while the add and set methods accept any value, including a negative
     * one.
     */
    public static void incrementPending() {
        pendingCount++;
    }

    public static void decrementPending() {
        pendingCount--;
        if (pendingCount < 0) {
            pendingCount = 0;
        }
    }

    public static void addPending(int iPending) {
        pendingCount += iPending;
    }

    public static void subtractPending(int iPending) {
        pendingCount -= iPending;
        if (pendingCount < 0) {
            pendingCount = 0;
        }
    }

    public static void setPending(int iPending) {
        pendingCount = iPending;
    }

    /** The notification shown under this id (a conversation's, ChatSession.getNotifyId) is taken away. */
    public static void cancelNotification(int id) {
        com.ixrarel.mobile.android.baseui.notify.NotifyManager.getInstance(com.ixrarel.mobile.android.patch.AppHelper.getAppContext()).cancel(id);
    }

    /**
     * HONEYCOMB is API level 11, so this is true on that release and every later one.
     */
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Returns true on the first call for this app's stored preferences and writes false at once,
     * so any later call, even in the same session, returns false until app data is cleared. commit
     * writes synchronously, so the flag is stored before this returns.
     */
    public static boolean checkFirstLogin(Context context) {
        SharedPreferences data = context.getSharedPreferences("ixrarel_first_login", Context.MODE_PRIVATE);
        boolean result = data.getBoolean("firstLogin", true);
        if (result) {
            SharedPreferences.Editor editor = data.edit();
            editor.putBoolean("firstLogin", false);
            editor.commit();
        }
        return result;
    }

    public static int getIndex() {
        return idx;
    }

    /**
     * The parameter shadows the static field, so the class name is needed to assign it.
     */
    public static void setIndex(int idx) {
        AppUtils.idx = idx;
    }

    /**
     * Splits origin on splitTag, then rejoins the pieces in groups of at most limit, each group
     * joined with splitTag. Example: "a,b,c,d,e" with "," and limit 2 buffers "a,", closes "a,b",
     * buffers "c,", closes "c,d", then adds "e" alone as the last piece, giving "a,b", "c,d" and
     * "e".
     */
    public static ArrayList<String> splitWithLimit(String origin, String splitTag, Integer limit) {
        ArrayList<String> resultList = new ArrayList<>();
        // Empty origin or tag, or a limit of 1 or less, returns a single-element list holding
        // origin unchanged, which may be null.
        if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(splitTag) || limit.intValue() <= 1) {
            resultList.add(origin);
        } else {
            // String.split treats splitTag as a regular expression and drops trailing empty
            // pieces, while the rejoin below appends it literally; a tag such as "." or "|"
            // therefore splits differently from how it is rejoined.
            String[] contactsSplit = origin.split(splitTag);
            int contactsCount = contactsSplit.length;
            StringBuilder sb = new StringBuilder();
            int splitCount = 0;
            for (int i = 0; i < contactsCount; i++) {
                // A group closes once it holds limit pieces, since splitCount counts those already
                // buffered, or at the last piece, which flushes any shorter remainder; resetting
                // the builder and counter starts the next group.
                if (i == contactsCount - 1 || splitCount == limit.intValue() - 1) {
                    sb.append(contactsSplit[i]);
                    resultList.add(sb.toString());
                    sb.delete(0, sb.length());
                    splitCount = 0;
                } else {
                    splitCount++;
                    sb.append(new StringBuilder().append(contactsSplit[i]).append(splitTag).toString());
                }
            }
        }
        return resultList;
    }

    /**
     * Longer input is cut to length - 1 characters plus three dots, so the result is length + 2
     * characters long: truncate("abcdef", 4) gives "abc...". Null passes through, and input no
     * longer than length is returned as it is.
     */
    public static String truncate(String input, int length) {
        if (input == null) {
            return null;
        }
        if (input.length() <= length) {
            return input;
        }
        return input.substring(0, length - 1) + "...";
    }
}
