/*
 * Holder of a name and its list of PhoneInfo entries; the list starts null.
 */
package com.teldalin.campo.jsobject;

import java.util.ArrayList;

public class ContacInfo {
    public String name;
    public ArrayList<PhoneInfo> phonelist;
}
