/*
 * Turns a File into a content Uri through the support FileProvider, with the authority "<package
 * name>.fileprovider"; a null file yields null without calling the provider.
 */
package com.ixrarel.android.uiframwork.fileuri;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUris {
    private static String authorityTemplate = "%s.fileprovider";

    private static String getAuthority(Context context) {
        return String.format(authorityTemplate, context.getPackageName());
    }

    public static Uri getUri(Context context, File file) {
        return file == null ? null : FileProvider.getUriForFile(context, getAuthority(context), file);
    }
}
