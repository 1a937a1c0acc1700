/*
 * An abstract company organization that holds keyed maps of departments, roles, staff and members,
 * plus settings, a profile and the software edition. Look-ups read one map and cast the stored
 * value to the expected type. The edition checks read the edition object's raw number.
 */
package com.ixrarel.mobile.android.model;

import java.util.ArrayList;

public abstract class CompanyInfo extends OrgInfo {

    public CompanyInfo() {
        // Field initializers such as edition = null and departments = null run before this body,
        // so the objects made here are the ones kept.
        edition = new SoftwareEditionInfo();
        departments = new OrderedMap();
        roles = new OrderedMap();
        staff = new OrderedMap();
        settings = new CompanySettings();
        members = new OrderedMap();
    }

    private SoftwareEditionInfo edition = null;

    public SoftwareEditionInfo getEdition() {
        return edition;
    }

    public void setEdition(SoftwareEditionInfo edtion) {
        this.edition = edtion;
    }

    public boolean isEditionActive() {
        // Reads the raw edition number. The base SoftwareEditionInfo made by the constructor
        // reports 0, so a new company is inactive until setEdition supplies, for example, a basic
        // (1) or enterprise (2) edition. Throws NullPointerException if edition was set to null.
        return (edition.getSoftwareEdition() != 0);
    }

    public boolean isEnterpriseEdition() {
        // Uses the raw number, not resolveEdition, so an activated enterprise edition (which
        // resolves to 3) still counts here.
        return edition.getSoftwareEdition() == 2;
    }

    public TreeNode findRole(String code) {
        // The cast throws ClassCastException if the value stored under code isn't a TreeNode.
        return (TreeNode) roles.get(code);
    }

    public String code2 = null;
    public String companyName;
    public String orgVersion = null;
    public String shortName = null;
    public int userCount = 0;
    public int titleCount = 0;
    public OrderedMap departments = null;
    public OrderedMap roles = null;
    public OrderedMap staff = null;
    public int maxLevel = -1;
    public CompanySettings settings;
    public ProfileInfo profile = new ProfileInfo();

    public String toString() {
        // Shows name, code2, orgVersion, shortName and titleCount only.
        final StringBuilder sb = new StringBuilder();
        sb.append("CEIMCompany");
        sb.append("{");
        sb.append("Name=").append(name);
        sb.append("Code='").append(code2).append('\'');
        sb.append(", OrgVersion='").append(orgVersion).append('\'');
        sb.append(", ShortName='").append(shortName).append('\'');
        sb.append(", TitleCount=").append(titleCount);
        sb.append("} ");
        return sb.toString();
    }

    /** The member under the user id. */
    public MessageBase getMember(String uid) {
        return members == null ? null : (MessageBase) members.get(uid);
    }

    public MessageBase findMember(String uid) {
        return getMember(uid);
    }

    public MessageBase findUser(String uid) {
        return getMember(uid);
    }

    /** The department node under the id. */
    public TreeNode findNode(String deptId) {
        // As with findRole, the stored value must be a TreeNode or the cast throws.
        return (TreeNode) departments.get(deptId);
    }

    /** The members in order. */
    public ArrayList<Object> toList() {
        // A null members map gives a new empty list rather than null.
        return members == null ? new ArrayList<Object>() : members.toList();
    }

    public CompanyInfo company;
    public String count;
    public String data;
    public String description;
    public String key;
    public String memberRoster;
    public OrderedMap members;
    public String name2;
    public String orgKey;
    public String rootNode;
    public long time;
}
