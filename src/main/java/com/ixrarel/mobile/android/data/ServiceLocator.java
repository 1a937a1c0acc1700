/*
 * Hands out a shared instance of each store and repository and fixes which concrete class backs
 * each one. Every static getter checks its private static field; when the field is null it builds
 * the implementation and stores it, then it returns the field, so later calls reuse that object.
 * Nothing is built until first asked for, and no setter or reset exists, so the interface-to-class
 * binding lives only here. MessageStore's default methods call back into this class for the
 * AttachmentStore and ScheduleStore instances.
 */
package com.ixrarel.mobile.android.data;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.repository.dao.RecordDao;
import com.ixrarel.mobile.android.repository.dao.impl.RecordDaoImpl;
import com.ixrarel.mobile.android.relat.UserRelatRepository;
import com.ixrarel.mobile.android.relat.impl.UserRelatRepositoryImpl;
import com.ixrarel.mobile.android.repository2.ChannelRepositoryImpl;
import com.ixrarel.mobile.android.repository2.ChatExtraRepositoryImpl;
import com.ixrarel.mobile.android.repository2.ContactRepositoryImpl;
import com.ixrarel.mobile.android.repository2.EnterpriseMsgRepositoryImpl;
import com.ixrarel.mobile.android.repository2.FileTaskRepositoryImpl;
import com.ixrarel.mobile.android.repository2.FriendRepository;
import com.ixrarel.mobile.android.repository2.FullTextSearchRepository;
import com.ixrarel.mobile.android.repository2.GroupRepository;
import com.ixrarel.mobile.android.repository2.MainMsgRepositoryImpl;
import com.ixrarel.mobile.android.repository2.MessageRepository;
import com.ixrarel.mobile.android.repository2.MucRepository;
import com.ixrarel.mobile.android.repository2.OrgRepository;
import com.ixrarel.mobile.android.repository2.SucRepository;
import com.ixrarel.mobile.android.repository2.SummaryMsgRepository;
import com.ixrarel.mobile.android.repository2.SysRepository;
import com.ixrarel.mobile.android.repository2.ThirdPartyAppRepository;
import com.ixrarel.mobile.android.repository2.UserConfigRepository;
import com.ixrarel.mobile.android.repository2.VCardRepositoryImpl;

/**
 * Final, with a private constructor, so the class is neither subclassed nor instantiated and is
 * reached only through its static getters.
 */
public final class ServiceLocator {
    /**
     * Each field below stays null until its getter first runs and then holds what that getter
     * stored.
     */
    private static DbRepository syncStore;
    private static IndexRepository fileCacheStore;
    private static RecordRepository sessionStore;
    private static MessageStore messageStore;
    private static ConfigStore configStore;
    private static MemberStore memberStore;
    private static LabelStore labelStore;
    private static TaskStore taskStore;
    private static AccountStore accountStore;
    private static AttachmentStore attachmentStore;
    private static ScheduleStore scheduleStore;
    private static GroupStore groupStore;
    private static ConversationStore conversationStore;
    private static ItemRepository deviceStore;
    private static ProfileStore profileStore;
    private static FileStore fileStore;
    private static ContactStore contactStore;
    private static UserRelatRepository calendarStore;
    private static RecordDao mailStore;
    private static QueryService queryService;

    private ServiceLocator() {
        // Reference to the hotfix marker class; never executed.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * getSyncStore alone is synchronized, locking on the ServiceLocator class, so concurrent first
     * calls to it cannot each build a SysRepository. The other getters rely on the null check
     * alone.
     */
    public static synchronized DbRepository getSyncStore() {
        if (syncStore == null) {
            syncStore = new SysRepository();
        }
        return syncStore;
    }

    public static IndexRepository getFileCacheStore() {
        // The getters from here on follow the same steps: test the field, build it on null, store
        // it, return it.
        if (fileCacheStore == null) {
            fileCacheStore = new UserConfigRepository();
        }
        return fileCacheStore;
    }

    public static RecordRepository getSessionStore() {
        if (sessionStore == null) {
            sessionStore = new ThirdPartyAppRepository();
        }
        return sessionStore;
    }

    public static MessageStore getMessageStore() {
        if (messageStore == null) {
            // The ChannelRepositoryImpl built here is not what MessageStore's default methods
            // query; those fetch getAttachmentStore or getScheduleStore instead.
            messageStore = new ChannelRepositoryImpl();
        }
        return messageStore;
    }

    public static ConfigStore getConfigStore() {
        if (configStore == null) {
            configStore = new FriendRepository();
        }
        return configStore;
    }

    public static LabelStore getLabelStore() {
        if (labelStore == null) {
            labelStore = new MainMsgRepositoryImpl();
        }
        return labelStore;
    }

    public static MemberStore getMemberStore() {
        if (memberStore == null) {
            memberStore = new SummaryMsgRepository();
        }
        return memberStore;
    }

    public static TaskStore getTaskStore() {
        if (taskStore == null) {
            taskStore = new ChatExtraRepositoryImpl();
        }
        return taskStore;
    }

    public static AccountStore getAccountStore() {
        if (accountStore == null) {
            accountStore = new FileTaskRepositoryImpl();
        }
        return accountStore;
    }

    public static AttachmentStore getAttachmentStore() {
        if (attachmentStore == null) {
            // This SucRepository is also the instance that MessageStore's single-chat search
            // defaults obtain through this getter.
            attachmentStore = new SucRepository();
        }
        return attachmentStore;
    }

    public static ScheduleStore getScheduleStore() {
        if (scheduleStore == null) {
            // This MucRepository is also the instance that MessageStore's room search defaults
            // obtain through this getter.
            scheduleStore = new MucRepository();
        }
        return scheduleStore;
    }

    public static GroupStore getGroupStore() {
        if (groupStore == null) {
            groupStore = new GroupRepository();
        }
        return groupStore;
    }

    public static ConversationStore getConversationStore() {
        if (conversationStore == null) {
            conversationStore = new OrgRepository();
        }
        return conversationStore;
    }

    public static ItemRepository getDeviceStore() {
        if (deviceStore == null) {
            deviceStore = new VCardRepositoryImpl();
        }
        return deviceStore;
    }

    public static ProfileStore getProfileStore() {
        if (profileStore == null) {
            // ProfileStore is backed by MessageRepository, a different class from the
            // ChannelRepositoryImpl behind getMessageStore.
            profileStore = new MessageRepository();
        }
        return profileStore;
    }

    public static FileStore getFileStore() {
        if (fileStore == null) {
            fileStore = new EnterpriseMsgRepositoryImpl();
        }
        return fileStore;
    }

    public static ContactStore getContactStore() {
        if (contactStore == null) {
            contactStore = new ContactRepositoryImpl();
        }
        return contactStore;
    }

    /**
     * calendarStore and mailStore are typed with interfaces from the relat and repository.dao
     * packages, not with this package's store interfaces.
     */
    public static UserRelatRepository getCalendarStore() {
        if (calendarStore == null) {
            calendarStore = new UserRelatRepositoryImpl();
        }
        return calendarStore;
    }

    public static RecordDao getMailStore() {
        if (mailStore == null) {
            mailStore = new RecordDaoImpl();
        }
        return mailStore;
    }

    public static QueryService getQueryService() {
        if (queryService == null) {
            queryService = new FullTextSearchRepository();
        }
        return queryService;
    }
}
