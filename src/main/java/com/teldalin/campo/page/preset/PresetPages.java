/*
 * Declares the built-in pages as constants, each tagged by the group string given first.
 * PageManager keys each registered one by group and name, or by group and file where the name is
 * "".
 */
package com.teldalin.campo.page.preset;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.page.Page;

public class PresetPages {
    /**
     * Named pages in one group get distinct keys such as "organization-deptManagement", so their
     * file names need not be unique.
     */
    public static final Page DEPT_MANAGEMENT = new Page("organization", "deptManagement", "org-manage.html");
    public static final Page USER_DEPT_EDIT = new Page("organization", "userDeptEdit", "org-adjust.html");
    public static final Page USER_TITLE_EDIT = new Page("organization", "userTitleEdit", "job-list.html");
    public static final Page USER_PHONE_EDIT = new Page("organization", "userPhoneEdit", "phone-unbind.html");

    public static final Page CERT_INDEX = new Page("corpCert", "certIndex", "index.html");
    public static final Page CERT_RESULT = new Page("corpCert", "certResult", "result.html");

    /**
     * Same file but different names: the keys "128-payIndex" and "128-payResult" differ, yet
     * getFullPath gives "128/index.html" for both.
     */
    public static final Page PAY_INDEX = new Page("128", "payIndex", "index.html");
    public static final Page PAY_RESULT = new Page("128", "payResult", "index.html");

    public static final Page REGISTER = new Page("personalAccount", "register", "register.html");
    public static final Page JOIN = new Page("personalAccount", "join", "join.html");
    public static final Page REQUEST_LIST = new Page("personalAccount", "requestList", "requestList.html");
    /**
     * An empty name makes the file the key, here "personalAccount-createEnterprise.html"; for
     * pages like this the file must stay unique within the group, or one registration replaces
     * another.
     */
    public static final Page CREATE_ENTERPRISE = new Page("personalAccount", "", "createEnterprise.html");
    public static final Page PASSWORD_VERIFY = new Page("personalAccount", "", "password-verify.html");

    // 编辑企业名称
    public static final Page EDIT_COMPANY_NAME = new Page("personalAccount", "editCompanyName", "myEnterprise.html");
    // 选择所在地
    public static final Page SELECT_REGION = new Page("personalAccount", "", "select-region.html");
    // 选择行业
    public static final Page SELECT_INDUSTRY = new Page("personalAccount", "", "select-industry.html");
    /**
     * Also keyed by file, e.g. "personalAccount-mine.html"; findPage cannot reach these, since it
     * builds only group-less keys.
     */
    public static final Page MINE = new Page("personalAccount", "", "mine.html");
    public static final Page ACCT_PHONE_EDIT = new Page("personalAccount", "", "acctPhone-edit-phNum.html");
    public static final Page ACCT_PHONE_UNBIND_MINE = new Page("personalAccount", "", "acctPhone-unbindPhone-mine.html");
    public static final Page ACCT_PHONE_RESULT = new Page("personalAccount", "", "acctPhone-result.html");
    public static final Page ACCT_PHONE_UNBIND_CREATE_ENTERPRISE = new Page("personalAccount", "", "acctPhone-unbindPhone-createEnterprise.html");
    // 编辑个人邮箱
    public static final Page PERSONAL_EMAIL_BIND = new Page("personalAccount", "personalEmailBind", "editPersonalEmail-bind.html");
    public static final Page PERSONAL_EMAIL_RESULT = new Page("personalAccount", "personalEmailResult", "editPersonalEmail-result.html");
    // 编辑企业邮箱
    public static final Page ENTERPRISE_EMAIL_BIND = new Page("personalAccount", "enterpriseEmailBind", "editEnterpriseEmail-bind.html");
    public static final Page ENTERPRISE_EMAIL_RESULT = new Page("personalAccount", "enterpriseEmailResult", "editEnterpriseEmail-result.html");

    /**
     * Key "vip-pages-price.html", full path "vip/pages-price.html".
     */
    public static final Page VIP_PRICE = new Page("vip", "", "pages-price.html");

    /**
     * String.valueOf(3000) yields "3000", so both pages share group "3000" and are told apart by
     * name.
     */
    public static final Page DETAIL_NEWS = new Page(String.valueOf(3000), "detailNews", "detailNews.html");
    public static final Page ENTERPRISE_DYNAMIC = new Page(String.valueOf(3000), "enterpriseDynamic", "index.html");
    /**
     * Group "3001" with name "index" gives the key "3001-index", the same key
     * PageManager.createDefaultPage("3001") would produce, which would replace this entry.
     */
    public static final Page PORTAL_3001 = new Page(String.valueOf(3001), "index", "index.html");

    /**
     * String.valueOf on a String returns the same text, so the group is "MobileSearch" and the key
     * is "MobileSearch-index".
     */
    public static final Page MOBILE_SEARCH = new Page(String.valueOf("MobileSearch"), "index", "index.html");
    public static final Page PORTAL_3333 = new Page("3333", "index", "index.html");

    public PresetPages() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
