/*
 * Declares the storage contract for account-side data from the db.account model package: accounts,
 * member and profile records, sessions, key-value settings, notes, tokens, relations and ad
 * resources. Writes mostly return a boolean, and reads return a single model, a list or a string.
 * The interface fixes only the types passed in and out, so how each record is keyed and stored is
 * left to implementations.
 */
package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.db.account.Account;
import com.ixrarel.mobile.android.db.account.AdImage;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.db.account.AdVersion;
import com.ixrarel.mobile.android.db.account.ControlRespInfo;
import com.ixrarel.mobile.android.db.account.CorpAccount;
import com.ixrarel.mobile.android.db.account.DnsInfo;
import com.ixrarel.mobile.android.db.account.LoginInfo;
import com.ixrarel.mobile.android.db.account.LoginToken;
import com.ixrarel.mobile.android.db.account.PushServerInfo;
import com.ixrarel.mobile.android.db.account.SetupPackageDownload;
import com.ixrarel.mobile.android.db.account.SysConfig;

import java.util.List;

public interface DbRepository {
    boolean saveAccount(Account account);

    boolean removeByKey(String userId);

    boolean saveSettings(List<PushServerInfo> saveList);

    /**
     * The trailing varargs lets callers pass zero or more values after the account, or hand over a
     * ready String array.
     */
    List<String> listValues(String account, String... value);

    List<ControlRespInfo> listMembers(String userId);

    boolean saveMember(ControlRespInfo item);

    SetupPackageDownload getSession();

    boolean saveSession(SetupPackageDownload config);

    boolean removeSession(SetupPackageDownload item);

    String getValue(String id, String defaultvalue);

    boolean setStringValue(String id, String defaultvalue);

    /**
     * Takes an int Id, like getEntryById, rather than the String ids the other setters use,
     * together with an index and a value.
     */
    boolean setStringPairById(int Id, String index, String value);

    boolean setStringById(int Id, String index);

    boolean setIntValue(String id, int value);

    boolean setIntPair(String id, int index, int value);

    boolean setLongValue(String id, long value);

    boolean setBooleanValue(String id, boolean value);

    SysConfig getEntryById(int id);

    /**
     * Returns void, so the result gives a caller no way to learn whether anything was written.
     */
    void flush(String id);



    boolean isActive(String id);

    boolean containsKey(String id);

    boolean deleteKey(String id);

    AdVersion findGroupByKey(String id);

    List<SysConfig> listItems();

    LoginToken findRecordByKey(String TID);

    boolean removeKey(String primaryKey);

    /**
     * Filters only by a long since value; listEventsSince below takes the same kind of value plus
     * a key.
     */
    List<AdResource> listItemsSince(long since);

    List<CorpAccount> listNotesByKey(String key);

    boolean saveNote(CorpAccount corpAccount);

    CorpAccount findNoteByKey(String CID);


    /**
     * The timestamp is a long, matching the since arguments of listItemsSince and listEventsSince.
     */
    boolean clearSince(String key, long timestamp);

    boolean updateRange(String key, String startId, int start, int range);

    boolean saveRecord(LoginToken tokenRecord);

    String getNameForKey(String id);

    String getLabel(String id);

    boolean removeValue(String key, String value);

    boolean saveProfile(LoginInfo item);

    LoginInfo findItemByKey(String account);

    List<LoginInfo> listProfiles();

    LoginInfo findCurrentProfile();

    /**
     * Both this and replaceRelations take a whole DnsInfo list, so one call covers a batch rather
     * than a single record.
     */
    boolean removeRelations(List<DnsInfo> records);

    List<DnsInfo> listRelations();

    List<AdResource> listEventsSince(String key, long since);

    boolean replaceRelations(List<DnsInfo> records);

    boolean saveEvent(AdResource event);

    boolean saveContact(AdImage file);

    boolean saveGroup(AdVersion list);

    boolean deleteBinding(String key, String id);

    boolean hasBinding(String key, String id);

    boolean clearBinding(String key, String id);

    boolean hasKey(String key);

    void clearKey(String loginName);

    boolean removeBinding(String loginName, String accountId);

    /**
     * A second CorpAccount lookup, keyed by an alternate id instead of the CID taken by
     * findNoteByKey.
     */
    CorpAccount findNoteByAltId(String altId);

    Account findAccountByKey(String imId);
}
