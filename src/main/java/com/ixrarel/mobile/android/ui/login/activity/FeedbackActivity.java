/*
 * Collects a feedback message and an optional contact, keeps both as a draft across sessions, and
 * sends them with device details. Setup runs from onCreate only when the activity's listener
 * registers; it wires the title buttons, the length counter and a keyboard-height watcher, then
 * restores the draft saved through IxrarelService. Pressing the action button validates the text
 * and starts the send. The send result arrives later as a message in FeedbackHandler, which
 * dismisses the progress dialog and either closes the screen or reports failure.
 */
package com.ixrarel.mobile.android.ui.login.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.widget.TextCounter;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.protocol.mobile.pub.JMPPubDeviceInfo;
import com.ixrarel.protocol.mobile.pub.JMPPubDeviceScreen;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackActivity
        extends BaseActivity
        implements View.OnClickListener {

  /**
   * Rebuilt on each submission as display name, optional contact and feedback text joined by CRLF.
   */
  public static StringBuffer feedbackBuffer;

  /**
   * Character limit shared by the counter display and the check made before sending.
   */
  private final int maxTextLength = 5000;
  private boolean feedbackSent;
  private TextView lengthText;
  private EditText contextEdit;
  private EditText contactEdit;
  private MessageDialog progressDialog4;

  TextView titleText = null;
  private Button returnButton = null;
  private String contactText = "";
  private String contextText = "";
  private Button operButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.feedback_layout);
    activityListener = new FeedbackHandler(this);
    // View setup is skipped entirely when registration fails, so the fields stay null in that
    // case.
    if (registerListener(activityListener)) {
      getPhotoListFragment();
    }
  }

  @Override
  public JUIBaseActivity self() {
    return getContainerId2();
  }

  public void getPhotoListFragment() {
    titleText = findViewById(R.id.title_textview_name);
    returnButton = findViewById(R.id.title_button_return);
    operButton = findViewById(R.id.title_button_oper);
    titleText.setText(getResources().getString(R.string.IDS_OTHER_00176));
    operButton.setOnClickListener(this);
    returnButton.setOnClickListener(this);
    contextEdit = findViewById(R.id.edit_context);
    contextEdit.setHint(
            getString(R.string.IDS_FEEDBACK_TIP1, getString(com.prilaria.R.string.JS_APP_NAME)));
    lengthText = findViewById(R.id.edit_text_length);
    contactEdit = findViewById(R.id.contact_context);
    contextEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      // The action button is enabled only while the text is non-empty. This also runs when a
      // restored draft is set below, so a non-empty draft enables sending straight away.
      @Override
      public void afterTextChanged(Editable s) {
        TextCounter.updateCounter(getApplicationContext(), lengthText, s.length(),
                maxTextLength);
        if (s.length() > 0) {
          operButton.setEnabled(true);
        } else {
          operButton.setEnabled(false);
        }
      }
    });

    // Runs after the watcher is attached, so setting the restored text updates the counter and
    // button state.
    hideRevokeProgress();

    if (!TextUtils.isEmpty(contactText)) {
      contactEdit.setText(contactText.trim());
    }

    if (!TextUtils.isEmpty(contextText)) {
      contextEdit.setText(contextText.trim());
      // Places the cursor after the restored text.
      contextEdit.setSelection(contextText.length());
    }

    // Detects the soft keyboard by comparing the visible frame with the decor view height
    final View decorView = getWindow().getDecorView();
    ViewTreeObserver.OnGlobalLayoutListener l = new ViewTreeObserver.OnGlobalLayoutListener() {
      public void onGlobalLayout() {
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int screenHeight = r.bottom - r.top;
        // The visible frame shrinks when the soft keyboard shows, so the gap against the full
        // decor height approximates the keyboard plus the status bar.
        int heightDifference = decorView.getHeight() - screenHeight;
        // Differences of 100 px or less are treated as no keyboard, so a previous keyboardHeight
        // is reset to 0.
        if (heightDifference > 100) {
          int deltaHeight = 0;
          try {
            // Status bar height read from the internal dimension resources
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            // If the reflection lookup throws, deltaHeight stays 0 and the keyboard height
            // includes the status bar.
            deltaHeight = getResources().getDimensionPixelSize(x);
          } catch (Exception e) {
            e.printStackTrace();
          }
          keyboardHeight = heightDifference - deltaHeight;
          refreshMessageList();
        } else if (keyboardHeight != 0) {
          keyboardHeight = 0;
          refreshMessageList();
        }
      }
    };

    decorView.getViewTreeObserver().addOnGlobalLayoutListener(l);
  }

  class FeedbackHandler extends WeakActivityListener {

    public FeedbackHandler(Activity activity) {
      super(activity);
    }

    @Override
    public void onEvent2( WeakActivityListener wlistener, Object data) {
      Message msg = (Message) data;
      if (msg.what == 2232580) {
        if (progressDialog4 != null && progressDialog4.isShowing()) {
          progressDialog4.dismiss();
        }
        if (msg.arg1 == 0 && msg.arg2 == 0) {
          feedbackSent = true;
          showMessage(R.string.IDS_OTHER_00178);
          contextEdit.setText("");
          // Saving after the text is cleared stores an empty feedback draft, so a sent message is
          // not restored next time.
          saveDraft();
          finishAnimated();
        } else {
          showMessage(R.string.IDS_OTHER_00179);
        }
      }
    }
  }

  /**
   * Persists the trimmed contact and feedback as the draft. It runs on instance-state save, on
   * destroy and after a successful send.
   */
  private void saveDraft() {
    contactText = contactEdit.getText().toString().trim();
    contextText = contextEdit.getText().toString().trim();
    IxrarelService svc = IxrarelService.getInstance();
    svc.saveSetting(contactText, contextText);
  }

  // Restores the saved draft: key 0 holds the contact, key 1 the feedback text
  private void hideRevokeProgress() {
    HashMap<Integer, String> settingMap = IxrarelService.getInstance().getAccountInfo();
    contextText = "";
    contactText = "";
    if (settingMap != null && settingMap.size() != 0) {
      Iterator<Map.Entry<Integer, String>> iter = settingMap.entrySet().iterator();
      while (iter.hasNext()) {
        HashMap.Entry<Integer, String> entry = iter.next();
        if (entry.getKey() == 0) {
          contactText = entry.getValue();
        } else if (entry.getKey() == 1) {
          contextText = entry.getValue();
        }
      }
    }
  }

  private int lastEditHeight;
  private int keyboardHeight;

  /**
   * Sizes the feedback box to fill what is left of the screen height after the contact field, a
   * fixed 100 dp margin and the keyboard. For example, with screenHeight 1920, a contact field 120
   * px tall, 100 dp equal to 200 px and a keyboard of 800 px, the height is 1920 - 320 - 800 =
   * 800. The stored screenHeight is used here, not the local value computed in the layout
   * listener.
   */
  private void refreshMessageList() {
    int status = contactEdit.getHeight() + DisplayUtil.dpToPx(this, 100.0F);
    int editHeight = screenHeight - status - keyboardHeight;
    // setHeight is skipped when the value is unchanged, because global layout callbacks fire
    // often.
    if (lastEditHeight != editHeight) {
      contextEdit.setHeight(editHeight);
      lastEditHeight = editHeight;
    }
  }

  public BaseActivity getContainerId2() {
    return FeedbackActivity.this;
  }

  @Override
  public void onBeforeLayout() {
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_button_return:
        finishAnimated();
        break;
      case R.id.title_button_oper:
        hideKeyboard(contextEdit);
        // Text over the limit blocks sending and shows both a message and a toast naming the
        // limit.
        if (contextEdit.length() > maxTextLength) {
          showMessage(R.string.error_over_text_length);
          showToast2(getResources().getString(R.string.edit_singature_max_toast_start)
                  + maxTextLength + getResources().getString(R.string.edit_singature_max_toast_end));
          return;
        }
        // submitFeedback re-reads and trims the contact, so this untrimmed value is replaced
        // before it is used.
        contactText = contactEdit.getText().toString();
        submitFeedback();
        break;
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    saveDraft();
    super.onSaveInstanceState(outState);
  }

  private void submitFeedback() {
    String feedback = contextEdit.getText().toString();

    // Checks run in order: blank text after trimming, then a pending connection operation or login
    // state 4 or 5. Only when both pass is anything sent.
    if (feedback.trim().length() == 0) {
      showMessage(R.string.IDS_OTHER_00180);
    } else if (ConnectionState.pendingOp == 2
            || AppState.loginState == 5
            || AppState.loginState == 4) {
      showMessage(R.string.IDS_OTHER_00147);
    } else {
      // The dialog is created once and reused for later sends. FeedbackHandler dismisses it when
      // the result arrives.
      if (progressDialog4 == null) {
        progressDialog4 = UiConfig.dialogFactory.createConfirmDialog(this,
                R.string.IDS_WEB_00059);
      }

      UiConfig.dialogFactory.showDialogCancelable(progressDialog4, true);

      JMPPubDeviceInfo device_info = new JMPPubDeviceInfo();
      ContactHelper uc = ContactHelper.getInstance(this);
      device_info.manufacturers = uc.getManufacturer();
      device_info.model = uc.getModel();
      device_info.os_ver = uc.getOsVersion();
      device_info.network_type = uc.getNetworkType();
      device_info.proxy_address = uc.proxyHost;
      device_info.proxy_port = uc.proxyPort;
      device_info.screen = new JMPPubDeviceScreen();
      device_info.screen.width = screenWidth;
      device_info.screen.height = screenHeight;

      int rid = 0;
      int operatorType = uc.getSimOperatorType();
      // Only operator types 1 to 3 map to a carrier name. Any other type leaves network_carrier
      // unset.
      switch (operatorType) {
        case 1:
          rid = com.prilaria.R.string.China_mobile;
          break;
        case 2:
          rid = com.prilaria.R.string.China_Unicom;
          break;
        case 3:
          rid = com.prilaria.R.string.China_Telecom;
          break;
        default:
          break;
      }

      if (rid != 0) {
        device_info.network_carrier = getResources().getString(rid);
      }

      feedbackBuffer = new StringBuffer();
      feedbackBuffer.append(UserSession.getCurrent().getDisplayName()).append("\r\n");
      contactText = contactEdit.getText().toString().trim();
      if (!TextUtils.isEmpty(contactText)) {
        feedbackBuffer.append(contactText).append("\r\n");
      }
      // The feedback text is appended untrimmed, unlike the contact line.
      feedbackBuffer.append(contextEdit.getText().toString());

      // The send is asynchronous, and the result is handled in FeedbackHandler rather than here.
      AppState.mgtManager.getChannel().sendFeedback(AppUtils.emptyText, feedbackBuffer.toString(),
              device_info);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    // Exceptions from saving are ignored so that super.onDestroy and the button cleanup still run.
    try {
      saveDraft();
    } catch (Exception e) {
    }
    super.onDestroy();
    BitmapHelper.recycleButton(returnButton);
  }

  @Override
  public String getPageTag() {
    return null;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back starts the animated finish and still passes the key to the superclass handler.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finishAnimated();
    }
    return super.onKeyDown(keyCode, event);
  }
}
