/*
 * Connects ApplyJoinOpenUserActivity's annotated fields and click methods to views found under
 * source, and unbind reverses every connection. Each required lookup throws with its quoted
 * description if the view is missing or has the wrong type. The two clickable views are kept in
 * fields so unbind can detach their listeners.
 */
package com.ixrarel.mobile.android.ui.enc.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class ApplyJoinOpenUserActivity_ViewBinding<T extends ApplyJoinOpenUserActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener it installed.
   */
  private View applyOpenUserView;

  private View returnButtonView;

  public ApplyJoinOpenUserActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.txtCropName = Utils.findRequiredViewAsType(source, R.id.txt_crop_name, "field 'txtCropName'", TextView.class);
    target.txtCropArea = Utils.findRequiredViewAsType(source, R.id.txt_crop_area, "field 'txtCropArea'", TextView.class);
    View view;
    // One lookup serves both the field and the click method, so the description names both for the
    // error message.
    view = Utils.findRequiredView(source, R.id.btn_apply_open_user, "field 'btnApplyOpenUser' and method 'onClickApplyOpenUser'");
    target.btnApplyOpenUser = Utils.castView(view, R.id.btn_apply_open_user, "field 'btnApplyOpenUser'", Button.class);
    applyOpenUserView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap calls
    // onClickApplyOpenUser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickApplyOpenUser();
      }
    });
    target.txtExplain = Utils.findRequiredViewAsType(source, R.id.txt_explain, "field 'txtExplain'", TextView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'titleName'", JVIEWTextView.class);
    target.cerpImageview = Utils.findRequiredViewAsType(source, R.id.cerp_imageview, "field 'cerpImageview'", ImageView.class);
    // The return button has no field, only a click binding to onReturnClick.
    view = Utils.findRequiredView(source, R.id.title_button_return, "method 'onReturnClick'");
    returnButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReturnClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtCropName = null;
    target.txtCropArea = null;
    target.btnApplyOpenUser = null;
    target.txtExplain = null;
    target.titleName = null;
    target.cerpImageview = null;

    applyOpenUserView.setOnClickListener(null);
    applyOpenUserView = null;
    returnButtonView.setOnClickListener(null);
    returnButtonView = null;

    this.target = null;
  }
}
