/*
 * Keeps one process-wide registry of Page objects in a HashMap, filled at construction with the
 * default, plugin-test, preset and external pages. Keys come from pageKey: the group plus the page
 * name, or the group plus the file when the name is empty, so a later page with the same key
 * replaces the earlier entry. getTargetPage and findPage look pages up by rebuilding that key, and
 * the create and add methods put new pages into the same map.
 */
package com.teldalin.campo.page;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.page.preset.ExternalPages;
import com.teldalin.campo.page.preset.PresetPages;
import com.ixrarel.mobile.android.util.log.Logger;

import java.util.Collection;
import java.util.HashMap;

public class PageManager {
    // 默认不分组
    public static final Page DEFAULT_PAGE = new Page("", "index", "index.html");
    // 插件测试
    public static final Page PLUGIN_TEST_PAGE = new Page("plugintest", "index", "index.html");

    /**
     * Must stay below DEFAULT_PAGE and PLUGIN_TEST_PAGE: static fields are initialised in order,
     * and the constructor registers both, which would still be null if declared after this line.
     */
    private static PageManager INSTANCE = new PageManager();

    /**
     * Used as the log tag in getTargetPage.
     */
    public String appName = "Campo";

    private HashMap<String, Page> pages;

    private PageManager() {
        pages = new HashMap<>(10);
        registerPages();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static PageManager getInstance() {
        return INSTANCE;
    }

    private void registerPages() {
        // 注册Page
        registerPage(DEFAULT_PAGE);
        registerPage(PLUGIN_TEST_PAGE);

        // preset
        registerPage(PresetPages.DEPT_MANAGEMENT);
        registerPage(PresetPages.USER_DEPT_EDIT);
        registerPage(PresetPages.USER_TITLE_EDIT);
        registerPage(PresetPages.USER_PHONE_EDIT);
        registerPage(PresetPages.CERT_INDEX);
        registerPage(PresetPages.CERT_RESULT);
        registerPage(PresetPages.PAY_INDEX);
        registerPage(PresetPages.PAY_RESULT);
        registerPage(PresetPages.REGISTER);
        registerPage(PresetPages.CREATE_ENTERPRISE);
        registerPage(PresetPages.PASSWORD_VERIFY);
        registerPage(PresetPages.EDIT_COMPANY_NAME);
        registerPage(PresetPages.SELECT_REGION);
        registerPage(PresetPages.SELECT_INDUSTRY);
        registerPage(PresetPages.MINE);
        registerPage(PresetPages.ACCT_PHONE_EDIT);
        registerPage(PresetPages.ACCT_PHONE_UNBIND_MINE);
        registerPage(PresetPages.ACCT_PHONE_RESULT);
        registerPage(PresetPages.ACCT_PHONE_UNBIND_CREATE_ENTERPRISE);
        registerPage(PresetPages.PERSONAL_EMAIL_BIND);
        registerPage(PresetPages.PERSONAL_EMAIL_RESULT);
        registerPage(PresetPages.ENTERPRISE_EMAIL_BIND);
        registerPage(PresetPages.ENTERPRISE_EMAIL_RESULT);
        registerPage(PresetPages.JOIN);
        registerPage(PresetPages.REQUEST_LIST);
        registerPage(PresetPages.VIP_PRICE);
        registerPage(PresetPages.ENTERPRISE_DYNAMIC);
        registerPage(PresetPages.DETAIL_NEWS);
        registerPage(PresetPages.PORTAL_3001);

        // external
        registerPage(ExternalPages.HELP);
        registerPage(ExternalPages.INDUSTRY_CASE);
        registerPage(ExternalPages.INVITE_CONTACT);
        registerPage(ExternalPages.ADD_CONTACT);
        registerPage(ExternalPages.SECRECY_TREATY);
        registerPage(ExternalPages.SERVICE_TREATY);
    }

    /**
     * Unlike addPage, stores the page without checking for an empty group and name.
     */
    private void registerPage(Page page) {
        pages.put(pageKey(page.getGroup(), page.getName(), page.getFile()), page);
    }

    /**
     * The file defaults to "index.html" and matters only when the name is empty, e.g.
     * ("personalAccount", "", "mine.html") gives "personalAccount-mine.html", while
     * ("organization", "deptManagement", …) gives "organization-deptManagement".
     */
    private String pageKey(String group, String name, String file) {
        if (TextUtils.isEmpty(file)) {
            file = "index.html";
        }
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        if (TextUtils.isEmpty(group)) {
            group = "";
        }
        // 同一分组中以页面名作为键，无页面名时以文件作为键
        if (TextUtils.isEmpty(name)) {
            return String.format("%s-%s", group, file);
        }
        return String.format("%s-%s", group, name);
    }

    /**
     * Uses "index" and "index.html"; with an empty group the key is "-index", which replaces
     * DEFAULT_PAGE's entry, and the addPage result is not passed back.
     */
    public Page createDefaultPage(String group) {
        Page page = new Page(group, "index", "index.html");
        addPage(page);
        return page;
    }

    public Page createPage(String group, String name, String file) {
        Page page = new Page(group, name, file);
        addPage(page);
        return page;
    }

    public Page createPageByName(String name, String file) {
        Page page = new Page(null, name, file);
        addPage(page);
        return page;
    }

    /**
     * An empty group returns DEFAULT_PAGE without a map lookup, whatever the name and file;
     * otherwise the result is null when no page has that key.
     */
    public Page getTargetPage(String group, String name, String file) {
        Logger.d(appName,"Get target page: " + group + "  " + file);
        if (TextUtils.isEmpty(group)) {
            return DEFAULT_PAGE;
        }
        return pages.get(pageKey(group, name, file));
    }

    /**
     * Builds the key with an empty group, e.g. "help" becomes "-help", so it finds only pages
     * registered without a group, such as the external pages.
     */
    public Page findPage(String pageName) {
        return pages.get(pageKey(null, pageName, null));
    }

    /**
     * Rejects a page whose group and name are both empty and returns false; a Page never holds
     * null, so these checks test for "".
     */
    public boolean addPage(Page page) {
        boolean success = true;
        if (TextUtils.isEmpty(page.getGroup()) && TextUtils.isEmpty(page.getName())) {
            success = false;
        } else {
            pages.put(pageKey(page.getGroup(), page.getName(), page.getFile()), page);
        }
        return success;
    }

    /**
     * Returns true for any non-empty map, even when addPage rejects some of its pages; the map's
     * own keys are ignored, and each page is keyed again by pageKey.
     */
    public boolean addPages(HashMap<String, Page> map) {
        boolean success = true;
        if (map == null || map.isEmpty()) {
            success = false;
        } else {
            Collection<Page> pages = map.values();
            for (Page page : pages) {
                addPage(page);
            }
        }
        return success;
    }
}
