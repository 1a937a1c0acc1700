/*
 * An abstract organization node with load and enabled state, contact counts, level, status,
 * keywords and a contacts map. findContact looks up that map, and toString prints the state
 * fields.
 */
package com.ixrarel.mobile.android.model;

public abstract class OrgInfo extends AbstractEntry {
    public OrgInfo() {
        loaded = false;
        enabledState = 1;
        loadStatus = 0;
        ContactCount = 0;
        OnlineContactCount = 0;
        // Field initializers, including contacts = null, run before this body, so contacts ends up
        // as the new map.
        contacts = new OrderedMap();
    }

    public MessageBase findContact(String key) {
        // The stored value must be a MessageBase or the cast throws ClassCastException.
        return (MessageBase) contacts.get(key);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CEIMOrg");
        sb.append("{");
        // A separator is appended before LoadStatus, so the name stays apart from it.
        sb.append("Name=").append(name);
        sb.append(", LoadStatus=").append(loadStatus);
        // Prints ContactCount and OnlineContactCount. The lower-case contactCount and
        // onlineContactCount are separate fields that never appear here.
        sb.append(", ContactCount=").append(ContactCount);
        sb.append(", OnlineContactCount=").append(OnlineContactCount);
        sb.append(", Level=").append(level);
        sb.append(", Status=").append(status);
        sb.append(", Keywords='").append(keywords).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public boolean loaded = false;
    public short enabledState = 1;
    public short loadStatus = 0;
    public int ContactCount = 0;
    public int OnlineContactCount = 0;
    public short level = 1;
    public boolean enabled = false;
    public boolean hasChildren = false;
    public byte status = 1;
    public int order = 1;
    public String keywords = null;
    public OrderedMap contacts = null;

    public int contactCount;
    public String id;
    public int onlineContactCount;
}
