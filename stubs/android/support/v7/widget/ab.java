package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Obfuscated name of appcompat's AppCompatTextView: the real one.
 */
public class ab extends AppCompatTextView {

    public ab(Context context) {
        super(context);
    }

    public ab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
