/*
 * Binds the group-data screen's views from a layout to the fields of a JGGroupDataActivity and
 * routes their clicks back to it. The constructor looks up each required id in the source view,
 * casts it to the field's type and stores it on the target. For sixteen clickable views it also
 * keeps its own reference and installs a debouncing listener that calls the target's single
 * onClick(View). unbind reverses this: it clears every target field, detaches each listener
 * through those private references and then drops the target, so it can succeed only once per
 * binding. The constructor needs the layout already inflated under source, and unbind should run
 * before the activity is discarded.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBase_ScrollView;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.pull2refresh.PtrClockRefreshFrameLayout;
import com.ixrarel.android.uiframwork.swichview.SwitchView;
import com.ixrarel.mobile.android.ixrarel.R;

/**
 * T lets the same binder serve JGGroupDataActivity or a subclass; the fields it writes on target
 * must be reachable from this package, so none of them can be private.
 */
public class JGGroupDataActivity_ViewBinding<T extends JGGroupDataActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; a null value here is how unbind
   * detects that it has already run.
   */
  protected T target;

  /**
   * Private copies of the clickable views, one per listener the constructor installs; unbind needs
   * them to remove those listeners after the target's fields are already nulled, and guideDismiss
   * has no target field at all.
   */
  private View groupBottomButtonLayout;

  private View memberLayout;

  private View nameEditImageView;

  private View oprateButton;

  private View buttonReturn;

  private View fileReout;

  private View invateRl;

  private View joinGroupRl;

  private View mPublicGroupCb;

  private View titleRelout;

  private View noticeRelout;

  private View mQRCodeLayout;

  private View msgStatusCheckBox;

  private View mStickGroupChatSwitch;

  private View jggroupDataBottomJoinButtonRl;

  private View guideDismiss;

  /**
   * source is the root searched for every id. Each findRequired call throws if the id is absent,
   * and castView throws if the view is not of the field's type, with the quoted text naming the
   * field in the message. If that happens part-way, no binder is returned, so nothing will unbind
   * the fields already set.
   */
  public JGGroupDataActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for every clickable lookup: the view is found as a plain View first so the same
    // object can get a listener and be kept in this binder, then cast for the target's typed
    // field.
    View view;
    target.groupBottomButton = Utils.findRequiredViewAsType(source, R.id.group_bottom_button, "field 'groupBottomButton'", TextView.class);
    // Example of the pattern: group_bottom_button_layout is found, cast to RelativeLayout for
    // target.groupBottomButtonLayout, saved in this binder's field of the same name, then given a
    // listener.
    view = Utils.findRequiredView(source, R.id.group_bottom_button_layout, "field 'groupBottomButtonLayout' and method 'onClick'");
    target.groupBottomButtonLayout = Utils.castView(view, R.id.group_bottom_button_layout, "field 'groupBottomButtonLayout'", RelativeLayout.class);
    groupBottomButtonLayout = view;
    // The debouncing base class ignores further taps until the previous click's handling has
    // returned to the main loop, so a quick double tap does not run onClick twice. Every clickable
    // view forwards to the same target.onClick, which has to tell them apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        // Boolean.FALSE unboxes to false, so this initializer branch is dead at run time, like the
        // one at the end of the constructor; it is repeated in each listener class.
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        // target is the constructor's final parameter captured by this anonymous class, so the
        // listener keeps the activity reachable until unbind removes it from the view.
        target.onClick(v);
      }
    });
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", JUIBase_ScrollView.class);
    target.titleTextviewName = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'titleTextviewName'", JVIEWTextView.class);
    view = Utils.findRequiredView(source, R.id.member_gridview_layout, "field 'memberLayout' and method 'onClick'");
    target.memberLayout = Utils.castView(view, R.id.member_gridview_layout, "field 'memberLayout'", RelativeLayout.class);
    memberLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Stored as a plain View with no cast, so whatever view type sits at name_edit_imageview is
    // accepted.
    view = Utils.findRequiredView(source, R.id.name_edit_imageview, "field 'nameEditImageView' and method 'onClick'");
    target.nameEditImageView = view;
    nameEditImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name_textview, "field 'nameTextView'", TextView.class);
    target.idTextView = Utils.findRequiredViewAsType(source, R.id.id_textview, "field 'idTextView'", TextView.class);
    target.memberTextView = Utils.findRequiredViewAsType(source, R.id.member_count_textview, "field 'memberTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.group_title_textview, "field 'titleTextView'", TextView.class);
    target.noticeTextView = Utils.findRequiredViewAsType(source, R.id.group_notice_textview, "field 'noticeTextView'", TextView.class);
    target.timerTextiew = Utils.findRequiredViewAsType(source, R.id.group_timer_textview, "field 'timerTextiew'", TextView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mSwipeLayout'", PtrClockRefreshFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.vcard_oprate_imagebutton, "field 'oprateButton' and method 'onClick'");
    target.oprateButton = Utils.castView(view, R.id.vcard_oprate_imagebutton, "field 'oprateButton'", Button.class);
    oprateButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vcard_return_imagebutton, "field 'buttonReturn' and method 'onClick'");
    target.buttonReturn = Utils.castView(view, R.id.vcard_return_imagebutton, "field 'buttonReturn'", Button.class);
    buttonReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.file_linearlayout, "field 'fileReout' and method 'onClick'");
    target.fileReout = Utils.castView(view, R.id.file_linearlayout, "field 'fileReout'", RelativeLayout.class);
    fileReout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.invate_relativelayout, "field 'invateRl' and method 'onClick'");
    target.invateRl = Utils.castView(view, R.id.invate_relativelayout, "field 'invateRl'", RelativeLayout.class);
    invateRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that need only a field and no listener are looked up and typed in one call and get no
    // copy in this binder.
    target.publicRl = Utils.findRequiredViewAsType(source, R.id.group_public_layout, "field 'publicRl'", RelativeLayout.class);
    target.publicDesRl = Utils.findRequiredViewAsType(source, R.id.jggroup_public_des_layout, "field 'publicDesRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.jggroup_join_layout, "field 'joinGroupRl' and method 'onClick'");
    target.joinGroupRl = Utils.castView(view, R.id.jggroup_join_layout, "field 'joinGroupRl'", RelativeLayout.class);
    joinGroupRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPublicDesTv = Utils.findRequiredViewAsType(source, R.id.jggroup_public_des, "field 'mPublicDesTv'", TextView.class);
    target.mJoinDesTv = Utils.findRequiredViewAsType(source, R.id.jggroup_join_des, "field 'mJoinDesTv'", TextView.class);
    // SwitchView toggles get a plain click listener here, not a state-change callback; onClick
    // receives only the view and has to read the switch's state from it.
    view = Utils.findRequiredView(source, R.id.jggroup_public_checkbox, "field 'mPublicGroupCb' and method 'onClick'");
    target.mPublicGroupCb = Utils.castView(view, R.id.jggroup_public_checkbox, "field 'mPublicGroupCb'", SwitchView.class);
    mPublicGroupCb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPublicStatusIv = Utils.findRequiredViewAsType(source, R.id.status_image, "field 'mPublicStatusIv'", TextView.class);
    target.mSearchTipRl = Utils.findRequiredViewAsType(source, R.id.group_by_search_tip_layout, "field 'mSearchTipRl'", RelativeLayout.class);
    target.phototImageView = Utils.findRequiredViewAsType(source, R.id.photo_imageview, "field 'phototImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.title_linearlayout, "field 'titleRelout' and method 'onClick'");
    target.titleRelout = Utils.castView(view, R.id.title_linearlayout, "field 'titleRelout'", RelativeLayout.class);
    titleRelout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_linearlayout, "field 'noticeRelout' and method 'onClick'");
    target.noticeRelout = Utils.castView(view, R.id.notice_linearlayout, "field 'noticeRelout'", RelativeLayout.class);
    noticeRelout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.memberRelout = Utils.findRequiredViewAsType(source, R.id.member_relativelayout, "field 'memberRelout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.qr_code_layout, "field 'mQRCodeLayout' and method 'onClick'");
    target.mQRCodeLayout = Utils.castView(view, R.id.qr_code_layout, "field 'mQRCodeLayout'", RelativeLayout.class);
    mQRCodeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_status_checkbox, "field 'msgStatusCheckBox' and method 'onClick'");
    target.msgStatusCheckBox = Utils.castView(view, R.id.msg_status_checkbox, "field 'msgStatusCheckBox'", SwitchView.class);
    msgStatusCheckBox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_stick_group, "field 'mStickGroupChatSwitch' and method 'onClick'");
    target.mStickGroupChatSwitch = Utils.castView(view, R.id.cb_stick_group, "field 'mStickGroupChatSwitch'", SwitchView.class);
    mStickGroupChatSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound as a plain View, so no type is checked for rl_stick_chat.
    target.mStickLayout = Utils.findRequiredView(source, R.id.rl_stick_chat, "field 'mStickLayout'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.maxCountTv = Utils.findRequiredViewAsType(source, R.id.group_max_count_text, "field 'maxCountTv'", TextView.class);
    target.invateUserNextImgv = Utils.findRequiredViewAsType(source, R.id.group_invate_next_imageview, "field 'invateUserNextImgv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.group_bottom_join_button_layout, "field 'jggroupDataBottomJoinButtonRl' and method 'onClick'");
    target.jggroupDataBottomJoinButtonRl = Utils.castView(view, R.id.group_bottom_join_button_layout, "field 'jggroupDataBottomJoinButtonRl'", RelativeLayout.class);
    jggroupDataBottomJoinButtonRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mGuideLayout = Utils.findRequiredViewAsType(source, R.id.comm_guide, "field 'mGuideLayout'", LinearLayout.class);
    target.mTvGroupInfo = Utils.findRequiredViewAsType(source, R.id.tv_group_info, "field 'mTvGroupInfo'", TextView.class);
    target.titlepbRl = Utils.findRequiredViewAsType(source, R.id.title_top_relativielayout, "field 'titlepbRl'", RelativeLayout.class);
    // guide_dismiss is bound only for its click; the target gets no field for it, so the private
    // guideDismiss is the sole reference unbind can use to detach the listener.
    view = Utils.findRequiredView(source, R.id.guide_dismiss, "method 'onClick'");
    guideDismiss = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Never runs; only keeps a reference to the Hack class.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void unbind() {
    // Copied to a local so the null check and all the field writes below work on the same value.
    T target = this.target;
    // A second call fails here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views be collected with their layout even if the activity object
    // is kept longer; the activity must not use these fields after unbind.
    target.groupBottomButton = null;
    target.groupBottomButtonLayout = null;
    target.scrollview = null;
    target.titleTextviewName = null;
    target.memberLayout = null;
    target.nameEditImageView = null;
    target.nameTextView = null;
    target.idTextView = null;
    target.memberTextView = null;
    target.titleTextView = null;
    target.noticeTextView = null;
    target.timerTextiew = null;
    target.mSwipeLayout = null;
    target.oprateButton = null;
    target.buttonReturn = null;
    target.fileReout = null;
    target.invateRl = null;
    target.publicRl = null;
    target.publicDesRl = null;
    target.joinGroupRl = null;
    target.mPublicDesTv = null;
    target.mJoinDesTv = null;
    target.mPublicGroupCb = null;
    target.mPublicStatusIv = null;
    target.mSearchTipRl = null;
    target.phototImageView = null;
    target.titleRelout = null;
    target.noticeRelout = null;
    target.memberRelout = null;
    target.mQRCodeLayout = null;
    target.msgStatusCheckBox = null;
    target.mStickGroupChatSwitch = null;
    target.mStickLayout = null;
    target.recyclerView = null;
    target.maxCountTv = null;
    target.invateUserNextImgv = null;
    target.jggroupDataBottomJoinButtonRl = null;
    target.mGuideLayout = null;
    target.mTvGroupInfo = null;
    target.titlepbRl = null;

    // Listeners are removed through the binder's own copies, since the target fields were just
    // nulled; dropping each listener also drops the reference to the target that it captured.
    groupBottomButtonLayout.setOnClickListener(null);
    groupBottomButtonLayout = null;
    memberLayout.setOnClickListener(null);
    memberLayout = null;
    nameEditImageView.setOnClickListener(null);
    nameEditImageView = null;
    oprateButton.setOnClickListener(null);
    oprateButton = null;
    buttonReturn.setOnClickListener(null);
    buttonReturn = null;
    fileReout.setOnClickListener(null);
    fileReout = null;
    invateRl.setOnClickListener(null);
    invateRl = null;
    joinGroupRl.setOnClickListener(null);
    joinGroupRl = null;
    mPublicGroupCb.setOnClickListener(null);
    mPublicGroupCb = null;
    titleRelout.setOnClickListener(null);
    titleRelout = null;
    noticeRelout.setOnClickListener(null);
    noticeRelout = null;
    mQRCodeLayout.setOnClickListener(null);
    mQRCodeLayout = null;
    msgStatusCheckBox.setOnClickListener(null);
    msgStatusCheckBox = null;
    mStickGroupChatSwitch.setOnClickListener(null);
    mStickGroupChatSwitch = null;
    jggroupDataBottomJoinButtonRl.setOnClickListener(null);
    jggroupDataBottomJoinButtonRl = null;
    guideDismiss.setOnClickListener(null);
    guideDismiss = null;

    // Marks the binding as cleared, which makes the check at the top throw on any later call.
    this.target = null;
  }
}
