/*
 * Builds a confirm dialog from quitdialoglayout with a title, a message, ok and cancel buttons and
 * an optional checkbox row. Text, gravity and title-visibility setters write to the views at once.
 * The ok/cancel visibility flags, the three click listeners and the button text size are only
 * stored, and updateButtons pushes them onto the views each time show() runs, so they must be set
 * before show(). A button with no listener of its own gets defaultListener, which closes the
 * dialog, and updateButtonBackgrounds then picks left, right or single backgrounds and the divider
 * from the two flags.
 */
package com.ixrarel.android.uiframwork.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.R;

public class ConfirmDialog extends BaseDialog {
  
  /** okButton 确定 cancelButton 取消 titleView标题,messageView信息 **/
  protected Button okButton = null, cancelButton = null;
  protected TextView titleView = null, messageView = null;
  protected LinearLayout bottomLayout = null, centerLine = null;
  private LinearLayout topLayout, middleLayout;
  // 按钮状态：0-ok；1-cancel
  private boolean[] buttonVisible = new boolean[] {
      true, true
  };
  // 相应事件、上下文对象
  private View.OnClickListener okListener = null, cancelListener = null, checkListener = null;
  protected Context context = null;

  protected CheckBox selectCheckBox = null;
  protected LinearLayout selectLayout = null;
  /**
   * Button text size in pixels; -1 is the sentinel for no custom size, and in that case
   * updateButtons leaves the buttons' sizes as the layout set them.
   */
  float textSize = -1.0f;

  /** 统一设置dialog处理方法 **/
  private View.OnClickListener defaultListener = new View.OnClickListener() {
    {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }
    
    @Override
    public void onClick(View v) {
      // Closes the dialog only for clicks from the ok and cancel buttons, the checkbox, its row
      // and the two info rows; a view with any other id is ignored. cancel() comes first so that
      // any registered OnCancelListener fires before the dismiss.
      int val = v.getId();
      if (val == R.id.dialog_button_ok || val == R.id.dialog_button_cancal || val == R.id.dialog_checkbox_select
          || val == R.id.dialog_rl_select
          || val == R.id.ll_closeinfo || val == R.id.ll_exitinfo) {
        ConfirmDialog.this.cancel();
        ConfirmDialog.this.dismiss();
      }
    }
  };

  public ConfirmDialog(Context context, int theme) {
    super(context, theme);
    // The content view is installed before the lookups below, because findViewById searches the
    // content that has just been set.
    setContentView(R.layout.quitdialoglayout);
    initWindow();
    okButton = (Button) findViewById(R.id.dialog_button_ok);
    cancelButton = (Button) findViewById(R.id.dialog_button_cancal);
    messageView = (TextView) findViewById(R.id.dialog_TextView_text);
    titleView = (TextView) findViewById(R.id.dialog_textView_title);
    bottomLayout = (LinearLayout) findViewById(R.id.dialog_nomal_bottom_ll);
    selectCheckBox = (CheckBox) findViewById(R.id.dialog_checkbox_select);
    selectLayout = (LinearLayout) findViewById(R.id.dialog_rl_select);
    centerLine = (LinearLayout) findViewById(R.id.dialog_centor_line);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public ConfirmDialog(Context context) {
    super(context);
    setContentView(R.layout.quitdialoglayout);
    this.context = context;
    initWindow();
    okButton = (Button) findViewById(R.id.dialog_button_ok);
    cancelButton = (Button) findViewById(R.id.dialog_button_cancal);
    messageView = (TextView) findViewById(R.id.dialog_TextView_text);
    titleView = (TextView) findViewById(R.id.dialog_textView_title);
    bottomLayout = (LinearLayout) findViewById(R.id.dialog_nomal_bottom_ll);
    selectCheckBox = (CheckBox) findViewById(R.id.dialog_checkbox_select);
    selectLayout = (LinearLayout) findViewById(R.id.dialog_rl_select);
    centerLine = (LinearLayout) findViewById(R.id.dialog_centor_line);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * flag is not used. When isShowTitle is true, messageView is the titled layout's message view.
   */
  public ConfirmDialog(Context context, int flag, boolean isShowTitle) {
    super(context);
    setContentView(R.layout.quitdialoglayout);
    initWindow();
    okButton = (Button) findViewById(R.id.dialog_button_ok);
    cancelButton = (Button) findViewById(R.id.dialog_button_cancal);
    messageView = (TextView) findViewById(R.id.dialog_TextView_text);
    titleView = (TextView) findViewById(R.id.dialog_textView_title);
    bottomLayout = (LinearLayout) findViewById(R.id.dialog_nomal_bottom_ll);
    selectCheckBox = (CheckBox) findViewById(R.id.dialog_checkbox_select);
    selectLayout = (LinearLayout) findViewById(R.id.dialog_rl_select);
    centerLine = (LinearLayout) findViewById(R.id.dialog_centor_line);
    // Without a title, the title view is hidden and messageView is switched to the separate
    // no-title text view, which is made visible; later setMessage calls write there instead of the
    // titled message view.
    if (!isShowTitle) {
      titleView.setVisibility(View.GONE);
      messageView = (TextView) findViewById(R.id.dialog_TextView_notitle);
      messageView.setVisibility(View.VISIBLE);
    }
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  private void initWindow() {
    // A BitmapDrawable with no bitmap draws nothing, so it replaces the theme's window background
    // and only the layout's own background shows.
    getWindow().setBackgroundDrawable(new BitmapDrawable());
  }

  /**
   * Called from show(): copies the stored flags, listeners and text size onto the views. topLayout
   * and middleLayout, when non-null, follow the ok flag and the ok listener just like okButton.
   */
  private void updateButtons() {
    // / 设置top按钮可视性
    if (topLayout != null) {
      topLayout.setVisibility(buttonVisible[0] ? View.VISIBLE : View.GONE);
      if (okListener == null) {
        topLayout.setOnClickListener(defaultListener);
      } else {
        topLayout.setOnClickListener(okListener);
      }
    }
    if (middleLayout != null) {
      middleLayout.setVisibility(buttonVisible[0] ? View.VISIBLE : View.GONE);
      if (okListener == null) {
        middleLayout.setOnClickListener(defaultListener);
      } else {
        middleLayout.setOnClickListener(okListener);
      }
    }
    // / 设置确定按钮可视性
    if (okButton != null) {
      okButton.setVisibility(buttonVisible[0] ? View.VISIBLE : View.GONE);
      if (okListener == null) {
        okButton.setOnClickListener(defaultListener);
      } else {
        okButton.setOnClickListener(okListener);
      }
    }
    // / 设置取消按钮可视性
    if (cancelButton != null) {
      cancelButton.setVisibility(buttonVisible[1] ? View.VISIBLE : View.GONE);
      if (cancelListener == null) {
        cancelButton.setOnClickListener(defaultListener);
      } else {
        cancelButton.setOnClickListener(cancelListener);
      }
    }
    // / 设置CheckBox可视性
    if (selectCheckBox != null) {
      // The listener is attached to the row, selectLayout, and is set only when the checkbox was
      // found; with no checkListener, tapping the row closes the dialog through defaultListener.
      if (checkListener == null) {
        selectLayout.setOnClickListener(defaultListener);
      } else {
        selectLayout.setOnClickListener(checkListener);
      }
    }
    // / 自定义字体大小
    if (textSize != -1) {
      okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    // Backgrounds are redone after the visibility step because they are chosen from the same two
    // flags.
    updateButtonBackgrounds();
  }

  /**
   * 设置消息
   */
  public void setMessage(String message) {
    messageView.setText(message);
  }

  /**
   * 设置信息文字左对齐
   */
  public void alignLeft() {
    if (messageView != null) {
      messageView.setGravity(Gravity.LEFT);
    }
  }

  /**
   * 设置消息
   */
  public void setMessage(int message) {
    // message is a string resource id, not a number to display.
    messageView.setText(message);
  }
  
  /** 
   * 设置对齐方式
   **/
  public void setMessageGravity(int g) {
    // g is a Gravity constant or a combination of them, for example Gravity.CENTER or Gravity.LEFT
    // | Gravity.CENTER_VERTICAL.
    messageView.setGravity(g);
  }

  /** 
   * 设置消息内边距
   **/
  public void setMessagePadding(int dp_left, int dp_top, int dp_right, int dp_bottom) {
    messageView.setPadding(dp_left, 0, dp_right, 0);
  }

  /**
   * Lets a long message scroll inside the dialog.
   */
  public void useScrollMessage() {
    // setMessageSpannable installs LinkMovementMethod instead, so whichever of the two is called
    // last decides how the message reacts to touch.
    messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
  }

  /** 
   * 设置超链接
   **/
  public void setMessageSpannable(int maxLines, SpannableString s) {
    // LinkMovementMethod makes ClickableSpan regions in s respond to taps; the message is also
    // capped at maxLines and given a fixed 13dp size, overriding any earlier size.
    messageView.setMaxLines(maxLines);
    messageView.setClickable(true);
    messageView.setMovementMethod(LinkMovementMethod.getInstance());
    messageView.setText(s);
    messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
  }
  
  /**
   *  设置不可取消
   **/
  public void disableCancel() {
    // Once not cancelable, the back key no longer closes the dialog, and the buttons close it only
    // through their listeners.
    setCancelable(false);
  }

  /**
   * 设置selectLayout距离,可设置负值
   */
  public void setSelectMargins(int dp_left, int dp_top, int dp_right, int dp_bottom) {
    // The cast requires selectLayout's parent to hand out LinearLayout.LayoutParams, otherwise a
    // ClassCastException is thrown; negative margins pull the row outward.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selectLayout.getLayoutParams();
    params.setMargins(dp_left, 0, dp_right, 0);
    selectLayout.setLayoutParams(params);
  }

  /**
   * 设置是否显示标题
   */
  public void setTitleVisible(boolean visible) {
    // Unlike the button flags, this takes effect immediately, without waiting for show().
    titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * 设置确定显示
   */
  public void setOkVisible(boolean visible) {
    // Only stores the flag; the button's visibility changes at the next show(). Hiding one button
    // also gives the other the single-button background and hides centerLine.
    buttonVisible[0] = visible;
  }

  /**
   * 设置取消按钮是否显示
   */
  public void setCancelVisible(boolean visible) {
    buttonVisible[1] = visible;
  }

  /**
   * Example: with ok visible and cancel hidden, cancel gets the left selector, ok gets the single
   * selector, and centerLine is hidden because exactly one flag is true; with both visible, the
   * buttons get left and right and the divider shows.
   */
  private void updateButtonBackgrounds() {
    if (!buttonVisible[0] && cancelButton != null) {
      cancelButton.setBackgroundDrawable(cancelButton.getContext().getResources().getDrawable(
          R.drawable.dialog_normal_btn_single_selector));
    } else if (cancelButton != null) {
      cancelButton.setBackgroundDrawable(cancelButton.getContext().getResources().getDrawable(
          R.drawable.dialog_normal_btn_left_selector));
    }
    if (!buttonVisible[1] && okButton != null) {
      okButton.setBackgroundDrawable(okButton.getContext().getResources().getDrawable(R.drawable.dialog_normal_btn_single_selector));
    } else if (okButton != null) {
      okButton.setBackgroundDrawable(okButton.getContext().getResources().getDrawable(R.drawable.dialog_normal_btn_right_selector));
    }
    if ((buttonVisible[1] && !buttonVisible[0]) || (buttonVisible[0] && !buttonVisible[1])) {
      if (centerLine != null) {
        centerLine.setVisibility(View.GONE);
      }
    } else {
      if (centerLine != null) {
        centerLine.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * 设置属性
   */
  public void setOkListener(View.OnClickListener listener) {
    // Stored only and attached at the next show(). A custom listener replaces defaultListener on
    // okButton, so the dialog then stays open unless the listener closes it.
    okListener = listener;
  }

  /**
   * Same as setOkListener for cancelButton: a non-null listener replaces the default close
   * behaviour.
   */
  public void setCancelListener(View.OnClickListener listener) {
    cancelListener = listener;
  }

  /**
   * Attached to selectLayout, the checkbox row, at the next show() in place of the close-on-tap
   * default.
   */
  public void setCheckListener(View.OnClickListener listener) {
    checkListener = listener;
  }

  /**
   * 设置标题
   */
  public void setTitleText(int res) {
    titleView.setText(res);
  }

  public void setTitleText(CharSequence title) {
    titleView.setText(title);
  }

  /**
   * 设置checkbox文本
   */
  public void setCheckText(int res) {
    // res is a string resource id; the checkbox must exist in the layout.
    selectCheckBox.setText(res);
  }

  /**
   * 设置checkbox文本
   */
  public void setCheckText(CharSequence text) {
    selectCheckBox.setText(text);
  }
  
  /**
   * 显示select
   */
  public void showSelect() {
    // Makes both the row and the checkbox visible.
    selectLayout.setVisibility(View.VISIBLE);
    selectCheckBox.setVisibility(View.VISIBLE);
  }

  /**
   * 设置确定按钮文本
   */
  public void setOkText(CharSequence s) {
    // Does nothing when the layout has no ok button.
    if (okButton != null) {
      okButton.setText(s);
    }
  }

  public void setOkText(int resid) {
    if (okButton != null) {
      okButton.setText(resid);
    }
  }

  /**
   * 设置取消按钮文本
   */
  public void setCancelText(int resid) {
    if (cancelButton != null) {
      cancelButton.setText(resid);
    }
  }

  /**
   * 设置取消按钮文本
   */
  public void setCancelText(String val) {
    if (cancelButton != null) {
      cancelButton.setText(val);
    }
  }

  /** 自定义字体大小 */
  public void setMessageTextSize(int dimenId) {
    // Resolves the dimension resource to whole pixels now; the value goes into textSize and is
    // applied to the ok and cancel buttons at the next show().
    this.textSize = getContext().getResources().getDimensionPixelSize(dimenId);
  }

  /*
   * (non-Javadoc)
   * @see android.app.Dialog#show()
   */
  @Override
  public void show() {
    // super.show() runs first and the stored state is applied afterwards, so anything changed
    // between two shows is picked up on the second one.
    super.show();
    updateButtons();
  }

  @Override
  public void cancel() {
    super.cancel();
  }

}
