package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.db.message.AppThirdParty;

import java.util.List;

/** The third-party app records of the channel list and the version they were saved under. */
public interface RecordRepository {
    boolean hasRecord(String record);

    List<AppThirdParty> listRecords();

    boolean saveRecords(List<AppThirdParty> records, String record);

    boolean setRecordFlag(String record, int flag);

    boolean setRecordValue(String record, String value);
}
