/*
 * Supplies translated strings by looking up string resources by name in the app's own package. It
 * also answers key checks against the page shown by the top activity. There is only one instance:
 * hasKey uses the context kept from the first getInstance call, while lookups use the application
 * context.
 */
package com.ixrarel.mobile.android.pub;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.i18n.StringProvider;

public class StringResolver implements StringProvider {
    private static StringResolver instance = null;

    /**
     * The context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static StringResolver getInstance(Context c) {
        if (instance == null) {
            instance = new StringResolver(c);
        }
        return instance;
    }


    private StringResolver(Context c) {
        this.context = c;
        // hotfix class reference, never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    Context context = null;

    @Override
    public boolean hasKey(String key) {
        Activity activity = ActivityController.getInstance(context).getTopActivity();
        if (activity == null)
            return false;
        else if (activity instanceof JUIBaseActivity) {
            return ((JUIBaseActivity) activity).isCurrentPage(key);
        } else {
            return false;
        }
    }

    @Override
    public String translate(String key) {
        // The cast makes args itself null, so resolveString takes the plain getString path. A
        // format call with no arguments passes an empty array instead and still goes through
        // formatting.
        return resolveString(key, (Object[]) null);
    }

    @Override
    public String format(String key, Object... args) {
        return resolveString(key, args);
    }

    @Override
    public boolean isReady() {
        return PatchApplication.isAppInForeground();
    }

    private String resolveString(final String stringId, Object... args) {
        String result = "";
        String packageName = AppHelper.getContext().getPackageName();
        Resources resources = AppHelper.getContext().getResources();
        // Resolves a name such as "app_name" to its resource id; 0 means no such string exists,
        // and the method then returns an empty string.
        int id = resources.getIdentifier(stringId, "string", packageName);
        if (id == 0) {
            return result;
        }
        if (args == null) {
            result = resources.getString(id);
        } else {
            result = resources.getString(id, args);
        }

        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }
}
