package com.ixrarel.mobile.android.config.util;

import com.ixrarel.mobile.android.util.FileSizeFormatter;

import java.io.File;
import java.util.Locale;

/**
 * The names that a file send task (eicms:ft create-task) gives the server: the file's name
 * without its folders, and its type as a lower-case extension.
 */
public class FileUtils {

    /** The last segment of a path. */
    public static String getName(String path) {
        return path == null ? null : new File(path).getName();
    }

    /** The extension of a file name or path; a bare type ("JPG") is taken as it stands. */
    public static String getType(String type) {
        if (type == null) {
            return "";
        }
        String ext = FileSizeFormatter.getExtension(type);
        return (ext.isEmpty() ? type : ext).toLowerCase(Locale.ROOT);
    }
}
