package android.support.v4.b;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Obfuscated name of the support library's ActivityCompat, handing on to the
 * real ActivityCompat and ContextCompat.
 */
public class a_2 extends ActivityCompat {

    protected a_2() {
    }

    /** getDrawable(context, id) */
    public static Drawable a(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /** getColorStateList(context, id) */
    public static ColorStateList b(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    /** getColor(context, id) */
    public static int c(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /** finishAfterTransition(activity) */
    public static void b(Activity activity) {
        ActivityCompat.finishAfterTransition(activity);
    }

    /** requestPermissions */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** shouldShowRequestPermissionRationale */
    public static boolean a(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
