/*
 * Common Dialog superclass for the dialogs in this package. The one-argument constructor applies
 * the ixrarel_Dialog style, and the two-argument constructor passes the caller's theme straight to
 * Dialog. Neither constructor assigns the protected width, height, inflater and window fields, so
 * subclasses see WRAP_CONTENT, MATCH_PARENT, null and null unless they set them.
 */
package com.ixrarel.android.uiframwork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.R;

/**
 * 对话框基类，默认使用 ixrarel_Dialog 样式
 */
public class BaseDialog extends Dialog implements Window.Callback {

    protected int width = ViewGroup.LayoutParams.WRAP_CONTENT;

    protected int height = ViewGroup.LayoutParams.MATCH_PARENT;

    protected LayoutInflater inflater = null;

    protected Window window = null;

    /**
     * Uses the ixrarel_Dialog style; the other constructor lets the caller choose a theme.
     */
    public BaseDialog(Context context) {

        super(context, R.style.ixrarel_Dialog);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }

    }

    /**
     * Passing a theme bypasses the ixrarel_Dialog style entirely; ConfirmDialog's (Context, int)
     * constructor goes through here.
     */
    public BaseDialog(Context context, int theme) {
        super(context, theme);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
