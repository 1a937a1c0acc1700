/*
 * Implements RecordDao on DBFlow through the transact helper inherited from DbBaseRepository. Each
 * save wraps model save calls in an ITransaction passed to transact. Each read builds a SQLite
 * select with one column filter and returns a single row or a list. Every method catches any
 * Exception, logs it under one fixed tag and turns it into false, null or an empty list; the two
 * void methods only log, so callers learn of failures only through those return values.
 */
package com.ixrarel.mobile.android.repository.dao.impl;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.db.cache.CacheFileDownload;
import com.ixrarel.mobile.android.db.cache.CacheFileDownloadTable;
import com.ixrarel.mobile.android.db.cache.CacheKeyValue;
import com.ixrarel.mobile.android.db.cache.KvCacheAdapter;
import com.ixrarel.mobile.android.db.cache.UrlCache;
import com.ixrarel.mobile.android.db.cache.UrlCacheAdapter;
import com.ixrarel.mobile.android.db.cache.WebappIndexUrl;
import com.ixrarel.mobile.android.db.cache.WebappIndexUrlAdapter;
import com.ixrarel.mobile.android.db.cache.WebappPackageInfo;
import com.ixrarel.mobile.android.repository.dao.DbBaseRepository;
import com.ixrarel.mobile.android.repository.dao.RecordDao;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecordDaoImpl extends DbBaseRepository implements RecordDao {
    public RecordDaoImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean saveGroup(final UrlCache groupInfo) {
        // groupInfo is final because the anonymous ITransaction captures it and saves it when
        // transact runs execute.
        try {
            transact(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    groupInfo.save();
                }
            });
            // true only means transact returned without throwing; an exception from save or from
            // transact lands in the catch and yields false.
            return true;
        } catch (Exception ex) {
            Logger.error("CampoReposityImpl", ex);
            return false;
        }
    }

    @Override
    public UrlCache loadGroup(String url) {
        try {
            // An empty IProperty array selects every column, and querySingle yields the first
            // matching row or null, so null here means either no row for this url or a logged
            // error.
            return SQLite.select(new IProperty[0]).from(UrlCache.class).where(UrlCacheAdapter.urlColumn.eq(url)).querySingle();
        } catch (Exception ex) {
            Logger.error("CampoReposityImpl", ex);
            return null;
        }
    }

    @Override
    public boolean deleteGroup(String url) {
        try {
            SQLite.select().from(UrlCache.class).where(UrlCacheAdapter.urlColumn.eq(url)).execute();
            return true;
        } catch (Exception ex) {
            Logger.error("CampoReposityImpl", ex);
            return false;
        }
    }

    @Override
    public boolean saveEvent(final CacheKeyValue keyValue) {
        try {
            transact(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    keyValue.save();
                }
            });
            return true;
        } catch (Exception ex) {
            Logger.error("CampoReposityImpl", ex);
            return false;
        }
    }

    @Override
    public CacheKeyValue loadEvent(String key) {
        try {
            // Same shape as loadGroup but matched on the key column of CacheKeyValue, so a null
            // result again covers both a missing key and a caught error.
            return SQLite.select(new IProperty[0]).from(CacheKeyValue.class).where(KvCacheAdapter.keyColumn.eq(key)).querySingle();
        } catch (Exception ex) {
            Logger.error("CampoReposityImpl", ex);
            return null;
        }
    }

    @Override
    public boolean deleteEvent(String key) {
        try {
            SQLite.select().from(CacheKeyValue.class).where(KvCacheAdapter.keyColumn.eq(key)).execute();
            return true;
        } catch (Exception ex) {
            Logger.error("CampoReposityImpl", ex);
            return false;
        }
    }

    @Override
    public boolean clearAll() {
        try {
            SQLite.select().from(CacheKeyValue.class).execute();
            return true;
        } catch (Exception ex) {
            Logger.error("CampoReposityImpl", ex);
            return false;
        }
    }

    @Override
    public void saveMembers(final List<WebappPackageInfo> members) {
        // All members go into one transact call and are saved in list order; an exception that
        // escapes transact is only logged, since the method returns void, so the caller cannot
        // tell whether any member was stored.
        try {
            transact(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    for (final WebappPackageInfo member : members) {
                        member.save();
                    }
                }
            });
        } catch (Exception ex) {
            Logger.error("CampoReposityImpl", ex);
        }
    }

    @Override
    public void saveEntries(final String moduleId, final Map<String, String> params) {
        try {
            transact(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    // Each map entry becomes one new WebappIndexUrl row carrying the entry's key,
                    // its url and the shared moduleId; for example moduleId "m" with {a=u1, b=u2}
                    // writes (m, a, u1) and (m, b, u2), in the map's iteration order.
                    for (String indexKey : params.keySet()) {
                        WebappIndexUrl indexUrl = new WebappIndexUrl();
                        String url = params.get(indexKey);
                        indexUrl.setIndexKey(indexKey);
                        indexUrl.setIndexUrl(url);
                        indexUrl.setModuleId(moduleId);
                        indexUrl.save();
                    }
                }
            });
        } catch (Exception ex) {
            Logger.error("CampoReposityImpl", ex);
        }
    }

    @Override
    public List<WebappIndexUrl> listNotes(String moduleId) {
        try {
            // Returns this module's rows ordered by SQLite ROWID with ascending set to false, so
            // ROWIDs 3, 7, 5 come back as 7, 5, 3; the error path returns a fresh empty list
            // instead of null.
            return SQLite.select(new IProperty[0]).from(WebappIndexUrl.class)
                    .where(WebappIndexUrlAdapter.moduleIdColumn.eq(moduleId)).orderBy(
                            new NameAlias.Builder("ROWID").build(), false).queryList();
        } catch (Exception ex) {
            Logger.error("CampoReposityImpl", ex);
            return new ArrayList<>();
        }
    }

    @Override
    public boolean saveContact(final CacheFileDownload downloadFileInfo) {
        try {
            // Saved inside transact like the other single-model writes, with the same true/false
            // meaning.
            transact(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    downloadFileInfo.save();
                }
            });
            return true;
        } catch (Exception ex) {
            Logger.error("CampoReposityImpl", ex);
            return false;
        }
    }

    @Override
    public CacheFileDownload loadContact(String filePath) {
        try {
            // The filePath argument is matched against the taskId column of
            // CacheFileDownloadTable; a missing row and a caught error both give null.
            return SQLite.select(new IProperty[0])
                    .from(CacheFileDownload.class)
                    .where(CacheFileDownloadTable.taskId.eq(filePath))
                    .querySingle();
        } catch (Exception ex) {
            Logger.error("CampoReposityImpl", ex);
            return null;
        }
    }
}
