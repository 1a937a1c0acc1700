/*
 * Runs the corp group screen, which either asks the service to create the corp group or opens that
 * group's chat, and handles the creation result. onCreate binds the views and registers a
 * CreateResultHandler. initViews runs only if registration succeeds, and it sets the texts and
 * shouldCreate from whether getCorpGroup(false) finds a group. A tap on the send view queries
 * again with getCorpGroup(true), then either calls createCorpGroup or opens the chat. A successful
 * creation result arrives later in the handler as a Message with what 529. groupInfo and
 * shouldCreate are shared by all of these paths.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.enc.util.EncCache;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.track.core.Tracker;
import com.ixrarel.android.uiframwork.toast.ToastUtil;

public class JGGroupCreateCorpActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Used only to hide the title-bar operate button in initViews.
   */
  @BindView(R.id.titlepb_button_oper)
  Button mOperate = null;
  @BindView(R.id.jggroup_corp_send)
  TextView sendMsg = null;
  @BindView(R.id.jggroup_corp_tip)
  TextView mTips = null;
  @BindView(R.id.titlepb_button_return)
  Button mReturn = null;
  @BindView(R.id.titlepb_textview_name)
  JVIEWTextView title = null;

  /**
   * Null until a corp group is known; set by initViews, by each send tap, or by a successful
   * result, and read by openGroupChat.
   */
  private ContactGroup groupInfo = null;
  /**
   * Stays true when no group was found at start. In that case a group found by a later tap gets
   * the already-exists dialog instead of opening the chat.
   */
  private boolean shouldCreate = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View rootView = getLayoutInflater().inflate(R.layout.activity_jggroup_create_corp, null);
    setContentView(rootView);

    ButterKnife.bind(this, rootView);

    // activityListener is inherited; if registerListener returns false, no click listeners or
    // texts are set.
    activityListener = new CreateResultHandler(this);
    if (registerListener(activityListener)) {
      initViews();
    }
  }

  /**
   * Inner class, so it reaches the activity's dialogs and groupInfo through
   * JGGroupCreateCorpActivity.this; every what other than 529 is ignored.
   */
  public class CreateResultHandler extends WeakActivityListener {
    public CreateResultHandler(Activity activity) {
      super(activity);
    }

    @Override
    public void onEvent2(WeakActivityListener listener,
        Object object) {
      Message msg = (Message) object;
      switch (msg.what) {
        // result of the corp group creation request
        case 529:
          // Closes the dialog opened by showConfirmDialog in onClick, for success and failure
          // alike.
          dismissConfirmDialog();
          // arg1 of 0 is success. The values 18 and 64 each show a dialog whose button ends the
          // screen through confirmListener. Any other nonzero value only shows a failure toast and
          // leaves the screen open.
          if (((Message) object).arg1 != 0) {
            if (((Message) object).arg1 == 18) {
              // Only this branch resets AppUtils.isBusy.
              AppUtils.isBusy = false;
              EncCache.showDialogWithStyle(JGGroupCreateCorpActivity.this, R.string.dialog_title_notify,
                  R.string.group_corp_create_not_allowed,
                  R.string.IDS_OTHER_00001, confirmListener);
            } else if (((Message) object).arg1 == 64) {
              EncCache.showDialogWithStyle(JGGroupCreateCorpActivity.this, R.string.dialog_title_notify,
                  R.string.group_corp_create_exist,
                  R.string.IDS_OTHER_00001, confirmListener);
            } else {
              ToastUtil.show(JGGroupCreateCorpActivity.this, R.string.IDS_JGGROUP_GROUP_CREATE_FAIL);
            }
          } else {
            // The chat opens only when obj carries the ContactGroup; otherwise the screen stays as
            // it is.
            if (msg.obj != null && msg.obj instanceof ContactGroup) {
              groupInfo = (ContactGroup) msg.obj;
              openGroupChat();
            }
          }
          break;
        default:
          break;
      }
    }
  }

  private void initViews() {
    mReturn.setOnClickListener(this);
    sendMsg.setOnClickListener(this);

    title.setText(R.string.group_corp);

    // This lookup decides the labels and shouldCreate once; every tap queries again with true.
    groupInfo = IxrarelService.getInstance().getCorpGroup(false);
    if (groupInfo == null) {
      sendMsg.setText(R.string.IDS_JGGROUP_GROUP_LIST_CREATE);
      mTips.setText(R.string.group_corp_create_tip);
    } else {
      sendMsg.setText(R.string.group_corp_send_message);
      mTips.setText(R.string.group_corp_exist_tip);
      shouldCreate = false;
    }

    mOperate.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.titlepb_button_return) {
      finish();
    } else if (v.getId() == R.id.jggroup_corp_send) {
      // Example: no group at start leaves groupInfo null. The tap queries again, and a result of
      // type 5 is treated as no group, which leads to the create request below.
      if (groupInfo == null) {
        groupInfo = IxrarelService.getInstance().getCorpGroup(true);
        if (groupInfo != null && groupInfo.type == 5) {
          groupInfo = null;
        }
      }

      if (groupInfo == null) {
        // With loginState 4, only a toast is shown and no request is made.
        if (AppState.loginState == 4) {
          ToastUtil.show(this, R.string.IDS_OTHER_00147);
        } else {
          showWaitDialog(false, R.string.IDS_ENC_0078);
          showConfirmDialog();
          // A nonzero return means the request failed at once, so the dialog is closed here. Zero
          // means the outcome comes later through CreateResultHandler.
          int resultCode = IxrarelService.getInstance().createCorpGroup();
          if (resultCode != 0) {
            dismissConfirmDialog();
            ToastUtil.show(this, R.string.IDS_JGGROUP_GROUP_CREATE_FAIL);
          } else {
            Tracker.builder().setEventKey("create").setEventClass(getClass()).send();
          }
        }
      } else {
        // Queried again on every tap, so a group that is now missing or of type 5 leads to the
        // final dialog instead of the chat.
        groupInfo = IxrarelService.getInstance().getCorpGroup(true);
        if (groupInfo != null && groupInfo.type != 5) {
          // Reached when the group was absent at start but exists now: the user is told it exists,
          // and sendMessageListener ends the screen without opening the chat.
          if (shouldCreate) {
            EncCache.showDialogWithStyle(JGGroupCreateCorpActivity.this, R.string.dialog_title_notify,
                R.string.group_corp_create_exist,
                R.string.IDS_OTHER_00001, sendMessageListener);
          } else {
            openGroupChat();
            Tracker.builder().setEventKey("sendMessage").setEventClass(getClass()).send();
          }
        } else {
          EncCache.showDialogWithStyle(JGGroupCreateCorpActivity.this, R.string.dialog_title_notify,
              R.string.IDS_JGGROUP_009,
              R.string.IDS_JGGROUP_GROUP_CREATE_FULL_SUBMMIT, confirmListener);
        }
      }
    }
  }

  /**
   * Passes dept and jid as GROUPNAME and GROUPID, then finishes this screen so back navigation
   * skips it; groupInfo must be non-null here.
   */
  private void openGroupChat() {
    Intent intent = new Intent(this, JGGroupChatActivity.class);
    intent.putExtra("GROUPNAME", groupInfo.dept);
    intent.putExtra("GROUPID", groupInfo.jid);
    startActivity(intent);
    finish();
  }

  /**
   * Both listeners send a tracker event and finish the screen; they differ only in the event key.
   */
  View.OnClickListener confirmListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Tracker.builder().setEventKey("confirm").setEventClass(getClass()).send();
      finish();
    }
  };

  View.OnClickListener sendMessageListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Tracker.builder().setEventKey("sendMessage").setEventClass(getClass()).send();
      finish();
    }
  };
}
