/*
 * Holds two ReportItem lists, contacts and favorites, both null until assigned; this class is not
 * deep-copyable.
 */
package com.ixrarel.mobile.android.model2;

import java.util.ArrayList;

public class ContactGroups {

    public ContactGroups() {
    }

    public ArrayList<ReportItem> contacts = null;

    public ArrayList<ReportItem> favorites = null;

}
