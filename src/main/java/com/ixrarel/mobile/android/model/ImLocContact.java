/*
 * A contact model on MessageBase whose constructor sets type 8, adding account, department, org,
 * presence and search fields. Its toString labels inherited fields with contact terms: title as
 * JID, body as Account, subject as Mobile, count as OnlineStatus and so on. It casts major, minor,
 * kind and flags to int as it prints them.
 */
package com.ixrarel.mobile.android.model;

public class ImLocContact extends MessageBase {
    public ImLocContact() {
        type = 8;
    }

    @Override
    public String toString() {
        // Ends with the class, hashCode() and super.toString(), so the text also carries whatever
        // MessageBase prints for itself.
        return "CEIMLocContact [JID=" + title + ", Account=" + body + ", Mobile=" + subject + ", OnlineStatus=" + count + ", UdefOnlineStatus=" + url + ", LoginType=" + (int) major + ", LoginMobileType="
                + (int) minor + ", Status=" + (int) kind + ", PushStatus=" + (int) flags + ", FOrder=" + position + ", FUdefOrder=" + level + ", PhotoName=" + label + ", ParttimeDeptList=" + first
                + ", ParttimeTitleList=" + last + ", Keywords=" + token + ", Signature=" + key + ", msgSyncFlag=" + done + ", GroupList=" + items + ", Title=" + owner + ", Dept=" + parent
                + ", Company=" + sender + ", ObjID=" + objId + ", Type=" + type + ", Name=" + name + ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + ", toString()=" + super.toString()
                + "]";
    }

    public String account;
    public String accountId;
    public String accountName;
    public String department;
    public ImFileMessage fileMessage;
    public int floorOrder;
    public String group;
    public String imId;
    public OrgEntry imageMessage;
    public String initial;
    public String items;
    public String objId;
    public ImSettings org;
    public String positionName;
    public int presence;
    public String searchKey;
    public String sessor;
    public int sortIndex;
    public String unit;
    public String userName;
}
