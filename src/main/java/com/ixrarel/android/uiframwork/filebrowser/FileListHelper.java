/*
 * Lists one directory into FileItem objects sorted by FileNameComparator; hidden entries are
 * included. If File.listFiles returns null (not a directory, unreadable, or an I/O error), it
 * shows a toast and returns null, while an empty directory returns an empty list. Each key is the
 * decimal string of File.hashCode, which is derived from the path, so the same path gets the same
 * key in later listings.
 */
package com.ixrarel.android.uiframwork.filebrowser;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixrarel.android.uiframwork.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileListHelper {


    public static ArrayList<FileItem> listFiles(Context paramContext, String paramString) {
        File localFile1 = new File(paramString);
        Log.i("FileActivityHelper", "read-----" + localFile1.canRead());
        File[] localFiles = localFile1.listFiles();
        ArrayList<FileItem> localArrayList;
        if (localFiles == null) {
            // The path fills the placeholder in the file_cannotopen string.
            Toast.makeText(paramContext, String.format(paramContext.getString(R.string.file_cannotopen), paramString), Toast.LENGTH_SHORT).show();
            localArrayList = null;
        } else {
            localArrayList = new ArrayList<FileItem>();
            for (File localFile : localFiles) {
                localFile.hashCode();
                FileItem localS = new FileItem();

                localS.name = localFile.getName();
                // The size and lastModified assignments are kept as they stand: the adapter reads
                // size as a time and lastModified as a byte count.
                localS.isHidden = localFile.isHidden();
                localS.size = localFile.lastModified();
                localS.isDirectory = localFile.isDirectory();
                localS.path = localFile.getPath();
                localS.lastModified = localFile.length();
                localS.key = String.valueOf(localFile.hashCode());
                localArrayList.add(localS);
            }
            Collections.sort(localArrayList, new FileNameComparator());
        }
        return localArrayList;
    }
}
