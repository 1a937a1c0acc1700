/*
 * Wraps a framework message dialog to ask the user to confirm, and hands a payload of type T back
 * with the answer. The constructor builds the dialog once and binds one listener to both buttons.
 * showDialog stores the payload and shows the dialog if it is not already showing. The listener
 * then passes the choice and the stored payload to the callback.
 */
package com.prilaria.transfer;

import android.app.Activity;
import android.view.View;

import com.prilaria.R;
import com.ixrarel.android.uiframwork.activity.UiConfig;

public class ConfirmDialog<T> {

  Activity activity;

  com.ixrarel.android.uiframwork.dialog.ConfirmDialog dialog;
  
  Callback<T> callback;//回调

  /**
   * Payload from the latest showDialog call, returned to the callback with the user's choice.
   */
  T data;
  
  
  public ConfirmDialog(Activity activity) {
    this.activity = activity;
    // createDialog must run before bindButtons, which sets listeners on the dialog it creates.
    createDialog();
    bindButtons();
  }

  private void bindButtons() {
  	
    View.OnClickListener listener = new View.OnClickListener() {
      public void onClick(View v) {
        // OK dismisses and reports true only when a callback is set.
        if (v.getId() == R.id.dialog_button_ok) {
          if (callback != null) {
          	UiConfig.dialogFactory.dismissDialog(dialog);
            callback.onResult(true, data);
          }
        } else if (v.getId() == R.id.dialog_button_cancal) {
        	// Cancel always dismisses the dialog; the callback is called only when one is set.
        	UiConfig.dialogFactory.dismissDialog(dialog);
            if (callback != null) {
              callback.onResult(false, data);
            }

        }

      }
    };

    dialog.setOkListener(listener);
    dialog.setCancelListener(listener);
  }

  private void createDialog() {
    if (dialog == null) {
      dialog =
          UiConfig.dialogFactory.createMessageDialog(activity, R.string.IDS_COMPAN_PAN_00018,
              R.string.IDS_FILE_TRANS_00017);

      dialog.setMessage(R.string.IDS_LOCALFILE_PREVIEW_00007);
      dialog.setOkText(R.string.IDS_LOCALFILE_PREVIEW_00008);
      dialog.setCancelText(R.string.IDS_LOCALFILE_PREVIEW_00009);
      
    }
  }

  public void showDialog(T data ) {
	
	// Stored even when the dialog is already showing, so a second call replaces what the callback
	// receives.
	this.data = data;  
    if (dialog != null) {
      if (!dialog.isShowing()) {
    	 UiConfig.dialogFactory.showDialog(dialog);
      }
    }
  }

  public void setCallback(Callback<T> callback) {
    this.callback = callback;
  }

  public interface Callback<T> {
    public void onResult(boolean confirmed, T data);
  }
}
