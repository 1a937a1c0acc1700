/*
 * Keeps an in-memory cache of ChatSession objects in front of the LabelStore taken from
 * ServiceLocator. Each session is keyed by its targetId, or by its chatType when the targetId is
 * empty. Lookups check the cache first, then storage, and cache whatever they find. The create
 * paths build a new, unsaved session when nothing exists. Read-state and status methods stamp
 * times from DateUtils2.nowMillis() plus AppUtils.timestamp and then write through the store, and
 * readConversation also posts unread changes on the default EventDispatcher. Only reload
 * synchronizes; the other methods read and write the cache without a lock.
 */
package com.ixrarel.mobile.android.app2;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util2.TypedAccessor;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.data.LabelStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.event.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

public class ConversationManager {
    /**
     * Holds the live sessions keyed by targetId, or by chatType when the targetId is empty;
     * reload, the load paths, getPage and saveConversation fill it, and getAllConversations and
     * clearConversations read it by index.
     */
    private TypedAccessor<ChatSession>         cache   = new TypedAccessor<ChatSession>();
    /**
     * Backing store shared by every method; it is resolved once, when the manager is constructed.
     */
    private LabelStore                         storage = ServiceLocator.getLabelStore();

    public ConversationManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取所有的Conversation
     */
    public ArrayList<ChatSession> getAllConversations() {
        // Copies the cache into a new list in the cache's index order, so callers can change the
        // returned list without touching the cache.
        ArrayList<ChatSession> result = new ArrayList<ChatSession>();
        for (int i = 0; i < cache.size(); i++) {
            result.add(cache.getAt(i));
        }
        return result;
    }

    /**
     * Empties the cache and refills it from the pinned sessions only, so any session loaded
     * earlier that is not pinned has to be fetched again. Each pinned session first goes through
     * refreshStatus, which may rewrite and store it.
     */
    public void reload() {
        synchronized (this) {
            cache.clear();
            for (ChatSession cs : storage.listPinned()) {
                cs = refreshStatus(cs);

                if (TextUtils.isEmpty(cs.getTargetId())) {
                    cache.put(cs.getChatType(), cs);
                } else {
                    cache.put(cs.getTargetId(), cs);
                }
            }
        }
    }

    /**
     * 存在则返回，不存在新建
     */
    public ChatSession getOrCreate(String chatType, String targetId) {
        // A null or empty chatType returns null without touching cache or storage. A session built
        // by createConversation is not put in the cache; it gets cached only once saveConversation
        // succeeds.
        ChatSession cs = null;

        if (!TextUtils.isEmpty(chatType)) {
            cs = loadConversation(chatType, targetId);
            if (null == cs) {
                cs = createConversation(chatType, targetId);
            }
        }

        return cs;
    }

    /**
     * 存在则返回，不存在新建
     */
    public ChatSession getOrCreateByType(String chatType) {
        // Looks the session up by type alone, so it is cached under the chatType key. When none
        // exists, the new session is created with an empty targetId.
        ChatSession cs = null;

        if (!TextUtils.isEmpty(chatType)) {
            cs = loadConversation(chatType, null);
            if (null == cs) {
                cs = createConversation(chatType, "");
            }
        }

        return cs;
    }

    /**
     * 获取指定的Conversation，不存在返回null
     */
    public ChatSession getExisting(String chatType, String targetId) {
        return loadConversation(chatType, targetId);
    }

    /**
     * Builds a fresh session and lets the store fill in its defaults through setDefaultLabel. The
     * session is neither cached nor saved here.
     */
    private ChatSession createConversation(String chatType, String targetId) {
        ChatSession cs = new ChatSession();
        cs.setChatType(chatType);
        cs.setTargetId(targetId);

        storage.setDefaultLabel(cs);

        return cs;

    }

    public ChatSession lookup(String chatType, String targetId) {
        return loadConversation(chatType, targetId);
    }

    /**
     * Picks the key from the targetId: a non-empty targetId is looked up under that id and loaded
     * with loadWithStatus on a miss; otherwise the chatType is the key and loadFromStorage is
     * used. A hit, from cache or storage, is written back under the same key. An empty chatType
     * always yields null.
     */
    private ChatSession loadConversation(String chatType, String targetId) {
        ChatSession cs = null;

        if (TextUtils.isEmpty(chatType)) {
            return null;
        }

        boolean isTarget = false;
        if (!TextUtils.isEmpty(targetId)) {
            isTarget = true;
        }

        if (isTarget) {
            cs = cache.get(targetId);

            if (null == cs) {
                cs = loadWithStatus(chatType, targetId);
            }

            if (null != cs) {
                cache.put(targetId, cs);
            }
        } else {
            cs = cache.get(chatType);

            if (null == cs) {
                cs = loadFromStorage(chatType);
            }

            if (null != cs) {
                cache.put(chatType, cs);
            }
        }

        return cs;
    }

    /**
     * Needs both chatType and targetId; if either is empty the result is null. Unlike
     * loadConversation, the store is asked with a null third argument, and only a session found in
     * cache or storage is cached. A newly created one is not.
     */
    public ChatSession fetchOrCreate(String chatType, String targetId) {
        ChatSession cs = null;

        if (!TextUtils.isEmpty(chatType) && !TextUtils.isEmpty(targetId)) {
            cs = cache.get(targetId);

            if (cs == null) {
                cs = storage.createLabel(chatType, targetId, null);
            }

            if (cs == null) {
                cs = createConversation(chatType, targetId);
            } else {
                cache.put(targetId, cs);
            }
        }
        return cs;
    }

    /**
     * 返回聊天的Conversation 如果没有存在的Conversation，就创建一个新的
     */
    public ChatSession getChatConversation(String targetId) {
        return getOrCreate("chat", targetId);
    }

    /**
     * 返回聊天的Conversation 如果没有存在的Conversation，就创建一个新的
     */
    public ChatSession getPersonalConversation(String targetId) {
        return getOrCreate("", targetId);
    }

    /**
     * 返回群聊的Conversation 如果没有存在的Comversation，就创建一个新的
     */
    public ChatSession getGroupConversation(String groupId) {
        return getOrCreate("group", groupId);
    }

    /**
     * For a session with a targetId, it drops the cache entry, sets the level to 0 and passes the
     * session to storage.removeLabel. Without a targetId, it drops the chatType entry and returns
     * storage.hasLabelPair for the type and the empty id. Null input or an empty chatType returns
     * false.
     */
    public boolean updateConversation(ChatSession cs) {
        boolean update = false;
        if (cs != null && !TextUtils.isEmpty(cs.getChatType())) {
            if (!TextUtils.isEmpty(cs.getTargetId())) {
                cache.remove(cs.getTargetId());
                cs.setLevel((byte) 0);
                update = storage.removeLabel(cs);
            } else {
                cache.remove(cs.getChatType());
                update = storage.hasLabelPair(cs.getChatType(), cs.getTargetId());
            }
        }
        return update;
    }

    /**
     * 返回好友通知
     */
    public ChatSession getFriendNotifyConversation() {
        return getOrCreateByType("friend_notify");
    }

    /**
     * 返回群组通知
     */
    public ChatSession getGroupNotifyConversation() {
        return getOrCreateByType("group_notify");
    }

    public ChatSession getDefaultConversation() {
        return getOrCreateByType("");
    }

    /**
     * 返回系统消息
     */
    public ChatSession getSystemConversation() {
        return getOrCreateByType("system");
    }

    private ChatSession loadFromStorage(String chatType) {
        return storage.findLabel(chatType, Boolean.TRUE);
    }

    private ChatSession loadWithStatus(String chatType, String targetId) {
        return storage.createLabel(chatType, targetId, Integer.valueOf(1));
    }

    public List<ChatSession> listStoredConversations() {
        return storage.listLabels();
    }

    /**
     * For the listed system-style types, an empty targetId is replaced by the chatType itself, so
     * a "system" session is stored and cached with targetId "system". The session is written
     * through storage.removeLabel, and on success it is cached unless it is pinned.
     */
    public boolean saveConversation(ChatSession cs) {
        boolean success = false;

        if (cs != null && !TextUtils.isEmpty(cs.getChatType())) {
            switch (cs.getChatType()) {
                case "system":
                case "group_notify":
                case "brt":
                case "ixrarel_helper":
                case "org_manage":
                case "ixrarel":
                case "corp_invite":
                case "union_corp_notify":
                case "friend_notify":
                case "invite_user":
                    if (TextUtils.isEmpty(cs.getTargetId())) {
                        cs.setTargetId(cs.getChatType());
                    }
                    break;
                default:
                    break;
            }
            success = storage.removeLabel(cs);

            if (success) {
                if (!cs.pinned) {
                    if (!TextUtils.isEmpty(cs.getTargetId())) {
                        cache.put(cs.getTargetId(), cs);
                    } else {
                        cache.put(cs.getChatType(), cs);
                    }
                }
            }
        }

        return success;
    }

    /**
     * A null session or an empty chatType returns false without calling the store.
     */
    public boolean deleteConversation(ChatSession cs) {
        boolean success = false;
        if (cs != null && !TextUtils.isEmpty(cs.getChatType())) {
            success = storage.saveLabel(cs);
        }

        return success;
    }

    /**
     * Mode 0 marks an opened session and mode 1 a closed one. The read time is the current time
     * shifted by AppUtils.timestamp; for example, nowMillis 1000 with timestamp 50 gives 1050.
     * Expire time and, optionally, update time copy the same value so they all agree.
     */
    public boolean updateStatus(ChatSession cs, boolean opened, boolean modifyUpdateTime) {
        boolean update = false;
        if (cs != null) {
            if (opened) {
                cs.setMode(0);
            } else {
                cs.setMode(1);
            }

            cs.setReadTime(DateUtils2.nowMillis() + AppUtils.timestamp);
            cs.setExpireTime(cs.getReadTime());

            if (modifyUpdateTime) {
                cs.setUpdateTime(cs.getReadTime());
            }

            update = storage.hasLabelObject(cs);
            return update;
        }
        return update;
    }

    /**
     * Acts only on sessions that already have a read time. It resets that time to 0 and sets
     * expire to the shifted current time. modeLock picks mode 0 and storage.isLabelSet by type and
     * id; otherwise it picks mode 1 and storage.hasLabelObject.
     */
    public boolean updateReadState(ChatSession cs, boolean modeLock) {
        boolean update = false;
        if (cs != null && cs.hasReadTime()) {
            cs.setReadTime(0L);
            cs.setExpireTime(DateUtils2.nowMillis() + AppUtils.timestamp);

            if (modeLock) {
                cs.setMode(0);
                update = storage.isLabelSet(cs.getChatType(), cs.getTargetId());
            } else {
                cs.setMode(1);
                update = storage.hasLabelObject(cs);
            }
        }
        return update;
    }

    /**
     * Each row in the page is cached under its targetId, or under its chatType when there is no
     * targetId; rows with both empty are returned but not cached.
     */
    public List<ChatSession> getPage(int offset, int limit) {
        List<ChatSession> cl = storage.listRange(offset, limit);
        for (ChatSession cs : cl) {
            if (!TextUtils.isEmpty(cs.getTargetId())) {
                cache.put(cs.getTargetId(), cs);
            } else if (!TextUtils.isEmpty(cs.getChatType())) {
                cache.put(cs.getChatType(), cs);
            }
        }

        return cl;
    }

    /**
     * Only sessions already in the cache get their unread count and sync state reset in memory.
     * The return value comes from storage.hasLabel for the type, not from the loop.
     */
    public boolean clearConversations(String type) {
        int size = cache.size();

        for (int i = 0; i < size; i++) {
            ChatSession chatSession = cache.getAt(i);
            String chatType = chatSession.getChatType();
            if (chatType.equals(type)) {
                chatSession.setUnreadCount(0);
                chatSession.setSyncState((byte) 0);
            }
        }
        return storage.hasLabel(type);
    }

    public int getUnreadCount(String chatType) {
        return storage.countLabels(chatType);
    }

    /**
     * At level 1, a positive unread count is first passed to AppUtils.subtractPending.
     * AppUtils.pendingCount is then posted as "msg_unreadcount_change", and the zeroed session is
     * posted as a content update. Other levels just zero the count. In both cases the session is
     * written through saveConversation, whose result is returned.
     */
    public boolean readConversation(ChatSession cs, boolean notifyStatus) {
        boolean update = false;
        if (cs != null) {
            if (cs.getLevel() == 1) {
                if (notifyStatus) {
                    int count = cs.getUnreadCount();

                    if (count > 0) {
                        AppUtils.subtractPending(count);
                        EventDispatcher.getDefault().post(Integer.valueOf(AppUtils.pendingCount),
                                                   "msg_unreadcount_change");
                    }
                }
                cs.setUnreadCount(0);

                EventDispatcher.getDefault().post(cs, "event_mainmsg_change_content_update");
            } else {
                cs.setUnreadCount(0);
            }

            update = saveConversation(cs);
        }

        return update;
    }

    /**
     * getExisting may return null when neither cache nor storage has the session; readConversation
     * then returns false.
     */
    public boolean setReadState(String chatType, String targetId, boolean readable) {
        if (TextUtils.isEmpty(chatType)) {
            return false;
        }

        ChatSession cs = getExisting(chatType, targetId);
        return readConversation(cs, readable);
    }

    /**
     * Same as setReadState with notifyStatus fixed to true, so a level-1 session always adjusts
     * the pending unread total.
     */
    public boolean markRead(String chatType, String targetId) {
        if (TextUtils.isEmpty(chatType)) {
            return false;
        }

        ChatSession cs = getExisting(chatType, targetId);
        return readConversation(cs, true);
    }

    /**
     * 判断是否是已知类型
     */
    public static boolean isKnownType(String chatType) {
        if (TextUtils.isEmpty(chatType)) {
            return false;
        }

        return chatType.equals("") || chatType.equals("chat")
               || chatType.equals("") || chatType.equals("group")
               || chatType.equals("group_notify") || chatType.equals("system")
               || chatType.equals("union_corp_notify") || chatType.equals("friend_notify")
               || chatType.equals("ixrarel") || chatType.equals("invite_user")
               || chatType.equals("ixrarel_helper") || chatType.equals("org_manage");
    }

    /**
     * 判断是否是系统类型
     */
    public static boolean isSystemType(String chatType) {
        if (TextUtils.isEmpty(chatType)) {
            return false;
        }

        return chatType.equals("") || chatType.equals("group_notify")
               || chatType.equals("system") || chatType.equals("union_corp_notify")
               || chatType.equals("friend_notify") || chatType.equals("ixrarel")
               || chatType.equals("invite_user") || chatType.equals("ixrarel_helper")
               || chatType.equals("org_manage");
    }

    /**
     * Only the in-memory map is emptied; stored sessions stay, and later lookups reload them.
     */
    public void clearCache() {
        cache.clear();
    }

    public List<ChatSession> listByType(String chatType, boolean opened) {
        return storage.listByFlag(chatType, opened);
    }

    /**
     * An empty chatType is ignored. The flag is written as 1 for true and 0 for false.
     */
    public void setStatus(String chatType, String targetId, boolean status) {
        if (!TextUtils.isEmpty(chatType)) {
            storage.updateLabel(chatType, targetId, status ? 1 : 0);
        }
    }

    /**
     * Null or empty input is rejected first, so only "chat" and "group" can return true.
     */
    public boolean isChatType(String chatType) {
        if (TextUtils.isEmpty(chatType)) {
            return false;
        }

        return "chat".equals(chatType) || "".equals(chatType)
               || "group".equals(chatType);

    }

    public ChatSession getLatestConversation() {
        return storage.getDefaultLabel();
    }

    /**
     * Only status 4 is rewritten. Sort order 3 or 7 becomes status 5. Any other order becomes
     * status 6 unless the session is a group or a MUC, which keeps status 4. Every status-4
     * session is then written through storage.removeLabel, even when its status did not change.
     */
    private ChatSession refreshStatus(ChatSession cs) {
        if (cs.getStatus() == 4) {
            switch (cs.getSortOrder()) {
                case 3:
                case 7:
                    cs.setStatus(5);
                    break;
                default:
                    boolean group = cs.isGroup();
                    boolean channel = cs.isMuc();

                    if (!group && !channel) {
                        cs.setStatus(6);
                    }
                    break;
            }
            storage.removeLabel(cs);
        }

        return cs;
    }

}
