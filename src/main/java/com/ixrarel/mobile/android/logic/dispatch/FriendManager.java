/*
 * Applies friend-related server pushes and request results to local state. It updates the user map
 * held by ChatDataManager, writes records through the stores fetched from ServiceLocator in the
 * constructor, posts EventBus events for the screens, and calls MessageManager for network work.
 * Friend events and friend messages store the newest session key under index 18 of settings, and
 * they poll the friend list when the incoming session id differs from the stored key.
 * Phone-contact sync runs in stages: onMobileFriendsLoaded compares device contacts with stored
 * ones, uploadMobileFriends sends them in batches of 50, and the two result callbacks collect
 * answers in uploadedFriends until mobileFriendTotal is reached, which sets mobileUploadDone.
 */
package com.ixrarel.mobile.android.logic.dispatch;

import android.text.TextUtils;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.app2.SearchDataControl;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.data.AttachmentStore;
import com.ixrarel.mobile.android.data.ConfigStore;
import com.ixrarel.mobile.android.data.DbRepository;
import com.ixrarel.mobile.android.data.IndexRepository;
import com.ixrarel.mobile.android.data.ItemRepository;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.FriendNotificationMsg;
import com.ixrarel.mobile.android.db.message.MobileFriend;
import com.ixrarel.mobile.android.db.message.SucMsg;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.message.BaseManager;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.CompanyInfo;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ContactDetail;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.model.FriendApplyItem;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model2.ChatMessage2;
import com.ixrarel.mobile.android.model2.Contact;
import com.ixrarel.mobile.android.model2.ContactGroup;
import com.ixrarel.mobile.android.model2.ContactSection;
import com.ixrarel.mobile.android.model2.FriendRequestMessage;
import com.ixrarel.mobile.android.model2.Range;
import com.ixrarel.mobile.android.i18n.LocalizedStrings;
import com.ixrarel.mobile.android.i18n.StringProvider;
import com.ixrarel.mobile.android.ac.codec.Base58;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ac.contact.model.ContactItem;
import com.ixrarel.mobile.android.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton. Callbacks from MessageManager and direct calls from the UI both land
 * here, and they share the upload counters and the uploadedFriends list.
 */
public class FriendManager extends BaseManager {
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    private static volatile FriendManager instance = null;
    private MessageManager callback = null;
    private SearchDataControl syncer = null;
    private StringProvider muteFilter = null;
    private DbRepository contactCache;
    private ConfigStore friendDao;
    private AttachmentStore messageDao;
    private IndexRepository settings;
    private ItemRepository vcardStore;
    private boolean mobileUploadDone = false;//标志手机好友是否上传已完成，防止重复。
    /**
     * Lists acknowledged by the two mobile-friend result callbacks are added here. The list is
     * created on first use and set back to null once its size reaches mobileFriendTotal.
     */
    private ArrayList<ContactDetail> uploadedFriends = null;
    /**
     * Set in onMobileFriendsLoaded to the number of contacts to upload plus the number to update.
     * Deletions are not counted, so completion is measured against those two groups only.
     */
    private int mobileFriendTotal = 0;

    /**
     * The stores come from ServiceLocator, and the field names do not match the getters:
     * contactCache holds the sync store, settings holds the file-cache store and vcardStore holds
     * the device store.
     */
    private FriendManager(MessageManager callback, StringProvider muteFilter, SearchDataControl syncer) {
        this.callback = callback;
        this.muteFilter = muteFilter;
        this.syncer = syncer;
        this.contactCache = ServiceLocator.getSyncStore();
        this.friendDao = ServiceLocator.getConfigStore();
        this.messageDao = ServiceLocator.getAttachmentStore();
        this.settings = ServiceLocator.getFileCacheStore();
        this.vcardStore = ServiceLocator.getDeviceStore();
    }

    /**
     * The arguments are used only by the call that creates the instance. Every later call returns
     * that instance and ignores what it is given.
     */
    public static FriendManager getInstance(MessageManager callback, StringProvider muteFilter, SearchDataControl syncer) {
        if (instance == null) {
            synchronized (FriendManager.class) {
                if (instance == null) {
                    instance = new FriendManager(callback, muteFilter, syncer);
                }
            }
        }
        return instance;
    }

    @Override
    public void reset() {
        this.mobileFriendTotal = 0;
        this.mobileUploadDone = false;
    }

    @Override
    public void release() {

    }

    /**
     * Applies a pushed friend event by its action string. It returns at once when location is
     * null, and unknown actions do nothing. For the data-changing actions, index 18 holds the last
     * session key. When the incoming sessionId differs from the stored one, pollFriendList (the friend list by version) is
     * called with the new key.
     */
    public void onFriendEvent(ChatMessage2 msg) {
        if (msg.location == null) {
            return;
        }
        String t = msg.location.action;
        // A non-empty id is forwarded to friendMsgReceived; an empty or null id is ignored without
        // any other change.
        if ("event".equals(t)) {
            if (!TextUtils.isEmpty(msg.location.id)) {
                String msid = msg.location.id;
                callback.friendMsgReceived(msid);
            }
        } else if ("add".equals(t)) {
            //已添加或者通过对方的请求
            Contact contact = msg.location.contact;
            // The entry is built with sortIndex 1, the same value the full friend list load uses
            // for every friend.
            ExtendedEntry e = new ExtendedEntry();
            e.email = contact.email;
            // keyed and named as the friend list's answer keys and names its friends (title, name)
            e.title = e.jid = contact.jid;
            // A null company becomes an empty string so later code does not have to check for
            // null.
            e.companyName = (contact.company == null) ? "" : contact.company;
            e.name = e.displayName = contact.name;
            e.setLevel(contact.level);
            e.sortIndex = 1;

            // The record is saved first and then handed to syncer as a one-item list with the
            // value 2, which is the same value every friend-adding path in this class passes.
            friendDao.saveDetails(DataMapper.toChatRecord(e));
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(e);
            syncer.submitTask(list, 2);
            // The second part of the split jid is the key into the friends map. A company not yet
            // cached is created with an empty code2 and saved, so friendDao maps its orgKey to "".
            String[] flags = StringUtils.splitJid(e.jid);
            CompanyInfo company = null;
            if (ChatDataManager.getInstance().getFriends().containsKey(flags[1])) {
                company = (CompanyInfo) ChatDataManager.getInstance().getFriends().get(flags[1]);
            } else {
                company = new CompanyInfo() {};
                company.orgKey = flags[1];
                company.code2 = "";
                this.saveFriendInfo(company);
            }
            e.companyInfo = company;

            // The entry must be in the users map before the list events are posted, or listeners
            // would receive a list without the new friend.
            ChatDataManager.getInstance().getUsers().put(e.jid, e);

            // The same envelope, wrapping the map's values, is posted as the friend list and again
            // as the all-contacts event after getAllContacts runs.
            Envelope<Object, Object> userEvent = new Envelope<>(null, 0, 0, ChatDataManager.getInstance().getUsers().values());
            EventBus.getInstance().post(userEvent, "event_friend_list");
            ChatDataManager.getInstance().getAllContacts();
            EventBus.getInstance().post(userEvent, "event_contact_getallinfo");
            Envelope<Object, Object> addEvent = new Envelope<>(null, 0, 0, e);
            EventBus.getInstance().post(addEvent, "event_friend_add");

            // The apply record is marked with state 2. Its flags are left at their default, and
            // friendDao gets both the range entry and the int value 2, the same value user_update
            // uses for level 1.
            FriendApplyItem data = new FriendApplyItem();
            data.state = 2;
            data.jid = e.jid;
            data.uid = e.displayName;
            data.time = DateUtils2.nowMillis() + AppUtils.timestamp;
            friendDao.setRange(data.jid, data.state, data.flags);
            friendDao.setIntValue(contact.jid, 2);

            Envelope<Object, Object> invite = new Envelope<>(null, 0, 0, data);
            EventBus.getInstance().post(invite, "event_friend_acceptinvite");

            // The old key is read here, before it is overwritten. In the other
            // branches it is read first.
            String lastSessionKey = settings.getIndexName(18);
            settings.setIndexName(18, msg.location.sessionKey);

            // Builds the conversation entry that announces the new friend in the chat list. Its
            // text is the localized IDS_FRIENDCONTROL_CHAT pattern filled with the friend's name.
            ConversationInfo chat = new ConversationInfo();
            chat.type = 9;
            chat.jid = e.jid;
            chat.name = e.displayName;
            chat.direction = 2;
            chat.category = 4;
            chat.signature = chat.jid;
            chat.chatId = chat.pending;
            chat.pending = null;
            chat.createTime = DateUtils2.nowMillis();
            chat.stamp = DateUtils2.nowMillis() + AppUtils.timestamp;
            // The key is the stamp and the jid joined by an underscore, e.g.
            // 1700000000000_a@b.
            chat.key = chat.stamp + "_" + chat.jid;
            chat.friend = e;
            chat.text = String.format(LocalizedStrings.getInstance().translate("IDS_FRIENDCONTROL_CHAT"), chat.name);

            // The conversation is saved as a SucMsg first, and the record id is read back from it
            // so that the entry handed to saveChatMessage carries the stored id.
            SucMsg m = DataMapper.toSucMsg(chat);
            messageDao.updateAttachment(m, chat.direction);
            chat.recordId = m.getRecordId();

            // Updating the chat session also raises its unread count unless muteFilter holds the
            // session's target id.
            saveChatMessage(chat);

            if (!lastSessionKey.equals(msg.location.sessionId)) {
                callback.pollFriendList(msg.location.sessionKey);
            }
        } else if ("remove".equals(t) || "remove_me".equals(t)) {
            String lastSessionKey = settings.getIndexName(18);
            ExtendedEntry user2 = null;
            // Only a non-empty jid that contains "@" is handled. For any other jid nothing
            // changes: index 18 keeps the old key and no poll happens.
            if (!TextUtils.isEmpty(msg.location.contact.jid) && msg.location.contact.jid.contains("@")) {
                // A cached entry is reused so that listeners of the remove event get the same
                // object that is already shown.
                if (ChatDataManager.getInstance().getUsers().containsKey(msg.location.contact.jid)) {
                    user2 = (ExtendedEntry) ChatDataManager.getInstance().getUsers().get(msg.location.contact.jid);
                } else {
                    user2 = new ExtendedEntry();
                }
                user2.jid = msg.location.contact.jid;
                user2.displayName = msg.location.contact.name;
                user2.sortIndex = 0;
                // "remove" drops the friend: level 4, stored record and map entry deleted, a
                // state-0 apply record and int value 1. "remove_me" keeps the friend in the map
                // and stored at level 2.
                if ("remove".equals(t)) {
                    user2.setLevel(4);
                    String uid = user2.jid;
                    friendDao.removeUser(user2.jid);
                    ChatDataManager.getInstance().getUsers().remove(uid);

                    FriendApplyItem remove = new FriendApplyItem();
                    remove.state = 0;
                    remove.jid = user2.jid;
                    friendDao.setRange(remove.jid, remove.state, remove.flags);

                    Envelope<Object, Object> removeevent = new Envelope<>(null, 0, 0, remove);
                    EventBus.getInstance().post(removeevent, "event_friend_acceptinvite");
                    friendDao.setIntValue(user2.jid, 1);
                } else if ("remove_me".equals(t)) {
                    user2.setLevel(2);
                    friendDao.saveDetails(DataMapper.toChatRecord(user2));
                }
                // The new key is stored in both sub-branches, before the remove event is posted.
                settings.setIndexName(18, msg.location.sessionKey);
                Envelope<Object, Object> userEvent = new Envelope<>(null, 0, 0, user2);
                EventBus.getInstance().post(userEvent, "event_friend_remove");

                if (!lastSessionKey.equals(msg.location.sessionId)) {
                    callback.pollFriendList(msg.location.sessionKey);
                }
            }
        } else if ("user_stop".equals(t)) {
            //用户被停用
            String lastSessionKey = settings.getIndexName(18);
            // Members not in the users map are not updated. The full-list event, however, sits
            // inside the loop, so it is posted once per member, and an empty member list posts
            // none.
            for (Contact cont : msg.location.members) {
                if (ChatDataManager.getInstance().getUsers().containsKey(cont.jid)) {
                    ExtendedEntry user = (ExtendedEntry) ChatDataManager.getInstance().getUsers().get(cont.jid);
                    // A stopped user is stored at level 3 with int value 0, the same pair that
                    // user_update writes for level 3.
                    user.setLevel(3);
                    user.jid = cont.jid;
                    user.displayName = cont.name;
                    friendDao.saveDetails(DataMapper.toChatRecord(user));
                    friendDao.setIntValue(cont.jid, 0);
                    Envelope<Object, Object> userEvent = new Envelope<>(null, 0, 0, user);
                    EventBus.getInstance().post(userEvent, "event_friend_update");
                }
                Envelope<Object, Object> userEvent = new Envelope<>(null, 0, 0, ChatDataManager.getInstance().getUsers().values());
                EventBus.getInstance().post(userEvent, "event_friend_list");
            }
            if (!lastSessionKey.equals(msg.location.sessionId)) {
                callback.pollFriendList(msg.location.sessionKey);
            }
        } else if ("user_update".equals(t)) {
            //用户已被更新
            String lastSessionKey = settings.getIndexName(18);
            ExtendedEntry user2 = null;

            // Unknown jids get a fresh entry that is saved to friendDao but never put into the
            // users map, so the list event that follows does not include them.
            for (Contact cont : msg.location.members) {
                if (ChatDataManager.getInstance().getUsers().containsKey(cont.jid)) {
                    user2 = (ExtendedEntry) ChatDataManager.getInstance().getUsers().get(cont.jid);
                } else {
                    user2 = new ExtendedEntry();
                }
                user2.companyName = cont.company;
                user2.jid = cont.jid;
                user2.displayName = cont.name;
                user2.setLevel(cont.level);
                friendDao.saveDetails(DataMapper.toChatRecord(user2));
                // Level to int value, for example: level 1 stores 2, level 3 stores 0, and level 2
                // or 4 stores 1. Any other level leaves the stored int value as it was.
                if (user2.getLevel() == 1) {
                    friendDao.setIntValue(cont.jid, 2);
                } else if (user2.getLevel() == 3) {
                    friendDao.setIntValue(cont.jid, 0);

                } else if (user2.getLevel() == 4 || user2.getLevel() == 2) {
                    friendDao.setIntValue(cont.jid, 1);
                }
                Envelope<Object, Object> userEvent = new Envelope<>(null, 0, 0, user2);
                EventBus.getInstance().post(userEvent, "event_friend_update");
            }
            Envelope<Object, Object> userEvent = new Envelope<>(null, 0, 0, ChatDataManager.getInstance().getUsers().values());
            EventBus.getInstance().post(userEvent, "event_friend_list");
            if (!lastSessionKey.equals(msg.location.sessionId)) {
                callback.pollFriendList(msg.location.sessionKey);
            }
        } else if ("user_start".equals(t)) {
            //用户已启用
            String lastSessionKey = settings.getIndexName(18);
            ExtendedEntry user2 = null;

            // Unlike user_update, members not already in the users map are skipped entirely, with
            // no save and no update event.
            for (Contact cont : msg.location.members) {
                if (ChatDataManager.getInstance().getUsers().containsKey(cont.jid)) {
                    user2 = (ExtendedEntry) ChatDataManager.getInstance().getUsers().get(cont.jid);
                } else {
                    continue;
                }

                user2.companyName = cont.company;
                user2.jid = cont.jid;
                user2.displayName = cont.name;
                // Only an entry at level 3 moves to level 2 with sortIndex 0 and is saved. Other
                // entries only get their name fields changed in memory and are still announced.
                if (user2.getLevel() == 3) {
                    user2.setLevel(2);
                    user2.sortIndex = 0;
                    friendDao.saveDetails(DataMapper.toChatRecord(user2));
                }

                Envelope<Object, Object> userEvent = new Envelope<>(null, 0, 0, user2);
                EventBus.getInstance().post(userEvent, "event_friend_update");
            }
            Envelope<Object, Object> userEvent = new Envelope<>(null, 0, 0, ChatDataManager.getInstance().getUsers().values());
            EventBus.getInstance().post(userEvent, "event_friend_list");
            if (!lastSessionKey.equals(msg.location.sessionId)) {
                callback.pollFriendList(msg.location.sessionKey);
            }
        }
    }

    /**
     * Handles the "request" and "accept_request" actions and ignores other actions and a null
     * contact. It reads msg.action straight away, so object must be a FriendRequestMessage.
     */
    public void onFriendMessage(final Object object) {
        FriendRequestMessage msg = null;
        if (object instanceof FriendRequestMessage) {
            msg = (FriendRequestMessage) object;
        }

        String action = msg.action;
        Contact contact = msg.contact;

        if (!TextUtils.isEmpty(action) && contact != null) {
            if ("request".equals(action)) {
                boolean newInvite = true;
                FriendApplyItem data = null;
                String key = contact.jid;
                // Looks up the invite already stored for this jid. The duplicate and staleness
                // checks below compare against that invite.
                FriendNotificationMsg record = friendDao.getEntry(key);
                data = DataMapper.toInvite(record);
                if (data != null) {
                    // An invite counts as new when nothing is stored or the stored one has
                    // direction 2. That flag decides whether saveInviteMessage recounts unread
                    // items.
                    newInvite = (data.direction == 2);

                    // The same request id as the stored invite means this request was already
                    // handled, so it is dropped without touching anything.
                    if (!TextUtils.isEmpty(data.requestId) && !TextUtils.isEmpty(msg.requestId)) {
                        if (data.requestId.equals(msg.requestId)) {
                            return;
                        }
                    }

                    // A request whose time is not newer than the stored one is deleted on the
                    // server and dropped. For example, stored time 1000 and timeStr "1000" gives
                    // 1000 <= 1000. parseLong throws on a non-numeric string.
                    if (!TextUtils.isEmpty(msg.timeStr)) {
                        if (Long.parseLong(msg.timeStr) <= data.time) {
                            callback.deleteFriendMsg(msg.requestId);
                            return;
                        }
                    }
                }

                FriendApplyItem invite = new FriendApplyItem();
                invite.type = 9;
                invite.message = msg.message;
                // This time from the message is replaced a few lines below by local time plus
                // AppUtils.timestamp, so the stored invite always carries the local time.
                invite.time = TextUtils.isEmpty(msg.timeStr) ? 0 : Long.parseLong(msg.timeStr);
                invite.direction = 1;
                invite.requestId = msg.requestId;

                invite.jid = msg.contact.jid;
                invite.uid = msg.contact.name;
                invite.state = 0;
                invite.time = DateUtils2.nowMillis() + AppUtils.timestamp;

                // The avatar goes through handleVCard with a null user, which caches the vcard and
                // updates the user entry without posting vcard events. The invite then shows the
                // avatar's display name.
                if (contact.avatar != null) {
                    invite.uid = contact.avatar.displayName;
                    handleVCard(null, contact.avatar, 0, 0);
                }

                // The address fields fill the invite's nickname, avatar and verified level.
                // cropAvatar attaches and saves the address only if it is a CompanyRecord.
                if (contact.address != null) {
                    invite.nickname = contact.address.name;
                    invite.avatar = contact.address.code;
                    invite.companyVerified = contact.address.level;

                    this.cropAvatar(msg.contact.jid, contact.address);
                }

                // The entity is saved with -1, and its id is read back afterwards so the invite
                // and updateUserMark use the stored record id.
                FriendNotificationMsg temp = DataMapper.toInviteEntity(invite);
                friendDao.updateState(temp, -1);
                invite.recordId = temp.getId();

                // Any id that friendDao returns for this jid and request id is deleted on the
                // server so that it does not show up again.
                String oldId = friendDao.getValue(key, msg.requestId);
                if (!TextUtils.isEmpty(oldId)) {
                    callback.deleteFriendMsg(oldId);
                }

                this.updateUserMark(invite.recordId, invite.jid, false);

                // Posted under the common tag with the label "event_friend_msg_notify" carried in
                // the envelope, not as an event of its own name.
                Envelope<Object, Object> ev = new Envelope.EnvelopeBuilder<>().withExtra(invite).withLabel("event_friendmsg_notify").build();
                EventBus.getInstance().post(ev, "event_common_tag");

                saveInviteMessage(newInvite, invite);
            } else if ("accept_request".equals(action)) {
                // Mirrors the "add" branch. In addition, it posts an other-accept notice and
                // deletes the request on the server, but it posts no event_friend_add. The stored
                // key is read before it is overwritten at the later setIndexName call.
                String lastSessionKey = settings.getIndexName(18);
                String jid = contact.jid;
                ExtendedEntry user2 = null;
                if (ChatDataManager.getInstance().getUsers().containsKey(jid)) {
                    user2 = (ExtendedEntry) ChatDataManager.getInstance().getUsers().get(jid);
                } else {
                    user2 = new ExtendedEntry();
                }
                user2.email = contact.email;
                user2.title = user2.jid = jid;
                user2.companyName = (contact.company == null) ? "" : contact.company;
                user2.name = user2.displayName = contact.name;
                user2.setLevel(contact.level);
                ArrayList<Object> list = new ArrayList<Object>();
                list.add(user2);
                // Here sortIndex is set after the entry is handed to syncer, so the queued object
                // briefly holds whatever sortIndex the cached entry had.
                syncer.submitTask(list, 2);
                user2.sortIndex = 1;
                friendDao.saveDetails(DataMapper.toChatRecord(user2));
                friendDao.setIntValue(jid, 2);

                String[] flags = StringUtils.splitJid(user2.jid);
                CompanyInfo company = null;
                if (ChatDataManager.getInstance().getFriends().containsKey(flags[1])) {
                    company = (CompanyInfo) ChatDataManager.getInstance().getFriends().get(flags[1]);
                } else {
                    // Unlike the other paths, a new company here leaves code2 unset before it is
                    // saved.
                    company = new CompanyInfo() {};
                    company.orgKey = flags[1];
                    this.saveFriendInfo(company);
                }
                user2.companyInfo = company;
                ChatDataManager.getInstance().getUsers().put(user2.jid, user2);

                Envelope<Object, Object> userEvent = new Envelope<>(null, 0, 0, ChatDataManager.getInstance().getUsers().values());
                EventBus.getInstance().post(userEvent, "event_friend_list");
                ChatDataManager.getInstance().getAllContacts();
                EventBus.getInstance().post(userEvent, "event_contact_getallinfo");

                FriendApplyItem data = new FriendApplyItem();
                data.state = 2;
                data.jid = user2.jid;
                data.uid = user2.displayName;
                data.time = DateUtils2.nowMillis() + AppUtils.timestamp;
                friendDao.setRange(data.jid, data.state, data.flags);

                Envelope<Object, Object> invite = new Envelope<>(null, 0, 0, data);
                EventBus.getInstance().post(invite, "event_friend_acceptinvite");

                settings.setIndexName(18, msg.sessionKey);

                ConversationInfo chat = new ConversationInfo();
                chat.type = 9;
                chat.jid = user2.jid;
                chat.name = user2.displayName;
                chat.direction = 2;
                chat.category = 4;
                chat.signature = chat.jid;
                chat.chatId = chat.pending;
                chat.pending = null;
                chat.createTime = DateUtils2.nowMillis();
                chat.stamp = DateUtils2.nowMillis() + AppUtils.timestamp;
                chat.key = chat.stamp + "_" + chat.jid;
                chat.friend = user2;
                chat.text = String.format(LocalizedStrings.getInstance().translate("IDS_FRIENDCONTROL_CHAT"), chat.name);
                SucMsg m = DataMapper.toSucMsg(chat);
                messageDao.updateAttachment(m, chat.direction);
                chat.recordId = m.getRecordId();

                Envelope<Object, Object> ev = new Envelope.EnvelopeBuilder<>().withLabel("event_friend_other_accept_notify").withExtra(data).build();
                EventBus.getInstance().post(ev, "event_common_tag");

                // Runs after the acceptance is stored and announced. The chat message is saved
                // only after this call.
                callback.deleteFriendMsg(msg.requestId);

                saveChatMessage(chat);
                if (!lastSessionKey.equals(msg.sessionId)) {
                    callback.pollFriendList(msg.sessionKey);
                }
            }
        }
    }

    public void onVCardResult(Object user, Object data, int ec, int e2) {
        handleVCard(user, data, ec, e2);
    }

    /**
     * Only a ContactInfo2 updates state: the photo file, the vcard record, the own login cache and
     * the cached user's fields. The vcard events are posted only when user is non-null, with a
     * null vcard if data was of another type.
     */
    public void handleVCard(Object user, Object data, int ec, int e2) {
        ContactInfo2 vcard = null;
        if (data != null && data instanceof ContactInfo2) {
            vcard = (ContactInfo2) data;
            String[] flags = StringUtils.splitJid(vcard.jid);
            MessageBase base = ChatDataManager.getInstance().loadUser(flags[0], flags[1], vcard.displayName, false);
            if (vcard.photoData != null) {
                try {
                    // The photo is Base64-decoded and written under the user's UserPhotos
                    // directory. If saveAvatarFile returns null, new File throws, the catch logs
                    // it, and base.label keeps its old value.
                    byte[] bytes = Base64Codec.decode(vcard.photoData);
                    vcard.photoPath = saveAvatarFile(null, vcard.photoName, vcard.jid, bytes, 0, bytes.length);
                    File ff = new File(vcard.photoPath);
                    String name = ff.getName();
                    if (base != null) {
                        base.label = name;
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else {
                //无photo,若之前存在，请删除
                if (base != null && base.label != null) {
                    // The path to delete has the form baseDir/userId/UserPhotos/<jid>.jpeg. Only
                    // that .jpeg name is removed, and only when it resolves inside the directory.
                    String catalogPath = AppUtils.baseDir + "/" + UserSession.getInstance().getUserId() + "/UserPhotos/";
                    String destFileName = catalogPath + vcard.jid + ".jpeg";
                    File f = new File(destFileName);
                    if (isInsideDir(new File(catalogPath), f) && f.exists()) {
                        f.delete();
                    }
                    base.label = null;
                }
            }
            // The vcard is stored whether or not the photo step succeeded.
            vcardStore.saveItemSummary(DataMapper.toVcardEntity(vcard));
            // When the vcard is the signed-in user's own, the display name and photo path are also
            // written to contactCache under the login name.
            if (!TextUtils.isEmpty(vcard.jid) && vcard.jid.equals(UserSession.getInstance().getUserId())) {
                LoginInfo login = UserSession.getInstance().getLoginInfo();
                if (login != null && !TextUtils.isEmpty(login.loginName)) {
                    contactCache.setStringValue(login.loginName, vcard.displayName);
                    contactCache.clearBinding(login.loginName, vcard.photoPath);
                }
            }

            if (base != null) {
                base.companyName = vcard.subject;
                base.displayName = vcard.displayName;
            }
        }
        // The result is posted twice: once under the event name and once with the numeric code 96
        // and the raw arguments.
        if (user != null) {
            Envelope<Object, Object> vcardEnvelope = new Envelope<>(user, ec, e2, vcard);
            EventBus.getInstance().post(vcardEnvelope, "event_friend_vcard");
            EventBus.getInstance().post((short) 96, user, ec, e2, vcard);
        }
    }

    public void onCropResult(Object user, Object data, int ec, int e2) {
        // user is cast to String, so a non-String user throws here. A null or wrong-typed data
        // gives a null record in both events.
        CompanyRecord c = this.cropAvatar((String) user, data);
        Envelope<Object, Object> cropevent = new Envelope<>(user, ec, e2, c);
        EventBus.getInstance().post(cropevent, "event_friend_crop");
        EventBus.getInstance().post((short) 99, user, ec, e2, c);
    }

    /**
     * Only a CompanyRecord is handled. It is attached to the unions entry of that user if that
     * entry is an ExtendedEntry, and it is saved either way. Any other data returns null and
     * changes nothing.
     */
    public CompanyRecord cropAvatar(String user, Object data) {
        CompanyRecord rec = null;
        if (data instanceof CompanyRecord) {
            rec = (CompanyRecord) data;
            if (ChatDataManager.getInstance().getUnions().containsKey(user)) {
                MessageBase base = (MessageBase) ChatDataManager.getInstance().getUnions().get(user);
                if (base instanceof ExtendedEntry) {
                    base.companyInfo = rec;
                }
            }
            vcardStore.saveItem(DataMapper.toCompanyEntity(rec, false));
        }
        return rec;
    }

    /**
     * The file extension is what follows the first "/" or, if there is none, the first ".". For
     * example, "image/png" gives "png" and "a.jpg" gives "jpg". A name with neither uses the whole
     * name, so "abc" becomes <jid>.abc. It returns the path, or null on IOException or a path
     * outside the directory.
     */
    private String saveAvatarFile(String oldFile, String fileName, String jid, byte[] data, int start, int end) {
        if (data == null)
            return null;
        /* 获取baseurl里面的文件名与后缀 */
        int markIndex = fileName.indexOf("/");
        if (markIndex == -1)
            markIndex = fileName.indexOf(".");
        /* 获取文件名与后缀end */
        FileOutputStream fileOutputStream = null;

        try {

            /* 删除旧头像 */
            if (oldFile != null) {
                File oldavatarFile = new File(oldFile);
                if (oldavatarFile.exists()) {
                    oldavatarFile.delete();
                }
            }
            /* 删除旧头像 end */

            String catalogFilePath = AppUtils.baseDir + "/" + UserSession.getInstance().getUserId() + "/UserPhotos/";
            File catalogFile = new File(catalogFilePath);
            StringUtils.ensureDir(catalogFile.getPath());// 检测目录结构

            /* 以jid作为文件名（不重复，并能方便应对多账户情况） */
            String destFileName = catalogFilePath + jid + "." + fileName.substring(markIndex + 1, fileName.length());
            File destFile = new File(destFileName);
            // Refuses any jid that would resolve outside the UserPhotos directory, such as one
            // containing "../".
            if (!isInsideDir(catalogFile, destFile)) {
                return null;
            }

            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            // The stream truncates an existing file. write gets start as the offset and end as the
            // byte count, and handleVCard passes 0 and the full length.
            fileOutputStream = new FileOutputStream(destFile);
            fileOutputStream.write(data, start, end);
            return destFileName;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, and a failure to close is ignored.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Compares canonical paths with a trailing separator, so a sibling such as /x/UserPhotosOld/a
     * does not pass for /x/UserPhotos, and the directory itself does not count as inside. An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs only when ec and e2 are both 0 and data is a ContactGroup. When the group name equals
     * the stamp passed as user, the stored list is kept. Otherwise the list is rebuilt from the
     * group. refresh runs in both cases.
     */
    public void onFriendListLoaded(Object user, Object data, int ec, int e2) {
        if (ec == 0 && e2 == 0) {
            if (data instanceof ContactGroup) {
                ContactGroup group = (ContactGroup) data;
                String oldStamp = (String) user;
                if (!TextUtils.isEmpty(group.groupName) && !TextUtils.isEmpty(oldStamp) && group.groupName.equals(oldStamp)) {
                    //do nothing
                } else {
                    // Stored users and the in-memory map are cleared before the rebuild, so
                    // friends missing from the new list do not survive.
                    friendDao.removeUser(null);
                    ChatDataManager.getInstance().getUsers().clear();
                    if (group.contacts != null) {
                        for (Contact contact : group.contacts) {
                            ExtendedEntry user2 = new ExtendedEntry();
                            user2.email = contact.email;
                            user2.title = user2.jid = contact.jid;
                            user2.companyName = (contact.company == null) ? "" : contact.company;
                            // Only name is set here. displayName, which the event paths fill,
                            // stays unset for entries built by this load.
                            user2.name = contact.name;
                            user2.setLevel(contact.level);
                            user2.sortIndex = 1;

                            friendDao.saveDetails(DataMapper.toChatRecord(user2));

                            ChatDataManager.getInstance().getUsers().put(user2.jid, user2);
                            String[] flags = StringUtils.splitJid(user2.jid);
                            CompanyInfo company = null;
                            if (ChatDataManager.getInstance().getFriends().containsKey(flags[1])) {
                                company = (CompanyInfo) ChatDataManager.getInstance().getFriends().get(flags[1]);
                            } else {
                                company = new CompanyInfo() {};
                                company.orgKey = flags[1];
                                company.code2 = "";
                                this.saveFriendInfo(company);
                            }

                            user2.companyInfo = company;
                        }
                        // The whole rebuilt list is queued in one call, and only when the group
                        // carries a contact list.
                        syncer.submitTask(ChatDataManager.getInstance().getUsers().toList(), 2);
                    }
                    Envelope<Object, Object> userEvent = new Envelope<>(null, 0, 0, ChatDataManager.getInstance().getUsers().toList());
                    ChatDataManager.getInstance().getAllContacts();
                    EventBus.getInstance().post(userEvent, "event_friend_list");
                    EventBus.getInstance().post(userEvent, "event_contact_getallinfo");
                    // The group name becomes the stored session key that the push handlers compare
                    // against.
                    settings.setIndexName(18, group.groupName);
                }
                this.refresh();
            }
        }
    }

    public void refresh() {
        callback.pollFriendStatus();
    }

    /**
     * Sends a copy of the current user list, so later changes to the map do not alter what was
     * handed over.
     */
    public void showFriendList() {
        callback.sendFileBatch(new ArrayList<Object>(ChatDataManager.getInstance().getUsers().toList()));
    }

    /**
     * When ec and e2 are both 0, the detail gets status 4. Otherwise it gets status 1, and e2 4
     * stores int value 2 while e2 3 stores 0. The event carries the original codes.
     */
    public void onFriendRequestResult(Object result, int ec, int e2) {
        if (result instanceof ContactDetail) {
            ContactDetail detail = (ContactDetail) result;
            if (ec == 0 && e2 == 0) {
                detail.status = 4;
            } else {
                if (e2 == 4) {
                    friendDao.setIntValue(detail.jid, 2);
                } else if (e2 == 3) {
                    friendDao.setIntValue(detail.jid, 0);
                }
                detail.status = 1;
            }
            Envelope<Object, Object> userEvent = new Envelope<>(null, ec, e2, detail);
            EventBus.getInstance().post(userEvent, "event_friend_request");
        }
    }

    /**
     * The invite is marked as state 1 and announced before the server call. The later result
     * callback sets the final state.
     */
    public void acceptInvite(FriendApplyItem item) {
        item.state = 1;
        friendDao.setRange(item.jid, item.state, item.flags);
        Envelope<Object, Object> invite = new Envelope<>(null, 0, 0, item);
        EventBus.getInstance().post(invite, "event_friend_acceptinvite");
        callback.acceptFriendRequest(item);
        // For invites without direction 2, the app-wide pending count drops by one if the notice
        // session has unread items. The session's own unread count is not changed here.
        if (item.direction != 2) {
            ChatSession session = ChatDataManager.getInstance().getMessageStore().getFriendNotifyConversation();
            if (session.getUnreadCount() > 0) {
                AppUtils.decrementPending();
                EventBus.getInstance().post(AppUtils.pendingCount, "msg_unreadcount_change");
            }
            EventBus.getInstance().post(session, "event_mainmsg_changed_new");
        }
    }

    /**
     * e2 4 is handled like success: state 2 and int value 2. Other failures go back to state 0,
     * and only e2 3 also stores int value 0. The server message is deleted in every case.
     */
    public void onAcceptInviteResult(Object result, int ec, int e2) {
        if (result != null && result instanceof FriendApplyItem) {
            FriendApplyItem item = (FriendApplyItem) result;
            if (ec == 0 && e2 == 0) {
                item.state = 2;
                friendDao.setIntValue(item.jid, 2);
            } else if (e2 == 4) {
                item.state = 2;
                friendDao.setIntValue(item.jid, 2);
            } else {
                item.state = 0;
                if (e2 == 3) {
                    friendDao.setIntValue(item.jid, 0);
                }
            }
            friendDao.setRange(item.jid, item.state, item.flags);
            Envelope<Object, Object> invite = new Envelope<>(null, ec, e2, item);
            EventBus.getInstance().post(invite, "event_friend_acceptinvite");
            callback.deleteFriendMsg(item.requestId);
        }
    }

    public void removeFriend(String jid) {
        // A non-zero result is posted as a remove event with the jid as user and the result as e2.
        // A zero result posts nothing here.
        int result = callback.removeFriend(jid);
        if (result != 0) {
            ExtendedEntry user;
            if (ChatDataManager.getInstance().getUsers().containsKey(jid)) {
                user = (ExtendedEntry) ChatDataManager.getInstance().getUsers().get(jid);
            } else {
                user = new ExtendedEntry();
                user.jid = jid;
            }
            Envelope<Object, Object> userEvent = new Envelope<>(jid, 0, result, user);
            EventBus.getInstance().post(userEvent, "event_friend_remove");
        }
    }

    public void onInviteRemoved(Object user, int ec, int e2) {
        String jid = (String) user;
        // A null request id asks friendDao for the message id stored for the jid alone, which is
        // then deleted on the server.
        String oldId = friendDao.getValue(jid, null);
        if (!TextUtils.isEmpty(oldId)) {
            callback.deleteFriendMsg(oldId);
        }
    }

    public void onFriendSearch(Object user, Object data, int ec, int e2) {
        Envelope<Object, Object> ev = new Envelope<>(user, ec, e2, data);
        EventBus.getInstance().post(ev, "event_friend_search");
    }

    /**
     * Compares device contacts with stored mobile friends by exact mobile string. Stored numbers
     * missing on the device are deleted, matches are updated with fresh name, time and hash, and
     * new numbers are uploaded. Uploading happens only once per reset, when allowed and when the
     * device list is non-empty.
     */
    public void onMobileFriendsLoaded(boolean allow, String phoneNumber, ArrayList<ContactItem> nativeContacts) {
        ArrayList<ContactDetail> contactTemp = new ArrayList<>();
        ArrayList<ContactDetail> good = new ArrayList<>();
        ArrayList<ContactDetail> waitUpload = new ArrayList<>();
        ArrayList<ContactDetail> waitUpdate = new ArrayList<>();
        ArrayList<ContactDetail> waitDelete = new ArrayList<>();
        List<MobileFriend> tempFriends = friendDao.listGroups();
        for (int i = 0; i < tempFriends.size(); i++) {
            good.add(DataMapper.toMobileContact(tempFriends.get(i)));
        }

        // With nothing stored, a remove call with a null list goes to the server before any
        // upload.
        if (good.size() == 0) {
            callback.removeContacts(AppUtils.token, md5(phoneNumber), null);
        }

        // Duplicates and the user's own number are removed first, so each stored friend matches at
        // most one device contact in the loops below.
        if (allow && !mobileUploadDone && nativeContacts != null && nativeContacts.size() != 0) {
            nativeContacts = dedupeContacts(nativeContacts);
            for (ContactDetail local : good) {
                boolean exsisted = false;
                for (ContactItem remote : nativeContacts) {
                    if (!TextUtils.isEmpty(local.mobile) && !TextUtils.isEmpty(remote.getValue()) && local.mobile.equals(remote.getValue())) {
                        exsisted = true;
                        break;
                    }
                }
                if (!exsisted) {
                    waitDelete.add(local);
                }
            }

            for (ContactItem remote : nativeContacts) {
                boolean remoteExsisted = false;
                for (ContactDetail local : good) {
                    if (!TextUtils.isEmpty(local.mobile) && !TextUtils.isEmpty(remote.getValue()) && local.mobile.equals(remote.getValue())) {
                        remoteExsisted = true;
                        local.time = remote.getTime();
                        local.mobileHash = md5(local.mobile);
                        local.contactName = remote.getKey();
                        waitUpdate.add(local);
                        break;
                    }
                }
                if (!remoteExsisted) {
                    ContactDetail app = new ContactDetail();
                    app.contactName = remote.getKey();
                    app.mobile = remote.getValue();
                    app.mobileHash = md5(app.mobile);
                    app.time = remote.getTime();
                    waitUpload.add(app);
                }
            }
            contactTemp.addAll(waitUpdate);
            contactTemp.addAll(waitUpload);

            this.sortFriends(contactTemp);
            Envelope<Object, Object> userEvent = new Envelope<>(null, 0, 0, contactTemp);
            EventBus.getInstance().post(userEvent, "event_mobilefriend_all");

            // The total must be set before the uploads start, because the result callbacks compare
            // the acknowledged count with it.
            this.mobileFriendTotal = waitUpload.size() + waitUpdate.size();
            // Uploads are sent first, then updates, then deletions, each split into batches by
            // uploadMobileFriends.
            this.uploadMobileFriends(phoneNumber, waitUpload, 0);
            this.uploadMobileFriends(phoneNumber, waitUpdate, 1);
            this.uploadMobileFriends(phoneNumber, waitDelete, 2);
        } else {
            // Without upload permission and with nothing stored, the raw device contacts are shown
            // without hashes. Otherwise the stored list is shown. Both cases post the list and the
            // upload-finished event without any network call.
            if (!allow && good.size() == 0) {
                for (ContactItem remote : nativeContacts) {
                    ContactDetail app = new ContactDetail();
                    app.contactName = remote.getKey();
                    app.mobile = remote.getValue();
                    app.time = remote.getTime();
                    good.add(app);
                }
            }
            contactTemp.addAll(good);
            this.sortFriends(contactTemp);
            Envelope<Object, Object> userEvent = new Envelope<>(null, 0, 0, contactTemp);
            EventBus.getInstance().post(userEvent, "event_mobilefriend_all");
            EventBus.getInstance().post(userEvent, "event_friend_upload_mobile");
        }

    }

    /**
     * op 0 adds, 1 updates and 2 removes. For example, 120 items flush at indexes 49, 99 and 119,
     * which gives batches of 50, 50 and 20. errcode is overwritten per batch, so only the last add
     * or update batch decides whether the error event is posted.
     */
    public void uploadMobileFriends(String phone, ArrayList<ContactDetail> list, int op) {
        ArrayList<ContactDetail> temp = new ArrayList<>();
        int errcode = 0;
        for (int i = 0; i < list.size(); i++) {
            ContactDetail e = list.get(i);
            temp.add(e);
            // send in batches of 50
            if ((i + 1) % 50 == 0 || i + 1 == list.size()) {
                switch (op) {
                    case 0:
                        errcode = callback.addContacts(AppUtils.token, md5(phone), temp);
                        temp = new ArrayList<>();
                        break;
                    case 1:
                        errcode = callback.getContacts(AppUtils.token, md5(phone), temp);
                        temp = new ArrayList<>();
                        break;
                    case 2:
                        callback.removeContacts(AppUtils.token, md5(phone), temp);
                        temp = new ArrayList<>();
                        break;
                }
            }
        }
        if (errcode != 0) {
            Logger.errorf("batchMobileFriend--errror", new Object[0]);
            Envelope<Object, Object> userEvent2 = new Envelope<>(null, errcode, 0, null);
            EventBus.getInstance().post(userEvent2, "event_mobilefriend_update");
        }
    }

    /**
     * data is the list that was sent and response the server's answer. A local entry joins the
     * result for each contact with the same hash and a non-empty jid, and there is no break, so an
     * entry matching two contacts is added twice.
     */
    public void onMobileFriendsUpdated(Object data, Object response, int ec, int e2) {
        if (ec == 0 && e2 == 0) {
            String domain = UserSession.getInstance().getUser().domain;
            ContactSection obj = (ContactSection) response;
            ArrayList<ContactDetail> list = (ArrayList<ContactDetail>) data;
            ArrayList<ContactDetail> good = new ArrayList<>();
            for (Contact c : obj.contacts) {
                for (ContactDetail local : list) {
                    if (local.mobileHash.equals(c.mobileHash) && !TextUtils.isEmpty(c.jid)) {
                        String name = StringUtils.splitJid(c.jid)[1];
                        local.jid = c.jid;
                        local.status = (short) c.level;
                        // Level 1 becomes status 3 when the second part of the split jid equals
                        // the signed-in user's domain. Otherwise the status is the level itself.
                        if (domain.equals(name) && (short) c.level == 1) {
                            local.status = 3;
                        }
                        local.userName = c.name;
                        good.add(local);
                    }
                }
            }

            if (uploadedFriends == null) {
                uploadedFriends = new ArrayList<>();
            }
            uploadedFriends.addAll(list);
            Envelope<Object, Object> userEvent = new Envelope<>(null, 0, 0, good);
            EventBus.getInstance().post(userEvent, "event_mobilefriend_update");
            // The upload-finished event fires once 500 entries have been acknowledged or the count
            // reaches the expected total, for example 120 of 120.
            if (uploadedFriends.size() >= 500 || uploadedFriends.size() == mobileFriendTotal) {
                EventBus.getInstance().post(userEvent, "event_friend_upload_mobile");
            }

            List<MobileFriend> ma = new ArrayList<>(list.size());
            for (int j = 0; j < list.size(); j++) {
                ma.add(DataMapper.toMobileFriend(list.get(j)));
            }
            // Every sent entry is stored, matched or not, so the next load compares against the
            // full uploaded set.
            friendDao.saveGroups(ma);

            // Reaching the total closes this sync: further loads skip uploading until reset or
            // resetUpload clears the flag.
            if (mobileFriendTotal == uploadedFriends.size()) {
                mobileUploadDone = true;
                uploadedFriends.clear();
                uploadedFriends = null;
            }
        } else {
            Envelope<Object, Object> userEvent = new Envelope<>(null, ec, e2, null);
            EventBus.getInstance().post(userEvent, "event_mobilefriend_update");
            EventBus.getInstance().post(userEvent, "event_friend_upload_mobile");
        }
    }

    /**
     * Same as onMobileFriendsUpdated, except that each contact matches at most one local entry,
     * jids are not checked for emptiness, and entries without any match are added with status 0.
     */
    public void onMobileFriendsSynced(Object data, Object response, int ec, int e2) {
        if (ec == 0 && e2 == 0) {

            String domain = UserSession.getInstance().getUser().domain;
            ContactSection temp = (ContactSection) response;
            ArrayList<ContactDetail> list = (ArrayList<ContactDetail>) data;
            ArrayList<ContactDetail> good = new ArrayList<>();
            for (Contact c : temp.contacts) {
                for (ContactDetail local : list) {
                    if (local.mobileHash.equals(c.mobileHash)) {
                        String name = StringUtils.splitJid(c.jid)[1];
                        local.jid = c.jid;
                        local.status = (short) c.level;
                        if (domain.equals(name) && (short) c.level == 1) {
                            local.status = 3;
                        }
                        local.userName = c.name;
                        good.add(local);
                        break;
                    }
                }
            }
            for (ContactDetail local : list) {
                boolean exsisted = false;
                for (Contact remote : temp.contacts) {
                    if (local.mobileHash.equals(remote.mobileHash)) {
                        exsisted = true;
                        break;
                    }
                }
                if (!exsisted) {
                    local.status = 0;
                    good.add(local);
                }
            }

            if (uploadedFriends == null) {
                uploadedFriends = new ArrayList<>();
            }
            uploadedFriends.addAll(list);
            Envelope<Object, Object> userEvent = new Envelope<>(null, 0, 0, good);
            EventBus.getInstance().post(userEvent, "event_mobilefriend_update");
            if (uploadedFriends.size() >= 500 || uploadedFriends.size() == mobileFriendTotal) {
                EventBus.getInstance().post(userEvent, "event_friend_upload_mobile");
            }
            List<MobileFriend> ma = new ArrayList<>(list.size());
            for (int j = 0; j < list.size(); j++) {
                ma.add(DataMapper.toMobileFriend(list.get(j)));
            }
            friendDao.saveGroups(ma);

            if (mobileFriendTotal == uploadedFriends.size()) {
                mobileUploadDone = true;
                uploadedFriends.clear();
                uploadedFriends = null;
            }
        } else {
            Envelope<Object, Object> userEvent = new Envelope<>(null, ec, e2, null);
            EventBus.getInstance().post(userEvent, "event_mobilefriend_update");
            EventBus.getInstance().post(userEvent, "event_friend_upload_mobile");
        }
    }

    /**
     * On success a null data clears the stored mobile friends through removeAll(null). A list
     * removes the stored friends whose numbers it holds.
     */
    public void onFriendIdsQueried(Object data, Object response, int ec, int e2) {
        if (ec == 0 && e2 == 0) {
            if (data == null) {
                friendDao.removeAll(null);
            } else {
                ArrayList<ContactDetail> temp = (ArrayList<ContactDetail>) data;
                List<String> sa = new ArrayList<String>(temp.size());
                for (int k = 0; k < temp.size(); k++) {
                    sa.add(temp.get(k).mobile);
                }
                friendDao.removeAll(sa);
            }
        }
    }

    /**
     * Null or empty input is returned unchanged. Otherwise the bytes, in the platform default
     * charset, are hashed with MD5 and the digest is Base58-encoded. The hashes are compared with
     * server-sent mobileHash values, so the encoding must stay the same.
     */
    public static String md5(String mobileNo) {
        byte[] bytctemp;
        MessageDigest md = null;
        if (mobileNo != null && mobileNo.length() != 0) {
            bytctemp = mobileNo.getBytes();
        } else {
            return mobileNo;
        }
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(bytctemp);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return Base58.encode(md.digest());
    }


    /**
     * The first contact with a given number wins, and the user's own profile number is left out.
     * For example, [A:123, B:123, C:555] with own number 555 gives [A].
     */
    public ArrayList<ContactItem> dedupeContacts(ArrayList<ContactItem> list) {
        ArrayList<ContactItem> waitUpload = new ArrayList<>();
        HashMap<String, ContactItem> temp = new HashMap<>();
        for (ContactItem c : list) {
            if (!temp.containsKey(c.getValue())) {
                String curheader = UserSession.getInstance().getProfile().mobile;
                if (TextUtils.isEmpty(curheader) || !(curheader.equals(c.getValue()))) {
                    temp.put(c.getValue(), c);
                    waitUpload.add(c);
                }
            }
        }
        return waitUpload;
    }

    /**
     * Sorts in place by getStatusCode. Collections.sort is stable, so contacts with the same rank
     * keep their order.
     */
    public void sortFriends(ArrayList<ContactDetail> list) {
        StatusComparator stc = new StatusComparator();
        Collections.sort(list, stc);
    }

    /**
     * A raw Comparator that casts both arguments, so the list may hold only ContactDetail objects.
     */
    public class StatusComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareStatus((ContactDetail) arg0, (ContactDetail) arg1);
        }

        public int compareStatus(ContactDetail a, ContactDetail b) {
            int status1 = getStatusCode(a);
            int status2 = getStatusCode(b);
            return status1 < status2 ? -1 : status1 > status2 ? 1 : 0;
        }
    }

    /**
     * Clears only the done flag. mobileFriendTotal and uploadedFriends are left as they are.
     */
    public void resetUpload() {
        this.mobileUploadDone = false;
    }

    public boolean isSynced() {
        return friendDao.isSynced();
    }

    public void updateUserMark(long time, String address, boolean synced) {
        friendDao.saveTimed(time, address, synced);
    }

    public Map<String, MobileFriend> getFriendMap() {
        return friendDao.getGroupMap();
    }

    /**
     * Sort rank by status: 1 comes first, then 0, 3 and 2, and any other value last. For example,
     * statuses [2, 1, 7, 0] sort to [1, 0, 2, 7].
     */
    public int getStatusCode(ContactDetail contact) {
        if (contact.status == 1) {
            return 1;
        } else if (contact.status == 0) {
            return 2;
        } else if (contact.status == 3) {
            return 3;
        } else if (contact.status == 2) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * A range with from 0 stores 0, and otherwise its to value. For example, from 1 and to 5
     * stores "5" under index 19 and posts 5.
     */
    public void onSetupUpdated(Object user, int ec, int e2) {
        if (ec == 0 && e2 == 0 && user != null) {
            Range data = (Range) user;
            int flags = (data.from == 0) ? 0 : data.to;
            settings.setIndexName(19, String.valueOf(flags));
            Envelope<Object, Object> userEvent = new Envelope<>(null, 0, 0, flags);
            EventBus.getInstance().post(userEvent, "event_friend_setup_update");
        }
    }

    public void onToggleSetting(Object user, int ec, int e2) {
        // user is the requested value as a string. On failure 1 and 0 swap back, and other values
        // stay unchanged. The result is stored and posted either way, for example a failed "1"
        // stores "0".
        int result = Integer.parseInt((String) user);
        if (ec == 0 && e2 == 0) {

        } else {
            if (result == 1) {
                result = 0;
            } else if (result == 0) {
                result = 1;
            }

        }
        settings.setIndexName(19, String.valueOf(result));
        Envelope<Object, Object> userEvent = new Envelope<>(null, 0, 0, result);
        EventBus.getInstance().post(userEvent, "event_friend_setup_update");
    }

    /**
     * Maps e2 to stored int values the same way onFriendRequestResult does: 4 stores 2 and 3
     * stores 0. The event is posted under its own spelled name for listeners.
     */
    public void onManageAdded(Object user, Object data, int ec, int e2) {
        if (e2 == 4) {
            friendDao.setIntValue((String) user, 2);
        } else if (e2 == 3) {
            friendDao.setIntValue((String) user, 0);
        }
        Envelope<Object, Object> userEvent = new Envelope<>(user, ec, e2, data);
        EventBus.getInstance().post(userEvent, "event_friend_manafge_add");
    }

    /**
     * The session level is read before the setters run. For an unmuted target, level 1 adds one to
     * the app-wide pending count, and any other level adds the session's whole new unread count.
     * For example, unread going from 2 to 3 adds 3.
     */
    public void saveChatMessage(ConversationInfo msg) {
        ChatSession session = ChatDataManager.getInstance().getMessageStore().getOrCreate("chat", msg.jid);
        byte stage = session.getLevel();
        session.setTitle(msg.name);
        session.setContent(msg.text);
        session.setUpdateTime(msg.stamp, true);
        session.setType((byte) msg.direction);
        if (!muteFilter.hasKey(session.getTargetId())) {
            session.setUnreadCount(session.getUnreadCount() + 1);
            if (stage == 1) {
                AppUtils.incrementPending();
            } else {
                AppUtils.addPending(session.getUnreadCount());
            }
            EventBus.getInstance().post(AppUtils.pendingCount, "msg_unreadcount_change");
        }
        ChatDataManager.getInstance().getMessageStore().saveConversation(session);
        EventBus.getInstance().post(session, "event_mainmsg_changed_new");
    }

    /**
     * For a new invite the session's unread count is replaced by the value friendDao.getLastTime
     * returns, cast to int, and the app-wide pending count moves by the difference. For example,
     * session 2 and stored 5 gives pending minus 2 plus 5.
     */
    public void saveInviteMessage(boolean newInvite, FriendApplyItem friendApplyItem) {
        ChatSession session = ChatDataManager.getInstance().getMessageStore().getFriendNotifyConversation();
        session.setContent(friendApplyItem.message);
        // who asked: the messages tab shows a friend notice's last sender
        session.setLastSender(friendApplyItem.uid);
        session.setUpdateTime(friendApplyItem.time, true);
        session.setType(1);

        if (newInvite) {
            int currentPending = (int) friendDao.getLastTime();
            AppUtils.subtractPending(session.getUnreadCount());
            session.setUnreadCount(currentPending);
            AppUtils.addPending(session.getUnreadCount());
            EventBus.getInstance().post(AppUtils.pendingCount, "msg_unreadcount_change");
        }
        ChatDataManager.getInstance().getMessageStore().saveConversation(session);
        EventBus.getInstance().post(session, "event_mainmsg_changed_new");
    }

    /**
     * Converts the entry friendDao marks as current, and returns whatever DataMapper gives for it.
     */
    public FriendApplyItem getLastInvite() {
        return DataMapper.toInvite(friendDao.getCurrentEntry());
    }

    public FriendApplyItem getInviteById(String recordId) {
        return DataMapper.toInvite(friendDao.findEntry(recordId));
    }

    /**
     * Stores the company's code2 under its orgKey. New companies on the add paths are stored with
     * an empty code2.
     */
    public void saveFriendInfo(CompanyInfo companyInfo) {
        friendDao.putValue(companyInfo.orgKey, companyInfo.code2);
    }

    public void updateInviteState(FriendApplyItem item) {
        // The record id is narrowed to int, so ids above Integer.MAX_VALUE would wrap.
        friendDao.updateEntryState((int) item.recordId, item.direction);
    }

    /**
     * Appends to the caller's list without clearing it. It returns false only when friendDao
     * returns null, and an empty result still returns true.
     */
    public boolean loadInvites(List<FriendApplyItem> apps) {
        List<FriendNotificationMsg> entries = friendDao.listEntries();
        boolean success = false;
        if (entries != null) {
            success = true;
            for (int i = 0; i < entries.size(); i++) {
                apps.add(DataMapper.toInvite(entries.get(i)));
            }
        }
        return success;
    }
}
