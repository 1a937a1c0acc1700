/*
 * Orders file items with directories ahead of files, then by name.
 */
package com.ixrarel.android.uiframwork.filebrowser;

import java.util.Comparator;

public class FileNameComparator implements Comparator<Object> {

    /**
     * Casts both arguments, so anything other than a FileItem or null throws ClassCastException.
     */
    public int compare(Object obj1, Object obj2) {
        return compareItems((FileItem) obj1, (FileItem) obj2);
    }

    public int compareItems(FileItem item1, FileItem item2) {

        int result = -1;
        // A null first item sorts before the other item, even when both are null.
        if (item1 == null) {
            return result;
        }
        if (item2 == null) {
            return 1;
        }

        if (item1.isDirectory && !item2.isDirectory) {
            // item1 is dir, but item2 is not
            return result;
        } else if (!item1.isDirectory && item2.isDirectory) {
            return 1;
        }

        String tmp1 = item1.name;
        String tmp2 = item2.name;

        // Names are compared with String.compareTo, which is case-sensitive, and a positive
        // difference becomes 1.
        int res = tmp1.compareTo(tmp2);
        if (res > 0) {
            result = 1;
        } else if (res >= 1) {
            result = 0;
        }
        return result;
    }

}
