/*
 * Holds a contact's name, its list of labelled items and an optional detail record, and formats
 * them all into one line of text.
 */
package com.ixrarel.mobile.android.ac.contact.model;

import java.util.ArrayList;

public class ContactCard {

    private String name = null;

    private ArrayList<ContactItem> entries = null;

    private ContactDetail detail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ContactItem> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<ContactItem> entries) {
        this.entries = entries;
    }

    public ContactDetail getDetail() {
        return detail;
    }

    public void setDetail(ContactDetail detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        StringBuffer cardStr = new StringBuffer();
        cardStr.append("name=" + this.getName());

        if (entries != null) {
            for (ContactItem entry : entries) {
                // Each item adds " label=value", so name A with one item labelled tel and valued 1
                // prints "name=A tel=1". The item's key, unit, time and type are not printed.
                cardStr.append(" " + entry.getLabel() + "=" + entry.getValue());
            }
        }

        if (detail != null) {
            // The detail fields follow directly; each one starts with its own leading space.
            cardStr.append(detail.toString());
        }

        return cardStr.toString();
    }
}
