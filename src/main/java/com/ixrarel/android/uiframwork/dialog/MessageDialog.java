/*
 * Plain message dialog built from alert_layout: the text goes into alert_textView_title inside
 * window_rl, and each show() sets dialog_normal_bg on that container. setSize installs the same
 * container again as the content view, this time with the given layout params.
 */
package com.ixrarel.android.uiframwork.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.R;

public class MessageDialog extends BaseDialog {
  
  Context context = null;
  TextView messageView = null;
  View contentView = null;

  public MessageDialog(Context context) {
    super(context);
    getWindow().setBackgroundDrawable(new BitmapDrawable());
    setContentView(R.layout.alert_layout);
    contentView = findViewById(R.id.window_rl);
    messageView = (TextView) contentView.findViewById(R.id.alert_textView_title);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /*
   * (non-Javadoc)
   * @see android.app.Dialog#show()
   */
  @Override
  public void show() {
    super.show();
    applyStyle();
  }

  private void applyStyle() {
    this.contentView.setBackgroundResource(R.drawable.dialog_normal_bg);
  }

  /**
   * set text
   */
  public void setMessage(int resId) {
    // resId is a string resource id.
    messageView.setText(resId);
  }

  /**
   * set text
   */
  public void setMessage(String text) {
    messageView.setText(text);
  }
  
  public void setSize(int width, int height){
    // width and height are pixel values or the ViewGroup.LayoutParams MATCH_PARENT and
    // WRAP_CONTENT constants.
    setContentView(contentView, new ViewGroup.LayoutParams(width, height));
  }

  public void releaseContext() {
    this.context = null;
  }

}
