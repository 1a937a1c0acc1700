package com.ixrarel.mobile.android.ui.message.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

/**
 * Binds the messages tab's views for MessageList (ButterKnife.bind(this, view) in onCreateView): the title bar, the
 * conversation list, its empty state, the connection and login bars and the first-use guide.
 */
public class MessageList_ViewBinding<T extends MessageList> implements Unbinder {
    protected T target;

    public MessageList_ViewBinding(T target, View source) {
        this.target = target;

        target.g_button_oper = Utils.findRequiredViewAsType(source, R.id.title_button_oper, "field 'g_button_oper'", Button.class);
        target.g_imageview_empty = Utils.findRequiredViewAsType(source, R.id.mess_imageview_empty, "field 'g_imageview_empty'", ImageView.class);
        target.g_listview_message = Utils.findRequiredViewAsType(source, R.id.mess_listview_message, "field 'g_listview_message'", RecyclerView.class);
        target.g_ll_empty = Utils.findRequiredView(source, R.id.mess_ll_empty, "field 'g_ll_empty'");
        target.g_textview_empty = Utils.findRequiredViewAsType(source, R.id.mess_textview_empty, "field 'g_textview_empty'", JVIEWTextView.class);
        target.g_textview_title = Utils.findRequiredViewAsType(source, R.id.mess_textview_title, "field 'g_textview_title'", JVIEWTextView.class);
        target.ll_conn = Utils.findRequiredViewAsType(source, R.id.mess_ll_conn, "field 'll_conn'", RelativeLayout.class);
        target.mLoginRL = Utils.findRequiredViewAsType(source, R.id.mess_rl_login, "field 'mLoginRL'", RelativeLayout.class);
        target.messageGuideLayout = Utils.findRequiredViewAsType(source, R.id.mess_ll_guide, "field 'messageGuideLayout'", LinearLayout.class);
        target.title_pb_loading = Utils.findRequiredViewAsType(source, R.id.title_pb_loading, "field 'title_pb_loading'", ProgressBar.class);
        target.g_button_return = Utils.findRequiredViewAsType(source, R.id.title_button_return, "field 'g_button_return'", Button.class);
        target.g_scan_button = Utils.findRequiredViewAsType(source, R.id.mess_button_scan, "field 'g_scan_button'", Button.class);
        target.mIvStatusDrop = Utils.findRequiredViewAsType(source, R.id.title_iv_status_drop, "field 'mIvStatusDrop'", ImageView.class);
        target.mMessageGuideButton = Utils.findRequiredViewAsType(source, R.id.mess_guide_button, "field 'mMessageGuideButton'", TextView.class);
        target.mTitleName = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'mTitleName'", TextView.class);
        target.messMenuBgView = Utils.findRequiredView(source, R.id.mess_menu_bg, "field 'messMenuBgView'");
        target.titleBarView = Utils.findRequiredView(source, R.id.title_bar_layout, "field 'titleBarView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.g_button_oper = null;
        target.g_imageview_empty = null;
        target.g_listview_message = null;
        target.g_ll_empty = null;
        target.g_textview_empty = null;
        target.g_textview_title = null;
        target.ll_conn = null;
        target.mLoginRL = null;
        target.messageGuideLayout = null;
        target.title_pb_loading = null;
        target.g_button_return = null;
        target.g_scan_button = null;
        target.mIvStatusDrop = null;
        target.mMessageGuideButton = null;
        target.mTitleName = null;
        target.messMenuBgView = null;
        target.titleBarView = null;

        this.target = null;
    }
}
