/*
 * Contract for reading, saving and deleting an icon file name keyed by companyId.
 */
package com.ixrarel.mobile.android.repository;

public interface CropIconRepository {
    String getIcon(String companyId);

    boolean saveIcon(String companyId, String ioFileName, int isIcon);

    boolean deleteIcon(String companyId);
}
