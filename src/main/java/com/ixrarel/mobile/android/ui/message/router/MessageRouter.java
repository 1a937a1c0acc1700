/*
 * Maps URI paths to activity classes and builds launch intents for them. register fills the routes
 * map; createIntent calls resolve, which finds the exact path, turns path segments and query pairs
 * into string extras, and caches the result by the full URI string. setContext must be called
 * before createIntent, because every intent is addressed with that stored context. The path
 * "group/create" is special-cased to choose between two group activities at call time.
 */
package com.ixrarel.mobile.android.ui.message.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupCreateActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupStatusActivity;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.JGGroupStatusPresenter;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class MessageRouter {

    //Application context
    private Context                          context;
    private static final MessageRouter       INSTANCE      = new MessageRouter();
    //Root routes, it shoud contains all known sub routes.
    private final Map<String, RouteTarget>   routes        = new HashMap<>();
    //Cached resolved messages routers.
    private final Map<String, RouteEntry>    resolvedCache = new HashMap<>();

    /**
     * Get Singleton
     */
    public static MessageRouter getInstance() {
        return INSTANCE;
    }

    private MessageRouter() {
        //forbid to make instances
    }

    /**
     * Application context
     *
     * @param context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Get context
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * Register sub routes and it's target
     *
     * @param path
     * @param target
     */
    public void register(String path, Class<? extends Activity> target) {
        // Registering the same path again replaces the earlier target; entries already cached keep
        // the target they resolved to.
        RouteTarget t = new RouteTarget();
        t.setActivityClass(target);
        routes.put(path, t);
    }

    /**
     * new task flag
     *
     * @param intent
     * @param context
     */
    private void applyNewTaskFlag(Intent intent, Context context) {
        // Compares by identity; createIntent passes the stored context itself, so every intent it
        // builds gets FLAG_ACTIVITY_NEW_TASK.
        if (context == this.context) {
            // Starting from the application context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * Create the message router's intent, so the activity can start with it.
     */
    public Intent createIntent(final URI uri) {

        // resolve returns null for a path with no registered route, and this method then returns
        // null too.
        RouteEntry entry = resolve(uri);

        Intent intent = null;
        if (entry != null) {
            intent = new Intent();
            Class activityClass;
            // The registered target is ignored for this path: a negative computeStatus result
            // picks JGGroupCreateActivity, otherwise JGGroupStatusActivity with the status in the
            // "statusType" extra. The status is computed again on each call, even when the entry
            // came from the cache.
            if ("group/create".equalsIgnoreCase(uri.getPath())) {
                int statusType = JGGroupStatusPresenter.computeStatus();
                if(statusType < 0){
                    activityClass = JGGroupCreateActivity.class;
                } else {
                    activityClass = JGGroupStatusActivity.class;
                    intent.putExtra("statusType", statusType);
                }
            } else {
                activityClass = entry.target.getActivityClass();
            }
            intent.setClass(getContext(), activityClass);
            applyNewTaskFlag(intent, getContext());
            // Copies the resolved params into extras; a cached entry gives the same extras each
            // time for the same URI.
            for (Map.Entry<String, String> param : entry.params.entrySet()) {
                intent.putExtra(param.getKey(), param.getValue());
            }
        }
        return intent;
    }

    /**
     * Resolve the route registered for the uri's path, caching the result.
     *
     * @param uri
     */
    private RouteEntry resolve(final URI uri) {
        String p = uri.getPath();

        String url = uri.toString();
        // The key is the whole URI, query included, so "a?x=1" and "a?x=2" are cached separately.
        RouteEntry cachedRoute = resolvedCache.get(url);

        if (cachedRoute != null) {
            return resolvedCache.get(uri.toString());
        }

        RouteEntry resolvedEntry = null;

        // Example: path "group/create" splits into "group" and "create", which are stored as
        // router_modeulid and router_path; any further segments are not stored.
        String[] urlParts = p.split("/");

        for (Map.Entry<String, RouteTarget> route : routes.entrySet()) {
            String path = route.getKey();
            RouteTarget target = route.getValue();

            // Only an exact, case-sensitive match counts, and since map keys are unique, at most
            // one route can match.
            if (p.equals(path)) {
                resolvedEntry = new RouteEntry();
                resolvedEntry.params = new ArrayMap<>();
                if (urlParts.length >= 1) {
                    resolvedEntry.params.put("router_modeulid", urlParts[0]);
                }
                if (urlParts.length >= 2) {
                    resolvedEntry.params.put("router_path", urlParts[1]);
                }
                resolvedEntry.target = target;
            }

        }

        // A miss is not cached, so an unknown URI is scanned again on every call.
        if (resolvedEntry == null) {
            return null;
        }

        // Put in the query parameters
        String queryString = uri.getQuery();

        if (TextUtils.isEmpty(queryString) == false) {
            // Example: "a=1&b=2" adds a→1 and b→2; "a", "a=" and "a=b=c" are skipped because they
            // do not split into exactly two parts. Keys are trimmed but values are not, and a
            // query key named router_path overwrites the path segment.
            String[] parts = queryString.split("&");

            for (String part : parts) {
                String[] keyVal = part.split("=");
                if (keyVal.length == 2) {
                    resolvedEntry.params.put(keyVal[0].trim(), keyVal[1]);
                }
            }

        }

        resolvedCache.put(url, resolvedEntry);

        return resolvedEntry;

    }

    /**
     * The route target in the tree
     */
    public static class RouteTarget {

        Class<? extends Activity> activityClass;

        public RouteTarget() {
        }

        public void setActivityClass(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
        }

        public Class<? extends Activity> getActivityClass() {
            return activityClass;
        }
    }

    /**
     * Pairs the matched target with its extras map; one instance is stored in resolvedCache and
     * shared by all later calls for the same URI.
     */
    private static class RouteEntry {

        public RouteTarget target;
        public Map<String, String> params;

    }
}
