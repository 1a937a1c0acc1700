package com.ixrarel.android.uiframwork.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.android.uiframwork.toast.ToastUtil;

import java.io.File;
import java.util.Locale;

/**
 * Opens a file in the app that the system has for its type. A local file is handed over through
 * the app's file provider; a path that is no local file is opened as an address.
 */
public class FileOpener {

    protected FileOpener() {
    }

    /** The MIME type of a file name by its extension, or null. */
    public static String mimeType(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path == null ? "" : path.replace(' ', '_'));
        if (TextUtils.isEmpty(ext) && path != null && path.lastIndexOf('.') >= 0) {
            ext = path.substring(path.lastIndexOf('.') + 1);
        }
        return TextUtils.isEmpty(ext) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
    }

    /** Opens the local file at the path. */
    public static boolean openFile(Context context, String path) {
        return openFile(context, path, true);
    }

    /**
     * Opens the file; true when an app took it. A missing local file, or a type that no app opens,
     * tells the user so and gives false.
     */
    public static boolean openFile(Context context, String path, boolean isLocalFile) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = mimeType(path);
        File file = new File(path);
        if (isLocalFile || file.isFile()) {
            if (!file.isFile()) {
                ToastUtil.show(context, R.string.uiframe_file_not_found);
                return false;
            }
            Uri uri = FileUris.getUri(context, file);
            intent.setDataAndType(uri, type == null ? "*/*" : type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (type != null) {
            intent.setDataAndType(Uri.parse(path), type);
        } else {
            intent.setData(Uri.parse(path));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, R.string.uiframe_no_app_for_file);
            return false;
        }
    }

    /** The same as openFile. */
    public static boolean open(Context context, String path, boolean isLocalFile) {
        return openFile(context, path, isLocalFile);
    }
}
