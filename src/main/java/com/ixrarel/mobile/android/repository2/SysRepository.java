/*
 * Stores and reads the app's system database through DBFlow, covering package-download sessions,
 * login profiles and tokens, control responses, config entries, push-server and DNS entries, ad
 * versions, resources and images, and corporate accounts. Most methods wrap one DBFlow statement,
 * catch every exception, log it, and return false, null or an empty list instead of throwing.
 * Writes that touch several rows or tables run in a transaction on the SysDatabase definition kept
 * in the database field; setStringById and setBooleanValue queue theirs asynchronously and return
 * before it runs. saveProfile stamps lastTime, which listProfiles and findCurrentProfile sort by,
 * and the ad display counters raised by isActive and containsKey are reset by flush or setIntPair.
 */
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
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SysRepository implements DbRepository {
    private static final String TAG = "SysRepository";

    /**
     * SysDatabase definition fetched once at construction; methods that run synchronous or queued
     * transactions go through it.
     */
    private DatabaseDefinition database;

    /**
     * FlowManager must already know SysDatabase when this runs, so the repository can only be
     * built after DBFlow has been initialized.
     */
    public SysRepository() {
        this.database = FlowManager.getDatabase(SysDatabase.class);
    }

    /**
     * Inserts the session as a new row; any exception, such as a key conflict, is logged and turns
     * into false.
     */
    @Override
    public boolean saveSession(SetupPackageDownload session) {
        try {
            session.insert();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return false;
        }
    }

    /**
     * Deletes through the model's saver and returns its result, so false covers both a row that
     * was not deleted and a thrown exception.
     */
    @Override
    public boolean removeSession(SetupPackageDownload session) {
        try {
            return session.getModelAdapter().getModelSaver().delete(session);
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return false;
        }
    }

    /**
     * Returns the first session row with no filter or order, or null when the table is empty or
     * the query fails.
     */
    @Override
    public SetupPackageDownload getSession() {
        try {
            return SQLite.select(new IProperty[0]).from(SetupPackageDownload.class).querySingle();
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return null;
        }
    }

    /**
     * Deletes, in one synchronous transaction, the AdResource and AdImage rows whose type equals
     * loginName and whose id equals accountId, so either both deletes apply or an exception rolls
     * them back and yields false.
     */
    @Override
    public boolean hasBinding(String loginName, String accountId) {
        try {
            database.executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    SQLite.delete(AdResource.class).where(AdResourceAdapter.adTypeColumn.eq(loginName))
                            .and(AdResourceAdapter.adIdColumn.eq(accountId)).querySingle(db);
                    SQLite.delete(AdImage.class).where(AdImageTable.adType.eq(loginName)).and(AdImageTable.adId.eq(accountId))
                            .querySingle(db);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return false;
        }
    }

    /**
     * Rejects a profile whose login id, login name or password is null or empty before touching
     * the database; otherwise save() inserts or updates the row.
     */
    @Override
    public boolean saveProfile(LoginInfo profile) {
        if (TextUtils.isEmpty(profile.getLoginId()) || TextUtils.isEmpty(profile.getLoginName())
                || TextUtils.isEmpty(profile.getPassword())) {
            return false;
        }
        // The stamp makes this profile the newest by lastTime, which is what findCurrentProfile
        // and the order of listProfiles rely on.
        profile.setLastTime(System.currentTimeMillis());
        try {
            return profile.save();
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return false;
        }
    }

    /**
     * First LoginInfo whose loginName matches, or null when none matches or the query throws.
     */
    @Override
    public LoginInfo findItemByKey(String loginName) {
        try {
            return SQLite.select(new IProperty[0]).from(LoginInfo.class).where(LoginRecordsAdapter.loginName.eq(loginName)).querySingle();
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return null;
        }
    }

    /**
     * A token without a login name is refused, since clearKey and findRecordByKey look tokens up
     * by that name.
     */
    @Override
    public boolean saveRecord(LoginToken record) {
        if (TextUtils.isEmpty(record.getLoginName())) {
            return false;
        }
        try {
            return record.save();
        } catch (Exception e) {
            com.ixrarel.mobile.android.util2.Logger.logError(TAG, "saveLoginToken", e);
        }
        return false;
    }

    @Override
    public void clearKey(String loginName) {
        try {
            SQLite.delete(LoginToken.class).where(LoginTokenAdapter.loginName.eq(loginName)).execute();
        } catch (Exception e) {
            com.ixrarel.mobile.android.util2.Logger.logError(TAG, "removeLoginToken", e);
        }
    }

    /**
     * Never returns null: a missing row and a failed query both yield a new empty LoginToken, so
     * callers cannot tell them apart.
     */
    @Override
    public LoginToken findRecordByKey(String loginName) {
        LoginToken token = null;
        try {
            token = SQLite.select(new IProperty[0]).from(LoginToken.class).where(LoginTokenAdapter.loginName.eq(loginName)).querySingle();
        } catch (Exception e) {
            com.ixrarel.mobile.android.util2.Logger.logError(TAG, "getLoginToken", e);
        }
        return token == null ? new LoginToken() : token;
    }

    /**
     * Sorted by lastTime descending, so the most recently saved profile comes first; a failure
     * gives an empty list rather than null.
     */
    @Override
    public List<LoginInfo> listProfiles() {
        try {
            return SQLite.select(new IProperty[0]).from(LoginInfo.class).orderBy(LoginRecordsAdapter.lastTime, false).queryList();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return new ArrayList<>(1);
    }

    /**
     * Deletes every ControlRespInfo row for the login name; true means the statement ran, even if
     * no row matched.
     */
    @Override
    public boolean hasKey(String loginName) {
        try {
            SQLite.delete(ControlRespInfo.class).where(ControlResponseInfoAdapter.loginName.eq(loginName)).execute();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Same descending lastTime order as listProfiles but keeps only the top row, i.e. the profile
     * saved last through saveProfile.
     */
    @Override
    public LoginInfo findCurrentProfile() {
        try {
            return SQLite.select(new IProperty[0]).from(LoginInfo.class).orderBy(LoginRecordsAdapter.lastTime, false).querySingle();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return null;
    }

    /**
     * Writes accountId into the name column of every LoginInfo row with this login name; true only
     * means the update ran without an exception.
     */
    @Override
    public boolean removeBinding(String loginName, String accountId) {
        try {
            SQLite.update(LoginInfo.class).set(LoginRecordsAdapter.name.eq(accountId)).where(LoginRecordsAdapter.loginName.eq(loginName))
                    .execute();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public List<ControlRespInfo> listMembers(String loginName) {
        try {
            return SQLite.select(new IProperty[0]).from(ControlRespInfo.class).where(ControlResponseInfoAdapter.loginName.eq(loginName)).queryList();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return new ArrayList<>(1);
    }

    /**
     * Stores code in optionValue for the matching profile rows; zero matching rows still returns
     * true.
     */
    @Override
    public boolean setIntValue(String loginName, int code) {
        try {
            SQLite.update(LoginInfo.class).set(LoginRecordsAdapter.optionValue.eq(code))
                    .where(LoginRecordsAdapter.loginName.eq(loginName)).execute();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean saveMember(ControlRespInfo info) {
        try {
            return info.save();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Writes alias into userPhotoFilePath of the matching profiles; clearBinding below issues the
     * same update with its own argument.
     */
    @Override
    public boolean setStringValue(String loginName, String alias) {
        try {
            SQLite.update(LoginInfo.class).set(LoginRecordsAdapter.userPhotoFilePath.eq(alias))
                    .where(LoginRecordsAdapter.loginName.eq(loginName)).execute();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Same statement as setStringValue: account goes into userPhotoFilePath for rows with this
     * login name.
     */
    @Override
    public boolean clearBinding(String loginName, String account) {
        try {
            SQLite.update(LoginInfo.class).set(LoginRecordsAdapter.userPhotoFilePath.eq(account))
                    .where(LoginRecordsAdapter.loginName.eq(loginName)).execute();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Deletes all LoginInfo rows with this login name, which also drops them from listProfiles and
     * findCurrentProfile.
     */
    @Override
    public boolean removeKey(String loginName) {
        try {
            SQLite.delete(LoginInfo.class).where(LoginRecordsAdapter.loginName.eq(loginName)).execute();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Queues an insert-or-replace keyed on configId on an async transaction, so an existing entry
     * with the same id is replaced by one carrying only id and value; errors reach only the error
     * callback's log.
     */
    @Override
    public boolean setStringById(int key, String value) {
        FlowManager.getDatabase(SysDatabase.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper db) {
                SQLite.insert(SysConfig.class).orReplace()
                        .columnValues(SysConfigAdapter.configId.eq(key), SysConfigAdapter.configValue.eq(value)).execute(db);
            }
        }).error(new Transaction.Error() {
            @Override
            public void onError(Transaction transaction, Throwable error) {
                Logger.logError(TAG, error);
            }
        }).runCallbacksOnSameThread(false).build().execute();
        // The value returned is fixed and says nothing about whether the queued write later
        // succeeds.
        return false;
    }

    /**
     * Builds a full SysConfig with remarks and saves it synchronously, so unlike setStringById the
     * caller gets the save result.
     */
    @Override
    public boolean setStringPairById(int key, String value, String remarks) {
        try {
            return new SysConfig(key, value, remarks).save();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Config entry whose configId equals key, or null when absent or on failure.
     */
    @Override
    public SysConfig getEntryById(int key) {
        try {
            return SQLite.select(new IProperty[0]).from(SysConfig.class).where(SysConfigAdapter.configId.eq(key)).querySingle();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return null;
    }

    /**
     * All config rows in table order; an exception yields an empty list.
     */
    @Override
    public List<SysConfig> listItems() {
        try {
            return SQLite.select(new IProperty[0]).from(SysConfig.class).queryList();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return new ArrayList<>(1);
    }

    /**
     * The inserts run inside one synchronous transaction, so an exception from any setting ends
     * the transaction without committing and the method returns false.
     */
    @Override
    public boolean saveSettings(final List<PushServerInfo> settings) {
        try {
            FlowManager.getDatabase(SysDatabase.class).executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    SQLite.select().from(PushServerInfo.class).execute();
                    for (PushServerInfo setting : settings) {
                        setting.insert();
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
            SQLite.select().from(DnsInfo.class).execute();
            // Each entry is inserted within one transaction; one failing insert aborts the batch
            // and the method returns false.
            FlowManager.getDatabase(SysDatabase.class).executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper param) {
                    for (DnsInfo info : relations) {
                        info.insert();
                    }
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Wraps one insert of a new DnsInfo built from domain and ip in a transaction; a failed insert
     * is logged and returns false.
     */
    @Override
    public boolean removeValue(final String domain, final String ip) {
        try {
            this.database.executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    DnsInfo info = new DnsInfo(domain, ip);
                    info.insert(db);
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
            SQLite.select().from(DnsInfo.class).where(DnsInfoAdapter.domain.eq(domain)).execute();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Every DnsInfo row, or an empty list on failure.
     */
    @Override
    public List<DnsInfo> listRelations() {
        try {
            return SQLite.select(new IProperty[0]).from(DnsInfo.class).queryList();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return new ArrayList<>(1);
    }

    /**
     * A null or empty list counts as success without opening a transaction.
     */
    @Override
    public boolean replaceRelations(final List<DnsInfo> relations) {
        if (relations == null || relations.isEmpty()) {
            return true;
        }
        try {
            // update() changes rows matched by each entry's primary key and does not insert
            // missing ones, so entries with no stored row are left out.
            this.database.executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    for (DnsInfo info : relations) {
                        info.update();
                    }
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Inserts the resource through the transaction's wrapper; an insert error is logged and
     * returns false.
     */
    @Override
    public boolean saveEvent(final AdResource event) {
        try {
            this.database.executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    event.insert(db);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Same pattern as saveEvent for one AdImage row.
     */
    @Override
    public boolean saveContact(final AdImage contact) {
        try {
            this.database.executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    contact.insert(db);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Sets downloadStatus to start on images matching adId = group, adType = number and imgOrder =
     * kind; getValue later reads only images whose downloadStatus is 2.
     */
    @Override
    public boolean updateRange(String group, String number, int kind, int start) {
        try {
            SQLite.update(AdImage.class).set(AdImageTable.downloadStatus.eq(start)).where(AdImageTable.adId.eq(group))
                    .and(AdImageTable.adType.eq(number)).and(AdImageTable.imgOrder.eq(kind)).execute();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Writes the last show time on the AdVersion row of this type; listEventsSince copies it onto
     * the type's resources when it is non-zero.
     */
    @Override
    public boolean setLongValue(String adType, long timesShowed) {
        try {
            SQLite.update(AdVersion.class).set(AdVersionAdapter.lastShowTimeColumn.eq(timesShowed))
                    .where(AdVersionAdapter.adTypeColumn.eq(adType)).execute();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public boolean containsKey(String adId) {
        try {
            // The showTimes value comes from plus(1) on the column and is applied only to rows whose
            // ADID matches.
            SQLite.update(AdResource.class).set(AdResourceAdapter.showTimesColumn.plus(1))
                    .where(AdResourceAdapter.adIdColumn.eq(adId)).execute();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Overwrites both counters for every resource of the type, e.g. setIntPair("t", 0, 0) clears
     * showTimes and weightDisplayNum for type "t".
     */
    @Override
    public boolean setIntPair(String adType, int showTimes, int times) {
        try {
            SQLite.update(AdResource.class)
                    .set(AdResourceAdapter.showTimesColumn.eq(showTimes), AdResourceAdapter.weightDisplayNumColumn.eq(times))
                    .where(AdResourceAdapter.adTypeColumn.eq(adType)).execute();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Adds 1 to weightDisplayNum of resources with this adId, e.g. 3 becomes 4; flush sets it back
     * to 0 for a whole type.
     */
    @Override
    public boolean isActive(String adId) {
        try {
            SQLite.update(AdResource.class).set(AdResourceAdapter.weightDisplayNumColumn.plus(1))
                    .where(AdResourceAdapter.adIdColumn.eq(adId)).execute();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Resets weightDisplayNum to 0 for every resource of the type; failures are only logged
     * because the method returns nothing.
     */
    @Override
    public void flush(String adType) {
        try {
            SQLite.update(AdResource.class).set(AdResourceAdapter.weightDisplayNumColumn.eq(0))
                    .where(AdResourceAdapter.adTypeColumn.eq(adType)).execute();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * AdVersion row for the type, or null when missing or the query fails; listEventsSince uses
     * this to decorate resources.
     */
    @Override
    public AdVersion findGroupByKey(String adType) {
        try {
            return SQLite.select(new IProperty[0]).from(AdVersion.class).where(AdVersionAdapter.adTypeColumn.eq(adType)).querySingle();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return null;
    }

    /**
     * save() inserts or updates the AdVersion row; an exception gives false.
     */
    @Override
    public boolean saveGroup(AdVersion group) {
        try {
            return group.save();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Loads the type's resources, then overlays version data from findGroupByKey before returning
     * them.
     */
    @Override
    public List<AdResource> listEventsSince(String adType, long timestamp) {
        try {
            // Ordered by ROWID descending, so the most recently inserted resources come first.
            List<AdResource> results =
                    SQLite.select(new IProperty[0]).from(AdResource.class).where(AdResourceAdapter.adTypeColumn.eq(adType))
                            .orderBy(new NameAlias.Builder("ROWID").build(), false).queryList();
            // With no AdVersion row the resources are returned exactly as stored.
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

    /**
     * Resources whose end time is at or before the timestamp, e.g. 1000 includes an EndTime of
     * exactly 1000.
     */
    @Override
    public List<AdResource> listItemsSince(long timestamp) {
        try {
            return SQLite.select(new IProperty[0]).from(AdResource.class).where(AdResourceAdapter.endTimeColumn.lessThanOrEq(timestamp)).queryList();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        // Unlike the other list methods, a failure here gives null rather than an empty list, so
        // callers must check for it.
        return null;
    }

    /**
     * Removes the type's expired images and resources in one transaction and returns false if
     * either statement throws.
     */
    @Override
    public boolean clearSince(final String adType, final long timestamp) {
        try {
            // The type is embedded as a quoted literal in raw SQL, so quotes are doubled first;
            // the timestamp is a long and can only add digits and a minus sign.
            final String escapedType = escapeSql(adType);

            // Picks images of this type whose ADID joins a resource of the same type with EndTime
            // below timestamp; the join needs those resource rows to still exist.
            final String imageSql = "delete  FROM MS_AdImage where MS_AdImage.ADID IN "
                    + " (SELECT IMAGE.ADID FROM MS_AdImage as IMAGE LEFT JOIN MS_AdResource ON " +
                    "IMAGE.ADID = MS_AdResource.ADID WHERE " +
                    "MS_AdResource.EndTime < '" + timestamp + "' " +
                    "and " +
                    "MS_AdResource.ADType = '" + escapedType + "') and " + " MS_AdImage.ADType = '" + escapedType + "'";

            this.database.executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    // Images go first because their subquery reads MS_AdResource; deleting the
                    // resources first would leave it matching nothing and strand the images.
                    db.execSQL(imageSql);
                    // This statement filters on EndTime and ADType, so only expired resources of
                    // adType are removed here.
                    db.execSQL("delete from MS_AdResource where EndTime < '" + timestamp + "' and ADType = '"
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
        // Example: o'k becomes o''k; a null type stays null and is then concatenated into the SQL
        // as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Queues, on an async transaction, deletion of the type's resources and images, plus its
     * AdVersion row when value is true; errors only reach the log.
     */
    @Override
    public boolean setBooleanValue(final String key, final boolean value) {
        this.database.beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper db) {
                if (value) {
                    SQLite.delete(AdVersion.class).where(AdVersionAdapter.adTypeColumn.eq(key)).querySingle(db);
                }
                SQLite.delete(AdResource.class).where(AdResourceAdapter.adTypeColumn.eq(key)).querySingle(db);
                SQLite.delete(AdImage.class).where(AdImageTable.adType.eq(key)).querySingle(db);
            }
        }).error(new Transaction.Error() {
            @Override
            public void onError(Transaction transaction, Throwable error) {
                Logger.logError(TAG, error);
            }
        }).execute();
        // Returns as soon as the transaction is queued, before any row is deleted.
        return true;
    }

    /**
     * Returns file paths of images of type seq, narrowed to the given ad ids when any are passed.
     */
    @Override
    public List<String> listValues(String seq, String... keys) {
        Cursor cursor = null;
        List<String> contacts = null;
        try {
            Where query = SQLite.select(AdImageTable.filePath).from(AdImage.class).where(AdImageTable.adType.eq(seq));
            // Null or no keys means no id filter, so every image of the type is listed.
            if (keys != null && keys.length > 0) {
                query = query.and(AdImageTable.adId.in(Arrays.asList(keys)));
            }
            cursor = query.query();
            // A null cursor yields null, while an exception yields an empty list, so the two
            // outcomes differ.
            if (cursor == null) {
                return null;
            }
            // Column 0 is filePath, the only column selected; the cursor is closed in finally on
            // every path.
            contacts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                contacts.add(cursor.getString(0));
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return new ArrayList<>(1);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Finds an image of this type whose checksum equals alias and whose downloadStatus is 2, and
     * returns only its file path, or null when none matches or the query fails.
     */
    @Override
    public String getValue(String adType, String alias) {
        try {
            AdImage contact = SQLite.select(AdImageTable.filePath).from(AdImage.class).where(AdImageTable.adType.eq(adType))
                    .and(AdImageTable.checksum.eq(alias)).and(AdImageTable.downloadStatus.eq(2)).querySingle();
            return contact == null ? null : contact.getFilePath();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return null;
    }

    /**
     * Accounts with this imId, newest inserted first by ROWID; failures yield an empty list.
     */
    @Override
    public List<CorpAccount> listNotesByKey(String partyId) {
        try {
            return SQLite.select(new IProperty[0]).from(CorpAccount.class).where(CorpAccountAdapter.imId.eq(partyId))
                    .orderBy(OrderBy.fromString("ROWID DESC")).queryList();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return new ArrayList<>(1);
    }

    /**
     * Looks the account up by jid; getNameForKey and getLabel build on this.
     */
    @Override
    public CorpAccount findNoteByKey(String noteId) {
        try {
            return SQLite.select(new IProperty[0]).from(CorpAccount.class).where(CorpAccountAdapter.jid.eq(noteId)).querySingle();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return null;
    }

    /**
     * Same lookup by the account column instead of jid.
     */
    @Override
    public CorpAccount findNoteByAltId(String altId) {
        try {
            return SQLite.select(new IProperty[0]).from(CorpAccount.class).where(CorpAccountAdapter.account.eq(altId)).querySingle();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return null;
    }

    /**
     * imId of the account found by jid, or null when the lookup finds nothing or fails.
     */
    @Override
    public String getNameForKey(String noteId) {
        CorpAccount note = findNoteByKey(noteId);
        return note == null ? null : note.getImId();
    }

    /**
     * Short name of the account found by jid, null under the same conditions as getNameForKey.
     */
    @Override
    public String getLabel(String from) {
        CorpAccount note = findNoteByKey(from);
        return note == null ? null : note.getShortName();
    }

    /**
     * First Account matching imId, or null when none matches or the query throws.
     */
    @Override
    public Account findAccountByKey(String imId) {
        try {
            return SQLite.select(new IProperty[0]).from(Account.class).where(CorpAccountAdapter.imId.eq(imId)).querySingle();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return null;
    }

    /**
     * Insert-or-replace sets only imId and shortId; in SQLite a conflicting row is deleted and
     * re-inserted, so its other columns fall back to their defaults.
     */
    @Override
    public boolean deleteBinding(String entId, String accountId) {
        try {
            SQLite.insert(Account.class).orReplace().columnValues(AccountTable.imId.eq(entId), AccountTable.shortId.eq(accountId)).execute();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Saves the account through the transaction's wrapper, inserting or updating it; an exception
     * gives false.
     */
    @Override
    public boolean saveAccount(final Account account) {
        try {
            this.database.executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    account.save(db);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Saves the note inside a synchronous transaction; any exception is logged and returns false.
     */
    @Override
    public boolean saveNote(final CorpAccount note) {
        try {
            this.database.executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    note.save();
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Deletes every CorpAccount row with this imId; true even when nothing matched.
     */
    @Override
    public boolean removeByKey(String partyId) {
        try {
            SQLite.delete(CorpAccount.class).where(CorpAccountAdapter.imId.eq(partyId)).execute();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return false;
    }
}
