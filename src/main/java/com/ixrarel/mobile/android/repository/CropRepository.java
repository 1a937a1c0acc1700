/*
 * Single int lookup by companyId; CropRepositoryImpl answers it from the star column.
 */
package com.ixrarel.mobile.android.repository;

public interface CropRepository {
    int getCropCount(String companyId);
}
