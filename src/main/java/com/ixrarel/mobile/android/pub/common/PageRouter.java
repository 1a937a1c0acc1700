/*
 * Builds Android Intents for the app's screens from page keys, preset Page objects and parameter
 * maps, mostly by handing them to LinkRouter.openPage. openPage looks up a RedirectConfig for a
 * key, then picks a hybrid page from the module's local cache config or its preset pages, and
 * falls back to the not-found intent when a lookup fails. When a createTask flag is true, some
 * paths also start the activity with the given Context as well as returning the intent. It also
 * resolves web page URLs through the WebModule registered for a page's group, and encodes message
 * thumbnails as Base64 strings. The class has no fields; all state it reads lives in singletons
 * such as UrlConfigManager, PageManager and UserSession.
 */
package com.ixrarel.mobile.android.pub.common;

import com.ixrarel.mobile.android.ui.login.activity.About;
import com.ixrarel.mobile.android.ui.login.activity.FeedbackActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldalin.campo.WebModule;
import com.teldalin.campo.WebModuleRegistry;
import com.teldalin.campo.WebUrlUtils;
import com.teldalin.campo.page.Page;
import com.teldalin.campo.page.PageManager;
import com.teldalin.campo.page.preset.ExternalPages;
import com.teldalin.campo.page.preset.PresetPages;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.model.RedirectConfig;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.android.ui.mgt.register.WapActivity;
import com.ixrarel.mobile.android.ui.personaccount.cache.PersonAccountCache;
import com.ixrarel.mobile.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class PageRouter {

    /**
     * Takes the page's group as the module name and resolves the base URL, then lets that module
     * append its common parameters; if that step throws, the error is logged and the untransformed
     * URL is returned.
     */
    public static String resolveUrl(Page page) {
        String module = page.getGroup();
        String url = WebUrlUtils.resolvePageUrl(page);
        try {
            url = transformUrl(module, url);
        } catch (Exception e) {
            Logger.error(e);
        }

        return url;
    }

    /**
     * If no module is registered under the name, the URL comes back unchanged.
     */
    private static String transformUrl(String module, String url) {
        WebModule mgr = WebModuleRegistry.getModule(module);
        if (mgr != null) {
            url = mgr.appendCommonParams(url);
        }

        return url;
    }

    /**
     * A null key gives the not-found intent without starting it; a key with no RedirectConfig goes
     * to openDefaultPage, which starts the activity only when createTask is true. The extra params
     * are passed on to LinkRouter or appended to the wap URL.
     */
    public static Intent openPage(Context context, String key, boolean createTask, Bundle bundle, String... params) {
        Intent intent = null;
        if (key == null) {

            intent = WebModule.createNotFoundIntent(context);

        } else {
            Logger.debug("redirect page for key = %s ", key);

            // Redirect entries are read from the URL config held by the UrlConfigManager
            // singleton, keyed by page key.
            RedirectConfig redirectConfig = UrlConfigManager.getInstance().getUrlConfig().getRedirectConfig(key);
            if (redirectConfig == null) {
                // default -> index
                Logger.warn(" redirectConfig not found , add pageKey in campo_url.json file ");
                intent = openDefaultPage(context, createTask);

            } else if ("".equals(redirectConfig.getType())) {

                // hybrid的话再分两种情况

                String hybrid = redirectConfig.getValue();
                WebModule module = WebModuleRegistry.getModule(hybrid);
                // An unregistered module name in the config value is treated like a missing page.
                if (module == null) {

                    intent = openDefaultPage(context, createTask);
                } else {

                    // 从本地文件夹获取地址
                    String path = module.getCacheConfig().getRelativeUrl(key);

                    // An empty relative path means the module's cache config has no local copy for
                    // this key, so the module's preset page for the key is tried next.
                    if (TextUtils.isEmpty(path)) {

                        // 从preset中获取
                        Page pageCreated = module.getPageByKey(key);
                        if (pageCreated == null) {
                            // 跳转到 默认 page

                            intent = openDefaultPage(context, createTask);
                        } else {
                            intent = LinkRouter.openPage(context, pageCreated, true, createTask, params);
                        }
                    } else {
                        // 直接以外部模版的形式创建一个page
                        Page page = PageManager.getInstance().createPage(hybrid, key, path);
                        // A page built from the local path is opened the same way as a preset one,
                        // with createTask passed through.
                        intent = LinkRouter.openPage(context, page, true, createTask, params);
                    }
                }

            } else {
                if ("".equals(redirectConfig.getType())) {

                    // wap 的话直接拿到地址跳转

                    String wap = "";
                    try {
                        // The params are appended to the configured URL; if appending throws, the
                        // raw configured value is used so the page still opens.
                        wap = WebUrlUtils.appendParams(redirectConfig.getValue(), params);
                    } catch (Exception e) {
                        wap = redirectConfig.getValue();
                        Logger.error(e);
                    }
                    // The page is registered under the key before the intent carries that same key
                    // as the "pageKey" extra.
                    PageManager.getInstance().createPageByName(key, wap);

                    intent = new Intent(context, WapActivity.class);
                    intent.putExtra("pageKey", key);

                    if (bundle != null) {
                        intent.putExtra("pagebundle", bundle);
                        Logger.debug("redirect  wap page  ---> pageKey=%s  bundle=%s", key, bundle.toString());
                    } else {
                        Logger.debug("redirect  wap page  ---> pageKey=%s ", key);

                    }

                    // With createTask false, the intent is returned without being started.
                    if (!createTask) {
                        return intent;
                    }
                    context.startActivity(intent);
                }
                // default -> index
                intent = WebModule.createNotFoundIntent(context);
            }
        }
        return intent;
    }

    /**
     * Returns the not-found intent, starting it only when createTask is true, so callers get the
     * intent in both cases.
     */
    private static Intent openDefaultPage(Context context, boolean createTask) {
        Intent intent = WebModule.createNotFoundIntent(context);
        if (createTask) {
            context.startActivity(intent);
        }
        return intent;
    }

    /**
     * A null or nonexistent path gives an avatar built from the initials of msg.name on a colour
     * picked from msg.code, so msg must be non-null then; otherwise the file is decoded. Returns
     * the Base64 text, or an empty string when no bitmap was produced.
     */
    public static String encodeThumbnail(String path, MessageBase msg) {
        Bitmap bitmap = null;
        File file = null;
        if (path != null) {
            file = new File(path);
        }
        if (file == null || !(file.exists())) {

            String nameShort = CommonUtils.getShortInitials(msg.name);
            int background = BitmapCache.pickColor(msg.code);
            BitmapDrawable portraitDrawable = (BitmapDrawable) CommonUtils.getAvatarDrawable(AppHelper.getApplication(),
                    nameShort, background, 1);
            bitmap = portraitDrawable.getBitmap();
        } else {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                // FileNotFoundException is still caught here because the file can vanish between
                // the exists check and the open.
                bitmap = BitmapHelper.decodeStream(in, 1); // 缩略图
            } catch (FileNotFoundException e) {
                Logger.error(e);
            } finally {
                // The stream is closed whether decoding succeeded or the open failed; in stays
                // null in the latter case.
                IoUtils.closeQuietly(in);
            }
        }

        // Stays empty when the file could not be opened or decoded.
        String imgString = "";
        if (bitmap != null) {
            imgString = Base64Codec.encodeBitmap(bitmap);
            // The bitmap is recycled right after encoding since nothing uses it afterwards; the
            // isRecycled check avoids recycling twice.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return imgString;
    }

    public static void openPermissionPage(Context context) {
        // The permission level from AppUtils.level goes in as a "perm=" param, and createTask true
        // means the activity is started, not just built.
        String perm = String.format("perm=%s", AppUtils.level);
        openPage(context, PresetPages.DEPT_MANAGEMENT.getName(), true, null, perm);
    }

    /**
     * The intent is built but not started (createTask false); the "transFlag" extra is added only
     * when LinkRouter returned an intent.
     */
    public static Intent openDeptContact(Context context, String deptId, String contactId) {

        Intent intent = LinkRouter.openPage(context, PresetPages.USER_DEPT_EDIT, true, false,
                String.format("deptid=%s", deptId), String.format("contactid=%s", contactId));
        if (intent != null) {
            intent.putExtra("transFlag", "0");
        }

        return intent;
    }

    /**
     * Same as openDeptContact, but for the title edit page with a "titleid=" param.
     */
    public static Intent openTitleContact(Context context, String titleId, String contactId) {

        Intent intent = LinkRouter.openPage(context, PresetPages.USER_TITLE_EDIT, true, false,
                String.format("titleid=%s", titleId), String.format("contactid=%s", contactId));
        if (intent != null) {
            intent.putExtra("transFlag", "0");
        }

        return intent;
    }

    public static Intent openGroupContact(Context context, String groupId, String contactId) {
        // Same pattern for the phone edit page; the intent is returned unstarted with "transFlag"
        // set to "0".
        Intent intent = LinkRouter.openPage(context, PresetPages.USER_PHONE_EDIT, true, false,
                String.format("", groupId), String.format("contactid=%s", contactId));
        if (intent != null) {
            intent.putExtra("transFlag", "0");
        }

        return intent;
    }

    /**
     * 打开绑定邮箱
     */
    public static boolean openEmailBindPage(Context context) {
        // Returns true only when the LinkRouter call did not throw; the intent it returns is
        // ignored because createTask true starts it.
        boolean flag = false;
        try {
            LinkRouter.openPage(context, PresetPages.ENTERPRISE_EMAIL_BIND, true, true);

            flag = true;
        } catch (Exception e) {
            Logger.error(e);
        }

        return flag;
    }

    /**
     * 打开邮箱
     */
    public static boolean openEmailPage(Context context, String email) {

        boolean flag = false;
        try {
            // The email is formatted as given, so a null email becomes the text "email=null".
            LinkRouter.openPage(context, PresetPages.ENTERPRISE_EMAIL_RESULT, true, true, String.format("email=%s", email));

            flag = true;
        } catch (Exception e) {
            Logger.error(e);
        }

        return flag;
    }

    /**
     * 打开UID页面
     */

    public static boolean openUidPage(Context context) {

        boolean flag = false;
        try {

            // A null or empty uid is replaced with "", so the param reads "newUid=" rather than
            // "newUid=null".
            String newUid = TextUtils.isEmpty(UserSession.getInstance().getNewUid()) ? ""
                    : UserSession.getInstance().getNewUid();
            LinkRouter.openPage(context, PresetPages.PERSONAL_EMAIL_BIND, true, true, String.format("newUid=%s", newUid));
            flag = true;
        } catch (Exception e) {
            Logger.error(e);
        }

        return flag;
    }

    /**
     * Opens the personal email result page, passing basePath as the "email=" param along with the
     * current uid; true means no exception was thrown.
     */
    public static boolean openHybridUrl(Context context, String basePath) {

        boolean flag = false;
        try {

            String newUid = TextUtils.isEmpty(UserSession.getInstance().getNewUid()) ? ""
                    : UserSession.getInstance().getNewUid();
            LinkRouter.openPage(context, PresetPages.PERSONAL_EMAIL_RESULT, true, true, String.format("newUid=%s", newUid),
                    String.format("email=%s", basePath));
            flag = true;
        } catch (Exception e) {
            Logger.error(e);
        }

        return flag;
    }

    /**
     * 回到主页面
     */

    public static void openHomePage(Context context) {

        // Starts the PORTAL_3001 preset page directly.
        LinkRouter.openPage(context, PresetPages.PORTAL_3001, true, true);
    }

    /**
     * Input without the "hybrid" prefix is ignored. For "hybrid:abc/def", splitting on ':' gives
     * "hybrid" and "abc/def", and "abc/def" splits on '/' into two parts, so parsing goes on. With
     * no ':' part or no '/' in it, the home page is opened instead.
     */
    public static void openFeatureTwo(Context context, String namefeatrue) {
        if (TextUtils.isEmpty(namefeatrue) || !(namefeatrue.startsWith("hybrid")))
            return;

        // With more than one ':', as in "hybrid:a/b:c", only the text between the first and second
        // ':' is used.
        String[] version = namefeatrue.split(":");
        if (version.length <= 1) {
            openHomePage(context);
            return;
        }

        String versionSeco = version[1];
        String[] packageName = versionSeco.split("/");
        if (packageName.length <= 1) {
            openHomePage(context);
            return;
        }

        String moduleName = version[0]; // hybrid
        String subVersion = version[1];
        Page page = null;
        // The PORTAL_3333 preset is matched by its file value. Any other sub-path is looked up as
        // a variant of PORTAL_3001, which is also the fallback when no such page exists.
        if (subVersion.equals(PresetPages.PORTAL_3333.getFile())) {
            page = PresetPages.PORTAL_3333;
        } else {
            page = PageManager.getInstance().getTargetPage(moduleName, PresetPages.PORTAL_3001.getName(), subVersion);

            if (page == null) {
                page = PresetPages.PORTAL_3001;
            }
        }

        if (page != null) {
            LinkRouter.openPage(context, page, true, true);
        }
    }

    /**
     * Uses the application context and returns the intent unstarted, with the channel param.
     */
    public static Intent openMainPage() {

        return LinkRouter.openPage(AppHelper.getAppContext(), PresetPages.ENTERPRISE_DYNAMIC, true, false, buildChannelParam());
    }

    public static Intent openPageWithIds(String param1, String param2) {
        // If either id is empty, neither id is sent and only the channel param is passed.
        if (TextUtils.isEmpty(param1) || TextUtils.isEmpty(param2))
            return LinkRouter.openPage(AppHelper.getAppContext(), PresetPages.DETAIL_NEWS, true, false, buildChannelParam());
        param1 = "" + param1;
        param2 = "" + param2;
        // The ids follow the channel param as extra arguments, in the order given.
        return LinkRouter.openPage(AppHelper.getAppContext(), PresetPages.DETAIL_NEWS, true, false, buildChannelParam(),
                param1, param2);
    }

    public static Intent openSecondaryPage() {
        return LinkRouter.openPage(AppHelper.getAppContext(), PresetPages.VIP_PRICE, true, false,
                buildChannelParam());
    }

    public static Intent openSearchPage(Context context) {
        return LinkRouter.openPage(context, PresetPages.MOBILE_SEARCH, true, false, buildChannelParam());
    }

    private static String buildChannelParam() {
        return String.format("", "channelid", AppHelper.getChannelId());
    }

    /**
     * Each of these map-based openers passes the map through toParamArray and returns the intent
     * without starting it; a null map sends a null params array.
     */
    public static Intent openQueryPage(Context context, Map<String, String> params) {

        return LinkRouter.openPage(context, PresetPages.EDIT_COMPANY_NAME, true, false, toParamArray(params));
    }

    public static Intent openListPage(Context context, Map<String, String> params) {

        return LinkRouter.openPage(context, PresetPages.PASSWORD_VERIFY, true, false, toParamArray(params));
    }

    public static Intent openDetailPage(Context context, Map<String, String> params) {

        return LinkRouter.openPage(context, PresetPages.ACCT_PHONE_EDIT, true, false, toParamArray(params));
    }

    public static Intent openFormPage(Context context, Map<String, String> params) {

        return LinkRouter.openPage(context, PresetPages.REGISTER, true, false, toParamArray(params));
    }

    public static Intent openSettingsPage(Context context, Map<String, String> params) {

        return LinkRouter.openPage(context, PresetPages.ACCT_PHONE_UNBIND_MINE, true, false, toParamArray(params));
    }

    /**
     * Gives a null array for a null map and a zero-length one for an empty map, else one entry per
     * key. The entries follow the map's iteration order, which a HashMap leaves unspecified.
     */
    private static String[] toParamArray(Map<String, String> params) {

        String[] paramsArray = null;
        if (params == null) {
            paramsArray = null;
        } else {
            paramsArray = new String[params.size()];
            int i = 0;
            for (String key : params.keySet()) {

                paramsArray[i++] = String.format("", key, params.get(key));
            }
        }
        return paramsArray;
    }

    public static Intent openPersonAccountPage() {
        // The params come from PersonAccountCache, so this page shows whatever that cache holds
        // when it is called.
        Map<String, String> map = PersonAccountCache.getParams();
        return LinkRouter.openPage(AppHelper.getAppContext(), PresetPages.JOIN, true, false,
                toParamArray(map));
    }

    /**
     * entry must be non-null. loginType goes through String.valueOf, and the channel id comes from
     * AppHelper.
     */
    public static Intent openUserInfoPage(LoginInfo entry) {

        String channel = AppHelper.getChannelId();

        Map<String, String> params = new HashMap<String, String>();
        params.put("newUid", entry.loginId);
        params.put("loginType", String.valueOf(entry.loginType));
        params.put("channelid", channel);

        return LinkRouter.openPage(AppHelper.getAppContext(), PresetPages.MINE, true, false,
                toParamArray(params));
    }

    /** The page that creates a company, for the account logged in now. */
    public static Intent createCompanyIntent() {
        // Same cached params as openPersonAccountPage but for CREATE_ENTERPRISE; the intent is
        // returned unstarted.
        return LinkRouter.openPage(AppHelper.getAppContext(), PresetPages.CREATE_ENTERPRISE, true, false,
                toParamArray(PersonAccountCache.getParams()));
    }

    /** The page that creates a company for the personal account entry (its id and login type, as openUserInfoPage passes them). */
    public static Intent createCompanyIntentFor(LoginInfo entry) {
        // Builds the same three-key map as openUserInfoPage, so both pages receive identical
        // params for a given entry.
        Map<String, String> params = new HashMap<String, String>();
        params.put("newUid", entry.loginId);
        params.put("loginType", String.valueOf(entry.loginType));
        params.put("channelid", AppHelper.getChannelId());
        return LinkRouter.openPage(AppHelper.getAppContext(), PresetPages.CREATE_ENTERPRISE, true, false,
                toParamArray(params));
    }

    /**
     * No extras are set, and the caller must start the returned intent.
     */
    public static Intent openFeedbackPage(Context ctx) {

        // The feedback screen of the app (the web module has no such page).
        return new Intent(ctx, FeedbackActivity.class);

    }

    public static Intent openBrowserPage(Context context) {
        // Goes through openPage with createTask false and no params, so nothing is started; if the
        // HELP key has no redirect entry, the not-found intent comes back.
        return openPage(context, ExternalPages.HELP.getName(), false, null);
    }

    /**
     * Carries no extras; starting it is left to the caller.
     */
    public static Intent openAboutPage(Context context) {
        // The about screen of the app (the web module has no such page).
        return new Intent(context, About.class);
    }
}
