/*
 * Mutable holder for one bulletin's label, name, body, url and subject, each read and written only
 * through its getter and setter.
 */
package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

/**
 * 公告
 *
 */
public class Bulletin {

    /**
     * Unlike the other fields it has no explicit initializer, but as a field it still starts null.
     */
    private String label;

    private String name = null;

    private String body = null;

    private String url = null;

    private String subject = null;

    /**
     * Leaves every field null until a setter fills it.
     */
    public Bulletin() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
