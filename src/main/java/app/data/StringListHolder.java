/*
 * Holds an int count beside a string list; the list starts empty and count starts at 0.
 */
package app.data;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class StringListHolder {
    public int count;
    public ArrayList<String> items = null;

    public StringListHolder() {
        this.items = new ArrayList<String>();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
