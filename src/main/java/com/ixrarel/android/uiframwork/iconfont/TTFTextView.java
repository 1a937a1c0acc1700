/*
 * A TextView that applies the shared icon typeface from each of its constructors, so its text is
 * drawn with the loaded icon font.
 */
package com.ixrarel.android.uiframwork.iconfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

public class TTFTextView extends TextView {
    private Context context;

    public TTFTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public TTFTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public TTFTextView(Context context) {
        super(context);
        initTypeface(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Runs after the superclass constructor has set up the view. The typeface is loaded on the
     * first call and reused afterwards, so every instance shares one Typeface object.
     */
    private void initTypeface(Context context) {
        this.context = context;
        this.setTypeface(IconTypefaceLoader.loadTypeface(context));
    }
}
