/*
 * Declares a cache store for web content: UrlCache rows by url, CacheKeyValue rows by id,
 * WebappPackageInfo batches, WebappIndexUrl entries grouped under a module id, and
 * CacheFileDownload records by file path. Single reads return one model, the two batch writes
 * return void, and the other writes return a boolean.
 */
package com.ixrarel.mobile.android.repository.dao;

import com.ixrarel.mobile.android.db.cache.CacheFileDownload;
import com.ixrarel.mobile.android.db.cache.CacheKeyValue;
import com.ixrarel.mobile.android.db.cache.UrlCache;
import com.ixrarel.mobile.android.db.cache.WebappIndexUrl;
import com.ixrarel.mobile.android.db.cache.WebappPackageInfo;

import java.util.List;
import java.util.Map;

public interface RecordDao {


    boolean saveGroup(UrlCache groupInfo);

    UrlCache loadGroup(String url);

    boolean deleteGroup(String url);

    boolean saveEvent(CacheKeyValue keyValue);

    CacheKeyValue loadEvent(String id);

    boolean deleteEvent(String id);

    boolean clearAll();

    void saveMembers(List<WebappPackageInfo> members);

    /**
     * Takes a whole map of key-to-url pairs for one module; listNotes reads them back by that same
     * module id.
     */
    void saveEntries(String moduleId, Map<String, String> params);

    List<WebappIndexUrl> listNotes(String moduleId);

    boolean saveContact(CacheFileDownload downloadFileInfo);

    CacheFileDownload loadContact(String filePath);


}
