/*
 * Small helpers for transfer items: opening an item by its name or path, shortening display names
 * and formatting sizes. The two enums are plain tags with no behaviour here.
 */
package com.prilaria.transfer;

import android.content.Context;

import com.ixrarel.android.uiframwork.filebrowser.FileItem;
import com.ixrarel.android.uiframwork.utils.FileOpener;
import com.ixrarel.android.uiframwork.utils.TimeFormatter;
import com.ixrarel.c.a.model.DiskItem;

public class FileTransferUtil {
  public enum OperationType {
    type_comp_pan, type_local_file, type_local_file_multiselect, type_file_transport, type_localfile_popw_up, type_layout_longclick, type_transport_del, type_wap_choicelocalfile
  }

  public enum PanelType {
    EXPLAND_TYPE, BOTTOM_TYPE
  }

  public static boolean checkObjectName(Object obj, Context context, boolean isLocalFile) {
    // DiskItem gives its title and FileItem its path; other types and null fall through with an
    // empty name that is still passed to FileOpener.
    String fileName = "";
    if (obj instanceof DiskItem) {
      fileName = ((DiskItem) obj).title;
    } else if (obj instanceof FileItem) {
      fileName = ((FileItem) obj).path;
    } else if (obj instanceof String) {
      fileName = (String) obj;
    }
    return FileOpener.openFile(context, fileName, isLocalFile);
  }

  public static String truncateName(String name) {
    if (name == null) {
      return null;
    }
    // Keeps the first six characters, so "document.pdf" becomes "docume..."; names of six
    // characters or fewer are returned as they are.
    return name.length() > 6 ? name.substring(0, 6) + "..." : name;
  }

  /***
   * 格式化大小
   */
  public static String formatSize(Context context, long size) {
    // Zero or negative sizes give an empty string instead of a formatted size.
    return size <= 0 ? "" : TimeFormatter.formatFileSize(context, size);
  }
}
