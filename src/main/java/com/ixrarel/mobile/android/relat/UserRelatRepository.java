/*
 * Contract for loading, saving and changing the relat type of EncUserRelatInfo records, with
 * removeRelat and saveContact reporting success as a boolean.
 */
package com.ixrarel.mobile.android.relat;

import com.ixrarel.mobile.android.db.encrypted.EncUserRelatInfo;

import java.util.List;

public interface UserRelatRepository {
    List<EncUserRelatInfo> loadAll();

    boolean removeRelat(String userValue, int relatType);

    boolean saveContact(EncUserRelatInfo encUserRelatInfo);
}
