/*
 * Like ContactList, but its list holds ContactSaveInfo records; total starts at zero.
 */
package com.teldalin.campo.jsobject;

import java.util.ArrayList;

public class ContactListByKeys {
    public int total = 0;
    public ArrayList<ContactSaveInfo> contactlist;
}
