/*
 * Binds the activity's views and clicks. The constructor finds each required view in source,
 * assigns it to the matching activity field, and sends clicks on the return button, the more
 * button and tv_text_oper to target.onClick through debounced listeners. The three clickable views
 * are kept so that unbind can remove their listeners. unbind clears every field it set, then the
 * target, and a second call throws IllegalStateException.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class FileTransferImDetailActivity_ViewBinding<T extends FileTransferImDetailActivity> implements Unbinder {
    /**
     * Set to null by unbind, and that null marks the bindings as already released.
     */
    protected T target;
    /**
     * These three views are kept only so unbind can detach listeners from the same instances.
     */
    private View titleButtonReturnView;
    private View titleButtonOperView;
    private View textOperView;

    public FileTransferImDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from source, and its message names the
        // field and method bound to that id.
        view = Utils.findRequiredView(source, R.id.title_button_return, "field 'g_button_return' and method 'onClick'");
        target.g_button_return = Utils.castView(view, R.id.title_button_return, "field 'g_button_return'", Button.class);
        titleButtonReturnView = view;
        // The debouncing listener drops rapid repeated clicks and forwards the others to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.title_button_oper, "field 'titleButtonOper' and method 'onClick'");
        target.titleButtonOper = Utils.castView(view, R.id.title_button_oper, "field 'titleButtonOper'", Button.class);
        titleButtonOperView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.titleTextViewConname = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'titleTextViewConname'", JVIEWTextView.class);
        target.fileTransferDetailDataLayout = Utils.findRequiredViewAsType(source, R.id.file_transfer_detail_data_layout, "field 'fileTransferDetailDataLayout'", FrameLayout.class);
        target.activityFileTransferImDetail = Utils.findRequiredViewAsType(source, R.id.activity_file_transfer_im_detail, "field 'activityFileTransferImDetail'", RelativeLayout.class);
        // tv_text_oper has no field, so only its view is kept, for unbind.
        view = Utils.findRequiredView(source, R.id.tv_text_oper, "method 'onClick'");
        textOperView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.g_button_return = null;
        target.titleButtonOper = null;
        target.titleTextViewConname = null;
        target.fileTransferDetailDataLayout = null;
        target.activityFileTransferImDetail = null;

        // Listeners are removed through the kept views, because the activity fields were already
        // cleared above.
        titleButtonReturnView.setOnClickListener(null);
        titleButtonReturnView = null;
        titleButtonOperView.setOnClickListener(null);
        titleButtonOperView = null;
        textOperView.setOnClickListener(null);
        textOperView = null;

        this.target = null;
    }
}
