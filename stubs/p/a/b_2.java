package p.a;

import android.app.Activity;
import android.content.Context;

import permissions.dispatcher.PermissionUtils;

/**
 * Obfuscated name of PermissionsDispatcher's PermissionUtils, handing on to
 * {@link PermissionUtils}.
 */
public final class b_2 {

    private b_2() {
    }

    /** verifyPermissions(grantResults) */
    public static boolean a(int... grantResults) {
        return PermissionUtils.verifyPermissions(grantResults);
    }

    /** hasSelfPermissions(context, permissions) */
    public static boolean a(Context context, String... permissions) {
        return PermissionUtils.hasSelfPermissions(context, permissions);
    }

    /** shouldShowRequestPermissionRationale(activity, permissions) */
    public static boolean a(Activity activity, String... permissions) {
        return PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions);
    }

    /** shouldShowRequestPermissionRationale(fragment, permissions) */
    public static boolean a(android.support.v4.app.Fragment fragment, String... permissions) {
        return PermissionUtils.shouldShowRequestPermissionRationale(fragment, permissions);
    }
}
