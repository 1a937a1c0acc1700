/*
 * Converts between Attachment recipient groups and MsgTosInfo rows. saveMembers flattens each
 * Attachment into one row per recipient: a company row when companyFlag is set, then id and name
 * pairs for to-types 4, 3 and 2 split from comma-separated strings. fillMembersFromCursor reverses
 * this, folding cursor rows back into Attachments by company id through mergeRow, which rebuilds
 * the comma-separated fields or the company flag.
 */
package com.ixrarel.mobile.android.repository2;

import android.database.Cursor;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.message.MsgTosInfo;
import com.ixrarel.mobile.android.model.Attachment;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

class MemberMapper {
    MemberMapper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Inserts one MsgTosInfo row per recipient, reusing a single object whose fields are
     * overwritten before each save. Null or empty members writes nothing.
     */
    static void saveMembers(List<Attachment> members, String recordId, int notifyStatus, int read) {
        if (members != null && !members.isEmpty()) {
            MsgTosInfo msgTo = new MsgTosInfo();
            // Record id and both type fields are set once, so every row from this call shares
            // them; read is stored as msgSubType and notifyStatus as msgType.
            msgTo.setMsgSubType(read);
            msgTo.setMsgRecordId(recordId);
            msgTo.setMsgType(notifyStatus);
            for (Attachment info : members) {
                msgTo.setCompanyId(info.companyId);
                // A company-wide recipient becomes a to-type 1 row with the literal id and name
                // "company"; mergeRow maps to-type 1 back to companyFlag.
                if (info.companyFlag) {
                    msgTo.setToType(1);
                    msgTo.setToId("company");
                    msgTo.setToName("company");
                    msgTo.insert();
                }
                // A null id or name string passes null and adds no rows; split(",") drops trailing
                // empty strings, so "a,b," yields two ids.
                appendPairs(msgTo, 4, info.type4Ids == null ? null : info.type4Ids.split(","), info.type4Names == null ? null : info.type4Names.split(","));
                appendPairs(msgTo, 3, info.type3Ids == null ? null : info.type3Ids.split(","), info.type3Names == null ? null : info.type3Names.split(","));
                appendPairs(msgTo, 2, info.type2Ids == null ? null : info.type2Ids.split(","), info.type2Names == null ? null : info.type2Names.split(","));
            }
        }
    }

    private static void appendPairs(MsgTosInfo msgTo, int type, String[] ids, String[] names) {
        if (ids != null && ids.length != 0 && names != null && names.length != 0) {
            msgTo.setToType(type);
            // Unequal lists are cut to the shorter, e.g. ids "1,2,3" with names "x,y" insert only
            // the pairs 1/x and 2/y.
            int upperBound = ids.length > names.length ? names.length : ids.length;
            for (int i = 0; i < upperBound; i++) {
                msgTo.setToId(ids[i]);
                msgTo.setToName(names[i]);
                msgTo.insert();
            }
        }
    }

    static void fillMembersFromCursor(List<Attachment> members, Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            // The mode is fixed before the loop: with an empty list every row becomes its own
            // Attachment, otherwise rows are merged into the given members.
            boolean isEmptyMembers = members.isEmpty();
            // unmapped is a separate list so matched members can be removed from it without
            // altering members, which means each existing member absorbs at most one row.
            List<Attachment> unmapped = new ArrayList<>(members);
            ModelAdapter adapter = FlowManager.getModelAdapter(MsgTosInfo.class);
            while (true) {
                MsgTosInfo msgTo = (MsgTosInfo) adapter.loadFromCursor(FlowCursor.from(cursor));
                Attachment info = new Attachment();
                info.companyId = msgTo.getCompanyId();
                if (isEmptyMembers) {
                    mergeRow(info, msgTo, false);
                    members.add(info);
                } else {
                    // Merge the row into the first not yet matched member of the same company
                    boolean mapped = false;
                    int i = 0;
                    int len = unmapped.size();
                    while (true) {
                        if (i >= len) {
                            break;
                        }
                        Attachment attachment = unmapped.get(i);
                        if (attachment.companyId.equals(info.companyId)) {
                            mergeRow(attachment, msgTo, true);
                            // For example, with members [A of company 7] and two company 7 rows of
                            // to-types 2 and 3, the first row merges into A and the second,
                            // finding A already removed, becomes a new Attachment.
                            unmapped.remove(i);
                            mapped = true;
                            break;
                        }
                        i++;
                    }
                    if (!mapped) {
                        mergeRow(info, msgTo, false);
                        members.add(info);
                    }
                }
                // The loop ends only when moveToNext fails; the cursor is not closed here.
                if (!cursor.moveToNext()) {
                    return;
                }
            }
        }
    }

    private static void mergeRow(Attachment info, MsgTosInfo msgTo, boolean needMerge) {
        switch (msgTo.getToType()) {
            case 1:
                // A company row sets companyFlag only on a fresh Attachment; during a merge the
                // existing flag is left as is.
                if (!needMerge) {
                    info.companyFlag = true;
                    return;
                }
                return;
            case 2:
                if (needMerge) {
                    // A null field is replaced by the row's value instead of being appended to.
                    info.type2Ids = info.type2Ids == null ? msgTo.getToId() : info.type2Ids + "," + msgTo.getToId();
                    info.type2Names = info.type2Names == null ? msgTo.getToName() : info.type2Names + "," + msgTo.getToName();
                    return;
                }
                info.type2Ids = msgTo.getToId();
                info.type2Names = msgTo.getToName();
                return;
            case 3:
                if (needMerge) {
                    info.type3Ids = info.type3Ids == null ? msgTo.getToId() : info.type3Ids + "," + msgTo.getToId();
                    info.type3Names = info.type3Names == null ? msgTo.getToName() : info.type3Names + "," + msgTo.getToName();
                    return;
                }
                info.type3Ids = msgTo.getToId();
                info.type3Names = msgTo.getToName();
                return;
            case 4:
                if (needMerge) {
                    info.type4Ids = info.type4Ids == null ? msgTo.getToId() : info.type4Ids + "," + msgTo.getToId();
                    info.type4Names = info.type4Names == null ? msgTo.getToName() : info.type4Names + "," + msgTo.getToName();
                    return;
                }
                info.type4Ids = msgTo.getToId();
                info.type4Names = msgTo.getToName();
                return;
            // Unknown to-types leave info unchanged, yet fillMembersFromCursor still adds the
            // fresh Attachment or counts the member as matched.
            default:
                return;
        }
    }
}
