/*
 * Hosts the cashier web fragment in a full-screen activity. onCreate reads its extras from the
 * intent: an optional declaration text, which shows a non-cancellable dialog, plus a webview type,
 * a jid and a third-party channel app id. It then puts a CashierWebFragment into
 * fragment_container. The back key goes to that fragment. On destroy, a "close" statistics event
 * is sent when both the jid and the app id allow it.
 */
package com.ixrarel.mobile.cashierdesk.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.mobile.cashierdesk.R;
import com.talrabex.agent.StatAgent;

/**
 * Hosts the cashier web fragment and optionally shows a declaration dialog.
 */
@SuppressLint("SetJavaScriptEnabled")
public class JinWebviewActivity extends JUIBaseActivity
{
    
    /** The fragment. */
    public Fragment fragment = null;
    
    /** The dialog. */
    private ConfirmDialog dialog = null;
    
    /** The webview type. */
    private int webviewType = 2;
    
    /** The jid. */
    private String jid;
    
    /** The channelApp id. */
    private String channelAppId;
    
    /** 
     * @see com.ixrarel.android.uiframwork.JUIBaseActivity#onCreate(android.os.Bundle)
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, or Android throws once the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jin_webview_layout);
        if (getIntent() != null)
        {
            Intent i = getIntent();
            String declareContent = i.getStringExtra("data_key_dialog_content");
            // A missing extra falls back to 2, the same as the field's initial value.
            webviewType = i.getIntExtra("data_key_webview_type", 2);
            jid = i.getStringExtra("data_key_jid");
            channelAppId = i.getStringExtra("data_key_channelthird_appid");
            if (!TextUtils.isEmpty(declareContent))
            	showDeclareDialog(declareContent);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The field is null on each new activity instance, so every creation builds a fresh
        // fragment. replace drops any fragment already in the container, such as one restored by
        // super.onCreate.
        if (fragment == null)
        {
            fragment = new CashierWebFragment();

        }
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
    }
    
    /**
     * Shows the declaration dialog with the given content.
     * 
     * @param content
     *            the text inserted into the dialog message
     */
    protected void showDeclareDialog(String content)
    {
        // The dialog is built and wired once, then reused. Only its texts are refreshed on later
        // calls.
        if (dialog == null)
        {
            dialog = new ConfirmDialog(this);
            dialog.disableCancel();
            View.OnClickListener listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Only the OK button closes the dialog. Together with disableCancel and no
                    // outside-touch cancel, the user must press OK to continue.
                    if (v.getId() == R.id.dialog_button_ok)
                    {
                        JinWebviewActivity.this.dialog.dismiss();
                    }
                }
            };
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOkListener(listener);
        }
        dialog.setTitleText(R.string.cashierdesk_dialog_declare);
        dialog.setOkText(R.string.cashierdesk_dialog_know);
        // The content is inserted into the placeholder of the localized template.
        String message = String.format(getResources().getString(R.string.cashierdesk_dialog_content), content);
        dialog.setMessage(message);
        dialog.setCancelVisible(false);
        dialog.show();
    }
    
    /** 
     * Delegates the back key to the web fragment.
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed()
    {
            // super.onBackPressed is not called, so the fragment's goBack2 decides what happens.
            // If the fragment has any other type, back does nothing.
            if(fragment instanceof CashierWebFragment){
                ((CashierWebFragment) fragment).goBack2();
            }
    }

	@Override
	protected void onDestroy() {
		// A dialog still showing is dismissed before the window goes away.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
		String uid=null,cid=null;
		if(!TextUtils.isEmpty(jid)){
			// Example: "1001@42" gives uid "1001" and cid "42". "1001" has no "@", leaves both
			// null, and no event is sent. "a@b@c" takes "a" and "b".
			String[] ids= jid.split("@");
			if(ids.length>1){
				uid=ids[0];
				cid=ids[1];
			}
		}
		if(!TextUtils.isEmpty(channelAppId)){
			if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(cid)){
				// The event goes out only when the app id, uid and cid are all non-empty. The
				// three unused parameters are sent as explicit nulls.
				StatAgent.onEvent((byte) 7, 
					new EventParams()
					.put("uid", uid)
					.put("cid", cid)
					.put("event_stamp", StatAgent.getTimestamp())
					.put("product_tag", "channel_thrid")
					.put("event_id", "close")
					.put("event_entrance", "app")
					.put("action_tag", "click")
					.put("event_param1", channelAppId)
					.put("event_param2", null)
					.put("event_param3", null)
					.put("event_param_other", null)
				);
			}
		}
	}
    
}
