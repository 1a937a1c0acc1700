package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * One section of contacts grouped under letter. The list starts null.
 */
public class ContactSection {
    public String letter = null;

    public ArrayList<Contact> contacts = null;

    public ContactSection() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
