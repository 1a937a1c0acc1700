/*
 * Shows a title, a ListView and optional ok/cancel buttons from dialoglayout, with both buttons
 * hidden by default. The adapter, item listener, flags and button listeners are stored and applied
 * in updateButtons on every show(), which also hides the whole button bar when neither button is
 * visible. Changing a flag or the adapter tells an adapter that implements VisibilityListener,
 * through onVisibilityChanged, whether the bar is gone. setItemBackground is a static helper that
 * picks a row background from the row's position.
 */
package com.ixrarel.android.uiframwork.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.activity.VisibilityListener;

public class ListDialog extends BaseDialog {
  
  // / 确定按钮
  protected Button okButton = null;
  // / 取消按钮
  protected Button cancelButton = null;
  // / 列表
  protected ListView listView = null;
  // / 标题文本
  protected TextView titleView = null;
  // / 下方按钮布局
  protected LinearLayout bottomLayout = null, centerLine = null, parentLayout = null;
  // / 列表适配器
  private BaseInflaterAdapter adapter = null;
  // / 上下文
  protected Context context = null;
  // / 按钮可视
  private boolean[] buttonVisible = new boolean[] {
      false, false
  };
  // / 列表点击事件
  private AdapterView.OnItemClickListener itemClickListener = null;
  // / 确定按钮点击事件
  private View.OnClickListener okListener = null;
  // / 取消按钮点击事件
  private View.OnClickListener cancelListener = null;

  /**
   * Closes the dialog only for the ok and cancel button ids; it is used for either button that has
   * no custom listener.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }
    
    @Override
    public void onClick(View v) {
      int val = v.getId();
      if (val == R.id.dialog_button_ok || val == R.id.dialog_button_cancal) {
        ListDialog.this.cancel();
        ListDialog.this.dismiss();
      }
    }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public ListDialog(Context context) {
    // The window background is cleared after setContentView and before the views are looked up.
    super(context);
    this.context = context;
    setContentView(R.layout.dialoglayout);
    getWindow().setBackgroundDrawable(new BitmapDrawable());
    okButton = (Button) findViewById(R.id.dialog_button_ok);
    cancelButton = (Button) findViewById(R.id.dialog_button_cancal);
    listView = (ListView) findViewById(R.id.dialog_listview_items);
    titleView = (TextView) findViewById(R.id.dialog_textView_title);
    bottomLayout = (LinearLayout) findViewById(R.id.dialog_rl_bottom);
    centerLine = (LinearLayout) findViewById(R.id.dialog_centor_line);
    parentLayout = (LinearLayout) findViewById(R.id.dialog_perent_ll);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public ListDialog(Context context, boolean showTop) {
    super(context);
    this.context = context;
    setContentView(R.layout.dialoglayout);
    getWindow().setBackgroundDrawable(new BitmapDrawable());
    okButton = (Button) findViewById(R.id.dialog_button_ok);
    cancelButton = (Button) findViewById(R.id.dialog_button_cancal);
    listView = (ListView) findViewById(R.id.dialog_listview_items);
    titleView = (TextView) findViewById(R.id.dialog_textView_title);
    bottomLayout = (LinearLayout) findViewById(R.id.dialog_rl_bottom);
    centerLine = (LinearLayout) findViewById(R.id.dialog_centor_line);
    parentLayout = (LinearLayout) findViewById(R.id.dialog_perent_ll);
    // With showTop false, the dialog_rl_top area and the dialog_baseline view are both hidden;
    // each id must exist in dialoglayout, or findViewById returns null and the call on it throws a
    // NullPointerException.
    if (!showTop) {
      LinearLayout top = (LinearLayout) findViewById(R.id.dialog_rl_top);
      top.setVisibility(View.GONE);
      findViewById(R.id.dialog_baseline).setVisibility(View.GONE);
    }
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * Called from show(): binds the stored adapter and item listener to the list, then applies the
   * flags and button listeners.
   */
  private void updateButtons() {
    // / 更新列表
    if (listView != null) {
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(itemClickListener);
    }
    // / 设置确定按钮可视
    if (okButton != null) {
      okButton.setVisibility(buttonVisible[0] ? View.VISIBLE : View.GONE);
      if (okListener == null) {
        okButton.setOnClickListener(clickListener);
      } else {
        okButton.setOnClickListener(okListener);
      }
    }
    // / 设置取消按钮可视
    if (cancelButton != null) {
      cancelButton.setVisibility(buttonVisible[1] ? View.VISIBLE : View.GONE);
      if (cancelListener == null) {
        cancelButton.setOnClickListener(clickListener);
      } else {
        cancelButton.setOnClickListener(cancelListener);
      }
    }
    // / 若两个按钮都不可见，隐藏下方按钮布局
    if (buttonVisible[0] || buttonVisible[1]) {
      bottomLayout.setVisibility(View.VISIBLE);
      parentLayout.setPadding(0, 0, 0, 0);
      updateButtonBackgrounds();
    } else {
      bottomLayout.setVisibility(View.GONE);
      parentLayout.setPadding(0, 0, 0, 0);
    }
  }

  /**
   * set adapter
   */
  public void setAdapter(BaseInflaterAdapter adapter) {
    // The new adapter is told the current button state at once, but the ListView only receives the
    // adapter at the next show().
    this.adapter = adapter;
    refreshAdapterEnabled();
  }

  /**
   * set listview item listener
   */
  public void setItemClickListener(AdapterView.OnItemClickListener listener) {
    // Stored until the next show(), when it is set on the ListView together with the adapter.
    itemClickListener = listener;
  }

  /**
   * set show ok button
   */
  public void setOkVisible(boolean show) {
    // The flag changes before the adapter is notified, so it sees the new state.
    buttonVisible[0] = show;
    refreshAdapterEnabled();
  }

  /**
   * set show cancel button
   */
  public void setCancelVisible(boolean show) {
    // Same ordering as setOkVisible: the adapter sees the state after this change.
    buttonVisible[1] = show;
    refreshAdapterEnabled();
  }
  
  /**
   * Example: ok hidden and cancel visible gives cancel the single selector and ok the right
   * selector, and hides centerLine because exactly one flag is true.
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
    if ((buttonVisible[1] && !buttonVisible[0]) || (!buttonVisible[1] && buttonVisible[0])) {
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
   * set cancel listener
   */
  public void setCancelListener(View.OnClickListener listener) {
    cancelListener = listener;
  }

  /**
   * set title
   */
  public void setTitleText(int res) {
    titleView.setText(res);
  }

  /**
   * set title
   */
  public void setTitleText(CharSequence title) {
    titleView.setText(title);
  }

  /**
   * set title style
   */
  public void setTitleStyle(int fontSize, boolean singleLine) {
    // fontSize is in pixels, not sp.
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    titleView.setSingleLine(singleLine);
  }

  /*
   * (non-Javadoc)
   * @see android.app.Dialog#show()
   */
  @Override
  public void show() {
    super.show();
    // Re-binds the adapter and re-applies the flags and listeners on every show, so changes made
    // while hidden appear the next time the dialog opens.
    updateButtons();
  }

  @Override
  public void cancel() {
    super.cancel();
  }

  /**
   * set list item background
   *
   */
  public static void setItemBackground(View view, int length, int position) {
    // A null view, an empty list or a negative position leaves the background unchanged.
    if (view == null || length < 1 || position < 0) {
      return;
    }
    // Example with length 3: positions 0 and 1 get the list-item selector and position 2 gets the
    // single-button selector; a position of 3 or more matches neither branch and is left as it is.
    if (position < (length - 1)) {// 0<=position<(length-1)
      view.setBackgroundResource(R.drawable.dialog_normal_list_item_single_selector);
    } else if (position == (length - 1)) {// position==(length-1)
      view.setBackgroundResource(R.drawable.dialog_normal_btn_single_selector);
    }
  }
  
  private void applyAdapterEnabled(boolean showNewSelect) {
    // Only adapters implementing VisibilityListener are told; other adapters, and a null adapter,
    // are skipped.
    if (adapter instanceof VisibilityListener && adapter != null) {
      ((VisibilityListener) adapter).onVisibilityChanged(showNewSelect);
    }
  }

  private void refreshAdapterEnabled() {
    // Passes true only when both buttons are hidden: ok true with cancel false gives false, and
    // both false gives true.
    if ((buttonVisible[0] || buttonVisible[1])) {
      applyAdapterEnabled(false);
    } else {
      applyAdapterEnabled(true);
    }
  }
}
