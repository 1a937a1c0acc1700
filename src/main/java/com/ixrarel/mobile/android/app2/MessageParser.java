/*
 * Static helpers that turn message text into display segments. parseMessageText walks the text
 * once: it copies backslash escapes, treats slash-delimited runs with a colon as emotions or tags,
 * writes the visible text into a shared static buffer, and cuts it into ItemExtra chunks at fixed
 * source positions. Markup positions go into caller maps, or into the segment list as raw Strings.
 * splitMessage chooses between that parser and a plain fixed-length split. splitMessageBody and
 * expandMessage copy the message's fields onto each chunk and attach the chunks to the message's
 * items. The remaining methods are exact-match text checks, list type checks and a guarded setter.
 */
package com.ixrarel.mobile.android.app2;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImRecord;
import com.ixrarel.mobile.android.model.ItemExtra;
import com.ixrarel.mobile.android.model.MemberBrief;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageParser {
    /**
     * A single buffer shared by every call; it is safe to reuse only because parseMessageText is
     * static synchronized and clears it on entry.
     */
    private static StringBuffer changedText = new StringBuffer();

    public MessageParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 解析消息文本
     *
     * @param txt         原始文本
     * @param segments    分段后的ItemExtra对象及标签文本集合
     * @param markUps     包含表情集合
     * @param labels      包含标签集合
     * @param charLength  单条消息的最大长度
     * @param isPreSegmt  是否预处理分段
     * @return 处理后的文本
     */
    public synchronized static String parseMessageText(String txt,
                                                       ArrayList<Object> segments,
                                                       Map<Integer, String> markUps,
                                                       Map<Integer, String> labels,
                                                       int charLength, boolean isPreSegmt) {
        // The buffer keeps text from the previous call until it is cleared here.
        changedText.delete(0, changedText.length());
        changedText.setLength(0);

        int pos = 0; // 每次处理的游标
        int txtLength = 0; // 文本总长度

        char[] crArr = null;

        // A null txt fails here, and the callers in this class check for that first.
        crArr = txt.toCharArray();
        txtLength = crArr.length;

        boolean emotionExist = false; // 是否有表情

        int b = 1;
        int segFrom = 0; // 当前分段在处理后文本中的起始位置
        int markUpOffset = 0; // 已处理表情的总长度
        // segFrom is where the current chunk starts in the output buffer. b counts chunk
        // boundaries, so the b-th cut happens once the source position reaches charLength*b. For
        // example, charLength 50 cuts at positions 49 and 99.
        while (pos < txtLength) {
            char cr = crArr[pos];
            // A backslash and the character after it are copied together, so an escaped slash is
            // never read as markup.
            if (cr == '\\') {
                changedText.append(crArr[pos]);
                pos++;
                // A trailing backslash has no following character, so the backslash itself is
                // appended a second time.
                if ((pos) >= txtLength) {
                    changedText.append(crArr[pos - 1]);
                } else {
                    changedText.append(crArr[pos]);
                }
                // The cut is measured in source positions, not output length; markup dropped from
                // the output can make a chunk shorter than charLength.
                if ((segments != null && (pos + 1) >= charLength * b) || (pos + 1) >= txtLength) {
                    String temp = changedText.toString();
                    addTextSegment(temp, segments, segFrom, emotionExist);
                    segFrom = temp.length();
                    b++;
                    emotionExist = false;
                }
                pos++;
                continue;
            }
            // Scans forward for the matching '/'. When none exists, `to` runs to txtLength and the
            // tail is handled as plain text below.
            if (cr == '/') {
                int from = pos + 1;
                boolean isTag = false; // 是否有标签
                boolean isEmotion = false; // 本段是否为表情
                int to;

                for (to = from; to < txtLength; to++) {
                    if (crArr[to] == '/') {
                        int split = -1;
                        // Stops at the first colon between the slashes. namespace is the text
                        // after that colon up to the closing slash; for example, "/ab:cd/" gives
                        // "cd".
                        for (int j = from; j < to; j++) {
                            if (crArr[j] == ':') {
                                split = j;
                            }
                            if (split <= 0) {
                                continue;
                            }
                            char[] namespaceCr = new char[to - (1 + split)];
                            System.arraycopy(crArr, 1 + split, namespaceCr, 0, namespaceCr.length);
                            String namespace = new String(namespaceCr);
                            // A non-empty namespace that StringUtils.isKnownTag rejects is a tag;
                            // a known one is an emotion and also marks the current chunk through
                            // emotionExist. When segments are not pre-built, `from` moves to the
                            // closing slash, so the tag text is left out of the output.
                            if (!namespace.equals("") && !StringUtils.isKnownTag(namespace)) {
                                isTag = true;
                                if (!isPreSegmt) {
                                    from = to;
                                }
                            } else if (StringUtils.isKnownTag(namespace)) {
                                emotionExist = true;
                                isEmotion = true;
                                isTag = false;
                            } else {
                                isTag = false;
                            }
                            break;
                        }
                        // No colon, or an empty namespace, stops the scan at the closing slash,
                        // and the run is copied to the output as ordinary text.
                        if (!isEmotion && !isTag) {
                            break;
                        }
                        char[] mainTemp = new char[to + 1 - (from - 1)];
                        System.arraycopy(crArr, from - 1, mainTemp, 0, mainTemp.length);
                        String markUp = new String(mainTemp);

                        String markUpInfo[] = parseMarkup(markUp);

                        // Code "3" from parseMarkup is recorded in markUps under a key adjusted
                        // for the markup already consumed. For example, from 40, offset 9 and two
                        // segments give key 33. Otherwise, once an emotion has been seen in the
                        // chunk, the markup goes to labels, keyed by from minus the offset.
                        if (markUpInfo[0].equals("3") && markUps != null) {
                            int markUpKey = 0;
                            if (segments.size() == 0) {
                                markUpKey = from;
                            } else {
                                markUpKey = (from) - markUpOffset + segments.size();
                            }
                            markUpOffset = markUp.length() + markUpOffset;
                            markUps.put(markUpKey, markUp);
                            Logger.debug("" + markUpKey + "" + markUp, new Object[0]);
                        } else if (emotionExist && labels != null) {
                            int lableKey = 0;
                            if (markUpOffset != 0) {
                                lableKey = (from) - markUpOffset;
                            } else {
                                lableKey = from;
                            }
                            labels.put(lableKey, markUp);
                            Logger.debug("" + lableKey + "" + markUp, new Object[0]);
                        }
                        break;
                    }
                }
                // Plain runs and emotions stay in the visible text, copied from the opening slash
                // through the closing one. Tags are never appended to changedText.
                if (!isTag) {
                    // 没有结束的'/'时只取到文本末尾
                    char[] tempCr = new char[Math.min(to + 1, txtLength) - (from - 1)];
                    if ((crArr.length >= tempCr.length + from) ||
                            (crArr.length - (from - 1) == tempCr.length)) {
                        System.arraycopy(crArr, (from - 1), tempCr, 0, tempCr.length);
                    }
                    if (tempCr.length > 0) {
                        String temp = new String(tempCr);
                        changedText.append(temp);
                    }
                    pos = to + 1;
                } else {
                    // With pre-segmentation the tag is stored as a raw String between the
                    // ItemExtra chunks; expandMessage relies on this to tell markup from text.
                    if (isPreSegmt) {
                        char[] tempCr = new char[to + 1 - (from - 1)];
                        if ((crArr.length >= tempCr.length + from) ||
                                (crArr.length - (from - 1) == tempCr.length)) {
                            System.arraycopy(crArr, (from - 1), tempCr, 0, tempCr.length);
                        }
                        if (tempCr.length > 0) {
                            segments.add(new String(tempCr));
                        }
                    }
                    pos = to + 1;
                }
                if ((segments != null && (pos + 1) >= charLength * b) || (pos + 1) > txtLength) {
                    String temp = changedText.toString();
                    addTextSegment(temp, segments, segFrom, emotionExist);
                    segFrom = temp.length();
                    b++;
                    emotionExist = false;
                }
            } else {
                changedText.append(cr);
                if ((segments != null && (pos + 1) >= charLength * b) || (pos + 1) > txtLength) {
                    String temp = changedText.toString();
                    addTextSegment(temp, segments, segFrom, emotionExist);
                    segFrom = temp.length();
                    b++;
                    emotionExist = false;
                }
                pos++;
            }
        }

        // Flushes the leftover buffer unless every boundary already produced a chunk.
        // addTextSegment drops it when nothing lies past segFrom.
        int repCount = 0;
        for (Object s : segments) {
            if (s instanceof ItemExtra) {
                repCount++;
            }
        }
        if (b > repCount) {
            addTextSegment(changedText.toString(), segments, segFrom, emotionExist);
        }

        return changedText.toString();
    }

    /**
     * Adds only the new part of the buffer, from `from` to its end, so each chunk holds distinct
     * text. pinned records whether an emotion appeared in that chunk.
     */
    private static void addTextSegment(String temp, ArrayList<Object> segments,
                                       int from, boolean emotionExist) {
        int to = temp.length();
        if (to > from) {
            ItemExtra txtWrap = new ItemExtra();
            txtWrap.pinned = emotionExist;
            txtWrap.key = temp.substring(from, to);
            segments.add(txtWrap);
        }
    }

    /**
     * 拆分消息文本
     *
     * @param impMsg             消息
     * @param markUps            包连表情map
     * @param labels             标签map
     * @param segLength          内部分发一条消息总长度
     * @param isMultiple         是否解析表情和标签
     * @param findItems          是否将标签文本加入分段
     * @return 分段集合
     */
    public static ArrayList<Object> splitMessage(ChatMessageBase impMsg,
                                                 Map<Integer, String> markUps,
                                                 Map<Integer, String> labels,
                                                 boolean isShowChatTagIcons, int segLength,
                                                 boolean isMultiple, boolean findItems) {
        // Null or empty text yields an empty, non-null list, so callers can loop without checks.
        ArrayList<Object> segments = null;
        if (impMsg == null || impMsg.text == null || impMsg.text.length() <= 0) {
            segments = new ArrayList<Object>();
            return segments;
        }

        segments = new ArrayList<Object>();
        // With parsing on, the message's text is replaced by the processed output as a side
        // effect. A non-positive segLength in the plain branch gives an empty list.
        if (isMultiple) {
            impMsg.text = parseMessageText(impMsg.text, segments, markUps, labels, segLength, findItems);
        } else {
            segments = splitByLength(impMsg.text, segLength);
        }

        return segments;
    }

    private static ArrayList<Object> splitByLength(String text, int segLength) {
        ArrayList<Object> segments = new ArrayList<Object>();
        if (segLength > 0) {
            char[] txtArr = text.toCharArray();
            int lastIndex = 0;

            int len = txtArr.length;
            while (true) {
                if (lastIndex >= len) {
                    break;
                }

                if (lastIndex >= len) {
                    break;
                }

                char[] sectionArr = null;
                // Cuts full segLength pieces while more than segLength characters remain; the rest
                // becomes the last piece. For example, 250 chars with segLength 100 give 100, 100
                // and 50, and exactly 200 give 100 and 100.
                if (len > segLength && len - lastIndex > segLength) {
                    sectionArr = new char[segLength];
                    System.arraycopy(txtArr, lastIndex, sectionArr, 0, sectionArr.length);
                    String t = new String(sectionArr);
                    ItemExtra txtWrap = new ItemExtra();
                    txtWrap.pinned = false;
                    txtWrap.key = t;
                    segments.add(txtWrap);
                    lastIndex += segLength;
                } else {
                    sectionArr = new char[len - lastIndex];
                    System.arraycopy(txtArr, lastIndex, sectionArr, 0, sectionArr.length);
                    String t = new String(sectionArr);
                    ItemExtra txtWrap = new ItemExtra();
                    txtWrap.pinned = false;
                    txtWrap.key = t;
                    segments.add(txtWrap);
                    lastIndex += sectionArr.length;
                }
            }
        }

        return segments;
    }

    /***
     * 消息解析
     */
    public static String splitMessageBody(ChatMessageBase impMsg, boolean isMultiple, int segConstant) {
        if (impMsg == null || impMsg.text == null) {
            return "";
        }

        int mainKey = 0;
        int len = impMsg.text.length();

        // The arguments are passed in the order splitMessage declares them, so isMultiple lands in
        // isShowChatTagIcons, and whether to parse depends on impMsg.mode. With findItems false,
        // no raw String tags are added, so every segment here is an ItemExtra.
        ArrayList<Object> segments = splitMessage(impMsg, null, null, isMultiple, segConstant, impMsg.mode != 0, false);
        String txt = impMsg.text;
        int txtCount = segments.size();
        for (int i = 0; i < txtCount; i++) {
            ItemExtra el = (ItemExtra) segments.get(i);
            el.version = impMsg.version;
            el.state = impMsg.state;
            el.summary = impMsg.targetUrl;
            el.lastUpdate = impMsg.lastActive;
            el.title = impMsg.recordKey;
            el.kind = impMsg.kind;
            el.pinned = impMsg.mode != 0;
            mainKey = i;
            // The first chunk becomes the message's own text, and the message is added to its own
            // items; later chunks are added as separate items.
            if (mainKey == 0) {
                impMsg.text = el.key;
                impMsg.items.add(impMsg);
            } else {
                impMsg.items.add(el);
            }
        }
        segments.clear();

        // Returns the whole processed text captured before the message text was cut down to its
        // first chunk.
        return txt;
    }

    /***
     * 消息解析
     */
    public static String expandMessage(ChatMessageBase primeMsg, ArrayList<ChatMessageBase> msgs,
                                       List<ImRecord> users, Map<Integer, String> markUps,
                                       Map<Integer, String> labels, boolean isShowChatTagIcons, int segConstant,
                                       int msgType) {
        if (primeMsg == null || primeMsg.text == null) {
            return "";
        }

        if (msgs == null) {
            msgs = new ArrayList<ChatMessageBase>();
        }
        ChatMessageBase item = null;
        int mainKey = 0;
        // Backslashes are collapsed before splitting, so the parser sees the unescaped text.
        primeMsg.text = unescapeText(primeMsg.mode, primeMsg.text);
        int len = primeMsg.text.length();
        StringBuffer txt = new StringBuffer();
        String[] markupInfo;
        // findItems true makes tags come back as raw Strings between the text chunks.
        ArrayList<Object> segments = splitMessage(primeMsg, markUps, labels, isShowChatTagIcons, segConstant, primeMsg.mode != 0, true);
        String oriTxt = primeMsg.text;
        int txtCount = segments.size();
        int excludeMarkCount = 0;
        ItemExtra el = null;

        for (int i = 0; i < txtCount; i++) {
            // msg type
            item = null;
            switch (msgType) {
                case 101:
                    item = new ConversationInfo();
                    break;
                case 102:
                    item = new ImChatBase();
                    break;
                case 103:
                    item = new ImGroupChat();
                    break;
                default:
                    break;
            }
            Object temp = segments.get(i);
            // Each tag String becomes a new message of the kind selected by msgType, with the
            // parsed code as its mode and the id as its text. excludeMarkCount counts these tags.
            if (temp instanceof String) {
                String markup = (String) temp;
                markupInfo = parseMarkup(markup);
                item.mode = (short) Integer.parseInt(markupInfo[0]);
                item.text = markupInfo[1];
                item.roomName = primeMsg.roomName;
                msgs.add(item);
                excludeMarkCount++;
            } else {
                // message box
                el = (ItemExtra) segments.get(i);
                el.version = primeMsg.version;
                el.state = primeMsg.state;
                el.summary = primeMsg.targetUrl;
                el.lastUpdate = primeMsg.lastActive;
                el.title = primeMsg.recordKey;
                el.kind = primeMsg.kind;
                el.pinned = primeMsg.mode != 0;
                txt.append(el.key);
                mainKey = i;
                // A chunk becomes the main message text only when every segment before it was a
                // tag.
                if (mainKey == excludeMarkCount) {
                    primeMsg.text = el.key;
                    primeMsg.items.add(primeMsg);
                } else {
                    primeMsg.items.add(el);
                }
            }
        }

        // Falls back to the processed text when no chunk carried text.
        if (txtCount == 0 || txt.toString().length() == 0) {
            txt.append(oriTxt);
        }

        String txtStr = new String(txt);
        // The main message is added after all tag messages, so it is always last in msgs.
        msgs.add(primeMsg);
        segments.clear();

        return txtStr;
    }

    /**
     * 处理java文本中的特殊字符
     */
    public static String unescapeText(short modeType, String text) {
        String resp = text;
        // Only modes 1, 2 and 3 are unescaped; each pair of backslashes becomes one. Other modes
        // return the text unchanged.
        if (modeType == 1 || modeType == 2 || modeType == 3) {
            resp = text.replace("\\\\", "\\");
        }
        return resp;
    }

    /**
     * java表情处理
     */
    public static String[] parseMarkup(String src) {

        String nameSpace = "";
        String idStr = "";
        String tagName = "";
        String res[] = new String[2];
        // Returns {code, id}. The id runs from just after the first colon to one character before
        // the end; for example, "/:42/" gives id "42". The code is "3" when nothing but slashes
        // precedes the colon, and "0" otherwise. Input with no colon gives code "0" and the whole
        // input as id.
        if (src != null && src.contains(":")) {
            nameSpace = src.split(":")[0];
            res[0] = nameSpace;
            if (nameSpace.contains("/")) {
                nameSpace = nameSpace.replace("/", "");
            }
            if (nameSpace.equals("")) {
                tagName = String.valueOf(3);
            } else if (nameSpace.equals("")) {
                tagName = String.valueOf(4);
            } else if (nameSpace.equals("")) {
                tagName = String.valueOf(2);
            } else if (nameSpace.equals("")) {
                tagName = String.valueOf(1);
            } else {
                tagName = String.valueOf(0);
            }
            int _xIndex = res[0].length() + 1;
            idStr = src.substring(_xIndex, src.length() - 1);
            res[0] = tagName;
            res[1] = idStr;
        } else {
            res[0] = String.valueOf(0);
            res[1] = src;
        }

        return res;
    }

    /**
     * Matches only the exact marker string; whitespace or case differences return false.
     * isUploadFile and isRevoked below follow the same rule.
     */
    public static boolean isLocation(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        if (("eicms:location").equals(text)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isUploadFile(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        if (("eicms:upload_file").equals(text)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isRevoked(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        if (("eicms:revoked").equals(text)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the first element is checked before the cast. A null input, a non-list, an empty list
     * or a different first element all return null.
     */
    public static List<MemberBrief> toRevokeList(Object obj) {
        if (obj != null && obj instanceof List) {
            List<MemberBrief> users = (List<MemberBrief>) obj;
            if (users.size() > 0) {
                Object user = users.get(0);
                if (user instanceof MemberBrief) {
                    return users;
                }
            }
        }
        return null;
    }

    /**
     * Same check as toRevokeList, but for ImRecord: an empty list also returns null.
     */
    public static List<ImRecord> toMessageList(Object obj) {
        if (obj != null && obj instanceof List) {
            List<ImRecord> users = (List<ImRecord>) obj;
            if (users.size() > 0) {
                Object user = users.get(0);
                if (user instanceof ImRecord) {
                    return users;
                }
            }
        }
        return null;
    }


    /**
     * 状态值为1时设置状态和内容
     */
    public static ChatSession setTypeAndContent(ChatSession vo, String remark, int syncState) {
        // Any syncState other than 1 leaves the session unchanged, and null is returned as it came
        // in.
        if (null != vo) {
            if (syncState == 1) {
                vo.setSyncState((byte) syncState);
                vo.setRemark(remark);
            }
        }
        return vo;
    }

    /**
     * 检查消息接收人中是否包含当前用户
     */
    public static boolean containsCurrentUser(List<ImRecord> toUsers) {
        // Compares each recipient's name with the logged-in user's name from UserSession; a null
        // list returns false.
        if (toUsers != null) {
            for (ImRecord im : toUsers) {
                if (UserSession.getInstance().getUserName().equals(im.name)) {
                    return true;
                }
            }
        }

        return false;
    }
}
