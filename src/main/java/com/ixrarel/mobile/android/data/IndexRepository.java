/*
 * Declares a mapping from int index ids to names, read back singly as a String or UserConfig, or
 * all at once as a SparseArray keyed by id.
 */
package com.ixrarel.mobile.android.data;

import android.util.SparseArray;

import com.ixrarel.mobile.android.db.message.UserConfig;

public interface IndexRepository {


    boolean setIndexName(int indexId, String indexName);

    boolean updateIndexName(int indexId, String oldName, String newName);

    SparseArray<String> getIndexMap();

    UserConfig findIndexById(int indexId);

    String getIndexName(int indexId);


}
