/*
 * Defines the storage contract for log entries of type DCLogInfo and a single DCConfig account
 * record, with each write reporting success as a boolean.
 */
package com.ixrarel.mobile.android.metalstorm;

import com.ixrarel.mobile.android.db.table.DCConfig;
import com.ixrarel.mobile.android.db.table.DCLogInfo;

import java.util.List;

public interface MetalStormRepository {
    boolean saveContact( DCLogInfo entry );

    boolean saveMessages( List<DCLogInfo> entries );

    List<DCLogInfo> getMessages( int num );

    boolean deleteMessages( int[] ids );

    boolean saveAccount( DCConfig config );

    DCConfig getAccount();

}
