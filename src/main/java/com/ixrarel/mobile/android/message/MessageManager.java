/*
 * Keeps one lazily created manager that turns app-level requests into calls on two senders. The
 * first is an EimRequestSender built around the EventListener given to the first getInstance call.
 * The second is a StanzaSender used for ContactGroup and ImGroupChat operations and group file
 * transfers. Most methods pass their arguments straight through; a few first build a request
 * object, add global values from AppUtils or ConnectionState, or attach thumbnail or at-mention
 * XML. setContext and setDeviceSize store state that open and queryVersion read later, so they are
 * called first. File-transfer methods post a typed record on EventBusUtil when the sender returns
 * a nonzero value.
 */
package com.ixrarel.mobile.android.message;

import android.content.Context;
import android.support.v4.util.Pair;

import cn.dalderel.nuwa.Hack;

import network.NetworkInfo2;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.callback.ManagerCallback;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.db.message.MucChannel;
import com.ixrarel.mobile.android.db.table.setting.AppDndSetting;
import com.ixrarel.mobile.android.iq.EimRequestSender;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.listener.EventListener;
import com.ixrarel.mobile.android.model2.AddressInfo;
import com.ixrarel.mobile.android.model2.AlbumRecord;
import com.ixrarel.mobile.android.model2.ContactGroups;
import com.ixrarel.mobile.android.iq.data.UserQuery;
import com.ixrarel.mobile.android.protocol.data.ContactNotice;
import com.ixrarel.mobile.android.iq.data.DeviceInfo;
import com.ixrarel.mobile.android.model2.ErrorInfo;
import com.ixrarel.mobile.android.model2.ReportItem;
import com.ixrarel.mobile.android.model2.WorkReport;
import com.ixrarel.mobile.android.model2.GroupInviteEvent;
import com.ixrarel.mobile.android.iq.data.DeliverMessage;
import com.ixrarel.mobile.android.iq.data.FileTask;
import com.ixrarel.mobile.android.iq.data.RevertMessage;
import com.ixrarel.mobile.android.iq.model.SubmitFileInfo;
import com.ixrarel.mobile.android.model2.TypedRecord;
import com.ixrarel.mobile.android.iq.model.UploadInfo;
import com.ixrarel.mobile.android.logic.fileload.filetrans.updownload.EventBusUtil;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ClientConfig;
import com.ixrarel.mobile.android.model.ContactDetail;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ContactInfo;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.FriendApplyItem;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImEntityRef;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImRemoteContact;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.LocationInfo;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.NcMessage;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.iqhandlers.StanzaSender;
import com.ixrarel.mobile.android.data.model.ContactRecord;
import com.ixrarel.mobile.android.data.model.DownloadResult;
import com.ixrarel.mobile.android.data.model.ProfileRecord;
import com.ixrarel.mobile.android.stanza.file.GroupFileTask;
import com.ixrarel.mobile.android.data.model.GroupRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MessageManager {
    /**
     * Shared manager, created by the first getInstance call and returned unchanged by every later
     * one.
     */
    private static MessageManager instance = null;
    /**
     * Carries most requests; built once in the constructor from the EventListener handed to the
     * first getInstance call, so that listener is fixed for the life of the instance.
     */
    private EimRequestSender transport = null;
    private ManagerCallback callback = null;
    /**
     * Second sender, used by the methods that take a ContactGroup or ImGroupChat and by the group
     * file-transfer methods.
     */
    private StanzaSender fileSender = null;
    /**
     * Application context stored by setContext; stays null until then, is passed on by open and is
     * read by queryVersion.
     */
    private Context context = null;
    /**
     * Screen size reported in queryVersion; both values stay 0 until setDeviceSize is called.
     */
    private int deviceWidth = 0;
    private int deviceHeight = 0;

    /**
     * Private so instances come only from getInstance; both senders are created here, before any
     * request method can run.
     */
    private MessageManager(EventListener listener, ManagerCallback cb) {
        transport = new EimRequestSender(listener);
        fileSender = new StanzaSender();
        callback = cb;
        // reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Creates the manager only when none exists, and ignores the arguments after that. For
     * example, a second call with a different listener still returns the first manager, whose
     * transport keeps the first listener.
     */
    public static MessageManager getInstance(final EventListener listener, final ManagerCallback cb) {
        if (instance == null) {
            instance = new MessageManager(listener, cb);
        }
        return instance;
    }

    /**
     * Keeps ctx.getApplicationContext() rather than ctx, so the static manager holds no reference
     * to a short-lived Activity; ctx itself must not be null.
     */
    public void setContext(final Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Forwards proxy type, host, port and flag to transport unchanged; this class keeps no copy of
     * them.
     */
    public void updateConnectParams(byte proxy, String host, int port, boolean user) {
        transport.updateConnectParams(proxy, host, port, user);
    }

    /**
     * Only stores the values; they take effect the next time queryVersion builds a DeviceInfo.
     */
    public void setDeviceSize(int w, int h) {
        deviceWidth = w;
        deviceHeight = h;
    }

    /**
     * Despite its name, this only asks transport to poll file status for host.
     */
    public void sendMessage(String host) {
        transport.pollFileStatus(host);
    }

    public void notifyFileStatus(String username, String password, int port) {
        transport.notifyFileStatus(username, password, port);
    }

    /**
     * Type 1 activates an upload of the entity. Type 2 asks for a download range and also reads
     * entity.size and entity.detail.content, so detail must be set. Any other type sends nothing.
     */
    public void commitEntityFile(byte fileType, final ImEntity entity, final String hint) {
        switch (fileType) {
        case 1:
            transport.activateUpload(entity.id, entity.name, hint);
            break;
        case 2:
            transport.downloadRange(entity.id, entity.name, hint, entity.size, entity.detail.content);
            break;
        default:
            break;
        }
    }

    /**
     * Despite its name, this asks transport to download a file for uid and contactName.
     */
    public void sendPair(final String uid, final String contactName) {
        transport.downloadFile(uid, contactName);
    }

    /**
     * Passes the stored application context along with the caller's values, so setContext must
     * have been called or transport receives null.
     */
    public void open(LogContext lc, final LoginInfo info, byte state, byte proto, String address, int netType) {
        transport.open(lc, context, info, state, proto, address, netType);
    }

    /**
     * Always logs in with a second argument of 0 and returns transport's result unchanged.
     */
    public int login(LogContext lc) {
        return transport.login(lc, (byte) 0);
    }

    /**
     * Reports device details. It sets AppUtils.pageType to 1 as a side effect, then fills a
     * DeviceInfo from the global token, ContactHelper's device and proxy values, the network type
     * for the stored context and the stored screen size. Finally it sends the DeviceInfo under
     * ConnectionState.accountId.
     */
    public void queryVersion(String password) {
        AppUtils.pageType = 1;
        ContactHelper manager = ContactHelper.getInstance(context);
        DeviceInfo data = new DeviceInfo();
        data.deviceId = AppUtils.token;
        data.manufacturers = manager.getManufacturer();
        data.model = manager.getModel();
        data.osVersion = manager.getOsVersion();
        data.networkType = NetworkInfo2.getNetworkType(context);
        data.proxyAddress = manager.proxyHost;
        data.proxyPort = manager.proxyPort;
        // Values from setDeviceSize; if it was never called, both are sent as 0.
        data.screenWidth = deviceWidth;
        data.screenHeight = deviceHeight;
        // A null password becomes an empty receive id rather than a null field.
        data.chatRecvId = (password == null) ? "" : password;
        data.networkCarrier = "";

        int soperator = manager.getSimOperatorType();
        switch (soperator) {
        case 1:
            data.networkCarrier = "";
            break;
        case 2:
            data.networkCarrier = "";
            break;
        case 3:
            data.networkCarrier = "";
            break;
        default:
            break;
        }
        transport.sendVersionQuery(ConnectionState.accountId, data);
    }

    public void close(LogContext lc) {
        transport.close(lc);
    }

    public void reconnect() {
        transport.reconnect();
    }

    public void switchConnection(byte traffic, byte account, String hint, int code) {
        transport.switchConnection(traffic, account, hint, code);
    }

    public void sendPresence(int attn, String unlockCode, Context query, LoginInfo status) {
        transport.sendPresence(attn, unlockCode, query, status);
    }

    public void pollOffline(String hint) {
        transport.pollOffline(hint);
    }

    /**
     * Calls transport.pollMultiNotify, whereas this class's own pollMultiNotify method calls
     * pollMultiNotifySwitch, so the two are not interchangeable.
     */
    public void syncMobile() {
        transport.pollMultiNotify();
    }

    public int pollGroupVersion() {
        return transport.pollGroupVersion();
    }

    public void pollGroupList() {
        transport.pollGroupList();
    }

    public void pollGroupUsers(String bug) {
        transport.pollGroupUsers(bug);
    }

    public void acceptSubscription(ContactInfo contact) {
        transport.acceptSubscription(contact);
    }

    public void localAgreeRequest(ContactInfo contact) {
        transport.localAgreeRequest(contact);
    }

    public int pollDeptVersion() {
        return transport.pollDeptVersion();
    }

    public void requestCompanyOrg(ImSettings settings, boolean phase, boolean syncDone) {
        transport.requestCompanyOrg(settings, phase, syncDone);
    }

    /**
     * Same as queryUsersOnline; sendFileBatch and sendAllFiles both go through this method.
     */
    public void queryUsers(String attn) {
        queryUsersOnline(attn);
    }

    public void queryUsersOnline(String attn) {
        transport.pollUserOnline(attn);
    }

    /**
     * Adds the global AppUtils token and user id, and passes trace ahead of subject, push and
     * status, an order that differs from this method's parameters.
     */
    public void registerPush(byte subject, byte push, byte status, String trace) {
        transport.sendUploadPush(AppUtils.token, AppUtils.userId, trace, subject, push, status);
    }

    public void pollPush(String package_) {
        transport.pollPush(package_);
    }

    public void sendMap(HashMap<String, String> descriptor) {
        transport.updateGroupStatus(descriptor);
    }

    /**
     * Hands transport a new ArrayList with the same Pair elements, so later adds or removes on the
     * caller's list don't reach it; the pairs themselves are shared.
     */
    public void sendList(List<Pair<Integer, String>> np) {
        transport.pollUconfNotify(new ArrayList<Pair<Integer, String>>(np));
    }

    public void updateUconf(ContactGroups id) {
        transport.updateUconf(id);
    }

    /**
     * Copies the list the same way as sendList before calling pollUconfChat.
     */
    public void sendBatch(List<Pair<Integer, String>> file) {
        transport.pollUconfChat(new ArrayList<Pair<Integer, String>>(file));
    }

    public void updateUconfSync(ContactGroups ps) {
        // Calls updateUconfSync with a fixed first argument of -1.
        transport.updateUconfSync(-1, ps);
    }

    /**
     * Sends the titles of the given entries to queryUsers in batches of at most 30, joined in list
     * order. Every element must be a MessageBase, or the cast throws ClassCastException. An empty
     * list sends nothing.
     */
    public void sendFileBatch(final ArrayList<Object> users) {
        final int size = users.size();
        final StringBuilder attn = new StringBuilder();
        int i = 0;
        while (size > 0 && i < size) {
            final MessageBase userInfo = (MessageBase) users.get(i);
            // When an entry's title is the signed-in user's id, that id is also removed from
            // ClientState.pendingMap, if the map exists.
            if (userInfo != null && userInfo.title != null && userInfo.title.equals(UserSession.getInstance().getUserId()) && ClientState.pendingMap != null)
                ClientState.pendingMap.remove(UserSession.getInstance().getUserId());
            attn.append(userInfo.title).append("");
            // flush the collected ids every 30 entries and once more for the remainder
            if (++i >= 30 && (i / 30 * 30 + i % 30) % 30 == 0) {
                String attnUser = attn.toString();
                // The last character of the collected text is cut off before the query, and the
                // buffer is then cleared for the next batch.
                queryUsers(attnUser.substring(0, attnUser.length() - 1));
                attn.delete(0, attn.length());
            }
            else if (i >= size && attn.length() > 0) {
                String attnUsers = attn.toString();
                queryUsers(attnUsers.substring(0, attnUsers.length() - 1));
                attn.delete(0, attn.length());
            }
        }
    }

    /**
     * Unlike sendFileBatch, this sends one queryUsers call per MessageBase element, with its title
     * as it stands; elements of other types are skipped.
     */
    public void sendAllFiles(final ArrayList<Object> userList) {
        for (Object vUser : userList) {
            if (vUser instanceof MessageBase) {
                MessageBase cache = (MessageBase) vUser;
                queryUsers(cache.title);
            }
        }
    }

    public int pollOrgVersion() {
        return transport.pollOrgVersion("");
    }

    public void pollOrgList() {
        transport.pollOrgList();
    }

    public void pollOrgBuddy(String target) {
        transport.pollOrgBuddy(target);
    }

    /**
     * Sends with no extra XML.
     */
    public int sendChatText(final ConversationInfo content) {
        return transport.sendChatMessage(content, (String) null);
    }

    /**
     * Attaches thumbnail XML built from prefix and shortName; the thumbnail is marked ephemeral
     * only when content.turn is 2.
     */
    public int sendChatText(final ConversationInfo content, String prefix, String shortName) {
        return transport.sendChatMessage(content, buildThumbnail(prefix, shortName, (content.turn == 2)));
    }

    /**
     * Despite its name, this forwards to transport.notifyImageStatus and returns its result.
     */
    public int sendFlagged(String to, String message, boolean confirmed) {
        return transport.notifyImageStatus(to, message, confirmed);
    }

    public int sendChatLocation(final ConversationInfo chat, final LocationInfo info) {
        return transport.sendChatLocation(chat, info);
    }

    public int sendGroupLocation(final ImChatBase group, final LocationInfo target) {
        return transport.sendMucLocation(group, target);
    }

    public int sendChatShare(final ConversationInfo chat, String codehash) {
        return transport.sendChatShare(chat, codehash);
    }

    public int sendGroupShare(final ImChatBase group, String codehash) {
        return transport.sendMucShare(group, codehash);
    }

    public int sendChatAppSummary(final ConversationInfo conversation) {
        // Sends only while ConnectionState.pendingOp is 1; otherwise it returns -1 and nothing
        // goes to transport. The group variant below has no such check.
        return ConnectionState.pendingOp == 1 ? transport.sendChatAppSummary(conversation) : -1;
    }

    public int sendGroupAppSummary(final ImChatBase content) {
        return transport.sendMucAppSummary(content);
    }

    public int forwardGroupFile(final ImChatBase content, String id) {
        return transport.forwardMucFile(content, id);
    }

    public int forwardChatFile(final ConversationInfo content, String fileID) {
        return transport.forwardChatFile(content, fileID);
    }

    public void requestDeptUsers(final UserQuery ref) {
        transport.requestDeptUsers(ref);
    }

    /** A member added to or moved in a department (a sync push): that member of the department is asked for. */
    public void sendContactNotice(final ContactNotice notice) {
        // Only dept and user are set; the rest of the UserQuery keeps its default values before it
        // goes the same way as requestDeptUsers.
        UserQuery query = new UserQuery();
        query.dept = notice.deptId;
        query.user = notice.userId;
        transport.requestDeptUsers(query);
    }

    public void joinRoom(String nc) {
        transport.joinRoom(nc);
    }

    /**
     * Forwards to transport.setRoomSubject in the same argument order.
     */
    public void sendTriple(String roomTitle, String from, String passwd) {
        transport.setRoomSubject(roomTitle, from, passwd);
    }

    public void sendRoomPresence(boolean fg, String jid, String account, boolean userPresent, int voipType, boolean subscribed, String token,
                                 int rolePresent) {
        // Maps jid to roomId, account to roomName, userPresent to enabled, fg to flag and
        // subscribed to required; rolePresent is passed next to the event.
        GroupInviteEvent event = new GroupInviteEvent();
        event.enabled = userPresent;
        event.roomName = account;
        event.roomId = jid;
        event.flag = fg;
        event.required = subscribed;
        transport.sendRoomPresence(event, rolePresent);
    }

    public void inviteToRoom(final AlbumRecord ar) {
        // An album record with a null or empty photo list sends nothing.
        if (ar.photos != null && ar.photos.size() > 0) {
            transport.inviteToRoom(ar);
        }
    }

    public int sendGroupText(final ImChatBase content) {
        return transport.sendMucMessage(content, (String) null);
    }

    /**
     * Same thumbnail rule as sendChatText: ephemeral only when content.turn is 2.
     */
    public int sendGroupText(final ImChatBase content, String prefix, String shortName) {
        return transport.sendMucMessage(content, buildThumbnail(prefix, shortName, (content.turn == 2)));
    }

    /**
     * Despite its name, this sends a leave request through transport.leaveRoom for room id with
     * name ch, with enabled set to true.
     */
    public void sendPairOther(String id, String ch) {
        GroupInviteEvent ike = new GroupInviteEvent();
        ike.enabled = true;
        ike.roomName = ch;
        ike.roomId = id;
        transport.leaveRoom(ike);
    }

    public void destroyRoom(String nc) {
        transport.destroyRoom(nc, "");
    }

    public void pollRoomList() {
        transport.pollRoomList();
    }

    /**
     * Kind 1 polls the vCard with a false flag, 2 polls card info, 3 polls corp info (ignoring
     * userName) and 4 polls buddy info. Any other kind sends nothing and returns 0.
     */
    public int pollByType(byte kind, String userName) {
        int result = 0;
        switch (kind) {
        case 1:
            result = transport.pollVCard(userName, false);
            break;
        case 2:
            result = transport.pollCardInfo(userName);
            break;
        case 3:
            result = transport.pollCorpInfo("");
            break;
        case 4:
            result = transport.pollBuddyInfo(userName);
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Despite its name, this uploads a vCard with the four values in the same order.
     */
    public void sendQuad(String objectName, String typeHint, String changes, String files) {
        transport.uploadVCard(objectName, typeHint, changes, files);
    }

    public int sendMultiMessage(DeliverMessage msg) {
        return transport.deliverMessage(msg);
    }

    public void sendRevertMessage(RevertMessage syncConfig) {
        transport.revertMessage(syncConfig);
    }

    public void pollNcDetails(final NcMessage items, final boolean allowGuest, final boolean canWrite) {
        transport.pollNcDetails(items, allowGuest, canWrite);
    }

    /**
     * Always passes 10 as the first argument, with limit as the second.
     */
    public void pollMessages(String limit) {
        this.transport.pollMessages(10, limit);
    }

    public void sendReceipt(int callback, String jid) {
        this.transport.notifyReceipt(callback, jid);
    }

    /**
     * Forwards to transport.pollMultiNotifyByXml.
     */
    public void pollUSign(String typ) {
        this.transport.pollMultiNotifyByXml(typ);
    }

    public void sendUSign(String list) {
        this.transport.sendUSign(list);
    }

    public void pollGroupConfig() {
        this.transport.pollGroupConfig();
    }

    public void pollPermissions() {
        this.transport.pollPermissions();
    }

    public int pollGroupListEs() {
        return this.transport.pollGroupListEs();
    }

    /**
     * Maps to transport.searchGroupsEs with the arguments unchanged.
     */
    public int searchGroups(boolean perm, String tag, int press_status, int method) {
        return this.transport.searchGroupsEs(perm, tag, press_status, method);
    }

    public void sendGroupVerify(String list, String combinedString, String key, String val) {
        this.transport.createGroupVerify(list, combinedString, key, val);
    }

    public int createCorpGroup() {
        return this.transport.createCorpGroup();
    }

    public void pollEvents() {
        this.transport.pollEvents();
    }

    public void receiptEvent(TypedRecord record) {
        this.transport.receiptEvent(record);
    }

    /**
     * From here the ContactGroup operations go through fileSender, the StanzaSender, rather than
     * transport.
     */
    public void requestGroupInfoWithFlags(ContactGroup group, boolean appKey, boolean func) {
        this.fileSender.requestGroupInfoWithFlags(group, appKey, func);
    }

    public void requestGroupRole(ContactGroup group, boolean f) {
        this.fileSender.requestGroupRole(group, f);
    }

    public void updateGroupDetail(ContactGroup group) {
        this.fileSender.updateGroupDetail(group);
    }

    public void updateGroupOptions(ContactGroup group) {
        this.fileSender.updateGroupOptions(group);
    }

    /**
     * Needs only the group's jid and ownerName.
     */
    public void pollGroupMembers(ContactGroup group) {
        this.fileSender.pollGroupMembers(group.jid, group.ownerName);
    }

    /**
     * Overloads resolve on the static type of content: an ImChatBase argument goes to
     * transport.sendMucMessage, an ImGroupChat one to fileSender.sendGroupText. The extra string
     * is null here, thumbnail XML built from prefix and shortName, or at-mention XML built from
     * refs.
     */
    public void sendGroupText(final ImGroupChat content) {
        this.fileSender.sendGroupText(content, (String) null);
    }

    public void sendGroupText(final ImGroupChat content, String prefix, String shortName) {
        this.fileSender.sendGroupText(content, buildThumbnail(prefix, shortName, (content.turn == 2)));
    }

    /**
     * Builds the at-mention XML from refs through StanzaSender before sending.
     */
    public void sendGroupText(final ImChatBase content, List<com.ixrarel.mobile.android.model.ImRecord> refs) {
        this.transport.sendMucMessage(content, buildAtMentionXml(refs));
    }

    public void sendGroupText(final ImGroupChat content, List<com.ixrarel.mobile.android.model.ImRecord> refs) {
        this.fileSender.sendGroupText(content, buildAtMentionXml(refs));
    }

    /**
     * Fixes the MIME type to image/jpg and the third argument to 0; only prefix, shortName and
     * ephemeral vary.
     */
    private String buildThumbnail(String prefix, String shortName, boolean ephemeral) {
        return StanzaSender.buildThumbnailXml("image/jpg", prefix, 0, shortName, ephemeral);
    }

    private String buildAtMentionXml(List<com.ixrarel.mobile.android.model.ImRecord> refs) {
        return StanzaSender.buildAtMentionXml(refs);
    }

    public void sendGroupLocation(final ImGroupChat content, final LocationInfo info) {
        this.fileSender.sendGroupLocation(content, info);
    }

    public void sendGroupShare(final ImGroupChat content, String host) {
        this.fileSender.sendGroupShare(content, host);
    }

    public int forwardFileMessage(final ImEntityRef ref) {
        return fileSender.forwardFileMessage(ref);
    }

    /**
     * Only target.jid is passed to fileSender.
     */
    public void queryGroupHistory(final ContactGroup target, String pair, int itemCount, boolean contentType) {
        this.fileSender.queryGroupHistory(target.jid, pair, itemCount, contentType);
    }

    public void joinGroup(final ContactGroup target, String msisdn) {
        this.fileSender.joinGroup(target, msisdn);
    }

    public void applyToJoinGroup(final ContactGroup target, String seqStr, String seqStruct) {
        this.fileSender.applyToJoinGroup(target, seqStr, seqStruct);
    }

    public void acceptJoinRequest(final ContactGroup target, final ImRemoteContact other, String seqStr, String seqStruct) {
        this.fileSender.acceptJoinRequest(target, other, seqStr, seqStruct);
    }

    public void rejectJoinRequest(final ContactGroup target, final ImRemoteContact contact, String seqStr, String seqString, String seqStruct) {
        // Passes seqString before seqStr, the reverse of this method's parameter order.
        this.fileSender.rejectJoinRequest(target, contact, seqString, seqStr, seqStruct);
    }

    public void inviteMember(final ContactGroup target, String issuer) {
        this.fileSender.inviteMember(target, issuer);
    }

    public void rejectInvite(final ImRemoteContact contact, String seqStr, String seqStruct) {
        this.fileSender.rejectInvite(contact, seqStr, seqStruct);
    }

    public void acceptInvite(final ImRemoteContact contact, String seqStr) {
        this.fileSender.acceptInvite(contact, seqStr);
    }

    public void exitGroup(final ContactGroup target) {
        this.fileSender.exitGroup(target);
    }

    public void destroyGroup(final ContactGroup target, String reason) {
        this.fileSender.destroyGroup(target, reason);
    }

    public void removeMember(final ContactGroup target, String seqStr) {
        this.fileSender.removeMember(target, seqStr);
    }

    public void assignGroupOwner(final ContactGroup target, String args, String account) {
        this.fileSender.assignGroupOwner(target, args, account);
    }

    public void updateGroupName(final ContactGroup target, String value) {
        this.fileSender.updateGroupName(target, value);
    }

    public void updateGroupNotice(final ContactGroup target, String value) {
        this.fileSender.updateGroupNotice(target, value);
    }

    /**
     * Type 1 uploads ref into the group identified by target.jid. Type 2 downloads a range and
     * reads ref.size and ref.detail.content, so detail must be set. Other types send nothing.
     */
    public void transferGroupFile(byte type, final ContactGroup target, final ImEntity ref, String pass) {
        switch (type) {
        case 1:
            fileSender.uploadFile(ref.id, ref.name, target.jid, pass);
            break;
        case 2:
            fileSender.downloadFileRange(ref.id, ref.name, target.jid, pass, ref.size, ref.detail.content);
            break;
        default:
            break;
        }
    }

    /** The group's file list (key: handed back with the answer, event 4354). */
    public void pollGroupFiles(final ContactGroup target, String key) {
        this.fileSender.pollFileList(target, key);
    }

    public void downloadGroupFile(final ContactGroup target, String seqString, String seqStruct) {
        // Only target.jid is used from the group, placed between seqString and seqStruct.
        this.fileSender.downloadFile(seqString, target.jid, seqStruct);
    }

    public int fetchCloudToken(String host) {
        return transport.fetchCloudToken(host);
    }

    /**
     * Despite its name, this forwards a WorkReport to transport.setEventListener.
     */
    public void setEventListener(WorkReport store_1) {
        this.transport.setEventListener(store_1);
    }

    public void updateCloudMsgSwitch(ReportItem store_0) {
        this.transport.updateCloudMsgSwitch(store_0);
    }

    public void pollCloudMsgSwitch() {
        this.transport.pollCloudMsgSwitch();
    }

    public void pollMucHistory(String remote, int ifCode, String jid) {
        this.transport.pollMucHistory(remote, ifCode, jid);
    }

    public void forceLogout(final ClientConfig cfg) {
        this.transport.forceLogout(cfg);
    }

    /**
     * A nonzero task id from transport is announced on EventBusUtil as an AddressInfo whose fileId
     * is num and whose offset and limit both hold the id. If the call returns 7 for num "f1", the
     * posted record has fileId "f1", offset 7 and limit 7. A return of 0 posts nothing.
     */
    public void createFileTask(final String num, final FileTask group, final String path, final int ifCode) {
        int taskID = this.transport.createFileTask(num, group, path, ifCode);
        if (taskID != 0) {
            AddressInfo addressInfo = new AddressInfo();
            addressInfo.fileId = num;
            addressInfo.offset = taskID;
            addressInfo.limit = taskID;
            EventBusUtil.post(addressInfo);
        }
    }

    public void getUploadToken(final String objectName, final String format, final String size, final int pad, final String fileName,
                               final int code) {
        // Same posting rule as createFileTask, with an UploadInfo keyed by objectName.
        int result = this.transport.fetchFileToken(objectName, format, size, pad, fileName, code);
        if (result != 0) {
            UploadInfo uploadInfo = new UploadInfo();
            uploadInfo.fileId = objectName;
            uploadInfo.offset = result;
            uploadInfo.limit = result;
            EventBusUtil.post(uploadInfo);
        }
    }

    public void commitFormalFile(final String num, final String fileName, final int val, final String name, final int ifCode) {
        // Same posting rule, with an ErrorInfo keyed by num; EventBus delivers by record type, so
        // each operation posts its own type.
        int result = this.transport.commitFile(num, fileName, val, name, ifCode);
        if (result != 0) {
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.fileId = num;
            errorInfo.offset = result;
            errorInfo.limit = result;
            EventBusUtil.post(errorInfo);
        }
    }

    public void submitFile(final String num, final Byte type, final String fileName, final String owner, final String target,
                           final String extra) {
        // Despite the method name, this calls transport.downloadImageFile; a nonzero result is
        // posted as a SubmitFileInfo keyed by num.
        int result = this.transport.downloadImageFile(num, type, fileName, owner, target, extra);
        if (result != 0) {
            SubmitFileInfo submitFileInfo = new SubmitFileInfo();
            submitFileInfo.fileId = num;
            submitFileInfo.offset = result;
            submitFileInfo.limit = result;
            EventBusUtil.post(submitFileInfo);
        }
    }

    public void createGroupFileTask(final ContactGroup target, final String num, final ProfileRecord fileInfo, final LoginInfo info,
                                    final String path, final int ifCode) {
        // Group variant of createFileTask through fileSender; a nonzero task id is posted as a
        // GroupFileTask keyed by num.
        int taskID = this.fileSender.createFileTask(num, fileInfo, info, path, ifCode);
        if (taskID != 0) {
            GroupFileTask groupFileTask = new GroupFileTask();
            groupFileTask.fileId = num;
            groupFileTask.offset = taskID;
            groupFileTask.limit = taskID;
            EventBusUtil.post(groupFileTask);
        }
    }

    public void requestFileToken(final String imsi, final String alias, final String ownerName, final String typID, final int value) {
        // Nonzero results are posted as a GroupRecord keyed by imsi.
        int result = this.fileSender.requestFileToken(imsi, alias, ownerName, typID, value);
        if (result != 0) {
            GroupRecord groupRecord = new GroupRecord();
            groupRecord.fileId = imsi;
            groupRecord.offset = result;
            groupRecord.limit = result;
            EventBusUtil.post(groupRecord);
        }
    }

    public void commitFile(final String imsi, final String alias, final String ownerName, final int value) {
        // Nonzero results are posted as a ContactRecord keyed by imsi.
        int result = this.fileSender.commitFile(imsi, alias, ownerName, value);
        if (result != 0) {
            ContactRecord contactRecord = new ContactRecord();
            contactRecord.fileId = imsi;
            contactRecord.offset = result;
            contactRecord.limit = result;
            EventBusUtil.post(contactRecord);
        }
    }

    public void downloadImageFile(final ContactGroup target, final String num, String imsi, String alias, String value) {

        // target.jid goes last to fileSender; a nonzero result is posted as a DownloadResult keyed
        // by num.
        int result = this.fileSender.downloadImageFile(num, imsi, alias, value, target.jid);
        if (result != 0) {
            DownloadResult downloadResult = new DownloadResult();
            downloadResult.fileId = num;
            downloadResult.offset = result;
            downloadResult.limit = result;
            EventBusUtil.post(downloadResult);
        }
    }

    public int pollFriendMsg(String id) {
        return transport.pollFriendMessages(id);
    }

    /**
     * Acknowledges the given ids through transport.ackFriendMessages; nothing is returned.
     */
    public void friendMsgReceived(String ids) {
        transport.ackFriendMessages(ids);
    }

    public int deleteFriendMsg(String ids) {
        return transport.deleteFriendMessages(ids);
    }

    public int requestFriend(final ContactDetail detail, String value) {
        return transport.requestFriend(detail, value);
    }

    public int acceptFriendRequest(final FriendApplyItem item) {
        return transport.acceptFriendRequest(item);
    }

    public int removeFriend(String ids) {
        return transport.removeFriend(ids);
    }

    public int pollFriendList(String num) {
        return transport.pollFriendList(num);
    }

    /**
     * Forwards filter to transport.searchFriend.
     */
    public void matchFriendSearch(String filter) {
        transport.searchFriend(filter);
    }

    /**
     * Returns transport's result; this method passes the contact list as is, without copying it.
     */
    public int addContacts(String itemID, String panelID, final ArrayList<ContactDetail> contactList) {
        return transport.addContacts(itemID, panelID, contactList);
    }

    public void removeContacts(String gid, String label, final ArrayList<ContactDetail> items) {
        transport.removeContacts(gid, label, items);
    }

    public int getContacts(String itemID, String panelID, final ArrayList<ContactDetail> contactList) {
        return transport.getContacts(itemID, panelID, contactList);
    }

    public void updateFriendSetting(int callback, int init) {
        transport.updateFriendSetting(callback, init);
    }

    public void pollFriendSetting() {
        transport.pollFriendSetting();
    }

    public void addFriend(String id) {
        transport.addFriend(id);
    }

    public void pollFriendStatus() {
        transport.pollFriendStatus();
    }

    /**
     * Despite its name, this calls transport.pollAppDnd with the ids.
     */
    public void updateDndSwitches(final List<String> ids) {
        transport.pollAppDnd(ids);
    }

    public void updateDnd(final MucChannel channel) {
        // The channel's module id becomes the app id as a decimal string, and its notify status
        // becomes the DND value.
        AppDndSetting setting = new AppDndSetting();
        setting.setAppId(String.valueOf(channel.getModuleId()));
        setting.setDndValue(channel.getNotifyStatus());
        transport.updateAppDnd(setting);
    }

    public void pollLastDialog(int timeType, final int type, final boolean update) {
        transport.pollLastDialog(timeType, type, update);
    }

    public void markChatRead(String jid, String id) {
        transport.markChatRead(jid, id);
    }

    public void markMucRead(String jid, String pass) {
        transport.markMucRead(jid, pass);
    }

    public void markGroupRead(String sid, String pass) {
        transport.markGroupRead(sid, pass);
    }

    public void checkChatUnread(boolean push_config) {
        transport.checkChatUnread(push_config);
    }

    public void checkMucUnread(boolean push_status) {
        transport.checkMucUnread(push_status);
    }

    public void checkGroupUnread(final boolean forceCheck) {
        transport.checkGroupUnread(forceCheck);
    }

    public void pollChatHistory(String names, String hint, int cw, int limit, Object mode) {
        transport.pollChatHistory(names, hint, cw, limit, mode);
    }

    public void updateDialogStick(String sessionID, final ChatSession session) {
        transport.updateDialogStick(sessionID, session);
    }

    public void pollDialogStick() {
        transport.pollDialogStick();
    }

    /**
     * Calls pollMultiNotifySwitch; transport.pollMultiNotify is reached through syncMobile
     * instead.
     */
    public void pollMultiNotify() {
        transport.pollMultiNotifySwitch();
    }

    public void updateMultiNotify(boolean bool) {
        transport.updateMultiNotify(bool);
    }

    /**
     * Changes the caller's message first: mode 0 or 1 sets category to 1. It then dispatches on
     * runtime type, checked in order: ConversationInfo goes to revokeChat, ImChatBase to
     * revokeGroup, and ImGroupChat to fileSender.revokeGroupMessage. Any other type sends nothing,
     * though category may already have changed.
     */
    public void revokeMessage(final ChatMessageBase content) {
        if (content.mode == 1 || content.mode == 0)
            content.category = 1;
        if (content instanceof ConversationInfo) {
            final ConversationInfo vchatContent = (ConversationInfo) content;
            transport.revokeChat(vchatContent);
        }
        else if (content instanceof ImChatBase) {
            final ImChatBase mucContent = (ImChatBase) content;
            transport.revokeGroup(mucContent);
        }
        else if (content instanceof ImGroupChat) {
            final ImGroupChat mucContent = (ImGroupChat) content;
            fileSender.revokeGroupMessage(mucContent);
        }

    }

    public void notifyNetState() {
        // Refreshes the shared connector only when one exists; otherwise it does nothing.
        if (ClientState.connectorB != null) {
            ClientState.connectorB.refresh();
        }
    }
}
