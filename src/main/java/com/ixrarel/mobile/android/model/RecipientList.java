package com.ixrarel.mobile.android.model;

import java.util.ArrayList;

/**
 * Who a broadcast goes to: its recipient scopes (one Attachment each: a company's users, depts,
 * groups, titles, roles) and, once worked out, the members that they name.
 */
public class RecipientList {
    public ArrayList<Attachment> attachments = new ArrayList<Attachment>();
    public ArrayList<Object> resolved = null;
}
