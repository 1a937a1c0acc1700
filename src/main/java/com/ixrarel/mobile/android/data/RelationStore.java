package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.db.message.Contact2;

/** Reads the relation row of a data type and a target, as the conversation store keeps them. */
public interface RelationStore {
    Contact2 getRelation(String dataType, String to);
}
