/*
 * Connects a ChatActivity to the views of an already inflated layout, and later disconnects it.
 * The constructor finds each view by resource id under the given root and stores it in the
 * matching activity field. It also wires two clicks on the summary panel to the activity's
 * closeSummaryPanel and sendSummary methods, and loads six themed drawables into activity fields.
 * unbind nulls the view fields, detaches both listeners and drops the activity reference; a second
 * call throws.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBase_SmoothProgressBar;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.recorder.widget.IxrarelImRecorderView;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.ixrarel.R;

/**
 * The fields of T are written directly, so the activity's bound fields must be visible from this
 * package, that is, not private.
 */
public class ChatActivity_ViewBinding<T extends ChatActivity> implements Unbinder {
  /**
   * Doubles as the bound or unbound flag: it is set in the constructor and cleared as the last
   * step of unbind, which checks it first.
   */
  protected T target;

  /**
   * Holds the delete view itself so unbind can remove its click listener even after the activity's
   * mSummaryDelete field has been nulled.
   */
  private View summaryDeleteView;

  /**
   * Same role as summaryDeleteView, but for the send button's listener.
   */
  private View summarySendView;

  /**
   * source is the root to search under, so every id below must exist in its subtree; if one is
   * missing, binding stops at that line and fields assigned earlier stay set.
   */
  public ChatActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException when the id is absent, and its message quotes
    // the description string; a missing networkstatus_tip_info, for example, reports field
    // 'networkStatusInfo'.
    target.networkStatusInfo = Utils.findRequiredView(source, R.id.networkstatus_tip_info, "field 'networkStatusInfo'");
    // The AsType variant also checks the widget class, so a layout that puts another view type at
    // this id fails here instead of at a later cast in the activity.
    target.g_listview_chat = Utils.findRequiredViewAsType(source, R.id.chat_listview_suc, "field 'g_listview_chat'", JVIEW_ListView.class);
    target.g_button_return = Utils.findRequiredViewAsType(source, R.id.title_button_return, "field 'g_button_return'", Button.class);
    target.g_button_oper = Utils.findRequiredViewAsType(source, R.id.title_button_oper, "field 'g_button_oper'", Button.class);
    target.g_textview_name = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'g_textview_name'", JVIEWTextView.class);
    target.g_view_bottom = Utils.findRequiredView(source, R.id.chat_layout_bottom, "field 'g_view_bottom'");
    target.g_textview_over = Utils.findRequiredViewAsType(source, R.id.chat_textview_quit, "field 'g_textview_over'", JVIEWTextView.class);
    target.g_edittext = Utils.findRequiredViewAsType(source, R.id.chat_edittext_edit, "field 'g_edittext'", JVIEWAtoEditText.class);
    target.g_button_addOperate_btn = Utils.findRequiredViewAsType(source, R.id.chat_button_add_operate, "field 'g_button_addOperate_btn'", Button.class);
    target.g_button_switchVoiceTextSend_rl = Utils.findRequiredViewAsType(source, R.id.chat_button_switch_voice_text_send, "field 'g_button_switchVoiceTextSend_rl'", RelativeLayout.class);
    target.g_button_switchVoiceTextSend_btn = Utils.findRequiredViewAsType(source, R.id.chat_button_switch_voice_text_send_btn, "field 'g_button_switchVoiceTextSend_btn'", Button.class);
    target.g_button_switchVoiceTextAdd_btn = Utils.findRequiredViewAsType(source, R.id.chat_button_switch_voice_text_add_btn, "field 'g_button_switchVoiceTextAdd_btn'", Button.class);
    target.g_button_switchFaceKeyboard_btn = Utils.findRequiredViewAsType(source, R.id.chat_button_face_and_keyboard, "field 'g_button_switchFaceKeyboard_btn'", Button.class);
    target.g_button_voice = Utils.findRequiredViewAsType(source, R.id.chat_button_voice, "field 'g_button_voice'", Button.class);
    target.recordPlayImg = Utils.findRequiredViewAsType(source, R.id.voice_play_img, "field 'recordPlayImg'", ImageView.class);
    target.g_rl_toast = Utils.findRequiredViewAsType(source, R.id.chat_ll_toast, "field 'g_rl_toast'", RelativeLayout.class);
    target.g_textview_toast = Utils.findRequiredViewAsType(source, R.id.chat_textview_toast, "field 'g_textview_toast'", JVIEWTextView.class);
    target.g_textview_toname = Utils.findRequiredViewAsType(source, R.id.chat_textview_toast2, "field 'g_textview_toname'", JVIEWTextView.class);
    target.g_textview_status = Utils.findRequiredViewAsType(source, R.id.title_textview_status, "field 'g_textview_status'", JVIEWTextView.class);
    // The ViewStub object itself is bound, not its future content; once inflated, a stub takes
    // itself out of the hierarchy, so this field then refers to a detached view.
    target.mBottomViewStub = Utils.findRequiredViewAsType(source, R.id.mainframe_linearlayout_bottoml_operate_panel, "field 'mBottomViewStub'", ViewStub.class);
    target.g_hs_bottom_faceLayout = Utils.findRequiredViewAsType(source, R.id.chat_linearlayout_bottoml_face_panel, "field 'g_hs_bottom_faceLayout'", LinearLayout.class);
    target.g_hs_bottom_recorderLayout = Utils.findRequiredViewAsType(source, R.id.mainframe_linearlayout_bottoml_recorder_panel, "field 'g_hs_bottom_recorderLayout'", LinearLayout.class);
    target.imRecorderView = Utils.findRequiredViewAsType(source, R.id.mainframe_linearlayout_bottoml_recorder_view, "field 'imRecorderView'", IxrarelImRecorderView.class);
    target.bottomTextAndRecordRowView = Utils.findRequiredView(source, R.id.chat_rl_01, "field 'bottomTextAndRecordRowView'");
    target.bottomVoiceRowView = Utils.findRequiredView(source, R.id.chat_rl_02, "field 'bottomVoiceRowView'");
    target.g_textview_lastMSG = Utils.findRequiredViewAsType(source, R.id.chat_last_msg, "field 'g_textview_lastMSG'", JVIEWTextView.class);
    target.recordVoicePlayProBar = Utils.findRequiredViewAsType(source, R.id.voice_playing_bar, "field 'recordVoicePlayProBar'", ProgressBar.class);
    target.recordVoiceTimeText = Utils.findRequiredViewAsType(source, R.id.voice_time_textview, "field 'recordVoiceTimeText'", TextView.class);
    target.g_button_fail = Utils.findRequiredViewAsType(source, R.id.chat_btn_roomlist_fail, "field 'g_button_fail'", Button.class);
    target.g_ll_chat_bottom_chat = Utils.findRequiredView(source, R.id.chat_bottom_chat_ll, "field 'g_ll_chat_bottom_chat'");
    target.mSummaryRl = Utils.findRequiredViewAsType(source, R.id.chatlayout_summary_rl, "field 'mSummaryRl'", RelativeLayout.class);
    target.mSummaryImg = Utils.findRequiredViewAsType(source, R.id.summary_rl_img, "field 'mSummaryImg'", ImageView.class);
    target.mSummaryChannelName = Utils.findRequiredViewAsType(source, R.id.summary_rl_channelname, "field 'mSummaryChannelName'", TextView.class);
    // One local is reused for the two views that get both a field and a click handler.
    View view;
    // The description names the handler method as well, so a missing id also reports which click
    // binding failed.
    view = Utils.findRequiredView(source, R.id.summary_rl_delete, "field 'mSummaryDelete' and method 'closeSummaryPanel'");
    // castView checks the type separately because the same raw view is also needed below to attach
    // the listener.
    target.mSummaryDelete = Utils.castView(view, R.id.summary_rl_delete, "field 'mSummaryDelete'", ImageView.class);
    summaryDeleteView = view;
    // The anonymous listener captures target, so it keeps the activity reachable until unbind
    // clears it; the debouncing base class suppresses rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        // Never runs; keeps a reference to Hack.
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View clickedView) {
        // Runs the activity's handler with no arguments; the clicked view is not passed on.
        target.closeSummaryPanel();
      }
    });
    target.mSummaryTitle = Utils.findRequiredViewAsType(source, R.id.summary_rl_title, "field 'mSummaryTitle'", TextView.class);
    target.mSummaryCreater = Utils.findRequiredViewAsType(source, R.id.summary_rl_creater, "field 'mSummaryCreater'", TextView.class);
    target.mSummaryContent = Utils.findRequiredViewAsType(source, R.id.summary_rl_content, "field 'mSummaryContent'", TextView.class);
    // Same pattern as the delete view: field, kept view and listener, here ending in sendSummary.
    view = Utils.findRequiredView(source, R.id.summary_rl_send, "field 'mSummarySend' and method 'sendSummary'");
    target.mSummarySend = Utils.castView(view, R.id.summary_rl_send, "field 'mSummarySend'", Button.class);
    summarySendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        // Never runs; keeps a reference to Hack.
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View clickedView) {
        // Like the delete handler, this forwards only the event, so sendSummary must read whatever
        // it needs from the activity's own fields.
        target.sendSummary();
      }
    });
    target.g_smoothProgressBar = Utils.findRequiredViewAsType(source, R.id.chat_SmoothProgressBar, "field 'g_smoothProgressBar'", JUIBase_SmoothProgressBar.class);
    target.g_tv_record = Utils.findRequiredViewAsType(source, R.id.tv_chat_msg_record, "field 'g_tv_record'", JVIEWTextView.class);

    // The resources and theme come from the view's context, so theme attributes in the drawables
    // resolve against the theme that inflated this layout.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // ResourcesCompat.getDrawable applies the theme where the platform supports it and falls back
    // to the plain resource lookup otherwise.
    target.g_drawable_add = ResourcesCompat.getDrawable(res, R.drawable.btu_right_add, theme);
    target.g_drawable_voice = ResourcesCompat.getDrawable(res, R.drawable.btu_voice, theme);
    target.g_drawable_send = ResourcesCompat.getDrawable(res, R.drawable.btu_send_msg, theme);
    target.g_drawable_voic_nor = ResourcesCompat.getDrawable(res, R.drawable.voice_corner_rect_normal, theme);
    target.g_drawable_voice_fouc = ResourcesCompat.getDrawable(res, R.drawable.voice_corner_rect_press, theme);
    // This drawable comes from another package's R class, so the resource belongs to that
    // package's resources.
    target.g_drawable_text = ResourcesCompat.getDrawable(res, com.prilaria.R.drawable.btu_face_text, theme);
    // Never runs; keeps a reference to Hack.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * Must be called at most once, after construction has succeeded.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and fails here rather than touching cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only view fields are cleared here; the drawables assigned at the end of the constructor are
    // left in place.
    target.networkStatusInfo = null;
    target.g_listview_chat = null;
    target.g_button_return = null;
    target.g_button_oper = null;
    target.g_textview_name = null;
    target.g_view_bottom = null;
    target.g_textview_over = null;
    target.g_edittext = null;
    target.g_button_addOperate_btn = null;
    target.g_button_switchVoiceTextSend_rl = null;
    target.g_button_switchVoiceTextSend_btn = null;
    target.g_button_switchVoiceTextAdd_btn = null;
    target.g_button_switchFaceKeyboard_btn = null;
    target.g_button_voice = null;
    target.recordPlayImg = null;
    target.g_rl_toast = null;
    target.g_textview_toast = null;
    target.g_textview_toname = null;
    target.g_textview_status = null;
    target.mBottomViewStub = null;
    target.g_hs_bottom_faceLayout = null;
    target.g_hs_bottom_recorderLayout = null;
    target.imRecorderView = null;
    target.bottomTextAndRecordRowView = null;
    target.bottomVoiceRowView = null;
    target.g_textview_lastMSG = null;
    target.recordVoicePlayProBar = null;
    target.recordVoiceTimeText = null;
    target.g_button_fail = null;
    target.g_ll_chat_bottom_chat = null;
    target.mSummaryRl = null;
    target.mSummaryImg = null;
    target.mSummaryChannelName = null;
    target.mSummaryDelete = null;
    target.mSummaryTitle = null;
    target.mSummaryCreater = null;
    target.mSummaryContent = null;
    target.mSummarySend = null;
    target.g_smoothProgressBar = null;
    target.g_tv_record = null;

    // Removing the listeners breaks the path from each view back to the activity through the
    // captured target, so a view that outlives this binding does not keep the activity alive.
    summaryDeleteView.setOnClickListener(null);
    summaryDeleteView = null;
    summarySendView.setOnClickListener(null);
    summarySendView = null;

    // Cleared last, so the guard above rejects any later call.
    this.target = null;
  }
}
