/*
 * Binds the add-friend screen's views to a PFAddFriendActivity. The constructor looks up each
 * required view in the source hierarchy and writes it into the activity's fields. It also attaches
 * debounced click listeners that forward taps to the activity's handler methods. Each view that
 * gets a listener is also kept in a private field so that unbind can detach it later. unbind must
 * come after construction and may run only once, because it clears target and a second call then
 * throws.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class PFAddFriendActivity_ViewBinding<T extends PFAddFriendActivity> implements Unbinder {
  /**
   * The activity that receives the bound views. unbind sets it to null, and a null value is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * Each private View field in this group holds a view that got a click listener, kept only so
   * unbind can remove that listener; the typed views themselves live in the activity's fields.
   */
  private View btnReturnView;

  private View rlMycodeView;

  private View llSearchFriendView;

  private View rlScanCodeView;

  private View rlFindContactView;

  /**
   * The two tab views get listeners but no activity field, so these references are unbind's only
   * handle on them.
   */
  private View addFriendTabView;

  private View joinGroupTabView;

  /**
   * Every lookup throws IllegalStateException carrying its description text when the id is absent
   * or the view has the wrong type, so a layout missing any of these ids fails here rather than
   * later. The activity's fields are assigned directly, so they cannot be private.
   */
  public PFAddFriendActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'tv_title'", TextView.class);
    // The view is fetched untyped and then cast because the same view both fills btn_return and
    // receives the listener; castView throws if it is not a Button.
    view = Utils.findRequiredView(source, R.id.title_button_return, "field 'btn_return' and method 'returnView'");
    target.btn_return = Utils.castView(view, R.id.title_button_return, "field 'btn_return'", Button.class);
    btnReturnView = view;
    // A debounced listener drops further debounced clicks until the main thread re-enables them,
    // so a double tap calls returnView only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.returnView();
      }
    });
    target.tv_myaccount = Utils.findRequiredViewAsType(source, R.id.tv_myaccount, "field 'tv_myaccount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_mycode, "field 'rl_mycode' and method 'openCode'");
    target.rl_mycode = Utils.castView(view, R.id.rl_mycode, "field 'rl_mycode'", RelativeLayout.class);
    rlMycodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.openCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.pflist_search_item_ll, "field 'll_search_friend' and method 'searchFriendWithCheck'");
    target.ll_search_friend = Utils.castView(view, R.id.pflist_search_item_ll, "field 'll_search_friend'", LinearLayout.class);
    llSearchFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.searchFriendWithCheck();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_scan_code, "field 'rl_scan_code' and method 'scanCodeWithCheck'");
    target.rl_scan_code = Utils.castView(view, R.id.layout_scan_code, "field 'rl_scan_code'", RelativeLayout.class);
    rlScanCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.scanCodeWithCheck();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_find_contact, "field 'rl_find_contact' and method 'findContactWithCheck'");
    target.rl_find_contact = Utils.castView(view, R.id.layout_find_contact, "field 'rl_find_contact'", RelativeLayout.class);
    rlFindContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.findContactWithCheck();
      }
    });
    // These views are only assigned and get no listeners, so unbind only has to null them.
    target.mAddFriendTv = Utils.findRequiredViewAsType(source, R.id.add_friend_tab_textview, "field 'mAddFriendTv'", TextView.class);
    target.mJoinGroupTv = Utils.findRequiredViewAsType(source, R.id.jogin_group_tab_text, "field 'mJoinGroupTv'", TextView.class);
    // The tab underlines are bound as plain View because no cast type is requested.
    target.mAddFriendLine = Utils.findRequiredView(source, R.id.add_friend_tab_line, "field 'mAddFriendLine'");
    target.mJoinGroupLine = Utils.findRequiredView(source, R.id.join_group_tab_line, "field 'mJoinGroupLine'");
    target.mAddGroupDesTv = Utils.findRequiredViewAsType(source, R.id.pf_addgroup_des, "field 'mAddGroupDesTv'", TextView.class);
    target.mEditTextTv = Utils.findRequiredViewAsType(source, R.id.pflist_searchuser_item_edittext, "field 'mEditTextTv'", TextView.class);
    target.mTvIdDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvIdDes'", TextView.class);
    // Both tabs route to the same onTabClick and pass the clicked view, so the activity must tell
    // the tabs apart by v.
    view = Utils.findRequiredView(source, R.id.add_friend_tab, "method 'onTabClick'");
    addFriendTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.onTabClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.join_group_tab, "method 'onTabClick'");
    joinGroupTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View v) {
        target.onTabClick(v);
      }
    });
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * Reverses the constructor: it nulls every activity field that was set and removes each
   * listener. The listeners capture target, so leaving them attached would keep the activity
   * reachable from its views.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.btn_return = null;
    target.tv_myaccount = null;
    target.rl_mycode = null;
    target.ll_search_friend = null;
    target.rl_scan_code = null;
    target.rl_find_contact = null;
    target.mAddFriendTv = null;
    target.mJoinGroupTv = null;
    target.mAddFriendLine = null;
    target.mJoinGroupLine = null;
    target.mAddGroupDesTv = null;
    target.mEditTextTv = null;
    target.mTvIdDes = null;

    // Each listener is detached before its reference is dropped; after the field is nulled,
    // nothing here can reach that view again.
    btnReturnView.setOnClickListener(null);
    btnReturnView = null;
    rlMycodeView.setOnClickListener(null);
    rlMycodeView = null;
    llSearchFriendView.setOnClickListener(null);
    llSearchFriendView = null;
    rlScanCodeView.setOnClickListener(null);
    rlScanCodeView = null;
    rlFindContactView.setOnClickListener(null);
    rlFindContactView = null;
    addFriendTabView.setOnClickListener(null);
    addFriendTabView = null;
    joinGroupTabView.setOnClickListener(null);
    joinGroupTabView = null;

    // Clearing target last is what makes a second unbind fail at the null check above.
    this.target = null;
  }
}
