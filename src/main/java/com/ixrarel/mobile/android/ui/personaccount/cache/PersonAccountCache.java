package com.ixrarel.mobile.android.ui.personaccount.cache;

import android.content.Intent;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.util.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The account switch of the person-account screens, the workbench and the message list: the account switched to,
 * whether a switch runs, and the ids that their tracking events carry. Callers name its members in several forms
 * (saveAccount/switchTo/setCurrentAccount, isSwitching/isSwitchInProgress, getAid/getAccountId, clear/clearAccount,
 * getEventParam/getEventParam1, buildEditPwdIntent/getModifyPwdIntent/createIntent); each form hands on to one member.
 */
public final class PersonAccountCache {

    /** The account last switched to; null before any switch and after clear(). */
    private static LoginInfo account;

    /** True while a switch puts the account into the session. */
    private static boolean switching;

    /** The number of switch logins still running. */
    private static int runningSwitches;

    private PersonAccountCache() {
    }

    /**
     * Switches the session to the account: from now on the session's user and company are the account's, and the
     * app logs in as it (off the main thread, as the web page's switch does); the login's end (UI event 7 with the
     * account) takes the screens to the new company's main frame. A switch runs until its login returns.
     */
    public static synchronized void switchTo(final LoginInfo target) {
        if (target == null) {
            return;
        }
        switching = true;
        runningSwitches++;
        account = target;
        UserSession.getInstance().setCurrentAccount(target);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    IxrarelService.getInstance().login(Logger.tag("SWITCH_ACCOUNT"), target);
                } finally {
                    synchronized (PersonAccountCache.class) {
                        if (--runningSwitches == 0) {
                            switching = false;
                        }
                    }
                }
            }
        }, "account-switch").start();
    }

    public static void saveAccount(LoginInfo account) {
        switchTo(account);
    }

    public static void setCurrentAccount(LoginInfo account) {
        switchTo(account);
    }

    public static synchronized boolean isSwitching() {
        return switching;
    }

    public static boolean isSwitchInProgress() {
        return isSwitching();
    }

    /** Forgets the account switched to (its login was refused or it was logged out). */
    public static synchronized void clear() {
        account = null;
    }

    public static void clearAccount() {
        clear();
    }

    /** The id of the logged-in account ("aid" of the tracking events). */
    public static String getAid() {
        return UserSession.getInstance().getAccountId();
    }

    public static String getAccountId() {
        return getAid();
    }

    /** The company of the logged-in account, the first parameter of the switch events. */
    public static String getEventParam() {
        return UserSession.getInstance().getCompanyId();
    }

    public static String getEventParam1() {
        return getEventParam();
    }

    /** The parameters of the person-account page. */
    public static Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("aid", getAid());
        params.put("cid", getEventParam());
        return params;
    }

    /** The person-account page, where the password is changed; forced when a weak password must be changed. */
    public static Intent buildEditPwdIntent(boolean forced) {
        Intent intent = PageRouter.openPersonAccountPage();
        if (intent != null) {
            intent.putExtra("modifyPwd", true);
            intent.putExtra("forced", forced);
        }
        return intent;
    }

    public static Intent getModifyPwdIntent(boolean forced) {
        return buildEditPwdIntent(forced);
    }

    public static Intent createIntent(boolean forced) {
        return buildEditPwdIntent(forced);
    }
}
