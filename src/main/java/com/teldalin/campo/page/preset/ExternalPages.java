/*
 * Defines pages with no group whose file is an absolute URL, so getFullPath returns the URL
 * unchanged and PageManager keys each one as "-" plus its name, e.g. "-help".
 */
package com.teldalin.campo.page.preset;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.page.Page;

public class ExternalPages {
    /**
     * These fields are not final, so reassigning one after PageManager has registered it leaves
     * the registry holding the old Page.
     */
    public static Page HELP = new Page(null, "help", "http://m.vendor.example/help/help.html");
    public static Page INDUSTRY_CASE = new Page(null, "industryCase", "http://m.vendor.example/help/hangyeanli.htm");
    public static Page INVITE_CONTACT = new Page(null, "inviteContact", "https://web.vendor.example/user/mobile/invite.html");
    public static Page SERVICE_TREATY = new Page(null, "serviceTreaty", "http://www.vendor.example/register/serve_treaty.html");
    public static Page SECRECY_TREATY = new Page(null, "secrecyTreaty", "http://www.vendor.example/register/secrecy_treaty.html");
    public static Page ADD_CONTACT = new Page(null, "addContact", "https://web.vendor.example/sysmng/invite/mobile/fromInput.do");

    public ExternalPages() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
