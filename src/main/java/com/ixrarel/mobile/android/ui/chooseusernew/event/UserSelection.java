/*
 * Carries the result of a contact-picking session: a list of chosen user strings and the choice
 * type. One constructor takes a ready list, and the other wraps a single user in a new list.
 * getUsers never returns null, because a null list is replaced by a new empty one.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.event;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;
import java.util.List;

public class UserSelection {

    private List<String> users;
    private byte type;

    public UserSelection(List<String> users, byte type) {
        this.users = users;
        this.type = type;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public UserSelection(String singleUser, byte type) {
        this.users = new ArrayList<>();
        this.users.add(singleUser);
        this.type = type;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<String> getUsers() {
        // A null list passed to the list constructor is seen by callers as a new empty list, so
        // they need no null check.
        return users == null ? new ArrayList<String>() : users;
    }

    public byte getType() {
        return type;
    }
}
