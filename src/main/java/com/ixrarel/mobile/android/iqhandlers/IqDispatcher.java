/*
 * Routes incoming "iq" XML stanzas to the callback registered for their request and turns reply
 * payloads into model objects. handleIq takes the number after "mga_" in the stanza id, looks up
 * the callback for it in ResponseHandlers and runs it. A query in the "eicms:gs:ft" namespace is
 * also handed to ClientState.sender. The nested handlers read the stanza's type attribute, parse a
 * "result" reply into a record and pass it to ClientState.requestSender.complete with code 0.
 * Error elements go through reportError, which maps the first matching error child to a nonzero
 * code. Private helpers fill the location, share, thumbnail and mention parts of group-history
 * messages.
 */
package com.ixrarel.mobile.android.iqhandlers;

import android.text.TextUtils;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.iq.Request;
import com.ixrarel.mobile.android.iq.ResponseHandlers;
import com.ixrarel.mobile.android.iq.ResultCallback;
import com.ixrarel.mobile.android.model2.ScheduleInfo;
import com.ixrarel.mobile.android.xml2.RevokeChecker;
import com.ixrarel.mobile.android.data.model.AttachmentRecord;
import com.ixrarel.mobile.android.data.model.ContactRecord;
import com.ixrarel.mobile.android.data.model.ConversationRecord;
import com.ixrarel.mobile.android.data.model.Credentials;
import com.ixrarel.mobile.android.data.model.DownloadResult;
import com.ixrarel.mobile.android.data.model.FileRecord;
import com.ixrarel.mobile.android.data.model.GroupRecord;
import com.ixrarel.mobile.android.data.model.ListResult;
import com.ixrarel.mobile.android.data.model.MessageRecord;
import com.ixrarel.mobile.android.data.model.NotificationRecord;
import com.ixrarel.mobile.android.data.model.Session2;
import com.ixrarel.mobile.android.data.model.TimeRecord;
import com.ixrarel.mobile.android.data.model.ValueHolder;
import com.ixrarel.mobile.android.model.AuthMode;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.FileInfo;
import com.ixrarel.mobile.android.model.GeoLocation;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.model.ImRecord;
import com.ixrarel.mobile.android.model.LocationInfo;
import com.ixrarel.mobile.android.model.MemberBrief;
import com.ixrarel.mobile.android.config.StringPair;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.xml.Element2;
import com.ixrarel.mobile.android.xml.XmlUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members and nested callbacks. FieldsResultHandler is the only callback with
 * fields, which it gets from its constructor; the others keep no state between replies.
 */
@SuppressWarnings("UnusedParameters") public class IqDispatcher {

  /**
   * Returns at once for a node whose tag is not exactly "iq"; compareTo with 0 is exact string
   * equality here. The request callback runs before the namespace check, so a file-transfer stanza
   * can reach both its callback and ClientState.sender.
   */
  public static void handleIq(Element2 node, Object event) {

    if (node.tag == null || node.tag.compareTo("iq") != 0) {
      return;
    }

    XmlUtils.getAttribute(node, "type");
    int reqid = -1;
    // The request number is the text after the first "mga_" in the id: "mga_42" gives pos 0 and
    // substring "42", so reqid is 42. Without the marker reqid stays -1. A suffix that is not a
    // decimal int makes Integer.parseInt throw NumberFormatException, which leaves handleIq.
    String id = XmlUtils.getAttribute(node, "id");
    if (id != null) {
      int pos = id.indexOf("mga_");
      if (pos > -1) {
        reqid = Integer.parseInt(id.substring(pos + "mga_".length(), id.length()));
      }
    }

    String space = null;
    Element2 query = null;
    query = XmlUtils.findFirstChild(node, "query");
    // space is the query's namespace. It only decides the extra file-transfer routing below, not
    // which callback runs.
    space = XmlUtils.getAttribute(query, "xmlns");
    // The lookup runs even for reqid -1. A callback runs only if the registry returns one for that
    // number.
    ResultCallback result = ResponseHandlers.getHandler(reqid);
    if (result != null) result.onResult(reqid, node, event);
    if (space != null && space.compareTo("eicms:gs:ft") == 0) {
      // 接收任务通知
      ClientState.sender.handleQuery(node);
    }
  }

  /**
   * Turns a server error element into a numeric code and completes request reqid with it and a
   * null payload. A null element returns before any completion, so callers that pass null complete
   * nothing through this method.
   */
  public static void reportError(int reqid, Element2 eNode) {

    if (eNode == null) return;
    // Every known error tag is looked up first. The if chain below then decides which one wins.
    Element2 notAuthorize = XmlUtils.findFirstChild(eNode, "not-authorized");
    Element2 notAllowed = XmlUtils.findFirstChild(eNode, "not-allowed");
    Element2 notFound = XmlUtils.findFirstChild(eNode, "item-not-found");
    Element2 notServe = XmlUtils.findFirstChild(eNode, "service-unavailable");
    Element2 userAcceptErr = XmlUtils.findFirstChild(eNode, "invite-already-accept");
    Element2 userRejectErr = XmlUtils.findFirstChild(eNode, "invite-already-reject");
    Element2 userOverLimitErr = XmlUtils.findFirstChild(eNode, "user-over-limit");
    Element2 groupNotExisted = XmlUtils.findFirstChild(eNode, "group-not-exists");
    Element2 groupJoinForbidden = XmlUtils.findFirstChild(eNode, "join-forbidden");
    Element2 errorServVersion = XmlUtils.findFirstChild(eNode, "error");
    Element2 groupOverLimit = XmlUtils.findFirstChild(eNode, "group-over-limit");
    Element2 errorServError = XmlUtils.findFirstChild(eNode, "server-error");
    Element2 errorMemberAlreadyExists = XmlUtils.findFirstChild(eNode, "member-already-exists");
    Element2 errorActionOperatorNotExists = XmlUtils.findFirstChild(eNode, "operator-not-exists");
    Element2 errorMemberNotExists = XmlUtils.findFirstChild(eNode, "member-not-exists");
    Element2 errorJoinNeedVerify = XmlUtils.findFirstChild(eNode, "need-verify");
    Element2 errorGroupInfoUpdate = XmlUtils.findFirstChild(eNode, "update-group-info-error");
    Element2 errorCorpGroupExists = XmlUtils.findFirstChild(eNode, "corp-group-exists");
    Element2 errorCorpGroupNotAllowed = XmlUtils.findFirstChild(eNode, "corp-group-not-allowed");

    // 按顺序取第一个出现的错误节点换算错误码
    int code = 16;
    // The order of this chain sets the precedence, not the order in the document. An element that
    // holds both item-not-found and not-allowed gives 18, because not-allowed is tested first. A
    // nested "error" child (32) wins over join-forbidden and every later tag. With no known child,
    // code stays at 16.
    if (notAuthorize != null) {
      code = 17;
    } else if (notAllowed != null) {
      code = 18;
    } else if (notFound != null) {
      code = 20;
    } else if (notServe != null) {
      code = 19;
    } else if (userAcceptErr != null) {
      code = 27;
    } else if (userRejectErr != null) {
      code = 28;
    } else if (userOverLimitErr != null) {
      code = 29;
    } else if (groupNotExisted != null) {
      code = 30;
    } else if (errorServVersion != null) {
      code = 32;
    } else if (groupJoinForbidden != null) {
      code = 49;
    } else if (groupOverLimit != null) {
      code = 51;
    } else if (errorServError != null) {
      code = 22;
    } else if (errorMemberAlreadyExists != null) {
      code = 53;
    } else if (errorActionOperatorNotExists != null) {
      code = 54;
    } else if (errorMemberNotExists != null) {
      code = 55;
    } else if (errorJoinNeedVerify != null) {
      code = 56;
    } else if (errorGroupInfoUpdate != null) {
      code = 57;
    } else if (errorCorpGroupExists != null){
      code = 64;
    } else if (errorCorpGroupNotAllowed != null){
      code = 65;
    }
    // Completes with true, byte 0 and no payload. The success paths in the handlers pass code 0,
    // so only the code tells this completion apart from theirs.
    ClientState.requestSender.complete(reqid, true, (byte) 0, code, null);
  }

  /**
   * Always returns true, so the isAccepted checks in the handlers never reject anything. Only a
   * missing type attribute stops them.
   */
  public static boolean isAccepted(Element2 node, Object event) {
    return true;
  }


  /**
   * Completes with code 0 and no payload when a result has no error under its query. An error
   * found there goes to reportError. A reply of type "error" is left alone, so this handler does
   * not complete such a request.
   */
  public static class PlainResultHandler implements ResultCallback {
    @Override public void onResult(int reqid, Element2 node, Object event) {

      String type = XmlUtils.getAttribute(node, "type");
      if (type == null || !IqDispatcher.isAccepted(node, event)) return;

      if (type.compareTo("result") == 0) {
        Element2 query = XmlUtils.findFirstChild(node, "query");
        // The error is looked for only inside query. A result with no query at all counts as
        // success.
        Element2 errNode =
            query == null ? null : XmlUtils.findFirstChild(query, "error");
        if (errNode != null) {
          reportError(reqid, errNode);
        } else {
          ClientState.requestSender.complete(reqid, true, (byte) 0,
              0, null);
        }
      } else if (type.compareTo("error") == 0) {
      }
    }
  }

  /**
   * Holds values captured when the request was made and returns them in a Session2 on success. The
   * server reply only decides between success and error.
   */
  public static class FieldsResultHandler implements ResultCallback {
    String userId;
    String groupId;
    String name;
    String type;

    /**
     * The group id comes first and the user id second, which is not the order the fields are
     * declared in.
     */
    public FieldsResultHandler(String gid, String uid, String name, String type) {
      this.userId = uid;
      this.groupId = gid;
      this.name = name;
      this.type = type;
    }

    @Override public void onResult(int reqid, Element2 node, Object event) {
      String type = XmlUtils.getAttribute(node, "type");
      if (type == null || !IqDispatcher.isAccepted(node, event)) return;

      if (type.compareTo("result") == 0) {
        Element2 query = XmlUtils.findFirstChild(node, "query");
        Element2 errNode =
            query == null ? null : XmlUtils.findFirstChild(query, "error");
        if (errNode != null) {
          reportError(reqid, errNode);
        } else {
          // The values go into Session2 setters whose names differ from their content: setName
          // gets the group id, setEmail the user id, setPhone the name and setAddress the type.
          Session2 s = new Session2();
          s.setName(groupId);
          s.setEmail(userId);
          s.setPhone(name);
          // this.type is the value from the constructor. The local type shadows it and holds the
          // stanza's type attribute.
          s.setAddress(this.type);
          ClientState.requestSender.complete(reqid, true, (byte) 0,
              0, s);
        }
      } else if (type.compareTo("error") == 0) {
        // Errors in a stanza of type "error" are read from the iq's own error child, not from
        // query.
        reportError(reqid, XmlUtils.findFirstChild(node, "error"));
      }
    }
  }

  /**
   * Builds Credentials only when the reply names a group id and an action type and has a succeed
   * element. Otherwise it still completes with code 0 but a null payload, so a null payload is the
   * only sign that the action was not confirmed.
   */
  public static class GroupActionHandler implements ResultCallback {
    @Override public void onResult(int reqid, Element2 node, Object event) {

      String type = XmlUtils.getAttribute(node, "type");
      if (type == null || !IqDispatcher.isAccepted(node, event)) return;

      if (type.compareTo("result") == 0) {
        Element2 query = XmlUtils.findFirstChild(node, "query");
        Element2 errNode =
            query == null ? null : XmlUtils.findFirstChild(query, "error");
        if (errNode != null) {
          reportError(reqid, errNode);
        } else {
          Element2 groupElement = XmlUtils.findFirstChild(query, "group");
          Element2 actionElement = XmlUtils.findFirstChild(query, "action");
          Element2 successElement = XmlUtils.findFirstChild(query, "succeed");
          String group_id = null;
          String action = null;
          boolean success = false;
          Credentials cede = null;
          // An empty id or type attribute counts as absent, because TextUtils.isEmpty treats null
          // and "" the same way.
          if (groupElement != null && !TextUtils.isEmpty(
              XmlUtils.getAttribute(groupElement, "id"))) {
            group_id = XmlUtils.getAttribute(groupElement, "id");
          }
          if (actionElement != null && !TextUtils.isEmpty(
              XmlUtils.getAttribute(actionElement, "type"))) {
            action = XmlUtils.getAttribute(actionElement, "type");
          }
          // Only the presence of succeed matters; its text and attributes are not read.
          if (successElement != null) {
            success = true;
          }
          // Group id "g1", action "join" and a succeed element give Credentials with g1, join and
          // true. The same reply without succeed completes with null.
          if (!TextUtils.isEmpty(group_id)
              && !TextUtils.isEmpty(action)
              && success == true) {
            cede = new Credentials();
            cede.setGroupId(group_id);
            cede.setAction(action);
            cede.setSucceed(success);
          }

          ClientState.requestSender.complete(reqid, true, (byte) 0,
              0, cede);
        }
      } else if (type.compareTo("error") == 0) {
        reportError(reqid, XmlUtils.findFirstChild(node, "error"));
      }
    }
  }

  /**
   * Parses a download_img_file reply into a DownloadResult with sender, file details and fsid,
   * token and host. Item-not-found or file-not-found, found either under a result's query or in a
   * stanza error, completes with code 0 and notFound set instead of an error code. Callers can
   * therefore tell a missing file apart from other failures.
   */
  public static class DownloadImageHandler implements ResultCallback {
    @Override public void onResult(int reqid, Element2 node, Object event) {
      String type = XmlUtils.getAttribute(node, "type");
      if (type == null || !IqDispatcher.isAccepted(node, event)) return;

      Element2 query = XmlUtils.findFirstChild(node, "query");
      // A new DownloadResult is built for every reply, even for replies that end in reportError,
      // where it is never passed on.
      DownloadResult download = new DownloadResult();
      if (type.compareTo("result") == 0 && query != null) {
        Element2 action = XmlUtils.findFirstChild(query, "action");
        Element2 errNode = XmlUtils.findFirstChild(query, "error");
        if (errNode != null) {
          Element2 itemNotFound = XmlUtils.findFirstChild(errNode, "item-not-found");
          Element2 fileNotFound = XmlUtils.findFirstChild(errNode, "file-not-found");
          // 文件不存在时按成功回调并标记
          if (itemNotFound != null || fileNotFound != null) {
            download.notFound = true;
            ClientState.requestSender.complete(reqid, true, (byte) 0, 0, download);
            return;
          }
        }
        // Any other action type, or no action element, sends the query's error element to
        // reportError. If that element is null, nothing is completed.
        if (action != null && "download_img_file".equals(XmlUtils.getAttribute(action, "type"))) {
          Element2 sender = XmlUtils.findFirstChild(query, "sender");
          download.senderName = XmlUtils.getAttribute(sender, "name");
          download.senderJid = sender.text;
          Element2 file = XmlUtils.findFirstChild(query, "file");
          download.fileName = XmlUtils.getAttribute(file, "name");
          // The declared type is normalised first. Only when the result is empty is a type guessed
          // from the file name instead.
          download.mimeType = FileSizeFormatter.normalizeMimeType(XmlUtils.getAttribute(file, "type"));
          if (TextUtils.isEmpty(download.mimeType)) {
            download.mimeType = FileSizeFormatter.guessMimeType(download.fileName);
          }
          // size must be a decimal long. A missing or non-numeric value makes Long.parseLong throw
          // NumberFormatException.
          download.size = Long.parseLong(XmlUtils.getAttribute(file, "size"));
          download.hash = XmlUtils.getAttribute(file, "hash");
          download.imageId = XmlUtils.getAttribute(file, "imgid");
          // sid is optional and stays unset without its element. fsid, token and host are read
          // without a null check.
          Element2 sid = XmlUtils.findFirstChild(query, "sid");
          if (sid != null) {
            download.sid = sid.text;
          }
          download.fsid = XmlUtils.findFirstChild(query, "fsid").text;
          download.token = XmlUtils.findFirstChild(query, "token").text;
          download.host = XmlUtils.findFirstChild(query, "host").text;
          ClientState.requestSender.complete(reqid, true, (byte) 0, 0, download);
        } else {
          reportError(reqid, errNode);
        }
      } else if (type.compareTo("error") == 0) {
        // A stanza of type "error" gets the same not-found check as the result path, using the
        // iq's own error child.
        Element2 errNode = XmlUtils.findFirstChild(node, "error");
        if (errNode != null) {
          Element2 itemNotFound = XmlUtils.findFirstChild(errNode, "item-not-found");
          Element2 fileNotFound = XmlUtils.findFirstChild(errNode, "file-not-found");
          if (itemNotFound != null || fileNotFound != null) {
            download.notFound = true;
            ClientState.requestSender.complete(reqid, true, (byte) 0, 0, download);
            return;
          }
        }
        reportError(reqid, errNode);
      }
    }
  }

  /**
   * Looks for an error directly under the iq, not under query. On success it completes with a null
   * payload, because cede is never assigned. A reply of type "error" is not completed here.
   */
  public static class GroupErrorOnlyHandler implements ResultCallback {
    @Override public void onResult(int reqid, Element2 node, Object event) {

      String type = XmlUtils.getAttribute(node, "type");
      if (type == null || !IqDispatcher.isAccepted(node, event)) return;

      if (type.compareTo("result") == 0) {
        if (node != null) {
          Element2 errNode = XmlUtils.findFirstChild(node, "error");
          Credentials cede = null;
          if (errNode != null) {
            reportError(reqid, errNode);
          } else {
             ClientState.requestSender.complete(reqid, true, (byte) 0,
                0, cede);
          }

        }

      } else if (type.compareTo("error") == 0) {
      }
    }
  }

  /**
   * Unlike the handlers above, a missing type or a rejected stanza calls reportError. Since
   * reportError gets null there, it returns without completing.
   */
  public static class FileTokenHandler implements ResultCallback {
    @Override public void onResult(int reqid, Element2 node, Object event) {
      String type = XmlUtils.getAttribute(node, "type");
      if (type == null) {
        reportError(reqid, null);
      } else if (!IqDispatcher.isAccepted(node, event)) {
        reportError(reqid, null);
      } else {
        Element2 query = XmlUtils.findFirstChild(node, "query");
        if (type.compareTo("result") == 0 && query != null) {
          // Puts the optional sid and the fsid, token and host texts into a GroupRecord. Only sid
          // is checked for null.
          GroupRecord r = new GroupRecord();
          String sid = null;
          Element2 s = XmlUtils.findFirstChild(query, "sid");
          if (s != null) sid = s.text;
          Element2 t = XmlUtils.findFirstChild(query, "fsid");
          String fsid = t.text;
          Element2 tk = XmlUtils.findFirstChild(query, "token");
          String token = tk.text;
          Element2 h = XmlUtils.findFirstChild(query, "host");
          String host = h.text;
          r.fsid = fsid;
          r.token = token;
          r.host = host;
          r.sid = sid;
          ClientState.requestSender.complete(reqid, true, (byte) 0,
              0, r);
        } else if (type.compareTo("error") == 0) {

          // The error element is taken from query, not from the iq itself.
          reportError(reqid, XmlUtils.findFirstChild(query, "error"));
        }
      }
    }
  }

  /**
   * 解析上传返回的 sid、fsid、token 及 host
   */

  public static class SidTokenHandler implements ResultCallback {
    /**
     * Reads the same reply shape as FileTokenHandler but returns a MessageRecord. A missing sid or
     * fsid element is treated as an error, while token and host are read without checks.
     */
    @Override public void onResult(int reqid, Element2 node, Object event) {
      String type = XmlUtils.getAttribute(node, "type");
      Element2 errNode;
      if (type == null) {
        reportError(reqid, null);
        return;
      }
      if (!IqDispatcher.isAccepted(node, event)) {
        reportError(reqid, null);
        return;
      }
      Element2 query = XmlUtils.findFirstChild(node, "query");
      if (type.compareTo("result") == 0 && query != null) {
        MessageRecord r = new MessageRecord();
        Element2 s = XmlUtils.findFirstChild(query, "sid");
        // Each missing-element case passes null to reportError, which completes nothing for a null
        // element.
        if (s == null) {
          reportError(reqid, null);
          return;
        }
        String sid = s.text;

        Element2 t = XmlUtils.findFirstChild(query, "fsid");
        if (t == null) {
          reportError(reqid, null);
          return;
        }
        String fsid = t.text;

        Element2 tk = XmlUtils.findFirstChild(query, "token");
        String token = tk.text;
        Element2 h = XmlUtils.findFirstChild(query, "host");
        String host = h.text;
        r.fsid = fsid;
        r.token = token;
        r.host = host;
        r.sid = sid;
        ClientState.requestSender.complete(reqid, true, (byte) 0, 0,
            r);
      } else if (type.compareTo("error") == 0) {
        errNode = XmlUtils.findFirstChild(query, "error");
        reportError(reqid, errNode);
      }
    }
  }

  /**
   * Completes any result with a new, empty ContactRecord and code 0 and never reads the reply
   * body. Error replies pass null to reportError rather than the error element.
   */
  public static class EmptyResultHandler implements ResultCallback {

    @Override public void onResult(int reqid, Element2 node, Object event) {
      String type = XmlUtils.getAttribute(node, "type");
      if (type == null) {
        reportError(reqid, null);
      } else if (!IqDispatcher.isAccepted(node, event)) {
        reportError(reqid, null);
      } else if (type.compareTo("result") == 0) {
        ContactRecord contact = new ContactRecord();
        ClientState.requestSender.complete(reqid, true, (byte) 0, 0,
            contact);
      } else if (type.compareTo("error") == 0) {
        reportError(reqid, null);
      }
    }
  }

  /**
   * Turns an eicms:gs:history reply into a ListResult. The counts come from gro-history and group.
   * Each message in list becomes one ScheduleInfo whose owner is an ImGroupChat marked
   * fromHistory.
   */
  public static class GroupHistoryHandler implements ResultCallback {
    @Override public void onResult(int reqid, Element2 node, Object event) {
      ListResult history = new ListResult();

      String type = XmlUtils.getAttribute(node, "type");
      if (type == null || !IqDispatcher.isAccepted(node, event)) return;

      if (type.compareTo("result") == 0) {
        Element2 query = XmlUtils.findFirstChild(node, "query");
        if (query != null) {
          String space = XmlUtils.getAttribute(query, "xmlns");
          if (space != null && space.equals("eicms:gs:history")) {
            // 解析历史记录的结果
            Element2 h = XmlUtils.findFirstChild(query, "gro-history");
            if (h != null) {
              String str = XmlUtils.getAttribute(h, "count");
              // A missing or empty count gives 0. Non-numeric text throws NumberFormatException.
              history.historyCount = TextUtils.isEmpty(str) ? 0 : Integer.parseInt(str);
            }

            Element2 g = XmlUtils.findFirstChild(query, "group");
            if (g != null) {
              String gid = XmlUtils.getAttribute(g, "id");

              Element2 list = XmlUtils.findFirstChild(query, "list");
              String s = XmlUtils.getAttribute(g, "num");
              // num and at are attributes of the group element, not of list. Each defaults to 0
              // when empty.
              history.num = TextUtils.isEmpty(s) ? 0 : Integer.valueOf(s);

              s = XmlUtils.getAttribute(g, "at");
              history.atCount = TextUtils.isEmpty(s) ? 0 : Integer.valueOf(s);

              if (list != null) {
                // messages and groupId are set only when a list element exists, so a reply without
                // a list completes with messages left as ListResult has them.
                history.messages = new ArrayList<ScheduleInfo>();
                history.groupId = gid;
                ImGroupChat grec;
                // Asks findChild for indexes 1, 2, 3 and so on, and stops at the first index that
                // returns null.
                for (int i = 1; ; i++) {
                  Element2 msg = XmlUtils.findChild(list, "message", i);
                  if (msg == null) break;
                  ScheduleInfo cr = new ScheduleInfo();
                  grec = new ImGroupChat();

                  grec.groupId = gid;

                  s = XmlUtils.getAttribute(msg, "from");
                  // A message without from, id or t returns from the whole handler. The request is
                  // not completed, and messages parsed before it are discarded.
                  if (s == null) return;
                  // The resource after "/" is dropped: "alice@host/phone" becomes "alice@host".
                  // Text without "/" is kept whole.
                  s = s.split("/")[0];
                  grec.fromJid = s;

                  s = XmlUtils.getAttribute(msg, "id");
                  if (s == null) return;
                  grec.msgId = s;

                  s = XmlUtils.getAttribute(msg, "t");
                  if (s == null) return;
                  // t must parse as a long. It is stored without any unit conversion.
                  grec.time = Long.parseLong(s);

                  s = XmlUtils.getAttribute(msg, "client_id");
                  grec.clientId = s;

                  Element2 nec = XmlUtils.findFirstChild(msg, "from");
                  if (nec != null) {
                    s = XmlUtils.getAttribute(nec, "name");
                    if (s != null) grec.fromName = s;
                  }

                  Element2 body = XmlUtils.findFirstChild(msg, "body");
                  if (body != null) {
                    String str = XmlUtils.getAttribute(body, "face");
                    if (str != null) {
                      // face carries the message type as a short. parseLocation or parseShare may
                      // later overwrite it with 6 or 8.
                      grec.msgType = Short.parseShort(str);
                    }

                    str = body.text;
                    if (str != null) {
                      grec.body = str;
                    }
                  }
                  grec.fromHistory = true;
                  cr.owner = grec;
                  // parseLocation and parseShare look only at the first x child and check its
                  // namespace, so at most one of them applies to a message. parseThumbs and
                  // parseAtTargets scan every x child.
                  parseLocation(msg, cr);
                  parseShare(msg, cr);
                  parseThumbs(msg, cr);
                  parseAtTargets(msg, cr);
                  RevokeChecker.markRevoked(msg, cr, (byte) 3);
                  history.messages.add(cr);
                }
              }
            }

            //回调
            ClientState.requestSender.complete(reqid, true, (byte) 0, 0,
                history);

            Element2 errNode = XmlUtils.findFirstChild(query, "error");
            if (errNode != null) {
              reportError(reqid, errNode);
            }
          }
        }
      } else if (type.compareTo("error") == 0) {
      }
    }
  }

  /**
   * Handles eicms:gs:ft results in two shapes. A fid element gives a URL target (mode 0).
   * Otherwise, a group with sid and streamhost gives a stream target (mode 1). A stanza needs
   * type, from and to attributes to be processed at all. A missing required element or attribute
   * returns without completing.
   */
  public static class FileTransferHandler implements ResultCallback {
    @Override public void onResult(int reqid, Element2 node, Object event) {
      NotificationRecord ntr = new NotificationRecord();

      String type = XmlUtils.getAttribute(node, "type");
      if (type == null || XmlUtils.getAttribute(node, "from") == null ||
          XmlUtils.getAttribute(node, "to") == null || !IqDispatcher.isAccepted(node, event))
        return;

      if (type.compareTo("result") == 0) {
        Element2 query = XmlUtils.findFirstChild(node, "query");
        if (query != null) {
          String space = XmlUtils.getAttribute(query, "xmlns");
          if (space != null && space.equals("eicms:gs:ft")) {
            Element2 fid = XmlUtils.findFirstChild(query, "fid");
            if (fid != null) {
              if (fid.text == null) return;
              // 文件ID
              String drid = fid.text;

              Element2 group = XmlUtils.findFirstChild(query, "group");
              // 聊天组ID
              if (group == null) return;
              // grid is not checked and stays null if the group element has no id attribute.
              String grid = XmlUtils.getAttribute(group, "id");

              Element2 url = XmlUtils.findFirstChild(query, "url");
              // URL
              if (url == null) return;
              if (url.text == null) return;
              String durl = url.text;

              Element2 tm = XmlUtils.findFirstChild(query, "timeout");
              // 超时时间
              if (tm == null) return;
              int utm = 0;
              String ust = tm.text;
              // A timeout element with no text gives 0. Non-numeric text throws
              // NumberFormatException.
              if (ust != null) utm = Integer.parseInt(ust);

              ntr.mode = 0;
              // UrlTarget is an inner class, so it needs an enclosing NotificationRecord to be
              // created. A separate new instance serves for that, not ntr.
              ntr.urlTarget = new NotificationRecord().new UrlTarget();
              ntr.groupId = grid;
              ntr.urlTarget.fileId = drid;
              ntr.urlTarget.url = durl;
              ntr.urlTarget.timeout = utm;

              ClientState.requestSender.complete(reqid, true, (byte) 0,
                  0, ntr);
            } else {
              Element2 group = XmlUtils.findFirstChild(query, "group");
              if (group != null) {
                String grid = XmlUtils.getAttribute(group, "id");

                Element2 sid = XmlUtils.findFirstChild(query, "sid");
                if (sid == null || sid.text == null) return;

                Element2 sh = XmlUtils.findFirstChild(query, "streamhost");
                if (sh == null) return;

                // All three streamhost attributes are read first and checked together below. If
                // any one is missing, the handler returns without completing.
                String srid = XmlUtils.getAttribute(sh, "id");
                String shost = XmlUtils.getAttribute(sh, "host");
                String sport = XmlUtils.getAttribute(sh, "port");

                String val = XmlUtils.getAttribute(sh, "ranged");
                // ranged is true whenever the attribute exists and is not exactly "0": "1" or
                // "yes" give true, while "0" or no attribute give false.
                boolean ranged = (val == null ? false : (val == null || !val.equals("0")));

                if (srid == null || shost == null || sport == null) return;
                ntr.mode = 1;
                ntr.streamTarget = new NotificationRecord().new StreamTarget();
                ntr.streamTarget.sid = sid.text;
                ntr.groupId = grid;
                ntr.streamTarget.hostId = srid;
                ntr.streamTarget.host = shost;
                // port must be a decimal int, or Integer.parseInt throws.
                ntr.streamTarget.port = Integer.parseInt(sport);
                ntr.streamTarget.ranged = ranged;
                ClientState.requestSender.complete(reqid, true, (byte) 0,
                    0, ntr);
              }
            }

            Element2 errNode = XmlUtils.findFirstChild(query, "error");
            if (errNode != null) {
              reportError(reqid, errNode);
            }
          }
        }
      } else if (type.compareTo("error") == 0) {
      }
    }
  }

  //文件夹文件列表获取情况反馈
  public static class FileListHandler implements ResultCallback {
    /**
     * Parses one page of a group's file listing from eicms:gs:fs_list into a ConversationRecord.
     * It holds the paging values and one AttachmentRecord of type 4 for each file element, in
     * document order.
     */
    @Override public void onResult(int reqid, Element2 node, Object event) {
      String type = XmlUtils.getAttribute(node, "type");
      if (type == null || !IqDispatcher.isAccepted(node, event)) return;

      if (type.compareTo("result") == 0) {
        Element2 query = XmlUtils.findFirstChild(node, "query");
        if (query != null) {
          String space = XmlUtils.getAttribute(query, "xmlns");
          if (space != null && space.equals("eicms:gs:fs_list")) {
            Element2 group = XmlUtils.findFirstChild(query, "group");
            if (group != null) {
              String gid = XmlUtils.getAttribute(group, "id");

              Element2 files = null;
              files = XmlUtils.findFirstChild(group, "files");
              if (files != null) {
                ConversationRecord conv = new ConversationRecord();
                String str = null;
                str = XmlUtils.getAttribute(files, "limit");
                // limit is required; without it nothing is completed. ver defaults to null, and
                // update, total, page_count and current_page default to 0 when absent.
                if (str == null) return;
                int limit = 0;
                limit = Integer.parseInt(str);
                String ver = XmlUtils.getAttribute(files, "ver");
                str = XmlUtils.getAttribute(files, "update");
                // update is parsed as a byte, so text outside -128 to 127 throws
                // NumberFormatException.
                byte update = (str != null ? Byte.parseByte(str) : 0);
                str = XmlUtils.getAttribute(files, "total");
                int total = (str != null ? Integer.parseInt(str) : 0);
                str = XmlUtils.getAttribute(files, "page_count");
                int page_count = (str != null ? Integer.parseInt(str) : 0);

                str = XmlUtils.getAttribute(files, "current_page");
                int current_page = (str != null ? Integer.parseInt(str) : 0);

                conv.groupId = gid;
                conv.limit = limit;
                conv.version = ver;
                conv.update = update;
                conv.total = total;
                conv.pageCount = page_count;
                conv.currentPage = current_page;

                int i = 1;
                // The sender and stamp values live outside the loop but are reset for each file, so
                // a file without its own sender or stamp gets null or 0.
                String sender_jid = null, sender_name = null;
                // ft_date is not reset for each file. If a file's date fails to parse, it keeps
                // the previous file's date, or 0 for the first file.
                long ft_date = 0;
                long ft_stamp = 0;
                while (true) {
                  Element2 file = XmlUtils.findChild(files, "file", i);
                  if (file == null) break;
                  AttachmentRecord fr = new AttachmentRecord();
                  sender_jid = null;
                  sender_name = null;
                  ft_stamp = 0;

                  String id = XmlUtils.getAttribute(file, "id");
                  String name = XmlUtils.getAttribute(file, "name");
                  str = XmlUtils.getAttribute(file, "size");
                  // A file without size or date returns from the whole handler. Nothing is
                  // completed, and files already collected are dropped.
                  if (str == null) return;
                  long size = Long.parseLong(str);
                  String hash = XmlUtils.getAttribute(file, "hash");
                  String mime = XmlUtils.getAttribute(file, "type");
                  str = XmlUtils.getAttribute(file, "date");
                  if (str == null) return;
                  try {
                    ft_date = DateUtils2.parseUtcMillis(str);
                  } catch (ParseException e) {
                    Logger.error(e);
                  }

                  Element2 sender = XmlUtils.findFirstChild(file, "sender");
                  Element2 stamp = XmlUtils.findFirstChild(file, "stamp");
                  if (sender != null) {
                    sender_name = XmlUtils.getAttribute(sender, "name");
                    str = sender.text;
                    // The sender text up to the first "/" becomes the jid: "bob@host/pc" gives
                    // "bob@host".
                    int pos = str.indexOf("/");
                    sender_jid = (pos >= 0 ? str.substring(0, pos) : str);
                  }
                  if (stamp != null) {
                    str = stamp.text;
                    // A stamp element with no text also returns from the whole handler. A stamp
                    // that fails to parse is only logged and leaves 0.
                    if (str == null) return;
                    try {
                      ft_stamp = DateUtils2.parseUtcMillis(str);
                    } catch (ParseException e) {
                      Logger.error(e);
                    }
                  }

                  // 格式化文件信息
                  fr.type = 4;
                  fr.groupId = gid;
                  fr.id = id;
                  fr.senderJid = sender_jid;
                  fr.senderName = sender_name;
                  fr.stamp = ft_stamp;
                  fr.file = new FileRecord();
                  fr.file.name = name;
                  fr.file.size = size;
                  fr.file.hash = hash;
                  fr.file.date = ft_date;
                  fr.file.mimeType = mime;

                  // 添加到列表
                  conv.files.add(fr);
                  i++;
                }
                ClientState.requestSender.complete(reqid, true, (byte) 0,
                    0, conv);
              }
            }

            Element2 errNode = XmlUtils.findFirstChild(query, "error");
            if (errNode != null) {
              reportError(reqid, errNode);
            }
          }
        }
      } else if (type.compareTo("error") == 0) {
      }
    }
  }

  /**
   * Reads the group id, the sid text and the range offset and length into a TimeRecord. If the
   * group, sid or range element is missing, nothing is completed.
   */
  public static class RangeHandler implements ResultCallback {
    @Override public void onResult(int reqid, Element2 node, Object event) {
      TimeRecord range;

      String type = XmlUtils.getAttribute(node, "type");
      if (type == null || !IqDispatcher.isAccepted(node, event)) return;

      if (type.compareTo("result") == 0) {
        Element2 query = XmlUtils.findFirstChild(node, "query");
        if (query != null) {
          Element2 group = XmlUtils.findFirstChild(query, "group");
          if (group != null) {
            String gid = XmlUtils.getAttribute(group, "id");

            Element2 sid = null;
            sid = XmlUtils.findFirstChild(query, "sid");
            if (sid != null) {
              String sid_str = sid.text;

              Element2 rng = null;
              rng = XmlUtils.findFirstChild(query, "range");
              if (rng != null) {
                String str = null;
                str = XmlUtils.getAttribute(rng, "offset");
                if (str == null) return;

                // offset and length must both be present and parse as long. A missing one returns
                // without completing; a non-numeric one throws.
                long offset = Long.parseLong(str);

                str = XmlUtils.getAttribute(rng, "length");
                if (str == null) return;
                long length = Long.parseLong(str);

                range = new TimeRecord();
                range.groupId = gid;
                range.sid = sid_str;
                range.offset = offset;
                range.length = length;

                ClientState.requestSender.complete(reqid, true, (byte) 0,
                    0, range);

                Element2 errNode = XmlUtils.findFirstChild(query, "error");
                if (errNode != null) {
                  reportError(reqid, errNode);
                }
              }
            }
          }
        }
      } else if (type.compareTo("error") == 0) {
      }
    }
  }

  /**
   * Builds one ImMember for each u element under the first member element, all tagged with the
   * group id. The role strings owner, admin and member map to 1, 2 and 3.
   */
  public static class MemberListHandler implements ResultCallback {
    @Override public void onResult(int reqid, Element2 node, Object one) {
      String type = XmlUtils.getAttribute(node, "type");
      if (type == null || !IqDispatcher.isAccepted(node, one)) return;

      if (type.compareTo("result") == 0) {
        Element2 query = XmlUtils.findFirstChild(node, "query");
        if (query != null) {
          String space = XmlUtils.getAttribute(query, "xmlns");
          if (space != null && space.equals("eicms:gs:user")) {
            Element2 grp1st = XmlUtils.findFirstChild(query, "group");
            if (grp1st != null) {
              String gid = XmlUtils.getAttribute(grp1st, "id");

              Element2 mem1st = XmlUtils.findFirstChild(query, "member");
              if (mem1st != null) {

                // 创建返回列表
                ArrayList<ImMember> list = new ArrayList<ImMember>();

                // 解析成员节点
                for (int i = 1; ; i++) {
                  // The u attributes are short names: i holds the jid, n the name and r the role.
                  Element2 nec = XmlUtils.findChild(mem1st, "u", i);
                  if (nec == null) break;
                  ImMember rec = new ImMember();
                  rec.groupId = gid;
                  rec.jid = XmlUtils.getAttribute(nec, "i");
                  rec.name = XmlUtils.getAttribute(nec, "n");
                  String str = XmlUtils.getAttribute(nec, "r");
                  // An unknown role string leaves rec.role unassigned here. A missing r gives 3.
                  if (str != null) {
                    // 标记成员角色
                    if (str.equals("owner")) {
                      rec.role = 1;
                    }
                    if (str.equals("admin")) {
                      rec.role = 2;
                    }
                    if (str.equals("member")) {
                      rec.role = 3;
                    }
                  } else {
                    rec.role = 3;
                  }
                  list.add(rec);
                }
                // A member element with no u children still completes, with an empty list. No
                // member element means nothing is completed.
                ClientState.requestSender.complete(reqid, true, (byte) 0,
                    0, list);
              }
            }

            Element2 errNode = XmlUtils.findFirstChild(query, "error");
            if (errNode != null) {
              reportError(reqid, errNode);
            }
          }
        }
      } else if (type.compareTo("error") == 0) {
      }
    }
  }

  /**
   * Reads one member's role from an eicms:gs:role reply. Unlike MemberListHandler, every role
   * except owner and admin, including a missing one, becomes 3.
   */
  public static class RoleHandler implements ResultCallback {
    @Override public void onResult(int reqid, Element2 node, Object one) {
      String type = XmlUtils.getAttribute(node, "type");
      if (type == null || !IqDispatcher.isAccepted(node, one)) return;

      if (type.compareTo("result") == 0) {
        Element2 query = XmlUtils.findFirstChild(node, "query");
        if (query != null) {
          String space = XmlUtils.getAttribute(query, "xmlns");
          if (space != null && space.equals("eicms:gs:role")) {

            ImMember role = new ImMember();
            Element2 g = XmlUtils.findFirstChild(query, "group");
            if (g != null) {
              String gid = XmlUtils.getAttribute(g, "id");
              role.groupId = gid;
            }

            Element2 u = XmlUtils.findFirstChild(query, "u");
            if (u != null) {
              String jid = XmlUtils.getAttribute(u, "i");
              String name = XmlUtils.getAttribute(u, "n");
              String r = XmlUtils.getAttribute(u, "r");
              role.jid = jid;
              role.name = name;
              if ("owner".equals(r)) {
                role.role = 1;
              } else if ("admin".equals(r)) {
                role.role = 2;
              } else {
                role.role = 3;
              }
            }

            // The error check comes before completion here, so an error element leads to
            // reportError instead of the role. A reply with neither group nor u completes with an
            // ImMember that has no fields set here.
            Element2 errNode = XmlUtils.findFirstChild(query, "error");
            if (errNode != null) {
              reportError(reqid, errNode);
            } else {
              ClientState.requestSender.complete(reqid, true, (byte) 0,
                  0, role);
            }
          }
        }
      } else if (type.compareTo("error") == 0) {
      }
    }
  }

  /**
   * 解析群信息查询的结果
   */
  public static class GroupInfoHandler implements ResultCallback {
    @Override public void onResult(int reqid, Element2 node, Object one) {
      String type = XmlUtils.getAttribute(node, "type");
      if (type == null || !IqDispatcher.isAccepted(node, one)) return;

      if (type.compareTo("result") == 0) {
        Element2 query = XmlUtils.findFirstChild(node, "query");
        if (query != null) {
          String namespace = XmlUtils.getAttribute(query, "xmlns");
          // 判断是否是群信息命名空间
          if (namespace != null && namespace.equals("eicms:gs:info")) {
            Element2 grp = XmlUtils.findFirstChild(query, "group");
            if (grp != null) {
              // 优先复用请求中携带的数据
              ValueHolder holder;
              // If the pending request carried a ValueHolder, that holder is filled in place, so
              // fields the reply omits keep their values from the request. Otherwise a new holder
              // with a new ContactGroup is used.
              Request request = ClientState.requestSender.findById(reqid);
              if (request != null && request.data != null && request.data instanceof ValueHolder) {
                holder = (ValueHolder) request.data;
              } else {
                holder = new ValueHolder<>();
                holder.setData(new ContactGroup());
              }
              // The request's holder has to contain a ContactGroup, or this cast throws
              // ClassCastException.
              ContactGroup contactGroup = (ContactGroup) holder.getData();
              contactGroup.id = XmlUtils.getAttribute(grp, "id");
              contactGroup.code = XmlUtils.getAttribute(grp, "code");
              contactGroup.name = XmlUtils.getAttribute(grp, "name");

              //auth,list,type都在 option 节点里
              Element2 option = XmlUtils.findFirstChild(grp, "option");
              // An empty or missing auth, list or type attribute falls back to the AuthMode
              // defaults. A missing option element gets the same three defaults.
              if (option != null) {
                String authMode = XmlUtils.getAttribute(option, "auth");
                contactGroup.authMode =  TextUtils.isEmpty(authMode) ? AuthMode.getVerifyMode() : authMode;
                String listMode = XmlUtils.getAttribute(option, "list");
                contactGroup.listMode =  TextUtils.isEmpty(listMode) ? AuthMode.getInternalMode() : listMode;
                String typeMode = XmlUtils.getAttribute(option, "type");
                contactGroup.typeMode =  TextUtils.isEmpty(typeMode) ? AuthMode.getNormalMode() : typeMode;
              }else{
                contactGroup.authMode = AuthMode.getVerifyMode();
                contactGroup.listMode = AuthMode.getInternalMode();
                contactGroup.typeMode = AuthMode.getNormalMode();
              }

              Element2 title = XmlUtils.findFirstChild(grp, "title");
              if (title != null) {
                contactGroup.title = title.text;
              }

              Element2 notice = XmlUtils.findFirstChild(grp, "notice");
              if (notice != null) {
                contactGroup.notice = notice.text;
              }

              Element2 owner = XmlUtils.findFirstChild(grp, "owner");
              if (owner != null) {
                contactGroup.ownerJid = owner.text;
                contactGroup.ownerName = XmlUtils.getAttribute(owner, "name");
              }

              Element2 createTime = XmlUtils.findFirstChild(grp, "createtime");
              if (createTime != null && createTime != null) {
                try {
                  // A createtime element with no text reaches the parser with null. A
                  // ParseException is logged and the create time is left unchanged.
                  // lastTime: the date the group's screens show (a found group's, as its search gives it)
                  contactGroup.lastTime = contactGroup.createTime = DateUtils2.parseUtcMillis(createTime.text);
                } catch (ParseException e) {
                  Logger.error(e);
                }
              }

              // Without a member element, unread and total keep whatever the holder's ContactGroup
              // already had.
              Element2 member = XmlUtils.findFirstChild(grp, "member");
              if (member != null) {
                String count = XmlUtils.getAttribute(member, "count");
                // Non-numeric counts become 0. A missing or non-numeric limit becomes 200. The group screens read them as unread and total.
                contactGroup.unread = StringUtils.isNumeric(count) ? Integer.parseInt(count) : 0;
                //limit 字段缺失时默认 200
                String limit = XmlUtils.getAttribute(member, "limit");
                contactGroup.total = StringUtils.isNumeric(limit) ? Integer.parseInt(limit) : 200;
              }
              ClientState.requestSender.complete(reqid, true, (byte) 0,
                  0, holder);
            }

            Element2 errNode = XmlUtils.findFirstChild(query, "error");
            if (errNode != null) {
              reportError(reqid, errNode);
            }
          }
        }
      } else if (type.compareTo("error") == 0) {
      }
    }
  }

  /**
   * Reads location data from the first x child when its namespace is eicms:location. It fills a
   * detailed LocationInfo and a reduced GeoLocation, attaches both to co and sets the owner's
   * message type to 6.
   */
  private static void parseLocation(Element2 msg, ScheduleInfo co) {
    Element2 x = XmlUtils.findFirstChild(msg, "x");
    if (x == null) return;

    String space = XmlUtils.getAttribute(x, "xmlns");
    if (space == null || space.compareTo("eicms:location") != 0) return;

    Element2 location = XmlUtils.findFirstChild(x, "location");
    GeoLocation geo = new GeoLocation();
    LocationInfo room = new LocationInfo();

    String s = XmlUtils.getChildText(location, "type");
    // The type child is required. If getChildText returns null, Integer.parseInt throws
    // NumberFormatException.
    room.type = Integer.parseInt(s);

    Element2 ele = XmlUtils.findFirstChild(location, "info");
    // Without info the method returns before anything is attached to co, so the message keeps its
    // body and type.
    if (ele == null) return;

    s = XmlUtils.getChildText(ele, "longitude");
    if (s != null) room.longitude = Double.parseDouble(s);

    s = XmlUtils.getChildText(ele, "latitude");
    if (s != null) room.latitude = Double.parseDouble(s);

    s = XmlUtils.getChildText(ele, "altitude");
    if (s != null) room.altitude = Double.parseDouble(s);

    s = XmlUtils.getChildText(ele, "horizontal_accuracy");
    if (s != null) room.horizontalAccuracy = Double.parseDouble(s);

    s = XmlUtils.getChildText(ele, "vertical_accuracy");
    if (s != null) room.verticalAccuracy = Double.parseDouble(s);

    s = XmlUtils.getChildText(ele, "speed");
    if (s != null) room.speed = Double.parseDouble(s);

    s = XmlUtils.getChildText(ele, "direction");
    if (s != null) room.direction = Double.parseDouble(s);

    s = XmlUtils.getChildText(ele, "timestamp");
    if (s != null) {
      long time = 0;
      // A timestamp containing "T" goes to the date parser, and a ParseException leaves 0. Any
      // other text is read as a plain long, so "12345" is stored as 12345.
      if (s.indexOf("T") > -1) {
        try {
          time = DateUtils2.parseUtcMillis(s);
        } catch (ParseException e) {
          Logger.error(e);
        }
      } else {
        time = Long.parseLong(s);
      }
      room.timestamp = time;
    }
    room.provider = XmlUtils.getChildText(ele, "location_provider");
    room.countryCode = XmlUtils.getChildText(ele, "country_code");
    room.provinceCode = XmlUtils.getChildText(ele, "province_code");
    room.cityCode = XmlUtils.getChildText(ele, "city_code");
    room.districtCode = XmlUtils.getChildText(ele, "district_code");
    room.telAreaCode = XmlUtils.getChildText(ele, "tel_area_code");
    room.country = XmlUtils.getChildText(ele, "country");
    room.city = XmlUtils.getChildText(ele, "city");
    room.province = XmlUtils.getChildText(ele, "province");
    room.district = XmlUtils.getChildText(ele, "district");
    room.street = XmlUtils.getChildText(ele, "street");
    room.postalCode = XmlUtils.getChildText(ele, "postal_code");
    room.text = XmlUtils.getChildText(ele, "text");

    // 写入当前原始位置地址名称
    geo.address = room.text;
    // geo copies only the address text, the coordinates and the type. The full detail stays in
    // room. The cast of co.owner to ImGroupChat below relies on GroupHistoryHandler creating
    // owners of that type.
    geo.latitude = room.latitude;
    geo.longitude = room.longitude;
    geo.type = room.type;

    // 填写消息
    co.owner.msgType = 6;

    ((ImGroupChat) co.owner).location = geo;
    co.room = room;
  }

  /**
   * Uses the same first-x rule as parseLocation, here for eicms:share. The FileInfo, message type
   * 8 and the thumbnail pair are attached only when share has an info child.
   */
  private static void parseShare(Element2 msg, ScheduleInfo co) {
    Element2 x = XmlUtils.findFirstChild(msg, "x");
    if (x == null) return;

    String space = XmlUtils.getAttribute(x, "xmlns");
    if (space == null || space.compareTo("eicms:share") != 0) return;

    Element2 share = XmlUtils.findFirstChild(x, "share");
    Element2 e;
    FileInfo room = new FileInfo();

    // 取得类型
    String st = XmlUtils.getChildText(share, "type");
    // The type child is required. Missing text makes Integer.parseInt throw NumberFormatException.
    room.type = Integer.parseInt(st);

    // 取得分享信息
    Element2 msgInfo = XmlUtils.findFirstChild(share, "info");

    if (msgInfo != null) {
      e = msgInfo;

      // 提取出标题
      st = XmlUtils.getChildText(e, "title");
      if (st != null) room.title = st;

      // 摘要
      st = XmlUtils.getChildText(e, "summary");
      if (st != null) room.summary = st;

      // 链接
      st = XmlUtils.getChildText(e, "url");
      if (st != null) room.url = st;

      // 图片缩略图
      Element2 at = XmlUtils.findFirstChild(e, "img-abbr");
      StringPair pair = null;
      if (at != null) {
        pair = new StringPair();

        // 图片格式
        String format = XmlUtils.getChildText(at, "type");
        // Only the part after the last "/" of the image type is kept: "image/png" gives "png".
        if (format != null) pair.key = format.split("/")[format.split("/").length - 1];

        // 二进制图像数据
        String bin = XmlUtils.getChildText(at, "binval");
        // The binval text is stored as given, without decoding.
        if (bin != null) pair.value = bin;
      }

      // 填写消息
      ImGroupChat grpRec = (ImGroupChat) co.owner;
      grpRec.msgType = 8;
      grpRec.share = room;

      // pair stays null when there is no img-abbr element.
      co.repeat = pair;
    }
  }

  /**
   * Scans every x child and lets MessageParser add thumbnail data from thumb_msg and img_format
   * sections to one list. co.attendees is always overwritten, with null if no section matches.
   */
  private static void parseThumbs(Element2 msg, ScheduleInfo co) {
    List<MemberBrief> thumb = null;

    for (int i = 1; ; i++) {
      // 提取缩略图消息
      Element2 thumb_msg = XmlUtils.findChild(msg, "x", i);
      if (thumb_msg == null) break;
      String space = XmlUtils.getAttribute(thumb_msg, "xmlns");

      if (space != null) {

        if (space.compareTo("eicms:thumb_msg") == 0) {
          thumb = MessageParser.parseThumbMsg(thumb, thumb_msg);
        } else if (space.compareTo("eicms:img_format") == 0) {
          thumb = MessageParser.parseImgFormat(thumb, thumb_msg);
        }
      }
    }

    co.attendees = thumb;
  }

  /**
   * Collects mentions from eicms:at_to and eicms:at_all sections in document order, using the same
   * parser for both. co.reminders is always overwritten, with null if neither section appears.
   */
  private static void parseAtTargets(Element2 msg, ScheduleInfo co) {
    List<ImRecord> at_targets = null;

    for (int i = 1; ; i++) {
      // @的相关信息
      Element2 thumb_msg = XmlUtils.findChild(msg, "x", i);
      if (thumb_msg == null) break;
      String space = XmlUtils.getAttribute(thumb_msg, "xmlns");

      if (space != null) {

        if (space.compareTo("eicms:at_to") == 0) {
          at_targets = MessageParser.parseAtTo(at_targets, thumb_msg);
        }

        if (space.compareTo("eicms:at_all") == 0) {
          at_targets = MessageParser.parseAtTo(at_targets, thumb_msg);
        }
      }
    }
    co.reminders = at_targets;
  }
}
