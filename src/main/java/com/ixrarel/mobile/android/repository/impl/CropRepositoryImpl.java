/*
 * Returns the star value stored on the CorpInfo row for a companyId, selecting only that column.
 */
package com.ixrarel.mobile.android.repository.impl;

import com.ixrarel.mobile.android.repository.CropRepository;
import com.ixrarel.mobile.android.db.circle.CompanyInfoAdapter;
import com.ixrarel.mobile.android.db.circle.CorpInfo;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class CropRepositoryImpl extends DbRepository implements CropRepository {

    @Override
    public int getCropCount(String companyId) {
        try {
            CorpInfo queryFirst = SQLite.select(CompanyInfoAdapter.star).from(CorpInfo.class).where(CompanyInfoAdapter.companyId.eq(companyId)).querySingle();
            // 0 is returned for a missing row, for a stored 0 and, after logging, for a failed
            // query, so these three cases cannot be told apart.
            return null != queryFirst ? queryFirst.getStar() : 0;
        } catch (Exception e) {
            Logger.error("CropInfoRepository", e);
        }
        return 0;
    }

}
