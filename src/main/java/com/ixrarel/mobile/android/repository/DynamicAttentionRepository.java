/*
 * Contract for inserting DynamicAttention records, moving them to a new dynamic id with a status
 * and publish time, and toggling praise.
 */
package com.ixrarel.mobile.android.repository;

import com.ixrarel.mobile.android.db.circle.DynamicAttention;

public interface DynamicAttentionRepository {

    boolean saveAttention(DynamicAttention dynamicAttention);

    boolean updateAttention(String oldDynamicId, String dynamicId, int sendStatus, long publishTime);

    boolean updatePraise(String dynamicId, int isPraise);
}
