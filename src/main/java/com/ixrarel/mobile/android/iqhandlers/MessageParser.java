package com.ixrarel.mobile.android.iqhandlers;

import android.text.TextUtils;

import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.StringPair;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.iq.Request;
import com.ixrarel.mobile.android.data.model.AttachmentRecord;
import com.ixrarel.mobile.android.data.model.FileRecord;
import com.ixrarel.mobile.android.model.FileInfo;
import com.ixrarel.mobile.android.model.GeoLocation;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImRemoteContact;
import com.ixrarel.mobile.android.model.ImRecord;
import com.ixrarel.mobile.android.model.LocationInfo;
import com.ixrarel.mobile.android.model.MemberBrief;
import com.ixrarel.mobile.android.model.SyncPayload;
import com.ixrarel.mobile.android.model2.ChatMessage2;
import com.ixrarel.mobile.android.model2.Contact;
import com.ixrarel.mobile.android.model2.FriendRequestMessage;
import com.ixrarel.mobile.android.xml.Element2;
import com.ixrarel.mobile.android.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageParser {

    /**
     * Picks exactly one outcome per message, in this order: an error report, an early-returning
     * namespace inside the loop, or one final dispatch. The final dispatch goes to the matching
     * pending request first, then to a revoke, a location, mentions or thumbnails, and otherwise a
     * plain chat. The final dispatch happens only while ClientState.listener is set.
     */
    public void handleMessage(Element2 xml) {
        Request callback;

        // The tag test is exact and case-sensitive, so "Message" or any other element is ignored
        // silently.
        if (xml.tag == null || xml.tag.compareTo("message") != 0)
            return;
        String msgId = XmlUtils.getAttribute(xml, "id");

        // sender in the form id/resource
        String msgFrom = XmlUtils.getAttribute(xml, "from");

        // The group id attribute "gid" is stored as the chat's subject unchanged, and is null for
        // messages without it.
        String subject = XmlUtils.getAttribute(xml, "gid");

        // Keeps only the part before the first "/", so "alice/phone" becomes "alice"; a sender
        // with no "/" is kept whole.
        if (msgFrom != null) {
            int pos = msgFrom.indexOf("/");
            if (pos > -1) {
                msgFrom = msgFrom.substring(0, pos);
            }
        }

        if (msgFrom == null)
            return;

        // An error child ends handling, so none of the body, times or x children below are read
        // for such a message.
        Element2 error = XmlUtils.findFirstChild(xml, "error");
        if (error != null) {
            int errCode = 0;

            if (msgId != null) {
                // The code is the text after the first "mga_" in the id. For "q7_mga_42" it is 42;
                // for "mga_x", or an id without "mga_", it stays 0.
                int index = msgId.indexOf("mga_");
                if (index > -1) {
                    errCode = toInt(msgId.substring(index +
                            "mga_".length(), msgId.length()), 0);
                }
            }

            IqDispatcher.reportError(errCode, error);
            return;
        }

        // This object gathers the message's fields; the final branch that uses it depends on the x
        // children read below.
        ImGroupChat chat = new ImGroupChat();

        Element2 fromTag = XmlUtils.findFirstChild(xml, "from");
        if (fromTag != null) {
            chat.fromName = XmlUtils.getAttribute(fromTag, "name");
        }

        chat.fromId = msgFrom;

        chat.clientId = XmlUtils.getAttribute(xml, "client_id");

        // The attribute "face" equal to "0" gives format 0; any other value gives 1. If it is
        // absent, or there is no body, the format stays 0.
        int msgFormat = 0;
        String respMsgId = null;
        Element2 body = XmlUtils.findFirstChild(xml, "body");
        if (body != null) {
            String format = XmlUtils.getAttribute(body, "face");
            if (format != null) {
                if (format.equals("0")) {
                    msgFormat = 0;
                } else {
                    msgFormat = 1;
                }
            }

            chat.body = body.text;
            respMsgId = XmlUtils.getAttribute(body, "resp");
        }

        // Only formats 0 and 1 reach here, so msgType is 0 or 1 until a later branch raises it to
        // 6, 8 or 13.
        chat.msgType = (msgFormat == 1 ? (short) 1 : (short) 0);

        chat.msgId = msgId;
        chat.subject = subject;

        String time = XmlUtils.getAttribute(xml, "t");
        // Local time is always the device clock. Server time comes from "t" when it parses as a
        // long; when it does not, server time is the clock plus AppUtils.timestamp. So "t" equal
        // to "abc" gives the same result as having no "t".
        if (time != null) {
            chat.localTime = DateUtils2.nowMillis();
            chat.serverTime = toLong(time, DateUtils2.nowMillis() + AppUtils.timestamp);
        } else {
            chat.localTime = DateUtils2.nowMillis();
            chat.serverTime = DateUtils2.nowMillis() + AppUtils.timestamp;
        }

        // An absent or empty "resp" leaves -1. A value StringUtils calls numeric is parsed, and
        // falls to 0 if it cannot fit an int. Any other text becomes 0.
        int respMsgType = -1;
        if (respMsgId != null && !"".equals(respMsgId)) {
            if (StringUtils.isNumeric(respMsgId)) {
                respMsgType = toInt(respMsgId, 0);
            } else {
                respMsgType = 0;
            }
        }

        // The lookup always runs, with -1 when no "resp" was given. A non-null result sends the
        // message down the reply branch at the end.
        callback = ClientState.requestSender.findById(respMsgType);

        // These hold what the x children leave for the final dispatch. Thumbs and groups build up
        // across children; the share and location values are replaced by later children of the
        // same namespace.
        List<MemberBrief> thumbs = null;
        List<ImRecord> groups = null;
        boolean revoked = false;
        boolean hasGeoLoc = false;
        LocationInfo loc = null;
        StringPair imgage = null;
        FileInfo shareInfo = null;
        // Asks for x children at indices from 1 upward and stops at the first null. Unknown or
        // missing xmlns values are skipped.
        for (int i = 1; ; i++) {
            Element2 child = XmlUtils.findChild(xml, "x", i);
            if (child == null) {
                break;
            }

            String ns = XmlUtils.getAttribute(child, "xmlns");
            if (ns != null) {
                // Only marks the chat as history; the loop goes on.
                if (ns.compareTo("eicms:gs:history") == 0) {//群
                    chat.isHistory = true;
                } else if (ns.compareTo("eicms:share") == 0) {
                    // The share info is created even when no "share" element follows. In that case
                    // it still turns the plain chat into a share (type 8) at the end.
                    shareInfo = new FileInfo();
                    Element2 share = XmlUtils.findFirstChild(child, "share");
                    if (share != null) {
                        int type = toInt(XmlUtils.getChildText(share, "type"), 0);
                        shareInfo.type = type;
                        Element2 info = XmlUtils.findFirstChild(share, "info");
                        String title = XmlUtils.getChildText(info, "title");
                        if (title != null) {
                            shareInfo.title = title;
                        }

                        String summary = XmlUtils.getChildText(info, "summary");
                        if (summary != null) {
                            shareInfo.summary = summary;
                        }

                        String shareUrl = XmlUtils.getChildText(info, "url");
                        if (shareUrl != null) {
                            shareInfo.url = shareUrl;
                        }

                        Element2 photoNode = XmlUtils.findFirstChild(info, "img-abbr");
                        if (photoNode != null) {
                            imgage = new StringPair();
                            String type1 = XmlUtils.getChildText(photoNode, "type");
                            if (type1 != null) {
                                // Keeps the last "/" segment of the type, so "image/png" gives key
                                // "png"; a type without "/" is kept whole.
                                imgage.key = type1.split("/")[type1.split("/").length - 1];
                            }
                            String base64 = XmlUtils.getChildText(photoNode, "binval");
                            if (base64 != null) {
                                imgage.value = base64;
                            }
                        }

                    }
                } else if (ns.compareTo("eicms:location") == 0) {
                    // The object is made before the "location" element is checked, but hasGeoLoc
                    // is set only when that element exists. The final branches test both.
                    loc = new LocationInfo();
                    Element2 locElement = XmlUtils.findFirstChild(child, "location");//父节点
                    if (locElement != null) {
                        hasGeoLoc = true;
                        // Each numeric field keeps its current value when its text is absent or
                        // does not parse.
                        loc.type = toInt(XmlUtils.getChildText(locElement, "type"), loc.type);
                        Element2 info = XmlUtils.findFirstChild(locElement, "info");
                        String longitude = XmlUtils.getChildText(info, "longitude");
                        if (longitude != null) {
                            loc.longitude = toDouble(longitude, loc.longitude);
                        }
                        String latitude = XmlUtils.getChildText(info, "latitude");
                        if (latitude != null) {
                            loc.latitude = toDouble(latitude, loc.latitude);
                        }
                        String altitude = XmlUtils.getChildText(info, "altitude");
                        if (altitude != null) {
                            loc.altitude = toDouble(altitude, loc.altitude);
                        }
                        String horizontalAccuracy = XmlUtils.getChildText(info, "horizontal_accuracy");
                        if (horizontalAccuracy != null) {
                            loc.horizontalAccuracy = toDouble(horizontalAccuracy, loc.horizontalAccuracy);
                        }
                        String verticalAccuracy = XmlUtils.getChildText(info, "vertical_accuracy");
                        if (verticalAccuracy != null) {
                            loc.verticalAccuracy = toDouble(verticalAccuracy, loc.verticalAccuracy);
                        }
                        String speed = XmlUtils.getChildText(info, "speed");
                        if (speed != null) {
                            loc.speed = toDouble(speed, loc.speed);
                        }
                        String direction = XmlUtils.getChildText(info, "direction");
                        if (direction != null) {
                            loc.direction = toDouble(direction, loc.direction);
                        }
                        String timestamp = XmlUtils.getChildText(info, "timestamp");
                        if (timestamp != null) {
                            loc.timestamp = toLong(timestamp, loc.timestamp);
                        }
                        // The text fields are copied as given, with no default, and are null where
                        // the stanza lacks them.
                        loc.locationProvider = XmlUtils.getChildText(info, "location_provider");
                        loc.countryCode = XmlUtils.getChildText(info, "country_code");
                        loc.provinceCode = XmlUtils.getChildText(info, "province_code");
                        loc.cityCode = XmlUtils.getChildText(info, "city_code");
                        loc.districtCode = XmlUtils.getChildText(info, "district_code");
                        loc.telAreaCode = XmlUtils.getChildText(info, "tel_area_code");
                        loc.country = XmlUtils.getChildText(info, "country");
                        loc.city = XmlUtils.getChildText(info, "city");
                        loc.province = XmlUtils.getChildText(info, "province");
                        loc.district = XmlUtils.getChildText(info, "district");
                        loc.street = XmlUtils.getChildText(info, "street");
                        loc.postalCode = XmlUtils.getChildText(info, "postal_code");
                        loc.text = XmlUtils.getChildText(info, "text");
                    }
                } else if (ns.compareTo("eicms:ft") == 0) {
                    // a single chat's file ("/fu:<sid>/"): its sid, name and size, which ReceivedChatListener's row shows
                    Element2 file = XmlUtils.findFirstChild(child, "file");
                    // Sets the file straight on the chat. A later eicms:share child still replaces
                    // it in the plain-chat branch.
                    chat.callback = new FileInfo();
                    chat.callback.id = XmlUtils.getAttribute(file, "sid");
                    chat.callback.name = XmlUtils.getAttribute(file, "name");
                    chat.callback.size = toLong(XmlUtils.getAttribute(file, "size"), 0);
                } else if (ns.compareTo("eicms:thumb_msg") == 0) {
                    // Each thumb_msg child adds one brief. img_format then ranks the briefs
                    // gathered so far, so it has effect only after them.
                    thumbs = parseThumbMsg(thumbs, child);
                } else if (ns.compareTo("eicms:img_format") == 0) {//set img format
                    thumbs = parseImgFormat(thumbs, child);
                } else if (ns.compareTo("eicms:at_to") == 0) {
                    // Both mention namespaces feed the same list, so their entries end up mixed in
                    // one list.
                    groups = parseAtTo(groups, child);
                } else if (ns.compareTo("eicms:at_all") == 0) {
                    groups = parseAtTo(groups, child);
                } else if (ns.compareTo("eicms:revoked") == 0) {
                    // Revoked only wins when no pending request matched, since the reply branch is
                    // tested first at the end.
                    revoked = true;
                } else if (ns.compareTo("eicms:m_sync") == 0) {
                    // the server's sync push: the broadcasts (and replies) and the notices that came for the user, by
                    // their ids, as the sync handler reads it (event 350, as the m_sync poll's answer); no change of
                    // the organisation
                    ChatMessage2 push = new ChatMessage2();
                    push.broadcastIds = XmlUtils.getAttribute(XmlUtils.findFirstChild(child, "brt"), "ids");
                    push.appMessageIds = XmlUtils.getAttribute(XmlUtils.findFirstChild(child, "app"), "ids");
                    // The flag is true if either ids attribute is present, even if the other is
                    // null.
                    push.hasBroadcast = push.broadcastIds != null || push.appMessageIds != null;
                    push.syncType = 255;
                    if (ClientState.listener != null) {
                        ClientState.dispatchEvent((short) 350, null, 0, 0, push);
                    }
                    // Returns even with no listener, so the chat built so far is never dispatched.
                    return;
                } else if (ns.compareTo("eicms:friend:event") == 0) {
                    // a friend request, its accept or a friend added: the friends' manager takes it (events 564, 81)
                    FriendRequestMessage friend = friendEvent(child, time);
                    // A friend event without a user jid is dropped. The method returns either way.
                    if (ClientState.listener != null && friend.contact.jid != null) {
                        if ("request".equals(friend.action) || "accept_request".equals(friend.action)) {
                            ClientState.dispatchEvent((short) 564, null, 0, 0, friend);
                        } else {
                            ChatMessage2 event = new ChatMessage2();
                            event.location = friend;
                            ClientState.dispatchEvent((short) 81, null, 0, 0, event);
                        }
                    }
                    return;
                } else if (ns.compareTo("http://jabber.org/protocol/muc#user") == 0 && XmlUtils.findFirstChild(child, "invite") != null) {
                    // an invitation into a room (from the room, whose member the server made the user): held as a room
                    // joined (96, before the room's messages that follow it), and the rooms asked again for its members
                    ClientState.dispatchEvent((short) 96, msgFrom, 0, 0, null);
                    // Dispatches the room event with the sender as its second argument, then
                    // pauses tasks on the service singleton before returning. Unlike its
                    // neighbours, this branch does not test the listener first.
                    com.ixrarel.mobile.android.service.IxrarelService.getInstance().pauseTasks();
                    return;
                } else if (ns.compareTo("eicms:gs:user") == 0) {
                    // a group's invitation, or a request to join it (to its owner): the group notices take it (event 209)
                    if (ClientState.listener != null) {
                        // The notice is built from the x child, the message id and the raw "t"
                        // text.
                        ClientState.dispatchEvent((short) 209, null, 0, 0, groupNotice(child, msgId, time));
                    }
                    return;
                }
            }

        }

        // Nothing after the loop runs for messages that returned inside it. Without a listener the
        // parsed chat is dropped.
        if (ClientState.listener != null) {
            if (callback != null) {
                // The pending request's data is cast to ImGroupChat and updated in place; the chat
                // parsed above is used only for its times.
                ImGroupChat requestChat = (ImGroupChat) callback.data;
                requestChat.msgId = msgId;
                // Unlike chat.localTime, the reply's local time takes the server's "t" when it
                // parses. When it does not, both times fall back to the values set above.
                requestChat.localTime = toLong(time, chat.localTime);
                requestChat.serverTime = toLong(time, chat.serverTime);
                if (hasGeoLoc && loc != null) {
                    // The location type is stored in the zoom field; only type, coordinates and
                    // text are carried over.
                    requestChat.owner2 = new GeoLocation();
                    requestChat.owner2.zoom = loc.type;
                    requestChat.owner2.latitude = loc.latitude;
                    requestChat.owner2.longitude = loc.longitude;
                    requestChat.owner2.address = loc.text;
                    requestChat.msgType = (short) 6;
                    // The request is completed before the event is dispatched, in both reply
                    // paths.
                    ClientState.requestSender.complete(respMsgType, true, (byte) 0, 0, requestChat);
                    ClientState.dispatchEvent((short) 4366, loc, 0, 0, requestChat);
                    return;
                }
                ClientState.requestSender.complete(respMsgType, true, (byte) 0, 0, requestChat);
                ClientState.dispatchEvent((short) 4103, null, 0, 0, requestChat);
            } else if (revoked) {
                chat.msgType = (short) 13;
                ClientState.dispatchEvent((short) 5122, null, 0, 0, chat);
            } else if (hasGeoLoc && loc != null) {
                chat.owner2 = new GeoLocation();
                chat.owner2.zoom = loc.type;
                chat.owner2.latitude = loc.latitude;
                chat.owner2.longitude = loc.longitude;
                chat.owner2.address = loc.text;
                chat.msgType = (short) 6;
                ClientState.dispatchEvent((short) 4368, loc, 0, 0, chat);
            } else if ((thumbs != null && thumbs.size() > 0) || (groups != null && groups.size() > 0)) {
                // The second argument carries the mention list and the thumbnail list together,
                // and either one may be null.
                SyncPayload payload = new SyncPayload();
                payload.members = thumbs;
                payload.groups = groups;
                ClientState.dispatchEvent((short) 4104, payload, 0, 0, chat);
            } else {
                // The plain path dispatches image, which may be null, with the chat. A share
                // raises the type to 8.
                if (shareInfo != null) {
                    chat.callback = shareInfo;
                    chat.msgType = (short) 8;
                }
                ClientState.dispatchEvent((short) 4104, imgage, 0, 0, chat);
            }
        }
    }

    /**
     * A friend event (x eicms:friend:event): its action (type, id, the friend list's version before and after it),
     * the user it is about (jid, name, level), the request's text, and the message's time.
     */
    static FriendRequestMessage friendEvent(Element2 x, String time) {
        // The action's id fills both id and requestId. The time is kept as the raw "t" text, not
        // parsed.
        FriendRequestMessage friend = new FriendRequestMessage();
        Element2 action = XmlUtils.findFirstChild(x, "action");
        friend.action = XmlUtils.getAttribute(action, "type");
        friend.id = friend.requestId = XmlUtils.getAttribute(action, "id");
        friend.sessionId = XmlUtils.getAttribute(action, "session_id");
        friend.sessionKey = XmlUtils.getAttribute(action, "session_key");
        friend.timeStr = time;
        friend.message = XmlUtils.getChildText(x, "desc");
        Element2 user = XmlUtils.findFirstChild(x, "user");
        friend.contact = new Contact();
        friend.contact.jid = XmlUtils.getAttribute(user, "jid");
        friend.contact.name = XmlUtils.getAttribute(user, "name");
        friend.contact.level = toInt(XmlUtils.getAttribute(user, "level"), 0);
        return friend;
    }

    /**
     * A group's notice (x eicms:gs:user) as the notice list reads it: the group (jid and name its id, photo its name),
     * who did it (mobile the jid, email the name), its action (state: 1 an invitation, 10 a request to join, with its
     * reason), still open (type 0) and new (flag 1).
     */
    static ImRemoteContact groupNotice(Element2 x, String msgId, String time) {
        ImRemoteContact notice = new ImRemoteContact();
        Element2 group = XmlUtils.findFirstChild(x, "group"), user = XmlUtils.findFirstChild(x, "user");
        notice.jid = notice.name = notice.groupId = XmlUtils.getAttribute(group, "id");
        notice.photo = notice.groupName = XmlUtils.getAttribute(group, "name");
        notice.mobile = notice.account = XmlUtils.getAttribute(user, "jid");
        notice.email = notice.userName = notice.senderName = XmlUtils.getAttribute(user, "name");
        // Only action type "join" gives 10. Any other type, or a missing action, gives 1.
        notice.state = "join".equals(XmlUtils.getAttribute(XmlUtils.findFirstChild(x, "action"), "type")) ? 10 : 1;
        notice.description = notice.reason = XmlUtils.getChildText(x, "reason");
        notice.flag = 1;
        notice.msgId = msgId;
        // An absent or unparsable time falls back to the device clock plus AppUtils.timestamp, as
        // in handleMessage.
        notice.time = toLong(time, DateUtils2.nowMillis() + AppUtils.timestamp);
        return notice;
    }

    /**
     * Appends one brief per call to the given list, creating it when null, and returns that list.
     * The image id is kept in avatar so parseImgFormat can match it.
     */
    public static List<MemberBrief> parseThumbMsg(List<MemberBrief> briefs, Element2 child) {
        if (briefs == null)
            briefs = new ArrayList<MemberBrief>();

        MemberBrief o = new MemberBrief();

        String thumbType = XmlUtils.getChildText(child, "type");
        if (thumbType != null) {
            o.name = FileSizeFormatter.fromFileType(thumbType);
        }
        o.avatar = XmlUtils.getChildText(child, "imgid");
        // The binary value is read only when include_photo is present, whatever its value. A
        // non-integer include_photo keeps gender unchanged but still reads binval.
        String oldVersion = XmlUtils.getChildText(child, "include_photo");
        if (oldVersion != null) {
            o.gender = toInt(oldVersion, o.gender);
        }
        if (oldVersion != null) {
            o.phone = XmlUtils.getChildText(child, "binval");
        }

        briefs.add(o);

        return briefs;
    }

    /**
     * Adds one record per child element of the x child, in document order, to the given list or a
     * new one. For example, a child m with pos "3", length "5" and text "Bob" gives start 3, end 5
     * and name "Bob".
     */
    public static List<ImRecord> parseAtTo(List<ImRecord> groups, Element2 child) {
        if (groups == null)
            groups = new ArrayList<ImRecord>();


        for (int i = 0; i < child.childCount; i++) {
            ImRecord group = new ImRecord();
            Element2 m = child.children.get(i);
            String pos = XmlUtils.getAttribute(m, "pos");
            if (pos != null) {
                group.start = toInt(pos, group.start);
            }
            String length = XmlUtils.getAttribute(m, "length");
            if (length != null) {
                // The length attribute is stored in end as it is, without being added to the
                // start.
                group.end = toInt(length, group.end);
            }
            group.name = m.text;
            // A "position" child gets its name from the session's current location, not from its
            // text.
            if ("position".equals(m.tag)) {
                group.name = UserSession.getInstance().getLocation();
            }

            groups.add(group);
        }

        return groups;
    }

    /**
     * Returns the default for null and for text Integer.parseInt rejects, such as "12a", "" or
     * values beyond the int range.
     */
    private static int toInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static long toLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Double.parseDouble also accepts forms like "NaN" or "1e3", which pass through unchanged.
     */
    private static double toDouble(String value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns the list unchanged if it is null or empty, or if there is no imgids element.
     * Otherwise it sets rank on each brief in place.
     */
    public static List<MemberBrief> parseImgFormat(List<MemberBrief> briefs, Element2 child) {

        if (briefs != null && briefs.size() != 0) {

            Element2 imgids = XmlUtils.findFirstChild(child, "imgids");
            if (imgids != null) {
                String format = XmlUtils.getAttribute(imgids, "format");
                boolean hasOrg = "orig".equals(format);
                String imgIds = imgids.text;
                // text is "0" or a comma separated list of image ids
                if ("0".equals(imgIds)) {
                    //全部格式
                    for (MemberBrief brief : briefs) {
                        // With "0", every brief gets rank 2 for format "orig" and 1 for any other
                        // format.
                        brief.rank = hasOrg ? 2 : 1;
                    }
                } else {
                    // An imgids element with no text gives no ids, since only "0" is tested
                    // before split.
                    String[] ids = imgIds != null ? imgIds.split(",") : new String[0];
                    // For each brief, a matching id sets the match rank and stops. Each id that
                    // does not match sets the opposite rank first, and an empty id list leaves
                    // rank untouched. For example, with avatars "a" and "b", ids "a" and format
                    // "orig", "a" gets 2 and "b" gets 1.
                    for (MemberBrief brief : briefs) {
                        for (String id : ids) {
                            if (!TextUtils.isEmpty(id) && id.equals(brief.avatar)) {
                                brief.rank = hasOrg ? 2 : 1;
                                break;
                            } else {
                                brief.rank = hasOrg ? 1 : 2;
                            }
                        }
                    }
                }
            }
        }

        return briefs;
    }

    /**
     * The action type is matched without regard to case. Other types, or a missing query, action
     * or type, are ignored.
     */
    public void handleQuery(Element2 xml) {
        Element2 query = XmlUtils.findFirstChild(xml, "query");
        if (query != null) {
            Element2 action = XmlUtils.findFirstChild(query, "action");
            if (action != null) {
                String actionType = XmlUtils.getAttribute(action, "type");
                if (actionType != null) {
                    if (actionType.equalsIgnoreCase("push_new")) {
                        onPushNew(xml);
                    } else if (actionType.equalsIgnoreCase("push_delete")) {
                        onPushDelete(xml);
                    }
                }
            }
        }
    }

    /**
     * Dispatches only when group and file are both present. The group id goes in url and the
     * file's sid in id.
     */
    private void onPushDelete(Element2 xml) {
        AttachmentRecord attach = new AttachmentRecord();
        Element2 query = XmlUtils.findFirstChild(xml, "query");
        Element2 action = XmlUtils.findFirstChild(query, "action");
        if (action != null) {
            Element2 group = XmlUtils.findFirstChild(query, "group");
            if (group != null) {
                attach.url = XmlUtils.getAttribute(group, "id");
                Element2 file = XmlUtils.findFirstChild(query, "file");
                if (file != null) {
                    attach.id = XmlUtils.getAttribute(file, "sid");
                    ClientState.dispatchEvent((short) 4362, null, 0, 0, attach);
                }
            }
        }
    }

    private void onPushNew(Element2 xml) {
        AttachmentRecord attach = new AttachmentRecord();
        Element2 query = XmlUtils.findFirstChild(xml, "query");
        Element2 action = XmlUtils.findFirstChild(query, "action");
        if (action != null) {
            Element2 group = XmlUtils.findFirstChild(query, "group");
            if (group != null) {
                attach.url = XmlUtils.getAttribute(group, "id");
                Element2 file = XmlUtils.findFirstChild(query, "file");
                if (file != null) {
                    // The file type maps "normal" to 0, "uface" to 1, "simg" to 2, "audio" to 3
                    // and "video" to 4. An unknown or missing type stays 0.
                    int fileType = 0;
                    String fileTypeAttr = XmlUtils.getAttribute(file, "type");
                    if (fileTypeAttr != null) {
                        if (fileTypeAttr.equalsIgnoreCase("normal")) {
                            fileType = 0;
                        } else if (fileTypeAttr.equalsIgnoreCase("simg")) {
                            fileType = 2;
                        } else if (fileTypeAttr.equalsIgnoreCase("uface")) {
                            fileType = 1;
                        } else if (fileTypeAttr.equalsIgnoreCase("audio")) {
                            fileType = 3;
                        } else if (fileTypeAttr.equalsIgnoreCase("video")) {
                            fileType = 4;
                        }
                    }

                    String imgId = XmlUtils.getAttribute(file, "imgid");
                    String fileId = XmlUtils.getAttribute(file, "sid");
                    String sender = XmlUtils.getAttribute(file, "sender");
                    String ftype = XmlUtils.getAttribute(file, "ftype");
                    String fName = XmlUtils.getAttribute(file, "name");
                    // Several fields hold other data here: status holds the file type, name the
                    // image id, md5 the sender, and file.id the file's name.
                    attach.status = (byte) fileType;
                    attach.id = fileId;
                    attach.name = imgId;
                    attach.md5 = sender;//自定义
                    attach.file = new FileRecord();
                    attach.file.id = fName;

                    // If the declared ftype maps to nothing, the kind is worked out from the file
                    // name instead.
                    attach.file.owner = FileSizeFormatter.fromFileType(ftype);
                    if (TextUtils.isEmpty(attach.file.owner)) {
                        attach.file.owner = FileSizeFormatter.fromFileName(attach.file.id);
                    }
                    ClientState.dispatchEvent((short) 4361, null, 0, 0, attach);
                }
            }
        }
    }
}
