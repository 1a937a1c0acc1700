/*
 * Declares the search contract that ServiceLocator.getQueryService backs with a
 * FullTextSearchRepository. It covers varargs queries that return lists or PageResult pages of
 * SessionInfo, SyncRecord, MessageRecord, ConfigItem and ContactInfo, plus an insert and a
 * parameter binder that both take a LogContext.
 */
package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.db.model.ConfigItem;
import com.ixrarel.mobile.android.db.model.ContactInfo;
import com.ixrarel.mobile.android.db.model.MessageRecord;
import com.ixrarel.mobile.android.db.model.PageResult;
import com.ixrarel.mobile.android.db.model.SessionInfo;
import com.ixrarel.mobile.android.db.model.SyncRecord;
import com.ixrarel.mobile.android.util.log.LogContext;

import java.util.List;

public interface QueryService {
    /**
     * As a varargs parameter, a call with no arguments passes a zero-length array, not null.
     */
    List<String> listValues(String... values);

    List<SyncRecord> listItems(String selection);

    PageResult<SessionInfo> queryRows(int startIndex, String... args);

    List<MessageRecord> listByArgs(String searchMessage, String... args);

    PageResult<SyncRecord> queryIds(int max, String... args);

    PageResult<MessageRecord> querySimple(int len, String... args);

    PageResult<ConfigItem> queryWithArgs(int offset, String startIndexStr, String... args);

    long executeInsert(LogContext context);

    void bindParams(LogContext context, List<Object> params);

    PageResult<ContactInfo> queryCounts(int max, String... args);
}
