/*
 * Implements the session's conversation source by reading login profiles, enterprise notes, tokens
 * and member details from three stores fetched from ServiceLocator at construction.
 * loadConversationList does most of the work. It resolves the current user's enterprise id, then
 * builds a list whose first entry is always a loginType 2 record, followed by loginType 1 records
 * built from enterprise notes. Most other methods map one stored record into a model object.
 * Several methods read UserSession.getInstance(), so a current user or jid must be set before they
 * run.
 */
package com.ixrarel.mobile.android.app2;

import android.text.TextUtils;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.DbRepository;
import com.ixrarel.mobile.android.data.ItemRepository;
import com.ixrarel.mobile.android.data.RelationStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.account.Account;
import com.ixrarel.mobile.android.db.account.CorpAccount;
import com.ixrarel.mobile.android.db.account.LoginToken;
import com.ixrarel.mobile.android.logic.login2.RecordConverter;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.model.AuthToken;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.ac.codec.StringUtils;

import java.util.ArrayList;

public class ConversationStore implements UserSession.ConversationSource {
    private DbRepository accountDao;
    private RelationStore readStateDao;
    private ItemRepository memberDao;

    public ConversationStore() {
        accountDao = ServiceLocator.getSyncStore();
        readStateDao = ServiceLocator.getConversationStore();
        memberDao = ServiceLocator.getDeviceStore();
    }

    @Override
    public ArrayList<LoginInfo> getAllConversations() {
        return RecordConverter.toEntityList(accountDao.listProfiles());
    }

    @Override
    public ArrayList<LoginInfo> loadConversationList() {
        ArrayList<LoginInfo> list = new ArrayList<LoginInfo>();
        // current must be non-null; every built entry copies its password hash and its remember
        // and auto-login flags from it.
        LoginInfo current = UserSession.getInstance().getCurrentUser();
        String entId = null;
        // For loginType 2 the loginId is already the entId. For other types the entId is resolved
        // through the account store.
        if (2 == current.loginType) {
            entId = current.loginId;
        } else {
            entId = accountDao.getNameForKey(current.loginId);
        }
        // When no entId can be resolved, at most one loginType 1 entry is built, from the note
        // found under the current loginId. The leading loginType 2 entry then carries only the
        // password.
        if (TextUtils.isEmpty(entId)) {
            CorpAccount data = accountDao.findNoteByKey(current.loginId);
            if (data != null) {
                LoginInfo copy = new LoginInfo();
                copy.loginName = current.loginName;
                copy.pswdHash = current.pswdHash;
                copy.account = data.getAccount();
                copy.loginType = 1;
                copy.loginId = data.getJid();
                copy.jid = data.getJid();
                copy.stamp = data.getStamp();
                copy.rememberPassword = current.rememberPassword;
                copy.autoLogin = current.autoLogin;
                // The company name falls back to the short name when the corp name is empty.
                copy.companyName = TextUtils.isEmpty(data.getCorpName()) ? data.getShortName() : data.getCorpName();
                list.add(copy);
            }
            LoginInfo info = new LoginInfo();
            info.loginType = 2;
            info.pswdHash = current.pswdHash;
            // Inserted at index 0 after the note entry is added, so the loginType 2 entry comes
            // before it.
            list.add(0, info);
        } else {
            String name = current.loginName;
            for (CorpAccount note : accountDao.listNotesByKey(entId)) {
                LoginInfo copy = new LoginInfo();
                // With no current login name, each entry is named after its own note's account.
                if (TextUtils.isEmpty(name))
                    copy.loginName = note.getAccount();
                else
                    copy.loginName = name;
                copy.pswdHash = current.pswdHash;
                copy.account = note.getAccount();
                copy.loginType = 1;
                copy.loginId = note.getJid();
                copy.jid = note.getJid();
                copy.stamp = note.getStamp();
                copy.rememberPassword = current.rememberPassword;
                copy.autoLogin = current.autoLogin;
                copy.companyName = TextUtils.isEmpty(note.getCorpName()) ? note.getShortName() : note.getCorpName();
                list.add(copy);
            }
            // The loginType 2 entry is always added, but its name, id and flags are filled only
            // when an account row exists for entId; otherwise only loginType is set. Example: two
            // notes plus an account give three entries, the filled loginType 2 one followed by the
            // two loginType 1 ones in store order.
            Account account = accountDao.findAccountByKey(entId);
            LoginInfo info = new LoginInfo();
            info.loginType = 2;
            if (account != null) {
                info.loginName = current.loginName;
                info.pswdHash = current.pswdHash;
                info.displayName = current.loginName;
                info.loginId = entId;
                info.rememberPassword = current.rememberPassword;
                info.autoLogin = current.autoLogin;
            }
            list.add(0, info);
        }
        return list;
    }

    @Override
    public LoginInfo getLastConversation() {
        LoginInfo latest = null;
        // The database record type is fully qualified here because it shares its simple name with
        // the imported model LoginInfo.
        com.ixrarel.mobile.android.db.account.LoginInfo item = accountDao.findCurrentProfile();
        if (item != null) {
            latest = new LoginInfo();
            RecordConverter.copyFromRecord(item, latest, 1);
            // A stored profile that cannot auto-login is dropped, so null covers both no profile
            // and no auto-login.
            if (!latest.canAutoLogin())
                latest = null;
        }
        return latest;
    }

    @Override
    public boolean saveConversation(LoginInfo info) {
        com.ixrarel.mobile.android.db.account.LoginInfo item = RecordConverter.toRecord(info);
        return accountDao.saveProfile(item);
    }

    @Override
    public AuthToken getReadState(String userId) {
        AuthToken token = null;
        LoginToken data = accountDao.findRecordByKey(userId);
        if (data != null) {
            token = new AuthToken();
            token.setToken(data.getRefreshToken());
            // Expiry and stamp are unboxed with longValue, so a stored record with either field
            // null throws NullPointerException.
            token.setExpiry(data.getRefreshTokenExpiresAt().longValue());
            token.setSavedAt(data.getRefreshTokenStamp().longValue());
        }
        return token;
    }

    @Override
    public ImLocContact getCurrentSession() {
        String key = UserSession.getInstance().getJid();
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            // The jid is split, and its first two parts are passed in order as the two keys of the
            // relation lookup.
            String[] sections = StringUtils.splitKey(key);
            return DataMapper.toContactEntity(readStateDao.getRelation(sections[0], sections[1]), true);
        }
    }

    @Override
    public ImSettings getCurrentUserInfo() {
        UserSession session = UserSession.getInstance();
        String sessionKey = session.getJid();
        // Unlike getCurrentSession there is no empty check, so the jid must be set and split into
        // at least two parts; the second part serves as both userId and id.
        String[] keys = StringUtils.splitKey(sessionKey);
        String userId = keys[1];
        ImSettings info = new ImSettings();
        info.userId = userId;
        info.id = userId;
        DataMapper.copyMemberInto(memberDao.findItemDetail(userId), info);
        return info;
    }

    @Override
    public String getNameById(String entId) {
        // Three outcomes: null for an empty id, the note's imId when a note exists, and an empty
        // string when none does.
        String shortName = "";
        if (TextUtils.isEmpty(entId)) {
            shortName = null;
        } else {
            CorpAccount note = accountDao.findNoteByKey(entId);
            if (note != null)
                shortName = note.getImId();
        }
        return shortName;
    }
}
