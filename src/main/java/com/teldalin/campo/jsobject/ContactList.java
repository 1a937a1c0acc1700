/*
 * Holder of a total count, starting at zero, and a list of ContacInfo entries.
 */
package com.teldalin.campo.jsobject;

import java.util.ArrayList;

public class ContactList {
    public int total = 0;
    public ArrayList<ContacInfo> contactlist;
}
