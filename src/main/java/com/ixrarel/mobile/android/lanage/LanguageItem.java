/*
 * Immutable description of one language: a numeric id, a language code such as zh_CN, a short code
 * and a user-agent string, all set only through the constructor.
 */
package com.ixrarel.mobile.android.lanage;

import cn.dalderel.nuwa.Hack;

/**
 * 语言信息
 *
 */
public class LanguageItem {
    /**
     * 语言Id
     */
    private int id;

    /**
     * Language code,eg:zh_CN,zh_TW
     */
    private String language;

    /**
     * UA String
     */
    private String uaStr = "";

    /**
     * Short Language Code
     */
    private String shortStr;

    /**
     * 构造方法,须传入Id
     *
     * @param id id
     */
    public LanguageItem(int id, String language, String shortStr, String uaStr) {
        this.id = id;
        this.language = language;
        this.uaStr = uaStr;
        this.shortStr = shortStr;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getUaStr() {
        return uaStr;
    }

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getShortStr() {
        return shortStr;
    }

    /**
     * Prints the fields in the order id, language (labelled lanage), uaStr, shortStr, for use in
     * log lines.
     */
    @Override public String toString() {
        return "Language{" +
            "id=" + id +
            ", lanage='" + language + '\'' +
            ", uaStr='" + uaStr + '\'' +
            ", shortStr='" + shortStr + '\'' +
            '}';
    }
}
