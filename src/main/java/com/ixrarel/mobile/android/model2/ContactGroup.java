package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * contacts starts null, not empty, so readers must check for null before iterating.
 */
public class ContactGroup {
    public String groupName = null;

    public ArrayList<Contact> contacts = null;

    public ContactGroup() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
