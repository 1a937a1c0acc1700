/*
 * Contract for storing, reading, re-keying, praising and deleting company dynamics, plus one-field
 * lookups and a bulk clearCache.
 */
package com.ixrarel.mobile.android.repository;

import com.ixrarel.mobile.android.db.circle.DynamicCompany;

import java.util.List;

public interface DynamicCompanyRepository {

    boolean saveDynamic(DynamicCompany dynamicCompany);

    /**
     * Yields one DynamicCompany per joined image row, not one per dynamic.
     */
    List<DynamicCompany> getDynamicImages(String companyId);

    DynamicCompany getDynamic(String dynamicId);

    boolean updateDynamic(String oldDynamicId, String dynamicId, int sendStatus, long publishTime);

    boolean updatePraise(String dynamicId, int isPraise);

    boolean deleteDynamic(String dynamicId);

    String getDynamicContent(String dynamicId);

    void clearCache();

    DynamicCompany findDynamic(String circleDeteletKey);

    int getDynamicType(String dynamicId);
}
