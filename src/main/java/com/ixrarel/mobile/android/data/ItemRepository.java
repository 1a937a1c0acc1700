/*
 * Declares storage for items keyed by a string primary key, each with a plain string value and a
 * VCard summary, plus Company details looked up by an org id and saved separately.
 */
package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.db.message.Company;
import com.ixrarel.mobile.android.db.message.UnionCompany;
import com.ixrarel.mobile.android.db.message.VCard;

public interface ItemRepository {
    boolean setItemValue(String primaryKey, String value);

    VCard findItemSummary(String primaryKey);

    Company findItemDetail(String orgId);

    boolean saveItem(UnionCompany member);

    boolean saveItemSummary(VCard summary);

    boolean saveItemDetail(Company summary);

    String getItemValue(String primaryKey);

    boolean updateItemValue(String primaryKey, String startId, String value);

    boolean removeItem(String primaryKey);

    boolean removeItemValue(String primaryKey, String startId);

}
