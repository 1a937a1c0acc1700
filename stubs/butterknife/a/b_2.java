package butterknife.a;

import android.view.View;

import butterknife.internal.Utils;

/**
 * Obfuscated name of ButterKnife's binding helpers, handing on to the real
 * butterknife.internal.Utils.
 */
public class b_2 {

    /** findRequiredView */
    public static View a(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    /** findOptionalViewAsType */
    public static <T> T a(View source, int id, String who, Class<T> cls) {
        return Utils.findOptionalViewAsType(source, id, who, cls);
    }

    /** findRequiredViewAsType */
    public static <T> T b(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    /** castView */
    public static <T> T c(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }
}
