/*
 * Holds a memo's title, note and description in private fields; note has a setter but no getter,
 * so once written it cannot be read from outside the class.
 */
package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

public class Memo {

    private String title = null;

    private String note = null;

    private String description = null;

    public Memo() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
