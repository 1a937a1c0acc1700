/*
 * Connects a QRCodeLoginActivity to the qrcode_login layout. The constructor stores the login,
 * return and cancel buttons and the source text view in the activity's fields, and attaches
 * debounced listeners so that login calls qrCodeLogin while return and cancel both call
 * returnView. unbind may run once: it nulls those fields, removes the three listeners and drops
 * the target.
 */
package com.ixrarel.mobile.android.ui.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class QRCodeLoginActivity_ViewBinding<T extends QRCodeLoginActivity> implements Unbinder {
  /**
   * Null after unbind, so a second unbind call throws.
   */
  protected T target;

  private View viewLogin;
  private View viewReturn;
  private View viewCancel;

  public QRCodeLoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws with this description if the layout lacks the id, so binding has to follow
    // setContentView with the qrcode_login layout.
    view = Utils.findRequiredView(source, R.id.Login_Button_login, "field 'btn_login' and method 'qrCodeLogin'");
    target.btn_login = Utils.castView(view, R.id.Login_Button_login, "field 'btn_login'", Button.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View clickedView) {
        target.qrCodeLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.title_button_return, "field 'btn_return' and method 'returnView'");
    target.btn_return = Utils.castView(view, R.id.title_button_return, "field 'btn_return'", Button.class);
    viewReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View clickedView) {
        target.returnView();
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_Button_cancel, "field 'btn_cancel' and method 'returnView'");
    target.btn_cancel = Utils.castView(view, R.id.Login_Button_cancel, "field 'btn_cancel'", Button.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View clickedView) {
        target.returnView();
      }
    });
    // This view has no listener, so it is not kept for unbind.
    target.textView_from = Utils.findRequiredViewAsType(source, R.id.login_textView_from, "field 'textView_from'", TextView.class);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.btn_login = null;
    target.btn_return = null;
    target.btn_cancel = null;
    target.textView_from = null;

    // The anonymous listeners capture target, so removing them releases the activity from the
    // buttons.
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewReturn.setOnClickListener(null);
    viewReturn = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;

    this.target = null;
  }
}
