/*
 * A titled section that holds an attachment list and an entry list. The constructor creates both
 * lists, while list and members stay null until assigned.
 */
package com.ixrarel.mobile.android.model;

import java.util.ArrayList;

public class ConfigSection extends BaseBean {
    public String title = null;
    public String subtitle = null;
    public ArrayList<Attachment> sections = null;
    public ArrayList<AbstractEntry> entries = null;

    public ConfigSection() {
        sections = new ArrayList<Attachment>();
        entries = new ArrayList<AbstractEntry>();
    }

    public ArrayList<Attachment> list;
    public ArrayList<AbstractEntry> members;
    public String msgType;
}
