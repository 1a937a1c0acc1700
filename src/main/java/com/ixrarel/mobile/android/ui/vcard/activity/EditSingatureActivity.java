/*
 * Screen for editing the current user's signature, capped at 40 characters. onCreate builds the
 * views and listeners only when onItemClick2 accepts the new UpdateHandler. The text is loaded
 * from UserSession, and each later edit enables the save button and refreshes the counter. Saving
 * normalizes the text, checks its length and the connection and login states, shows a loading
 * dialog and sends the text through IxrarelService. The result comes back as message 0xb9 in
 * UpdateHandler, which writes the text to the session and closes the page on success. The save
 * button's enabled state also serves as the "edited" flag that decides whether back asks for
 * confirmation.
 */
package com.ixrarel.mobile.android.ui.vcard.activity;

import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.widget.TextCounter;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ui.worklog.ToastUtil;

public class EditSingatureActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Receives the service's result messages; created in onCreate before any view setup.
     */
    private UpdateHandler updateHandler;
	
	private TextView titleView = null;
	private Button returnButton = null;
	private Button operButton = null;
	private JVIEWEditText editText = null;
	private TextView countView = null;
	/**
	 * Working copy of the text: loaded from the session, replaced on every edit, normalized on
	 * save, and stored back in the session only after a successful result.
	 */
	private String signature = null;
	/**
	 * Loading dialog created lazily by hideRevokeProgress, shown on save and hidden when the
	 * result message arrives.
	 */
	private MessageDialog progressDialog8 = null;
	/**
	 * Asks before discarding edits; its OK button closes the page.
	 */
	private ConfirmDialog backDialog = null;
	
	public EditSingatureActivity() {
		// Never executes; only keeps a reference to Hack.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Turns each newline and tab into a space, then cuts trailing spaces only; leading spaces
	 * stay. Example: "a\nb \t" becomes "a b  ", then "a b". Null gives "", and text made only of
	 * spaces also gives "".
	 */
	static public String normalizeText(String sourceText)
       {
            String text = "";
            if (sourceText != null)
            {
                text = sourceText.replaceAll("\\n", " ").replaceAll("\\t", " ");

                char[] content = text.toCharArray();
                int contentLength = content.length;
                int trailingSpace = 0;

                // Scans back from the end and stops at the first non-space, so only the trailing
                // run is counted.
                for (int index = contentLength - 1; index >= 0; index--)
                {
                    if (content[index] != ' ')
                    {
                        break;
                    }

                    trailingSpace++;
                }

                if (trailingSpace > 0)
                {
                    contentLength -= trailingSpace;
                }

                text = String.copyValueOf(content, 0, contentLength);
            }
            return text;
        }
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_singature);
		// The handler must exist before onItemClick2 receives it; if that call returns false, no
		// views or listeners are set up.
		updateHandler = new UpdateHandler(this);
		if(onItemClick2(updateHandler)){
			getPhotoListFragment();
			getContainer();
		}
	}
	
	private void getPhotoListFragment(){
		
		titleView = (TextView)findViewById(R.id.title_textview_name);
		titleView.setText(getResources().getString(R.string.IDS_VCARD_00041));
		returnButton = (Button)findViewById(R.id.title_button_return);
	    operButton = (Button)findViewById(R.id.title_button_oper);
	    operButton.setText(R.string.IDS_CHAT_00032);
	    editText = (JVIEWEditText)findViewById(R.id.edit_context);
	    editText.setHint(R.string.edit_singature_hint);
	    countView = (TextView) findViewById(R.id.text_count);
		// The stored signature may be null; the cursor position and the counter both treat null as
		// length 0, and the cursor goes to the end of the text.
		signature = UserSession.getInstance().getCurrentUser().signature;
		editText.setText(signature);
	    editText.requestFocus();
	    int selection = TextUtils.isEmpty(signature) ? 0 : signature.length();
		editText.setSelection(selection);
		int length = signature != null ? signature.length() : 0;
	    // Uses the same limit of 40 that the save step enforces.
	    TextCounter.updateCounter(getApplicationContext(), countView, length, 40);
		getContainerId2();
	}
	
	private void getContainerId2(){
		// Built once and reused on every back press.
		if(null == backDialog){
			backDialog = UiConfig.dialogFactory.createTextMessageDialog(EditSingatureActivity.this, getResources().getString(R.string.edit_singature_back_dialog_msg));
			backDialog.setOkListener(new View.OnClickListener() {
				{
					// Never executes; only keeps a reference to Hack.
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}
				
				public void onClick(View paramView) {
					finishAnimated();
				}
			});
		}
	}
	
	private void getContainer(){
		
		operButton.setOnClickListener(this);
		// The watcher is added only after getPhotoListFragment has loaded the stored text, so
		// loading it does not count as an edit. Any later change, even one that restores the
		// original text, enables saving.
		operButton.setEnabled(false);
		returnButton.setOnClickListener(this);
		
		editText.addTextChangedListener(new TextWatcher() {
			{
				// Never executes; only keeps a reference to Hack.
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				operButton.setEnabled(true);
				signature = s.toString();
				// The counter shows the raw length; newlines and trailing spaces are removed only
				// on save.
				TextCounter.updateCounter(getApplicationContext(), countView, s.length(), 40);
			}
		});
	}
	
	/**
	 * Creates the loading dialog the first time it is needed and reuses it afterwards.
	 */
	private void hideRevokeProgress(){
		if(progressDialog8 == null){
			progressDialog8 = ActionSheetController.createLoadingDialog(EditSingatureActivity.this, R.string.IDS_WEB_00059);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}


	@Override
	public JUIBaseActivity self() {
		return this;
	}
	
	@Override
	public void onBeforeLayout() {
		
	}
	

	
	@Override
	public String getPageTag() {
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressDialog8 = null;
		countView = null;
		titleView = null;
		// Releases the button resources through BitmapHelper after the other view references are
		// cleared.
		BitmapHelper.recycleButton(operButton);
		BitmapHelper.recycleButton(returnButton);

	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.title_button_return:
			// With no edits the page closes directly; otherwise the back dialog asks first.
			if (!operButton.isEnabled()) {
				finishAnimated();
			} else {
				ActionSheetController.showDialog(backDialog);
			}
			break;
		case R.id.title_button_oper :
			hideKeyboard(editText);
			// Normalizing before the length check means trailing whitespace does not count: 40
			// letters plus a final newline is 41 raw characters but 40 after normalizing, so the
			// save goes through.
			signature = normalizeText(signature);
			// Over 40 characters, only a toast naming the limit is shown; no request is sent and
			// the keyboard stays hidden.
			if(signature.length() > 40){
				String tip = getResources().getString(R.string.edit_singature_max_toast_start) + 
						40 + getResources().getString(R.string.edit_singature_max_toast_end);
				ToastUtil.showToast(this, tip);
				return;
			}
			// Either this state or the login states below stops the save with the same message,
			// before any dialog is shown.
			if (ConnectionState.pendingOp == 2){
				showMessage(R.string.IDS_LOGIN_00021);
				return;
			}
            if ((AppState.loginState == 5)||(AppState.loginState == 4)) {
            	showMessage(R.string.IDS_LOGIN_00021);
                return;
            }
            hideRevokeProgress();
            // The dialog stays up until UpdateHandler receives the result.
            UiConfig.dialogFactory.showDialogCancelable(progressDialog8, true);
            IxrarelService.getInstance().setSignature(signature); //设置签名
			break;
		
	}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same check as the title return button. The back key is consumed here, so
			// super.onKeyDown does not run for it.
			if (!operButton.isEnabled()) {
				finishAnimated();
			} else {
				ActionSheetController.showDialog(backDialog);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public class UpdateHandler extends WeakActivityListener {

		public UpdateHandler(Activity activity) {
			super(activity);
			// Never executes; only keeps a reference to Hack.
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onEvent2(WeakActivityListener activity, Object paramObject) {
			// Expects an android.os.Message; any what other than 0xb9 is ignored.
			Message msg = (Message) paramObject;
			switch(msg.what){
			case 0x000000b9:
				ActionSheetController.hide(progressDialog8);
				// Both args zero means success: the normalized text becomes the session signature
				// and the page closes. Otherwise the page stays open with the save button still
				// enabled, so the user can retry.
				if (msg.arg1 == 0 && msg.arg2 == 0) {
					UserSession.getInstance().getCurrentUser().signature = signature;
					finishAnimated();
				}else {
					showMessage(R.string.IDS_VCARD_00043);
				}
				break;
				}
		}

	}
}
