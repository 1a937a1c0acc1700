/*
 * Declares storage for AppThirdParty records: a batch save tagged with an app id, a full listing,
 * and per-message-id existence checks, flag updates and value updates.
 */
package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.db.message.AppThirdParty;

import java.util.List;

public interface Receiver {

    boolean saveRecords(List<AppThirdParty> records, String appId);

    List<AppThirdParty> listRecords();

    boolean hasRecord(String msgId);

    boolean setRecordFlag(String msgId, int Flag);

    boolean setRecordValue(String msgId, String value);

}
