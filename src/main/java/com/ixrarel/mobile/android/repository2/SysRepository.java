package com.ixrarel.mobile.android.repository2;

import android.database.Cursor;
import android.text.TextUtils;

import com.ixrarel.mobile.android.db.SysDatabase;
import com.ixrarel.mobile.android.db.account.Account;
import com.ixrarel.mobile.android.db.account.AccountTable;
import com.ixrarel.mobile.android.db.account.AdImage;
import com.ixrarel.mobile.android.db.account.AdImageTable;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.db.account.AdResourceAdapter;
import com.ixrarel.mobile.android.db.account.AdVersion;
import com.ixrarel.mobile.android.db.account.AdVersionAdapter;
import com.ixrarel.mobile.android.db.account.ControlRespInfo;
import com.ixrarel.mobile.android.db.account.ControlResponseInfoAdapter;
import com.ixrarel.mobile.android.db.account.CorpAccount;
import com.ixrarel.mobile.android.db.account.CorpAccountAdapter;
import com.ixrarel.mobile.android.db.account.DnsInfo;
import com.ixrarel.mobile.android.db.account.DnsInfoAdapter;
import com.ixrarel.mobile.android.db.account.LoginInfo;
import com.ixrarel.mobile.android.db.account.LoginRecordsAdapter;
import com.ixrarel.mobile.android.db.account.LoginToken;
import com.ixrarel.mobile.android.db.account.LoginTokenAdapter;
import com.ixrarel.mobile.android.db.account.PushServerInfo;
import com.ixrarel.mobile.android.db.account.SetupPackageDownload;
import com.ixrarel.mobile.android.db.account.SysConfig;
import com.ixrarel.mobile.android.db.account.SysConfigAdapter;
import com.ixrarel.mobile.android.data.DbRepository;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.f.a.o_2;
import com.raizlabs.android.dbflow.f.a.r_2;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.g.b.a.g_2;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every public method catches its own exceptions and logs them under TAG. Failure shows up only as
 * false, null or an empty list, never as a thrown exception.
 */
public class SysRepository implements DbRepository {
    private static final String TAG = "SysRepository";

    private DatabaseDefinition database;

    public SysRepository() {
        this.database = FlowManager.c(SysDatabase.class);
    }

    @Override
    public boolean saveSession(SetupPackageDownload session) {
        try {
            session.F();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return false;
        }
    }

    @Override
    public boolean removeSession(SetupPackageDownload session) {
        try {
            return session.H().y().b(session);
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return false;
        }
    }

    @Override
    public SetupPackageDownload getSession() {
        try {
            return SQLite.a(new IProperty[0]).a(SetupPackageDownload.class).e();
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return null;
        }
    }

    @Override
    public boolean hasBinding(String loginName, String accountId) {
        try {
            database.b(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    // Both statements run in one block handed to the database and share the same
                    // db handle. Resource rows and image rows keyed by the same type and id are
                    // handled together.
                    SQLite.c(AdResource.class).a(AdResourceAdapter.adTypeColumn.b(loginName))
                            .a(AdResourceAdapter.adIdColumn.b(accountId)).e(db);
                    SQLite.c(AdImage.class).a(AdImageTable.adType.b(loginName)).a(AdImageTable.adId.b(accountId))
                            .e(db);
                }
            });
            // True means only that no exception escaped the block. It says nothing about how many
            // rows matched.
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return false;
        }
    }

    @Override
    public boolean saveProfile(LoginInfo profile) {
        // Profiles missing a login id, login name or password are rejected before anything is
        // written. The last-used time is then not updated for them either.
        if (TextUtils.isEmpty(profile.getLoginId()) || TextUtils.isEmpty(profile.getLoginName())
                || TextUtils.isEmpty(profile.getPassword())) {
            return false;
        }
        // The profile is stamped with the current time on every save. listProfiles and
        // findCurrentProfile order by lastTime, so the most recently saved profile counts as the
        // current one.
        profile.setLastTime(System.currentTimeMillis());
        try {
            return profile.D();
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return false;
        }
    }

    @Override
    public LoginInfo findItemByKey(String loginName) {
        try {
            return SQLite.a(new IProperty[0]).a(LoginInfo.class).a(LoginRecordsAdapter.loginName.b(loginName)).e();
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return null;
        }
    }

    @Override
    public boolean saveRecord(LoginToken record) {
        // A token without a login name is never stored. Lookups elsewhere are keyed by login name.
        if (TextUtils.isEmpty(record.getLoginName())) {
            return false;
        }
        try {
            return record.D();
        } catch (Exception e) {
            com.ixrarel.mobile.android.util2.Logger.logError(TAG, "saveLoginToken", e);
        }
        return false;
    }

    @Override
    public void clearKey(String loginName) {
        try {
            SQLite.c(LoginToken.class).a(LoginTokenAdapter.loginName.b(loginName)).k();
        } catch (Exception e) {
            com.ixrarel.mobile.android.util2.Logger.logError(TAG, "removeLoginToken", e);
        }
    }

    @Override
    public LoginToken findRecordByKey(String loginName) {
        LoginToken token = null;
        try {
            token = SQLite.a(new IProperty[0]).a(LoginToken.class).a(LoginTokenAdapter.loginName.b(loginName)).e();
        } catch (Exception e) {
            com.ixrarel.mobile.android.util2.Logger.logError(TAG, "getLoginToken", e);
        }
        // This method never returns null. Both a missing row and a failed query yield a fresh,
        // empty LoginToken, so callers must check its fields rather than test for null.
        return token == null ? new LoginToken() : token;
    }

    @Override
    public List<LoginInfo> listProfiles() {
        try {
            return SQLite.a(new IProperty[0]).a(LoginInfo.class).a(LoginRecordsAdapter.lastTime, false).d();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        // On failure an empty, modifiable list is returned so callers can iterate without a null
        // check.
        return new ArrayList<>(1);
    }

    @Override
    public boolean hasKey(String loginName) {
        try {
            // True only means the statement ran without throwing; it is returned even when no row
            // matches loginName.
            SQLite.c(ControlRespInfo.class).a(ControlResponseInfoAdapter.loginName.b(loginName)).k();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public LoginInfo findCurrentProfile() {
        try {
            return SQLite.a(new IProperty[0]).a(LoginInfo.class).a(LoginRecordsAdapter.lastTime, false).e();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return null;
    }

    @Override
    public boolean removeBinding(String loginName, String accountId) {
        try {
            // Rows are matched on both the name column, which holds accountId, and the login name.
            SQLite.a(LoginInfo.class).a(LoginRecordsAdapter.name.b(accountId)).a(LoginRecordsAdapter.loginName.b(loginName))
                    .k();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public List<ControlRespInfo> listMembers(String loginName) {
        try {
            return SQLite.a(new IProperty[0]).a(ControlRespInfo.class).a(ControlResponseInfoAdapter.loginName.b(loginName)).d();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return new ArrayList<>(1);
    }

    @Override
    public boolean setIntValue(String loginName, int code) {
        try {
            SQLite.a(LoginInfo.class).a(LoginRecordsAdapter.optionValue.b(code))
                    .a(LoginRecordsAdapter.loginName.b(loginName)).k();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean saveMember(ControlRespInfo info) {
        try {
            return info.D();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean setStringValue(String loginName, String alias) {
        try {
            SQLite.a(LoginInfo.class).a(LoginRecordsAdapter.userPhotoFilePath.b(alias))
                    .a(LoginRecordsAdapter.loginName.b(loginName)).k();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean clearBinding(String loginName, String account) {
        try {
            // This writes the same column as setStringValue, keyed the same way. Either call
            // overwrites the value the other one stored.
            SQLite.a(LoginInfo.class).a(LoginRecordsAdapter.userPhotoFilePath.b(account))
                    .a(LoginRecordsAdapter.loginName.b(loginName)).k();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean removeKey(String loginName) {
        try {
            SQLite.c(LoginInfo.class).a(LoginRecordsAdapter.loginName.b(loginName)).k();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean setStringById(int key, String value) {
        // The outcome is reported only through the error callback, which logs it. The method
        // returns false whether or not the write succeeds.
        FlowManager.c(SysDatabase.class).a(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper db) {
                SQLite.b(SysConfig.class).c()
                        .a(SysConfigAdapter.configId.b(key), SysConfigAdapter.configValue.b(value)).e(db);
            }
        }).a(new g_2.b_2() {
            @Override
            public void a(g_2 transaction, Throwable error) {
                Logger.logError(TAG, error);
            }
        }).a(false).a().b();
        return false;
    }

    @Override
    public boolean setStringPairById(int key, String value, String remarks) {
        try {
            return new SysConfig(key, value, remarks).D();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public SysConfig getEntryById(int key) {
        try {
            return SQLite.a(new IProperty[0]).a(SysConfig.class).a(SysConfigAdapter.configId.b(key)).e();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return null;
    }

    @Override
    public List<SysConfig> listItems() {
        try {
            return SQLite.a(new IProperty[0]).a(SysConfig.class).d();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return new ArrayList<>(1);
    }

    @Override
    public boolean saveSettings(final List<PushServerInfo> settings) {
        try {
            FlowManager.c(SysDatabase.class).b(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    SQLite.a().a(PushServerInfo.class).k();
                    for (PushServerInfo setting : settings) {
                        // Each setting is handled inside the same block as the first statement,
                        // after that statement has run.
                        setting.F();
                    }
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return false;
        }

    }

    @Override
    public boolean removeRelations(final List<DnsInfo> relations) {
        try {
            // This statement deletes every existing row before the loop inside the block saves the
            // given entries.
            SQLite.a().a(DnsInfo.class).k();
            FlowManager.c(SysDatabase.class).b(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper param) {
                    for (DnsInfo info : relations) {
                        info.F();
                    }
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean removeValue(final String domain, final String ip) {
        try {
            this.database.b(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    DnsInfo info = new DnsInfo(domain, ip);
                    info.c(db);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean deleteKey(String domain) {
        try {
            SQLite.a().a(DnsInfo.class).a(DnsInfoAdapter.domain.b(domain)).k();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public List<DnsInfo> listRelations() {
        try {
            return SQLite.a(new IProperty[0]).a(DnsInfo.class).d();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return new ArrayList<>(1);
    }

    @Override
    public boolean replaceRelations(final List<DnsInfo> relations) {
        // A null or empty list returns true without touching the database.
        if (relations == null || relations.isEmpty()) {
            return true;
        }
        try {
            this.database.b(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    for (DnsInfo info : relations) {
                        info.E();
                    }
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean saveEvent(final AdResource event) {
        try {
            this.database.b(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    event.c(db);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean saveContact(final AdImage contact) {
        try {
            this.database.b(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    contact.c(db);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean updateRange(String group, String number, int kind, int start) {
        try {
            SQLite.a(AdImage.class).a(AdImageTable.downloadStatus.b(start)).a(AdImageTable.adId.b(group))
                    .a(AdImageTable.adType.b(number)).a(AdImageTable.imgOrder.b(kind)).k();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean setLongValue(String adType, long timesShowed) {
        try {
            SQLite.a(AdVersion.class).a(AdVersionAdapter.lastShowTimeColumn.b(timesShowed))
                    .a(AdVersionAdapter.adTypeColumn.b(adType)).k();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean containsKey(String adId) {
        try {
            // The showTimes value comes from h(1) on the column and is applied only to rows whose
            // ADID matches.
            SQLite.a(AdResource.class).a(AdResourceAdapter.showTimesColumn.h(1))
                    .a(AdResourceAdapter.adIdColumn.b(adId)).k();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean setIntPair(String adType, int showTimes, int times) {
        try {
            SQLite.a(AdResource.class)
                    .a(AdResourceAdapter.showTimesColumn.b(showTimes), AdResourceAdapter.weightDisplayNumColumn.b(times))
                    .a(AdResourceAdapter.adTypeColumn.b(adType)).k();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean isActive(String adId) {
        try {
            SQLite.a(AdResource.class).a(AdResourceAdapter.weightDisplayNumColumn.h(1))
                    .a(AdResourceAdapter.adIdColumn.b(adId)).k();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public void flush(String adType) {
        try {
            // Every resource of the given type gets weightDisplayNum set to 0. Failures are logged
            // and not reported to the caller.
            SQLite.a(AdResource.class).a(AdResourceAdapter.weightDisplayNumColumn.b(0))
                    .a(AdResourceAdapter.adTypeColumn.b(adType)).k();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    @Override
    public AdVersion findGroupByKey(String adType) {
        try {
            return SQLite.a(new IProperty[0]).a(AdVersion.class).a(AdVersionAdapter.adTypeColumn.b(adType)).e();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return null;
    }

    @Override
    public boolean saveGroup(AdVersion group) {
        try {
            return group.D();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public List<AdResource> listEventsSince(String adType, long timestamp) {
        try {
            List<AdResource> results =
                    SQLite.a(new IProperty[0]).a(AdResource.class).a(AdResourceAdapter.adTypeColumn.b(adType))
                            .a(new o_2.a_2("ROWID").a(), false).d();
            // The version data is looked up once per call, not once per row. When no AdVersion
            // exists for the type, the rows are returned without version info.
            AdVersion group = findGroupByKey(adType);
            if (group != null) {
                for (int i = 0; i < results.size(); i++) {
                    AdResource event = results.get(i);
                    // The type's display interval is set first, then its last show time when that
                    // time is non-zero. A stored zero therefore keeps the ad's own time.
                    event.setDisplayInterval(group.getDisplayInterval());
                    if (group.getLastShowTime() != 0) {
                        event.setLastShowTime(group.getLastShowTime());
                    }
                }
            }

            return results;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return new ArrayList<>(1);
    }

    @Override
    public List<AdResource> listItemsSince(long timestamp) {
        try {
            return SQLite.a(new IProperty[0]).a(AdResource.class).a(AdResourceAdapter.endTimeColumn.f(timestamp)).d();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        // Unlike the other list queries, this one returns null on failure, so callers must handle
        // null as well as an empty list.
        return null;
    }

    @Override
    public boolean clearSince(final String adType, final long timestamp) {
        try {
            // The type is spliced into the SQL text, so its single quotes must be doubled first.
            // For example, a'b becomes a''b.
            final String escapedType = escapeSql(adType);

            // The image rows are deleted before the resource rows on purpose. The subquery joins
            // MS_AdImage to MS_AdResource on ADID, so it only finds expired images while their
            // resource rows still exist.
            final String imageSql = "delete  FROM MS_AdImage where MS_AdImage.ADID IN "
                    + " (SELECT IMAGE.ADID FROM MS_AdImage as IMAGE LEFT JOIN MS_AdResource ON " +
                    "IMAGE.ADID = MS_AdResource.ADID WHERE " +
                    "MS_AdResource.EndTime < '" + timestamp + "' " +
                    "and " +
                    "MS_AdResource.ADType = '" + escapedType + "') and " + " MS_AdImage.ADType = '" + escapedType + "'";

            this.database.b(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    db.a(imageSql);
                    // This statement filters on EndTime and ADType, so only expired resources of
                    // adType are removed here.
                    db.a("delete from MS_AdResource where EndTime < '" + timestamp + "' and ADType = '"
                            + escapedType + "'");
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return false;
        }
    }

    // Doubles single quotes so the value can be embedded in a quoted SQL literal.
    private static String escapeSql(String value) {
        // A null value stays null, and string concatenation then writes the word null into the
        // SQL. The replacement covers single quotes only; for example, it''s stays as two quotes
        // doubled to four.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public boolean setBooleanValue(final String key, final boolean value) {
        // Errors inside the block are only logged by the callback. The method reports true no
        // matter how the block ends.
        this.database.a(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper db) {
                // The AdVersion row for the key is cleared only when value is true. The resource
                // and image rows for the key are cleared in both cases.
                if (value) {
                    SQLite.c(AdVersion.class).a(AdVersionAdapter.adTypeColumn.b(key)).e(db);
                }
                SQLite.c(AdResource.class).a(AdResourceAdapter.adTypeColumn.b(key)).e(db);
                SQLite.c(AdImage.class).a(AdImageTable.adType.b(key)).e(db);
            }
        }).a(new g_2.b_2() {
            @Override
            public void a(g_2 transaction, Throwable error) {
                Logger.logError(TAG, error);
            }
        }).b();
        return true;
    }

    @Override
    public List<String> listValues(String seq, String... keys) {
        Cursor cursor = null;
        List<String> contacts = null;
        try {
            Where query = SQLite.a(AdImageTable.filePath).a(AdImage.class).a(AdImageTable.adType.b(seq));
            // The id filter is added only when at least one key is given. With no keys, the file
            // paths of every image of that type are returned.
            if (keys != null && keys.length > 0) {
                query = query.a(AdImageTable.adId.a(Arrays.asList(keys)));
            }
            cursor = query.j();
            // A null cursor returns null, while an exception returns an empty list. Callers can
            // tell the two apart.
            if (cursor == null) {
                return null;
            }
            // The list is sized to the cursor's row count, so a query with no rows gives an empty
            // list rather than null.
            contacts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Column 0 holds the file path, because the query selects filePath alone.
                contacts.add(cursor.getString(0));
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return new ArrayList<>(1);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    @Override
    public String getValue(String adType, String alias) {
        try {
            AdImage contact = SQLite.a(AdImageTable.filePath).a(AdImage.class).a(AdImageTable.adType.b(adType))
                    .a(AdImageTable.checksum.b(alias)).a(AdImageTable.downloadStatus.b(2)).e();
            // Only the file path column is selected, so the other fields of the returned AdImage
            // are not filled in. Only getFilePath is read from it.
            return contact == null ? null : contact.getFilePath();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return null;
    }

    @Override
    public List<CorpAccount> listNotesByKey(String partyId) {
        try {
            return SQLite.a(new IProperty[0]).a(CorpAccount.class).a(CorpAccountAdapter.imId.b(partyId))
                    .a(r_2.a("ROWID DESC")).d();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return new ArrayList<>(1);
    }

    @Override
    public CorpAccount findNoteByKey(String noteId) {
        try {
            return SQLite.a(new IProperty[0]).a(CorpAccount.class).a(CorpAccountAdapter.jid.b(noteId)).e();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return null;
    }

    @Override
    public CorpAccount findNoteByAltId(String altId) {
        try {
            return SQLite.a(new IProperty[0]).a(CorpAccount.class).a(CorpAccountAdapter.account.b(altId)).e();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return null;
    }

    @Override
    public String getNameForKey(String noteId) {
        // Lookup errors are swallowed inside findNoteByKey, so a failed query and an unknown id
        // both produce null here.
        CorpAccount note = findNoteByKey(noteId);
        return note == null ? null : note.getImId();
    }

    @Override
    public String getLabel(String from) {
        // Same as getNameForKey: a null result covers both a missing note and a failed lookup.
        CorpAccount note = findNoteByKey(from);
        return note == null ? null : note.getShortName();
    }

    @Override
    public Account findAccountByKey(String imId) {
        try {
            // The Account lookup is filtered with a column from CorpAccountAdapter, not from
            // AccountTable.
            return SQLite.a(new IProperty[0]).a(Account.class).a(CorpAccountAdapter.imId.b(imId)).e();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return null;
    }

    @Override
    public boolean deleteBinding(String entId, String accountId) {
        try {
            // Both the enterprise id and the account id are passed together in one call on the
            // Account table.
            SQLite.b(Account.class).c().a(AccountTable.imId.b(entId), AccountTable.shortId.b(accountId)).k();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean saveAccount(final Account account) {
        try {
            this.database.b(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    account.b(db);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean saveNote(final CorpAccount note) {
        try {
            this.database.b(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    note.D();
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean removeByKey(String partyId) {
        try {
            SQLite.c(CorpAccount.class).a(CorpAccountAdapter.imId.b(partyId)).k();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }
}
