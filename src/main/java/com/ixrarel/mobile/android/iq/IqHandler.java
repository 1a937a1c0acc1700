package com.ixrarel.mobile.android.iq;

import com.ixrarel.mobile.android.heartbeat.PingTask;
import com.ixrarel.mobile.android.iqhandlers.IqDispatcher;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.KeyValue;
import com.ixrarel.mobile.android.model.OrgSettings;
import com.ixrarel.mobile.android.model.TransferConfig;
import com.ixrarel.mobile.android.db.message.EnterpriseMsg;
import com.ixrarel.mobile.android.db.message.ExtMsg;
import com.ixrarel.mobile.android.db.message.SysMsg;
import com.ixrarel.mobile.android.db.table.setting.AppDndSetting;
import com.ixrarel.mobile.android.model2.Contact;
import com.ixrarel.mobile.android.model2.ContactGroup;
import com.ixrarel.mobile.android.model2.ContactSection;
import com.ixrarel.mobile.android.model2.ContactUser;
import com.ixrarel.mobile.android.model2.DepartmentInfo;
import com.ixrarel.mobile.android.model2.FileInfo;
import com.ixrarel.mobile.android.model2.GroupInfo;
import com.ixrarel.mobile.android.model2.GroupSearchResult;
import com.ixrarel.mobile.android.model2.MeetingInfo;
import com.ixrarel.mobile.android.model2.MemberInfo;
import com.ixrarel.mobile.android.model2.MemberList;
import com.ixrarel.mobile.android.model2.Range;
import com.ixrarel.mobile.android.model2.ReadStatus;
import com.ixrarel.mobile.android.model2.SyncMark;
import com.ixrarel.mobile.android.model2.SyncToken;
import com.ixrarel.mobile.android.model2.TagInfo;
import com.ixrarel.mobile.android.model2.TaskListRecord;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.xml.Attribute2;
import com.ixrarel.mobile.android.xml.Element2;
import com.ixrarel.mobile.android.xml.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The handlers of the iq answers that EimRequestSender, XmppConnector and the ping task wait for.
 * Each reads its answer's query and completes its request (ClientState.requestSender) with what
 * the request's event consumer reads; an error child completes it with the error's code
 * (IqDispatcher.reportError), as IqDispatcher's handlers do.
 */
public class IqHandler {

    /** A result answer completes with parse(query); an error answer with its error code. */
    abstract static class QueryHandler implements ResultCallback {
        @Override
        public void onResult(int reqid, Element2 node, Object event) {
            String type = XmlUtils.getAttribute(node, "type");
            if (type == null || !IqDispatcher.isAccepted(node, event)) return;
            Element2 query = XmlUtils.findFirstChild(node, "query");
            if (type.compareTo("result") == 0) {
                Element2 errNode = query == null ? null : XmlUtils.findFirstChild(query, "error");
                if (errNode != null) {
                    IqDispatcher.reportError(reqid, errNode);
                } else {
                    ClientState.requestSender.complete(reqid, true, (byte) 0, 0, parse(reqid, node, query));
                }
            } else if (type.compareTo("error") == 0) {
                IqDispatcher.reportError(reqid, XmlUtils.findFirstChild(node, "error"));
            }
        }

        abstract Object parse(int reqid, Element2 iq, Element2 query);
    }

    /** The attributes of an element, with its text under "text". */
    static HashMap<String, String> attributes(Element2 e) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (e.attributes != null) {
            for (Attribute2 a : e.attributes) {
                map.put(a.name, a.value);
            }
        }
        if (e.text != null) map.put("text", e.text);
        return map;
    }

    /** The attributes of every "tag" child of the query (1-based, as findChild counts). */
    static ArrayList<HashMap<String, String>> items(Element2 query, String tag) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (int i = 1; query != null; i++) {
            Element2 item = XmlUtils.findChild(query, tag, i);
            if (item == null) break;
            list.add(attributes(item));
        }
        return list;
    }

    static boolean flag(Element2 e, String name, boolean def) {
        String v = XmlUtils.getAttribute(e, name);
        return v == null ? def : "1".equals(v) || "true".equals(v);
    }

    static long number(String s, long def) {
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Answers that carry nothing but their result: completes with no payload. */
    public static class ResultAckHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            return null;
        }
    }

    /** jabber:iq:auth: the logged-in jid and account, when the answer names them (LoginResultHandler.applyGroupInfo). */
    public static class AuthHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            String jid = XmlUtils.getChildText(query, "jid");
            // logged in: the resource is bound next, then the session is started (BindHandler)
            if (ClientState.connectorA != null) ClientState.connectorA.bindResource(null);
            if (jid == null) return null;
            GroupInfo info = new GroupInfo();
            info.groupId = jid;
            info.groupType = XmlUtils.getChildText(query, "account");
            return info;
        }
    }

    /** The resource is bound: the session is started next with the same log context. */
    public static class BindHandler implements ResultCallback {
        private final LogContext context;

        public BindHandler(LogContext context) {
            this.context = context;
        }

        @Override
        public void onResult(int reqid, Element2 node, Object event) {
            String type = XmlUtils.getAttribute(node, "type");
            if (type == null) return;
            if (type.compareTo("result") == 0) {
                Element2 bind = XmlUtils.findFirstChild(node, "bind");
                ClientState.requestSender.complete(reqid, true, (byte) 0, 0, XmlUtils.getChildText(bind, "jid"));
                if (ClientState.connectorA != null) ClientState.connectorA.startSession(context);
            } else if (type.compareTo("error") == 0) {
                IqDispatcher.reportError(reqid, XmlUtils.findFirstChild(node, "error"));
            }
        }
    }

    /** The session is started: the login finishes (event 897) and the pings keep it alive. */
    public static class SessionHandler implements ResultCallback {
        private static PingTask ping = null;

        @Override
        public void onResult(int reqid, Element2 node, Object event) {
            String type = XmlUtils.getAttribute(node, "type");
            if ("result".equals(type)) {
                // logged in (4, as the HTTP login sets it): what the app sent meanwhile goes out
                ClientState.state = 4;
                // usable for the chat's file transfers, as the other login family's finish sets it (LoginResultHandler)
                com.ixrarel.mobile.android.support.ConnectionState.pendingOp = 1;
                if (ping != null) ping.stop();
                ping = new PingTask(ClientState.connectorB);
                ping.start();
                ClientState.connectorB.flush();
                ClientState.requestSender.complete(reqid, true, (byte) 0, 0, null);
            } else if ("error".equals(type)) {
                IqDispatcher.reportError(reqid, XmlUtils.findFirstChild(node, "error"));
            }
        }
    }

    /** The ping's answer: the connection is alive, no ping is unanswered. */
    public static class ResetHandler implements ResultCallback {
        @Override
        public void onResult(int reqid, Element2 node, Object event) {
            ClientState.errorCount = 0;
            ClientState.lastPingTime = System.currentTimeMillis();
            ResponseHandlers.removeHandler(reqid);
        }
    }

    /** eicms:m_version: the server's time and protocol version, the last message stamp (LoginController.onServerTime). */
    public static class QueryResultHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            Element2 version = XmlUtils.findFirstChild(query, "version");
            SyncMark mark = new SyncMark();
            mark.version = number(XmlUtils.getAttribute(version, "time"), System.currentTimeMillis());
            String ver = XmlUtils.getAttribute(version, "ver");
            if (ver != null) mark.token = ver;
            mark.timestamp = number(XmlUtils.getAttribute(XmlUtils.findFirstChild(version, "chat"), "stamp"), 0);
            return mark;
        }
    }

    /** eicms:gconf: the group chat configuration (LoginController.onFlagsChanged). */
    public static class GroupConfigHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            Element2 config = XmlUtils.findFirstChild(query, "config");
            TransferConfig conf = new TransferConfig();
            conf.cacheEnabled = flag(config, "cache", conf.cacheEnabled);
            conf.verifyHash = flag(config, "hash", conf.verifyHash);
            conf.windowSize = (int) number(XmlUtils.getAttribute(config, "window"), conf.windowSize);
            return conf;
        }
    }

    /** eicms:perm: the user's permissions (LoginController.onSettingsChanged). */
    public static class PermissionHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            Element2 perm = XmlUtils.findFirstChild(query, "perm");
            OrgSettings settings = new OrgSettings();
            settings.busyEnabled = flag(perm, "busy", false);
            settings.offlineEnabled = flag(perm, "offline", false);
            settings.thumbEnabled = flag(perm, "thumb", false);
            settings.levelEnabled = flag(perm, "level", false);
            return settings;
        }
    }

    /** A card's fields (vCard names) with its photo's type and data. */
    static ContactInfo2 card(String jid, Element2 card) {
        ContactInfo2 c = new ContactInfo2();
        c.jid = jid;
        c.name = XmlUtils.getChildText(card, "FN");
        c.nickname = XmlUtils.getChildText(card, "NICKNAME");
        c.email = XmlUtils.getChildText(card, "EMAIL");
        c.jobTitle = XmlUtils.getChildText(card, "TITLE");
        c.signature = XmlUtils.getChildText(card, "DESC");
        Element2 photo = XmlUtils.findFirstChild(card, "PHOTO");
        c.photoType = XmlUtils.getChildText(photo, "TYPE");
        c.photoData = XmlUtils.getChildText(photo, "BINVAL");
        return c;
    }

    /** vcard-temp: a user's card with its photo (TransferManager.onPhotoResult). */
    public static class VCardResultListener implements ResultCallback {
        @Override
        public void onResult(int reqid, Element2 node, Object event) {
            String type = XmlUtils.getAttribute(node, "type");
            if ("result".equals(type)) {
                Element2 vcard = XmlUtils.findFirstChild(node, "vCard");
                ClientState.requestSender.complete(reqid, true, (byte) 0, 0,
                        card(XmlUtils.getAttribute(node, "from"), vcard));
            } else if ("error".equals(type)) {
                IqDispatcher.reportError(reqid, XmlUtils.findFirstChild(node, "error"));
            }
        }
    }

    /** eicms:un:info:card: a contact's card (TransferManager.onPhotoResult). */
    public static class ContactInfoHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            Element2 vcard = XmlUtils.findFirstChild(query, "vCard");
            return card(XmlUtils.getAttribute(vcard, "jid"), vcard);
        }
    }

    /** eicms:msg deliver/revert: the id the server gave the delivered message. */
    public static class DeliverHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            return XmlUtils.getChildText(query, "mid");
        }
    }

    public static class RevertHandler extends DeliverHandler {
    }

    /**
     * Answers whose request no event consumer reads beyond its result: completes with the
     * attributes of the query's items (its "item" children, or those under its first child).
     */
    public static class ItemListHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            ArrayList<HashMap<String, String>> list = items(query, "item");
            if (list.isEmpty() && query != null && query.children != null && !query.children.isEmpty()) {
                list = items(query.children.get(0), "item");
            }
            return list;
        }
    }

    /** The key/value items of a uconf answer (query/uconf/item: key, value), in their order. */
    static LinkedHashMap<String, String> uconf(Element2 query) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        Element2 uconf = XmlUtils.findFirstChild(query, "uconf");
        for (int i = 1; uconf != null; i++) {
            Element2 item = XmlUtils.findChild(uconf, "item", i);
            if (item == null) break;
            String key = XmlUtils.getChildText(item, "key");
            if (key != null) map.put(key, XmlUtils.getChildText(item, "value"));
        }
        return map;
    }

    /** The version an answer names: a "version" child's text or the query's or action's "ver". */
    static String version(Element2 query) {
        String ver = XmlUtils.getChildText(query, "version");
        if (ver == null) ver = XmlUtils.getAttribute(query, "ver");
        if (ver == null) ver = XmlUtils.getAttribute(XmlUtils.findFirstChild(query, "action"), "ver");
        return ver;
    }

    /** The users of a friend answer: its "item" children, under the query or its first child. */
    static ArrayList<Contact> contacts(Element2 parent) {
        ArrayList<Contact> list = new ArrayList<Contact>();
        for (int i = 1; parent != null; i++) {
            Element2 item = XmlUtils.findChild(parent, "item", i);
            if (item == null) break;
            Contact c = new Contact();
            c.jid = XmlUtils.getAttribute(item, "jid");
            c.name = XmlUtils.getAttribute(item, "name");
            c.email = XmlUtils.getAttribute(item, "email");
            c.company = XmlUtils.getAttribute(item, "company");
            c.mobileHash = XmlUtils.getAttribute(item, "mobile_hash");
            c.level = (int) number(XmlUtils.getAttribute(item, "level"), 0);
            list.add(c);
        }
        return list;
    }

    static Element2 list(Element2 query) {
        Element2 list = XmlUtils.findFirstChild(query, "list");
        return list != null ? list : query;
    }

    public static class EnabledHandler extends ResultAckHandler {
        final boolean enabled;

        public EnabledHandler(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** eicms:dept ver: the organization's version (OrgControl, state 2). */
    public static class CompanyQueryHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            SyncToken token = new SyncToken();
            token.version = version(query);
            return token;
        }
    }

    /** eicms:udef: the user-defined groups' version (SyncManager, state 8). */
    public static class ContactsVersionHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            TagInfo tag = new TagInfo();
            tag.tagName = version(query);
            return tag;
        }
    }

    /** eicms:un:list: the contacts' version (ContactSyncManager, state 12). */
    public static class OrgVersionHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            ReadStatus status = new ReadStatus();
            status.readTime = version(query);
            return status;
        }
    }

    /** eicms:friend:list: the friends and the list's version stamp (FriendManager.onFriendListLoaded). */
    public static class FriendListHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            ContactGroup group = new ContactGroup();
            group.groupName = version(query);
            group.contacts = contacts(list(query));
            return group;
        }
    }

    /** eicms:friend:contacts: the registered users matching the uploaded mobile numbers. */
    public static class ContactsSyncHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            ContactSection section = new ContactSection();
            section.contacts = contacts(list(query));
            return section;
        }
    }

    /** eicms:friend:search: the user found, as the search page reads it (jid, name, the kind of key matched), or null. */
    public static class FriendSearchHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            Element2 item = XmlUtils.findChild(list(query), "item", 1);
            if (item == null) return null;
            com.ixrarel.mobile.android.model2.Credentials user = new com.ixrarel.mobile.android.model2.Credentials();
            user.deviceId = XmlUtils.getAttribute(item, "jid");
            user.username = XmlUtils.getAttribute(item, "name");
            user.token = XmlUtils.getAttribute(item, "type");
            return user;
        }
    }

    /** eicms:friend:setting: whether others may find the user (from) and how (to). */
    public static class UserQueryResultHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            Element2 setting = XmlUtils.findFirstChild(query, "setting");
            Range range = new Range();
            range.from = (int) number(XmlUtils.getAttribute(setting, "search"), range.from);
            range.to = (int) number(XmlUtils.getAttribute(setting, "verify"), range.to);
            return range;
        }
    }

    /** eicms:mobile_push poll: the jids of the user's other clients that are online. */
    public static class PushPollHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            ArrayList<String> jids = new ArrayList<String>();
            for (int i = 1; ; i++) {
                Element2 jid = XmlUtils.findChild(query, "jid", i);
                if (jid == null) break;
                if (jid.text != null) jids.add(jid.text);
            }
            return jids.toArray(new String[jids.size()]);
        }
    }

    /** A uconf poll: the settings asked for, by key. */
    public static class UconfPollHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            return uconf(query);
        }
    }

    public static class UconfNotifyHandler extends UconfPollHandler {
    }

    public static class MobileUconfPollHandler extends UconfPollHandler {
    }

    /** The app do-not-disturb settings (/mobile/app_dnd/ID = value). */
    public static class AppDndPollHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            ArrayList<AppDndSetting> list = new ArrayList<AppDndSetting>();
            String prefix = "/mobile/app_dnd/";
            for (java.util.Map.Entry<String, String> e : uconf(query).entrySet()) {
                if (!e.getKey().startsWith(prefix)) continue;
                AppDndSetting setting = new AppDndSetting();
                setting.setAppId(e.getKey().substring(prefix.length()));
                setting.setDndValue((int) number(e.getValue(), 0));
                list.add(setting);
            }
            return list;
        }
    }

    /** /mobile/multi_notify: the value as text (PushSettingsManager.handleOnlinePushNotifyGet). */
    public class MultiNotifyPollHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            return uconf(query).get("/mobile/multi_notify");
        }
    }

    /** The update's answer: the items the server sent back (an empty list resets the setting). */
    public class MultiNotifyUpdateHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            return new ArrayList<String>(uconf(query).values());
        }
    }

    /** A recalled message: the id of the message the server recalled. */
    public class RevokeHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            String id = XmlUtils.getChildText(query, "id");
            return id != null ? id : XmlUtils.getAttribute(XmlUtils.findFirstChild(query, "message"), "id");
        }
    }

    /** eicms:gs:manage, eicms:corp:manage: the group created or changed, with the request's auth and list modes. */
    public static class GroupManageHandler extends QueryHandler {
        final String auth;
        final String list;

        public GroupManageHandler() {
            this(null, null);
        }

        public GroupManageHandler(String auth, String list) {
            this.auth = auth;
            this.list = list;
        }

        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            Element2 grp = XmlUtils.findFirstChild(query, "group");
            if (grp == null) return null;
            com.ixrarel.mobile.android.model.ContactGroup group = new com.ixrarel.mobile.android.model.ContactGroup();
            group.id = group.jid = XmlUtils.getAttribute(grp, "id"); // the create screens read the new group by jid
            group.dept = XmlUtils.getAttribute(grp, "name"); // the group's name, as the group screens and updates take it
            group.type = 2; // the user's own group: joined, as the group list takes it
            group.authMode = auth;
            group.listMode = list;
            // its members' count and limit (a missing limit: 200), which the success page's invite checks, as the group's data gives them
            String count = XmlUtils.getAttribute(XmlUtils.findFirstChild(grp, "member"), "count");
            String limit = XmlUtils.getAttribute(XmlUtils.findFirstChild(grp, "member"), "limit");
            group.unread = com.ixrarel.mobile.android.ac.codec.StringUtils.isNumeric(count) ? Integer.parseInt(count) : 0;
            group.total = com.ixrarel.mobile.android.ac.codec.StringUtils.isNumeric(limit) ? Integer.parseInt(limit) : 200;
            return group;
        }
    }

    /** eicms:msgcloud:token: the token of the cloud resource. */
    public static class UrlTokenHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            return XmlUtils.getChildText(query, "token");
        }
    }

    /** eicms:u_sign: the user's signature. */
    public static class UserSignHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            return XmlUtils.getChildText(query, "sign");
        }
    }

    public static class OnlineStatusHandler extends ItemListHandler {
    }

    public static class NcDetailsHandler extends ItemListHandler {
    }

    public static class MucHistoryHandler extends ItemListHandler {
    }

    public static class MucRoomListListener extends ItemListHandler {
    }

    public static class BasicResultHandler extends ItemListHandler {
    }

    public static class GroupResourceHandler extends ItemListHandler {
    }

    /**
     * eicms:gs:groups search: the groups found, as the search screen lists them and joins one (each group's id, name,
     * creation time and members' count), with the page shown and the number found.
     */
    public static class GroupListHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            TaskListRecord found = new TaskListRecord();
            Element2 page = XmlUtils.findFirstChild(query, "page");
            found.pageSize = (int) number(XmlUtils.getAttribute(page, "current"), 1);
            found.total = (int) number(XmlUtils.getAttribute(page, "total"), 0);
            for (int i = 1; query != null; i++) {
                Element2 group = XmlUtils.findChild(query, "group", i);
                if (group == null) break;
                GroupSearchResult row = new GroupSearchResult();
                row.jid = row.groupId = XmlUtils.getAttribute(group, "id");
                row.dept = row.groupName = XmlUtils.getAttribute(group, "name");
                row.lastTime = XmlUtils.getChildText(group, "createtime");
                row.memberCount = row.unread = (int) number(XmlUtils.getAttribute(XmlUtils.findFirstChild(group, "member"), "count"), 0);
                found.tasks.add(row);
            }
            return found;
        }
    }

    public static class GroupAckHandler extends ItemListHandler {
    }

    public static class ChatHistoryHandler extends ItemListHandler {
    }

    public static class ResultHandler extends ResultAckHandler {
    }

    /**
     * eicms:msg poll: the broadcasts asked for by id (items: mid, from, name, stamp, nc 1 when a reply is asked, the
     * message replied to as parent, form, roomid; subject, body with face), as the broadcasts' store keeps them:
     * received (type 2), unread (status 1); a reply is kind 3 under the message it answers (reMid), which keeps its
     * text as the latest reply. The notices among them (kind union, system) as their stores keep them: a union
     * notice (type, from, name, the company's cid and name, its invitation id), a system notice (type, subtype, subject).
     */
    public static class AckResultHandler2 extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            ArrayList<Object> rows = new ArrayList<Object>();
            for (int i = 1; query != null; i++) {
                Element2 item = XmlUtils.findChild(query, "item", i);
                if (item == null) break;
                String kind = XmlUtils.getAttribute(item, "kind");
                long stamp = number(XmlUtils.getAttribute(item, "stamp"), System.currentTimeMillis());
                int type = (int) number(XmlUtils.getAttribute(item, "type"), 0);
                if ("union".equals(kind)) {
                    EnterpriseMsg notice = new EnterpriseMsg();
                    notice.setMid(XmlUtils.getAttribute(item, "mid"));
                    notice.setMsgSubType(type);
                    notice.setFromJid(XmlUtils.getAttribute(item, "from"));
                    notice.setFromName(XmlUtils.getAttribute(item, "name"));
                    notice.setCompanyCid(XmlUtils.getAttribute(item, "cid"));
                    notice.setCompanyName(XmlUtils.getAttribute(item, "company"));
                    notice.setInviteId(XmlUtils.getAttribute(item, "invite"));
                    notice.setMsg(XmlUtils.getChildText(item, "body"));
                    notice.setStatus(1);
                    notice.setStamp(stamp);
                    notice.setMtime(stamp);
                    rows.add(notice);
                    continue;
                } else if ("system".equals(kind)) {
                    SysMsg notice = new SysMsg();
                    notice.setMid(XmlUtils.getAttribute(item, "mid"));
                    notice.setMsgType(type);
                    notice.setMsgSubType((int) number(XmlUtils.getAttribute(item, "subtype"), type));
                    notice.setSubject(XmlUtils.getChildText(item, "subject"));
                    notice.setMsg(XmlUtils.getChildText(item, "body"));
                    notice.setStatus(1);
                    notice.setStamp(stamp);
                    notice.setMtime(stamp);
                    rows.add(notice);
                    continue;
                }
                ExtMsg row = new ExtMsg();
                row.setMid(XmlUtils.getAttribute(item, "mid"));
                row.setFromJid(XmlUtils.getAttribute(item, "from"));
                row.setFromName(XmlUtils.getAttribute(item, "name"));
                row.setStamp(stamp);
                row.setFormType("muc".equals(XmlUtils.getAttribute(item, "form")) ? 1 : 0);
                row.setRoomId(XmlUtils.getAttribute(item, "roomid"));
                row.setSubject(XmlUtils.getChildText(item, "subject"));
                row.setMsg(XmlUtils.getChildText(item, "body"));
                row.setFace(flag(XmlUtils.findFirstChild(item, "body"), "face", false) ? 1 : 0);
                row.setType(2);
                row.setStatus(1);
                String parent = XmlUtils.getAttribute(item, "parent");
                if (parent != null) {
                    row.setNcType(3);
                    row.setReMid(parent);
                    row.setReMsg(row.getMsg());
                    row.setReFace(row.getFace());
                    row.setReStamp(row.getStamp());
                    row.setReSubject(row.getSubject());
                } else {
                    row.setNcType(flag(item, "nc", false) ? 2 : 1);
                }
                rows.add(row);
            }
            return rows;
        }
    }

    public static class DownloadImgFileHandler extends ResultAckHandler {
    }

    public static class NullQueryResultHandler extends ResultAckHandler {
    }

    public static class CommitFormalHandler extends ResultAckHandler {
    }

    public static class PushIdsHandler extends ResultAckHandler {
    }

    public static class UconfUpdateHandler extends ResultAckHandler {
    }

    public static class AppDndUpdateHandler extends ResultAckHandler {
    }

    public static class BuddyManageHandler extends ResultAckHandler {
    }

    public static class TypeResultHandler extends ResultAckHandler {
    }

    /** eicms:friend:manage: a code that the answer names (6: the user asked verifies requests) is its error code. */
    public static class FriendManageHandler extends ResultAckHandler {
        @Override
        public void onResult(int reqid, Element2 node, Object event) {
            String code = XmlUtils.getChildText(XmlUtils.findFirstChild(node, "query"), "code");
            if (code != null && "result".equals(XmlUtils.getAttribute(node, "type"))) {
                ClientState.requestSender.complete(reqid, true, (byte) 0, (int) number(code, 0), null);
            } else {
                super.onResult(reqid, node, event);
            }
        }
    }

    public static class FriendAcceptHandler extends ResultAckHandler {
    }
    /** eicms:udef group-list: the user-defined groups (id, name, version, role) for SyncManager's state 10. */
    public static class ContactsNumberHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            MemberList list = new MemberList();
            list.members = new ArrayList<MemberInfo>();
            for (HashMap<String, String> group : items(list(query), "group")) {
                MemberInfo info = new MemberInfo();
                info.memberId = group.get("id");
                info.memberName = group.get("name");
                info.avatar = group.get("ver");
                info.role = (int) number(group.get("role"), 0);
                list.members.add(info);
            }
            list.total = list.members.size();
            return list;
        }
    }

    /** eicms:un:list org-list: the companies in contact (id, name, code, member count, version) for ContactSyncManager's state 14. */
    public static class VersionListHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            MeetingInfo info = new MeetingInfo();
            info.members = new ArrayList<MeetingInfo.MeetingMember>();
            for (HashMap<String, String> org : items(list(query), "org")) {
                MeetingInfo.MeetingMember member = new MeetingInfo.MeetingMember();
                member.memberId = org.get("id");
                member.memberName = org.get("name");
                member.phone = org.get("code");
                member.status = (int) number(org.get("count"), 0);
                member.role = org.get("ver");
                info.members.add(member);
            }
            return info;
        }
    }

    // The org tree, own profile and dialog lists: their consumers' types (SyncDetail, SyncBatch, ImSettings,
    // CompanyRecord) do not hold the fields they read yet; until then they complete with their items.
    /**
     * eicms:corp_info: the company's information (TransferManager.onProfileUpdated, event 33): its id, name and edition,
     * and its resources (each item's id and value) as its preferences, which the company's stored row keeps (201 its group
     * service, 202 group files).
     */
    public static class AccountInfoHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            Element2 corp = XmlUtils.findFirstChild(query, "corp");
            ImSettings info = new ImSettings();
            info.id = XmlUtils.getAttribute(corp, "id");
            info.name = XmlUtils.getAttribute(corp, "name");
            // its software edition (2: enterprise, which the attendance panel's reports need)
            Element2 edition = XmlUtils.findFirstChild(query, "edition");
            info.getEdition().setSoftwareEdition((int) number(XmlUtils.getAttribute(edition, "type"), 0));
            info.getEdition().setActivated(flag(edition, "activated", false));
            for (HashMap<String, String> item : items(XmlUtils.findFirstChild(query, "resource"), "item")) {
                KeyValue resource = new KeyValue();
                resource.key = item.get("id");
                resource.value = item.get("value");
                info.preferences.entries.add(resource);
            }
            return info;
        }
    }

    public static class CompanyDataHandler extends ItemListHandler {
    }

    public static class UserListHandler extends ItemListHandler {
    }

    /**
     * eicms:udef group-user: the members of one of the user's own groups (the group's items: jid, name, email), as
     * SyncManager.applyItemDetail reads them: the group's id and one member entry whose tags are the users.
     */
    public static class ContactsListHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            Element2 group = XmlUtils.findFirstChild(query, "group");
            DepartmentInfo info = new DepartmentInfo();
            info.deptId = XmlUtils.getAttribute(group, "id");
            MemberInfo users = new MemberInfo();
            users.tags = new ArrayList<ContactUser>();
            for (HashMap<String, String> item : items(group, "item")) {
                String jid = item.get("jid") == null ? "" : item.get("jid");
                ContactUser user = new ContactUser();
                user.account = jid.replaceAll("@.*", "");
                user.domain = jid.contains("@") ? jid.replaceAll(".*@", "") : "";
                user.displayName = item.get("name");
                user.email = item.get("email");
                users.tags.add(user);
            }
            info.members = new ArrayList<MemberInfo>();
            info.members.add(users);
            return info;
        }
    }

    /**
     * eicms:un:org:buddy: the users of a company in contact (the company's id and version; its departments and titles:
     * id, name; its users: id, name, dept, title), as ContactSyncManager.onContactInfoLoaded reads them: the company's
     * id and version, each user by its id with its name, department and title, the departments' and titles' names.
     */
    public static class CompanyTreeHandler extends QueryHandler {
        @Override
        Object parse(int reqid, Element2 iq, Element2 query) {
            Element2 company = XmlUtils.findFirstChild(query, "company");
            FileInfo info = new FileInfo();
            info.fileId = XmlUtils.getAttribute(company, "id");
            info.fileName = XmlUtils.getAttribute(company, "ver");
            info.versions = new LinkedHashMap<String, FileInfo.FileShare>();
            info.shareOut = new HashMap<String, FileInfo.FileVersion>();
            info.shareIn = new HashMap<String, FileInfo.FileVersion>();
            for (HashMap<String, String> item : items(company, "item")) {
                FileInfo.FileShare user = new FileInfo.FileShare();
                user.shareId = item.get("id");
                user.owner = user.name = item.get("name");
                user.permission = item.get("dept");
                user.expireTime = item.get("title");
                info.versions.put(user.shareId, user);
            }
            for (String kind : new String[]{"dept", "title"}) {
                for (HashMap<String, String> item : items(company, kind)) {
                    FileInfo.FileVersion named = new FileInfo.FileVersion();
                    named.versionId = item.get("id");
                    named.time = item.get("name");
                    (kind.equals("dept") ? info.shareOut : info.shareIn).put(named.versionId, named);
                }
            }
            return info;
        }
    }

    public static class ContactCardHandler extends ItemListHandler {
    }

    public static class ByteStreamHandler extends ItemListHandler {
    }

    public static class DialogListHandler extends ItemListHandler {
    }

    public static class DialogListHandler2 extends ItemListHandler {
    }

}
