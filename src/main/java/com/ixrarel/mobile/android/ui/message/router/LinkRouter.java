package com.ixrarel.mobile.android.ui.message.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.teldalin.campo.WebModule;
import com.teldalin.campo.WebModuleRegistry;
import com.teldalin.campo.WebUrlUtils;
import com.teldalin.campo.page.Page;
import com.teldalin.campo.page.RedirectBundle;
import com.ixrarel.mobile.android.config.link.DeepLinkData;
import com.ixrarel.mobile.android.model.AvatarInfo;
import com.ixrarel.mobile.android.model.ContactInfo;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.FriendApplyItem;
import com.ixrarel.mobile.android.model.GroupEntry;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImRemoteContact;
import com.ixrarel.mobile.android.model.TreeItem;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupCreateActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupValidateListActivity;
import com.ixrarel.mobile.android.ui.message.activity.BroadInfo;
import com.ixrarel.mobile.android.ui.message.activity.SysInfo;
import com.ixrarel.mobile.android.ui.message.activity.UnionInfo;
import com.ixrarel.mobile.android.util.log.Logger;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the screen that a link names. A link (DeepLinkData.url: a notice's, a push message's, an
 * ad's, a QR code's or a web page's) is one of
 * <ul>
 * <li>native://module/path?id=... : a screen of the app, through MessageRouter's routes; the screen
 * reads router_modeulid (module), router_path (path) and the query's values from its intent;</li>
 * <li>hybrid://moduleId/page.html?query : a page of a web module in the web container;</li>
 * <li>campo://pageKey : a page named in the URL settings' redirects (PageRouter);</li>
 * <li>http(s)://... : a web page in the web container.</li>
 * </ul>
 * DeepLinkData.attr ("key=value&...") adds to the page's parameters.
 */
public class LinkRouter {

    private static final LinkRouter INSTANCE = new LinkRouter();

    /** The web container's module of plain web pages (the search's "wap" links). */
    private static final String WAP_MODULE = "wap";

    public static LinkRouter getInstance() {
        return INSTANCE;
    }

    private LinkRouter() {
        MessageRouter router = MessageRouter.getInstance();
        router.register("chat/suc", ChatActivity.class);
        router.register("chat/muc", ChatActivity.class);
        router.register("group/chat", JGGroupChatActivity.class);
        router.register("group/create", JGGroupCreateActivity.class);
        router.register("group/validate", JGGroupValidateListActivity.class);
        router.register("broad/info", BroadInfo.class);
        router.register("union/info", UnionInfo.class);
        router.register("sysmsg/info", SysInfo.class);
        router.register("notice/info", SysInfo.class);
        router.register("worklog/myDetail", com.ui.worklog.MainActivity.class);
        router.register("worklog/otherDetail", com.ui.worklog.MainActivity.class);
    }

    /**
     * What a chat route's path opens: 1 a single chat, 2 a group room, 0 neither.
     */
    public int getRouteType(String path) {
        if ("suc".equalsIgnoreCase(path)) {
            return 1;
        }
        if ("muc".equalsIgnoreCase(path)) {
            return 2;
        }
        return 0;
    }

    /**
     * How a system notice route names its notice: 1 by its stamp (notice/...), 2 by its id (sysmsg/...).
     */
    public int getRouterType(String moduleId) {
        if ("notice".equalsIgnoreCase(moduleId)) {
            return 1;
        }
        if ("sysmsg".equalsIgnoreCase(moduleId)) {
            return 2;
        }
        return 0;
    }

    /**
     * The main frame's tab that a name opens (the frame's business types), -1 for none.
     */
    public int getTabIndex(String tabName) {
        if (TextUtils.isEmpty(tabName)) {
            return -1;
        }
        switch (tabName) {
            case "message":
                return 0;
            case "comm":
                return 1;
            case "more":
                return 2;
            case "personal":
                return 3;
            case "work":
                return 4;
            default:
                return -1;
        }
    }

    /**
     * The link that a notice about the given data leads to, or null where it leads nowhere.
     */
    public DeepLinkData buildAttachment(Object data) {
        String url = null;
        if (data instanceof ConversationInfo) {
            url = nativeUrl("chat/suc", ((ConversationInfo) data).targetId);
        } else if (data instanceof ImChatBase) {
            url = nativeUrl("chat/muc", ((ImChatBase) data).title);
        } else if (data instanceof ImGroupChat) {
            url = "native://group/chat?GROUPID=" + Uri.encode(((ImGroupChat) data).subject);
        } else if (data instanceof TreeItem) {
            url = nativeUrl("broad/info", String.valueOf(((TreeItem) data).createTime));
        } else if (data instanceof GroupEntry) {
            url = nativeUrl("sysmsg/info", ((GroupEntry) data).id);
        } else if (data instanceof ContactInfo) {
            url = nativeUrl("union/info", ((ContactInfo) data).id);
        } else if (data instanceof ImRemoteContact) {
            url = "native://group/validate";
        } else if (data instanceof FriendApplyItem) {
            url = nativeUrl("friend/info", ((FriendApplyItem) data).msgId);
        } else if (data instanceof AvatarInfo) {
            return resolve((AvatarInfo) data);
        }
        if (url == null) {
            return null;
        }
        DeepLinkData link = new DeepLinkData(0);
        link.url = url;
        return link;
    }

    private static String nativeUrl(String path, String id) {
        return TextUtils.isEmpty(id) ? null : String.format("native://%s?id=%s", path, Uri.encode(id));
    }

    /**
     * The link of an app's message: its H5 page (a page of the message's module where the link is
     * relative), else its web page; null where it has neither.
     */
    public DeepLinkData resolve(AvatarInfo message) {
        if (message == null) {
            return null;
        }
        DeepLinkData link = new DeepLinkData(0);
        if (!TextUtils.isEmpty(message.storageKey)) {
            link.url = message.storageKey;
            link.attr = message.encryptKey;
            if (TextUtils.isEmpty(Uri.parse(link.url).getScheme()) && !TextUtils.isEmpty(message.filePath)) {
                String path = link.url.startsWith("/") ? link.url.substring(1) : link.url;
                link.url = String.format("hybrid://%s/%s", message.filePath, path);
            }
        } else if (!TextUtils.isEmpty(message.checksum)) {
            link.url = message.checksum;
        } else {
            return null;
        }
        return link;
    }

    /**
     * The web page behind an app's message (its detail).
     */
    public Intent createIntent(AvatarInfo message, Context context) {
        if (message == null || TextUtils.isEmpty(message.checksum)) {
            return null;
        }
        DeepLinkData link = new DeepLinkData(0);
        link.url = message.checksum;
        return buildIntent(link, context);
    }

    public Intent createIntent(DeepLinkData link, Context context) {
        return buildIntent(link, context);
    }

    /**
     * The intent of the screen that the link names; null where it names none.
     */
    public Intent buildIntent(DeepLinkData link, Context context) {
        if (link == null || TextUtils.isEmpty(link.url) || context == null) {
            return null;
        }
        if (MessageRouter.getInstance().getContext() == null) {
            MessageRouter.getInstance().setContext(context.getApplicationContext());
        }
        String url = link.url.trim();
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(authority)) {
            return null;
        }
        String[] attr = splitParams(link.attr);
        switch (scheme.toLowerCase()) {
            case "native":
                return createNativeIntent(url.substring(url.indexOf(authority)));
            case "hybrid": {
                String path = uri.getEncodedPath();
                path = TextUtils.isEmpty(path) ? "" : path.substring(1);
                Intent intent = openUrl(context, authority, WebUrlUtils.getHostUrl(authority) + path,
                        uri.getEncodedQuery(), true, false, attr);
                return intent;
            }
            case "campo":
                return PageRouter.openPage(context, authority, false, null, attr);
            case "http":
            case "https":
                return openUrl(context, WAP_MODULE, url, null, false, false, attr);
            default:
                Logger.d("no route for %s", url);
                return null;
        }
    }

    /**
     * Opens the screen that the link names (nothing where it names none).
     */
    public void route(DeepLinkData link, Context context) {
        Intent intent = buildIntent(link, context);
        if (intent != null) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public void routeDeepLink(DeepLinkData link, Activity activity) {
        route(link, activity);
    }

    public void open(DeepLinkData link, Context context) {
        route(link, context);
    }

    /**
     * The intent of a native route, "module/path?key=value&...", or null where no screen is registered.
     */
    public Intent createNativeIntent(String route) {
        if (TextUtils.isEmpty(route)) {
            return null;
        }
        MessageRouter router = MessageRouter.getInstance();
        if (router.getContext() == null) {
            router.setContext(AppHelper.getContext());
        }
        try {
            return router.createIntent(URI.create(route));
        } catch (IllegalArgumentException e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * A page of a web module in the web container, with the given parameters ("key=value").
     */
    public static Intent openPage(Context context, Page page, boolean hideTitle, boolean start, String... params) {
        if (page == null) {
            return null;
        }
        return openUrl(context, page.getGroup(), WebUrlUtils.resolvePageUrl(page), null, hideTitle, start, params);
    }

    public static Intent openLink(Context context, Page page, boolean hideTitle, boolean start) {
        return openPage(context, page, hideTitle, start);
    }

    /**
     * A file of a web module (path under the module's host), with a query ("a=b&c=d").
     */
    public static Intent createHybridIntent(Context context, String moduleId, String path, boolean hideTitle,
                                            boolean start, String query) {
        if (TextUtils.isEmpty(moduleId)) {
            return null;
        }
        String file = path == null ? "" : (path.startsWith("/") ? path.substring(1) : path);
        return openUrl(context, moduleId, WebUrlUtils.getHostUrl(moduleId) + file, query, hideTitle, start);
    }

    public static Intent createAppIntent(Context context, String moduleId, String path, boolean hideTitle,
                                         boolean start) {
        return createHybridIntent(context, moduleId, path, hideTitle, start, null);
    }

    /**
     * A web module's page that its key names (e.g. "createIndex"), with the given parameters;
     * null without a module.
     */
    public static Intent buildComposeIntent(Context context, String moduleId, String pageKey, boolean hideTitle,
                                            boolean start, String[] params) {
        if (TextUtils.isEmpty(moduleId)) {
            return null;
        }
        WebModule module = WebModuleRegistry.getModule(moduleId);
        if (module == null) {
            return null;
        }
        Page page = TextUtils.isEmpty(pageKey) ? module.getIndexPage() : module.getPageByKey(pageKey);
        if (page == null) {
            Intent intent = WebModule.createNotFoundIntent(context);
            if (start) {
                context.startActivity(intent);
            }
            return intent;
        }
        return openPage(context, page, hideTitle, start, params);
    }

    private static Intent openUrl(Context context, String moduleId, String url, String query, boolean hideTitle,
                                  boolean start, String... params) {
        WebModule module = WebModuleRegistry.getModule(moduleId);
        if (module == null || TextUtils.isEmpty(url)) {
            return null;
        }
        List<String> all = new ArrayList<String>();
        for (String p : splitParams(query)) {
            all.add(p);
        }
        if (params != null) {
            for (String p : params) {
                if (!TextUtils.isEmpty(p)) {
                    all.add(p);
                }
            }
        }
        String full = url;
        try {
            full = WebUrlUtils.appendParams(url, all.toArray(new String[0]));
        } catch (Exception e) {
            Logger.error(e);
        }
        RedirectBundle bundle = new RedirectBundle.Builder(moduleId).withRedirectUrl(full).build();
        bundle.setHideTitle(hideTitle);
        bundle.setH5Redirect(!WebUrlUtils.isExternalUrl(full));
        return module.buildIntent(context, bundle, start);
    }

    private static String[] splitParams(String query) {
        if (TextUtils.isEmpty(query)) {
            return new String[0];
        }
        List<String> out = new ArrayList<String>();
        for (String p : query.split("&")) {
            if (!TextUtils.isEmpty(p)) {
                out.add(Uri.decode(p));
            }
        }
        return out.toArray(new String[0]);
    }
}
