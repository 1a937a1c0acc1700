/*
 * Converts an incoming Android send or view intent into a ShareInfo and turns each URI into a
 * local file path. parseShareIntent wraps buildShareInfo and returns null on any exception.
 * buildShareInfo picks text, image, file or multi-file by action, MIME type and extras.
 * resolvePath chooses how each URI becomes a path: it streams an image into a new .jpg, copies a
 * content URI into the user's file folder through copyUriToFile, or looks the path up in
 * MediaStore.
 */
package com.ixrarel.mobile.android.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixrarel.worklog.sync.WorkLogUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.util.IoUtils;
import com.ui.worklog.presenter.WorklogUtils;

import app.data.DirectoryPaths;
import app.data.GlobalConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ShareIntentUtils {
    /**
     * Lower-case extensions that make a resolved single-file share count as an image.
     */
    static final String[] IMAGE_EXTENSIONS = new String[]{"jpg", "jpeg", "png"};

    /**
     * Returns the text after the last dot, or the whole input when there is no dot or the dot is
     * the last character: "photo.JPG" gives "JPG", while "README" and "draft." come back
     * unchanged; null stays null.
     */
    private static String getExtension(String filename) {
        String ext = filename;
        if ((filename != null) && (filename.length() > 0)) {
            int i = filename.lastIndexOf('.');

            if ((i > -1) && (i < (filename.length() - 1))) {
                ext = filename.substring(i + 1);
            }
        }

        return ext;
    }

    /**
     * Compares the lower-cased extension with IMAGE_EXTENSIONS, so "a.PNG" is an image; the input
     * must be non-null because its extension is lower-cased directly.
     */
    private static boolean isImageExtension(String filename) {
        String extension = getExtension(filename).toLowerCase();
        boolean isImage = false;
        for (String ie : IMAGE_EXTENSIONS) {
            if (TextUtils.equals(extension, ie)) {
                isImage = true;
                break;
            }
        }

        return isImage;
    }

    /**
     * A null on either side gives false, even when both are null.
     */
    static boolean equalsIgnoreCase(String left, String right) {
        if (left != null && right != null) {
            left = left.toLowerCase();
            right = right.toLowerCase();
            return TextUtils.equals(left, right);
        }
        return false;
    }

    /**
     * Any exception while parsing, such as a null intent, is logged and turned into a null result.
     */
    public static ShareInfo parseShareIntent(Activity activity, Intent intent) {
        ShareInfo info = null;
        try {
            info = buildShareInfo(activity, intent);
        } catch (Exception e) {
            Logger.error("ShareIntentUtils", "%s", e.toString());
        }

        return info;
    }

    /**
     * Builds a ShareInfo whose type is 0 for text, 1 for an image, 2 for a single file and 3 for
     * several files; EXTRA_TEXT, when present, wins over any stream. An intent that matches none
     * of the branches, or a SEND_MULTIPLE with no URIs, gives type 0 with empty text.
     */
    public static ShareInfo buildShareInfo(Activity activity, Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        // 下面开始参数解析
        ShareInfo info = new ShareInfo();
        Logger.debug(TAG, "Action = %s;  Type = %s", action, type);
        String packageName = activity.getApplicationContext().getPackageName();
        // An external launch is marked by the int extra 1 stored under this app's package name.
        if (!TextUtils.isEmpty(packageName)) {
            if (intent.getIntExtra(packageName, 0) == 1) {
                info.setFromExternal(true);
            }
        }
        // ACTION_SEND is matched ignoring case and the other actions exactly; every branch
        // requires a MIME type.
        if (equalsIgnoreCase(Intent.ACTION_SEND, action) && type != null) {

            if (type.startsWith("image/")) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (text != null) {
                    Logger.debug(TAG, "Share Text: %s", text);
                    info.setType(0);
                    info.setText(text);
                } else {
                    info.setType(1);
                    // 图片
                    Uri data = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    Logger.debug(TAG, "Share Image: %s", data.getPath());
                    // Image streams are resolved with isImageUri true, which sends them down the
                    // stream-to-jpg path when isKitKatOrLater holds.
                    String filePath = resolvePath(activity, data, true);

                    info.setFilePath(filePath);
                }
            } else {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (text != null) {
                    info.setType(0);
                    Logger.debug(TAG, "Share Text: %s", text);
                    info.setText(text);
                } else {
                    info.setType(2);
                    Uri data = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    Logger.debug(TAG, "Share data: %s", data.getPath());
                    String filePath = resolvePath(activity, data, false);
                    info.setFilePath(filePath);
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

            if (uris == null || uris.size() == 0) {
                // nothing to do here
            } else if (uris.size() == 1) {
                // A single URI counts as an image if the MIME type says so, or else if the first
                // resolved path ends in jpg, jpeg or png; in that case the URI is resolved a
                // second time as an image and that path replaces the first. Example: type
                // "application/octet-stream" with a path ending in ".JPG" ends as type 1.
                boolean isFileShareAsImage = type.startsWith("image/");
                String file = resolvePath(activity, uris.get(0), isFileShareAsImage);

                Logger.debug(TAG, "FILE = %s", file);

                if (!isFileShareAsImage) {
                    if (file != null && isImageExtension(file)) {
                        isFileShareAsImage = true;
                        file = resolvePath(activity, uris.get(0), isFileShareAsImage);
                    }
                }

                info.setFilePath(file);

                if (isFileShareAsImage) {
                    Logger.debug(TAG, "Send image");
                    info.setType(1);
                } else {
                    Logger.debug(TAG, "Send file");
                    info.setType(2);
                }
            } else {
                // Each URI is resolved with the same image flag, taken from the overall MIME type;
                // a URI that fails to resolve is kept as a null entry, and filePath mirrors the
                // first entry.
                ArrayList<String> filelist = new ArrayList<String>(uris.size());
                for (Uri uri : uris) {
                    String nextFile = resolvePath(activity, uri, type.startsWith("image/"));
                    filelist.add(nextFile);
                    Logger.debug(TAG, "FILE = %s", nextFile);
                }
                info.setFilePaths(filelist);
                info.setType(3);

                info.setFilePath(filelist.get(0));

                uris.clear();
            }

        } else if (Intent.ACTION_VIEW.equals(action) && type != null) {
            // ACTION_VIEW takes its URI from getData instead of EXTRA_STREAM, and otherwise
            // follows the same rules as ACTION_SEND.
            Logger.debug(TAG, "Share type: %s", type);
            if (type.startsWith("image/")) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (text != null) {
                    Logger.debug(TAG, "Share Text: %s", text);
                    info.setType(0);
                    info.setText(text);
                } else {
                    info.setType(1);
                    // 图片
                    Uri data = intent.getData();
                    Logger.debug(TAG, "Share Image: %s", data.getPath());
                    String filePath = resolvePath(activity, data, true);

                    info.setFilePath(filePath);
                }
            } else {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (text != null) {
                    Logger.debug(TAG, "Share Text: %s", text);
                    info.setType(0);
                    info.setText(text);
                } else {
                    info.setType(2);
                    Uri data = intent.getData();
                    Logger.debug(TAG, "Share File: %s", data.getPath());
                    String filePath = resolvePath(activity, data, false);
                    info.setFilePath(filePath);
                }
            }
        }
        return info;
    }

    private static String getFileName(Uri uri) {
        final String contentSchema = "content://";
        String path = uri.getPath();
        final int separatorIndex = path.lastIndexOf(File.separatorChar);
        String filename = "";
        if (separatorIndex < 0 && path.startsWith(contentSchema)) {
            filename = path.substring(contentSchema.length());
        } else {
            filename = path.substring(separatorIndex + 1);
        }
        return filename;
    }

    /**
     * Copies the URI's bytes into baseDir/<user id>/file/, keeping the source file name and adding
     * "(n)" until the name is free: if "a.pdf" exists, "a(1).pdf" and then "a(2).pdf" are tried.
     * mkdir creates only the last level, so if the folder still does not exist the method returns
     * null without copying; any exception while copying also returns null.
     */
    private static String copyUriToFile(Activity activity, Uri uri) {
        String fileStorage = ((AppUtils.baseDir + "/") + UserSession.getInstance().getUserId()) + "/file/";
        File d = new File(fileStorage);
        if (!d.exists()) {
            d.mkdir();
        }
        String filePath = null;
        if (d.exists()) {
            try {
                String filename = getFileName(uri);
                filePath = fileStorage + filename;
                File dest = new File(filePath);
                // Each candidate is built from the original name, so the indexes never stack up
                // into "a(1)(2).pdf".
                int nameCounter = 1;
                while (dest.exists()) {
                    filePath = fileStorage + appendIndex(filename, nameCounter);
                    dest = new File(filePath);
                    ++nameCounter;
                }
                FileOutputStream fo = new FileOutputStream(filePath);
                ParcelFileDescriptor parcelFileDescriptor = null;
                FileInputStream fs = null;
                try {
                    parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(uri, "r");
                    fs = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                    // Copies in 1 MB chunks until read returns zero or less.
                    byte[] buff = new byte[1024 * 1024];
                    int len;
                    while ((len = fs.read(buff)) > 0) {
                        fo.write(buff, 0, len);
                    }
                    fo.close();
                } finally {
                    // fo is already closed on success; closing it again here covers the failure
                    // path, and fs and the descriptor are closed either way.
                    IoUtils.closeQuietly(fs);
                    IoUtils.closeQuietly(parcelFileDescriptor);
                    IoUtils.closeQuietly(fo);
                }
                return filePath;
            } catch (NullPointerException e) {
                Logger.error("ShareIntentUtils", "%s", e.toString());
                return null;
            } catch (Exception e) {
                Logger.error("ShareIntentUtils", "%s", e.toString());
                return null;
            }
        }
        return filePath;
    }

    /**
     * Inserts "(index)" before the last dot when that dot is not the first character, and appends
     * it otherwise: ("report.pdf", 1) gives "report(1).pdf", (".nomedia", 2) gives ".nomedia(2)",
     * and ("notes", 3) gives "notes(3)".
     */
    private static String appendIndex(String name, int index) {
        String result = name;
        int dotIndex = name.lastIndexOf(".");
        if (dotIndex > 0) {
            String prefix = name.substring(0, dotIndex);
            String postfix = name.substring(dotIndex);
            StringBuilder sb = new StringBuilder();
            sb.append(prefix);
            sb.append("(");
            sb.append(index);
            sb.append(")");
            sb.append(postfix);

            result = sb.toString();
        } else {
            result = name + "(" + index + ")";
        }

        return result;
    }

    /**
     * Turns a URI into a local path, returning null for a null URI or when the copy fails. When
     * isKitKatOrLater holds, image URIs are streamed into a new .jpg in the owner's send-file
     * directory, or written with a null destination when no owner id is known. Content URIs are
     * copied by copyUriToFile. Anything else is looked up in the MediaStore DATA column.
     */
    private static String resolvePath(Activity activity, Uri data, boolean isImageUri) {
        String resolvedPath = null;
        if (data != null) {
            if (WorklogUtils.isKitKatOrLater() && isImageUri) {
                InputStream is;
                try {
                    is = activity.getContentResolver().openInputStream(data);
                    if (GlobalConfig.account != null && GlobalConfig.account.owner != null && GlobalConfig.account.owner.userId != null) {
                        String dstPath = DirectoryPaths.getSendFileDir(GlobalConfig.account.owner.userId)
                                + WorkLogUtils.buildAttachmentName((byte) 2, ".jpg");
                        resolvedPath = BitmapHelper.writeStreamToFile(is, dstPath);
                    } else {
                        resolvedPath = BitmapHelper.writeStreamToFile(is, null);
                    }
                } catch (FileNotFoundException e) {
                    Logger.error("ShareIntentUtils", "%s", e.toString());
                }
            } else if (TextUtils.equals(data.getScheme(), "content")) {
                resolvedPath = copyUriToFile(activity, data);
            } else {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = activity.managedQuery(data, proj, null, null, null);
                try {
                    if (cursor == null) {
                        resolvedPath = data.getPath();
                    } else {

                        int colum_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        resolvedPath = cursor.getString(colum_index);
                    }
                } catch (Exception e) {
                    resolvedPath = data.getPath();
                }
            }
        }

        return resolvedPath;
    }

    private static final String TAG = "ShareIntentUtils";
}
