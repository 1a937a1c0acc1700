/*
 * Binds a group chat screen's views and drawables onto fields of the activity it is given, and
 * clears those view fields again when unbound. The constructor looks up each view by resource id
 * inside the root view passed in and casts it to the field's declared type. It then loads five
 * drawables through that root view's context. The object holds the activity until unbind, which
 * nulls each view field and then drops the activity, so unbind works once per binding. The
 * drawable fields are set in the constructor and left as they are by unbind.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBase_SmoothProgressBar;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.recorder.widget.IxrarelImRecorderView;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.ixrarel.R;

/**
 * T lets the same binding write fields on JGGroupChatActivity or any subclass of it, since every
 * assignment goes through a T reference.
 */
public class JGGroupChatActivity_ViewBinding<T extends JGGroupChatActivity> implements Unbinder {
    /**
     * Set by the constructor and nulled as the last step of unbind; a null value is how unbind
     * tells that the binding has already been cleared.
     */
    protected T target;

    /**
     * view is the root searched for every id below. Butterknife's findRequiredView and
     * findRequiredViewAsType throw when an id is absent or the view has another type, and the
     * quoted field name goes into that error message, so a layout change that drops or retypes one
     * of these views fails here, at bind time.
     */
    public JGGroupChatActivity_ViewBinding(T target, View view) {
        this.target = target;
        // Fields bound with findRequiredView, like this one, take the view as a plain View with no
        // cast, so any view type with this id is accepted.
        target.networkStatusInfo = Utils.findRequiredView(view, R.id.networkstatus_tip_info, "field 'networkStatusInfo'");
        target.g_listview_chat = Utils.findRequiredViewAsType(view, R.id.jggroupchat_listview, "field 'g_listview_chat'", JVIEW_ListView.class);
        target.g_button_return = Utils.findRequiredViewAsType(view, R.id.title_button_return, "field 'g_button_return'", Button.class);
        target.g_button_oper = Utils.findRequiredViewAsType(view, R.id.title_button_oper, "field 'g_button_oper'", Button.class);
        target.g_textview_name = Utils.findRequiredViewAsType(view, R.id.title_textview_name_style_horizontal, "field 'g_textview_name'", JVIEWTextView.class);
        target.g_imageview_status = Utils.findRequiredViewAsType(view, R.id.title_imageview_status_style_horizontal, "field 'g_imageview_status'", JVIEWTextView.class);
        target.g_edittext = Utils.findRequiredViewAsType(view, R.id.chat_edittext_edit, "field 'g_edittext'", JVIEWAtoEditText.class);
        target.g_button_switchFaceKeyboard_btn = Utils.findRequiredViewAsType(view, R.id.chat_button_face_and_keyboard, "field 'g_button_switchFaceKeyboard_btn'", Button.class);
        // The ViewStub itself is stored, not the layout it would inflate into, so the field is
        // only valid until the stub is inflated elsewhere.
        target.mBottomViewStub = Utils.findRequiredViewAsType(view, R.id.mainframe_linearlayout_bottoml_operate_panel, "field 'mBottomViewStub'", ViewStub.class);
        target.recordVoicePlayProBar = Utils.findRequiredViewAsType(view, R.id.voice_playing_bar, "field 'recordVoicePlayProBar'", ProgressBar.class);
        target.g_view_bottom = Utils.findRequiredView(view, R.id.jggroupchat_layout_bottom, "field 'g_view_bottom'");
        target.g_bottom_faceLayout = Utils.findRequiredViewAsType(view, R.id.chat_linearlayout_bottoml_face_panel, "field 'g_bottom_faceLayout'", LinearLayout.class);
        target.g_rl_toast = Utils.findRequiredViewAsType(view, R.id.jggroupchat_ll_toast, "field 'g_rl_toast'", RelativeLayout.class);
        target.g_textview_toast = Utils.findRequiredViewAsType(view, R.id.jggroupchat_textview_toast, "field 'g_textview_toast'", JVIEWTextView.class);
        target.g_textview_toname = Utils.findRequiredViewAsType(view, R.id.jggroupchat_textview_toast2, "field 'g_textview_toname'", JVIEWTextView.class);
        target.g_button_addOperate_btn = Utils.findRequiredViewAsType(view, R.id.chat_button_add_operate, "field 'g_button_addOperate_btn'", Button.class);
        target.g_textview_lastMSG = Utils.findRequiredViewAsType(view, R.id.jggroupchat_last_msg, "field 'g_textview_lastMSG'", JVIEWTextView.class);
        target.failLinOut = Utils.findRequiredView(view, R.id.group_list_fail, "field 'failLinOut'");
        target.g_button_voice = Utils.findRequiredViewAsType(view, R.id.chat_button_voice, "field 'g_button_voice'", Button.class);
        target.bottomTextAndRecordRowView = Utils.findRequiredView(view, R.id.chat_rl_01, "field 'bottomTextAndRecordRowView'");
        target.bottomVoiceRowView = Utils.findRequiredView(view, R.id.chat_rl_02, "field 'bottomVoiceRowView'");
        target.g_button_switchVoiceTextSend_rl = Utils.findRequiredViewAsType(view, R.id.chat_button_switch_voice_text_send, "field 'g_button_switchVoiceTextSend_rl'", RelativeLayout.class);
        target.g_button_switchVoiceTextSend_btn = Utils.findRequiredViewAsType(view, R.id.chat_button_switch_voice_text_send_btn, "field 'g_button_switchVoiceTextSend_btn'", Button.class);
        target.g_button_switchVoiceTextAdd_btn = Utils.findRequiredViewAsType(view, R.id.chat_button_switch_voice_text_add_btn, "field 'g_button_switchVoiceTextAdd_btn'", Button.class);
        target.recordVoiceTimeText = Utils.findRequiredViewAsType(view, R.id.voice_time_textview, "field 'recordVoiceTimeText'", TextView.class);
        target.g_hs_bottom_recorderLayout = Utils.findRequiredViewAsType(view, R.id.mainframe_linearlayout_bottoml_recorder_panel, "field 'g_hs_bottom_recorderLayout'", LinearLayout.class);
        target.imRecorderView = Utils.findRequiredViewAsType(view, R.id.mainframe_linearlayout_bottoml_recorder_view, "field 'imRecorderView'", IxrarelImRecorderView.class);
        target.g_ll_chat_bottom_chat = Utils.findRequiredView(view, R.id.chat_bottom_chat_ll, "field 'g_ll_chat_bottom_chat'");
        target.jggroupchatTitleLayout = Utils.findRequiredView(view, R.id.jggroupchat_ll_title, "field 'jggroupchatTitleLayout'");
        target.g_smoothProgressBar = Utils.findRequiredViewAsType(view, R.id.jggroupchat_SmoothProgressBar, "field 'g_smoothProgressBar'", JUIBase_SmoothProgressBar.class);
        target.g_tv_record = Utils.findRequiredViewAsType(view, R.id.tv_jggroupchat_msg_record, "field 'g_tv_record'", JVIEWTextView.class);
        // The context comes from the root view, so the drawables below resolve against that view's
        // context and theme.
        Context context = view.getContext();
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        // These five drawable fields stay set after unbind, because unbind only clears view
        // fields.
        target.g_drawable_add = ContextCompat.getDrawable(context, R.drawable.btu_right_add);
        target.g_drawable_voice = ContextCompat.getDrawable(context, R.drawable.btu_voice);
        target.g_drawable_text = ContextCompat.getDrawable(context, R.drawable.btu_text);
        target.g_drawable_voice_fouc = ContextCompat.getDrawable(context, R.drawable.voice_corner_rect_press);
        target.g_drawable_voic_nor = ContextCompat.getDrawable(context, R.drawable.voice_corner_rect_normal);
        // Never runs; keeps a reference to the hotfix hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // Reads the field into a local so the guard and the clearing below work on one reference.
        T target = this.target;
        // A second call sees the target already nulled and throws IllegalStateException instead of
        // silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Each view field assigned in the constructor is nulled here, so the activity stops
        // referring to views from this layout once unbound.
        target.networkStatusInfo = null;
        target.g_listview_chat = null;
        target.g_button_return = null;
        target.g_button_oper = null;
        target.g_textview_name = null;
        target.g_imageview_status = null;
        target.g_edittext = null;
        target.g_button_switchFaceKeyboard_btn = null;
        target.mBottomViewStub = null;
        target.recordVoicePlayProBar = null;
        target.g_view_bottom = null;
        target.g_bottom_faceLayout = null;
        target.g_rl_toast = null;
        target.g_textview_toast = null;
        target.g_textview_toname = null;
        target.g_button_addOperate_btn = null;
        target.g_textview_lastMSG = null;
        target.failLinOut = null;
        target.g_button_voice = null;
        target.bottomTextAndRecordRowView = null;
        target.bottomVoiceRowView = null;
        target.g_button_switchVoiceTextSend_rl = null;
        target.g_button_switchVoiceTextSend_btn = null;
        target.g_button_switchVoiceTextAdd_btn = null;
        target.recordVoiceTimeText = null;
        target.g_hs_bottom_recorderLayout = null;
        target.imRecorderView = null;
        target.g_ll_chat_bottom_chat = null;
        target.jggroupchatTitleLayout = null;
        target.g_smoothProgressBar = null;
        target.g_tv_record = null;
        // Done last, after the fields are cleared, so the binding counts as spent only once its
        // work is finished.
        this.target = null;
    }
}
