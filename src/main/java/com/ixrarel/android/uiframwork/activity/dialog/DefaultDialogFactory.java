/*
 * Default DialogFactory that builds ConfirmDialog, ListDialog, MessageDialog and
 * CustomContentDialog instances, and shows, dismisses or cancels dialogs and popup windows. Most
 * create methods wrap construction in try/catch and return null on any Exception, so callers must
 * check the result. Resource arguments equal to 0 are skipped, since 0 is never a valid resource
 * id. The show methods ignore dialogs that are already showing and hide the soft keyboard first.
 * Every show, dismiss, cancel and popup method prints and swallows exceptions.
 */
package com.ixrarel.android.uiframwork.activity.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.dialog.BaseDialog;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.CustomContentDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;

public class DefaultDialogFactory extends DialogFactory {

	public DefaultDialogFactory() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Returns null if the CustomContentDialog constructor throws; title and contenttitles are
	 * passed on unchecked.
	 */
	public CustomContentDialog createListDialog(Context context, int title,
			int[] contenttitles) {

		CustomContentDialog mlistDialog = null;
		try {
			mlistDialog = new CustomContentDialog(context, title,
					contenttitles);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mlistDialog;
	}

	/**
	 * With a title of 0, this method sets no title.
	 */
	public ListDialog createTipDialog(Context mContext, int title){
		ListDialog mTipDialog = null;
		try {
			mTipDialog = new ListDialog(mContext);
			if (title != 0) {
				mTipDialog.setTitle(title);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mTipDialog = null;
		}
		return mTipDialog;
	}

	/**
	 * Title and Message are resource ids, and either one is left out when it is 0; null is
	 * returned if building fails.
	 */
	public ConfirmDialog createMessageDialog(Context context,
			int Title, int Message) {
		ConfirmDialog mMessageDialog = null;
		try {
			mMessageDialog = new ConfirmDialog(context);

			if (Title != 0) {
				mMessageDialog.setTitle(Title);
			}
			if (Message != 0) {
				mMessageDialog.setMessage(Message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mMessageDialog = null;
		}

		return mMessageDialog;
	}

	/**
	 * Same as createMessageDialog, but passes mthemeid to the ConfirmDialog constructor.
	 */
	public ConfirmDialog createMessageDialogWithTheme(
			Context mcontext, int mtitle, int Message, int mthemeid) {
		ConfirmDialog mMessageDialog = null;
		try {
			mMessageDialog = new ConfirmDialog(mcontext, mthemeid);
			if (mtitle != 0) {
				mMessageDialog.setTitle(mtitle);
			}
			if (Message != 0) {
				mMessageDialog.setMessage(Message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mMessageDialog = null;
		}
		return mMessageDialog;
	}

	/**
	 * Unlike the builders above, this has no try/catch, so a constructor failure reaches the
	 * caller; only positive message ids are applied.
	 */
	public MessageDialog createConfirmDialogWithCancel(
			Context context, int mMessage, final boolean cancelable) {
		MessageDialog dialog = new MessageDialog(context);
		if (mMessage > 0)
			dialog.setMessage(mMessage);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			// Returning true consumes Back, so Back closes the dialog only when cancelable is
			// true.
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					return !cancelable;
				default:
					return false;
				}

			}
		});

		return dialog;
	}

	/**
	 * A MessageDialog with no key handling; a message id of 0 or less is skipped.
	 */
	public MessageDialog createConfirmDialog(Context context,
			int mMessage) {

		MessageDialog dialog = new MessageDialog(context);
		if (mMessage > 0)
			dialog.setMessage(mMessage);

		return dialog;
	}

	/**
	 * Null or already-showing dialogs are ignored, so calling this twice shows the dialog only
	 * once.
	 */
	public void showDialog(BaseDialog baseDialog) {

		try {
			if ((baseDialog != null) && (!baseDialog.isShowing())) {
				adjustSoftInput(baseDialog);
				baseDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * cancelable sets only cancel-on-touch-outside and leaves Back unchanged. Only a
	 * CustomContentDialog receives the initializer, through showWithCallback; other dialog types
	 * just call show().
	 */
	public void showDialogWithCallback(BaseDialog baseDialog,
			boolean cancelable, CustomContentDialog.DialogInitializer dialanimetor) {
		try {
			if (baseDialog != null && !baseDialog.isShowing()) {

				baseDialog.setCanceledOnTouchOutside(cancelable);

				adjustSoftInput(baseDialog);

				if (baseDialog instanceof CustomContentDialog) {
					CustomContentDialog cDialog = (CustomContentDialog) baseDialog;
					cDialog.showWithCallback(dialanimetor);
				} else {
					baseDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialogCancelable(BaseDialog baseDialog,
			boolean cancelable) {

		try {

			if (baseDialog != null && !baseDialog.isShowing()) {

				baseDialog.setCanceledOnTouchOutside(cancelable);

				adjustSoftInput(baseDialog);

				baseDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses a dialog only while it is showing.
	 */
	public void dismissDialog(BaseDialog baseDialog) {

		try {
			if (baseDialog != null && baseDialog.isShowing()) {
				baseDialog.dismiss();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Calls cancel even when the dialog is not showing; only null is skipped.
	 */
	public void cancelDialog(BaseDialog baseDialog) {

		try {
			if (baseDialog != null )
				baseDialog.cancel();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets text on the alert_textView_title view inside the popup's content; nothing happens for a
	 * 0 id or when the layout has no such view.
	 */
	@Override
	public void setPopupTitle(PopupWindow popupWin, int titleid) {

		try {
			if (popupWin != null) {
				View view = popupWin.getContentView();
				TextView textview = (TextView) view
						.findViewById(R.id.alert_textView_title);
				if (titleid != 0 && textview != null)
					textview.setText(titleid);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies focusability, shows the popup centred in parent's window with zero offset, then
	 * calls update so the window reflects its settings.
	 */
	public void showPopup(PopupWindow popupWin, boolean isFocusable,
			View parent) {

		try {
			if (popupWin != null && !popupWin.isShowing()) {

				popupWin.setFocusable(isFocusable);
				popupWin.showAtLocation(parent, Gravity.CENTER, 0, 0);
				popupWin.update();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissPopup(PopupWindow popupWin) {

		try {
			if (popupWin != null && popupWin.isShowing()) {
				popupWin.dismiss();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * showSelect is called unconditionally, then the message is left-aligned and fixed paddings
	 * and margins are set before the non-zero resource ids are applied.
	 */
	public ConfirmDialog createFullMessageDialog(Context context,
			int title, int message, boolean shouselect, int selecttext) {
		ConfirmDialog mMessageDialog = null;
		try {
			mMessageDialog = new ConfirmDialog(context);
			mMessageDialog.showSelect();// 展示CheckBox
			mMessageDialog.setMessageGravity(Gravity.LEFT);// 消息体居左
			mMessageDialog.setMessagePadding(17, 0, 20, 0);// 消息体内容左右帮定间距
			mMessageDialog.setSelectMargins(20, 15, 20, 0);// CheckBox与消息体左右帮定
			if (title != 0) {
				mMessageDialog.setTitle(title);
			}
			if (message != 0) {
				mMessageDialog.setMessage(message);
			}
			if (selecttext != 0) {
				mMessageDialog.setCheckText(selecttext);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mMessageDialog = null;
		}
		return mMessageDialog;
	}

	/**
	 * String form of createFullMessageDialog; TextUtils.isEmpty skips null or empty strings.
	 */
	public ConfirmDialog createFullTextMessageDialog(Context context,
			String title, String message, boolean shouselect, String selecttext) {
		ConfirmDialog mMessageDialog = null;
		try {
			mMessageDialog = new ConfirmDialog(context);
			mMessageDialog.showSelect();// 展示CheckBox
			mMessageDialog.setMessageGravity(Gravity.LEFT);// 消息体居左
			mMessageDialog.setMessagePadding(17, 0, 20, 0);// 消息体内容左右帮定间距
			mMessageDialog.setSelectMargins(20, 15, 20, 0);// CheckBox与消息体左右帮定
			if (!TextUtils.isEmpty(title)) {
				mMessageDialog.setTitle((CharSequence) title);
			}
			if (!TextUtils.isEmpty(message)) {
				mMessageDialog.setMessage(message);
			}
			if (!TextUtils.isEmpty(selecttext)) {
				mMessageDialog.setCheckText((CharSequence) selecttext);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mMessageDialog = null;
		}
		return mMessageDialog;
	}

	/**
	 * Runs before each show so the keyboard stays hidden when the dialog window takes focus; a
	 * null window throws into the caller's catch.
	 */
	private void adjustSoftInput(BaseDialog dialog) {
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * A null or empty title selects the constructor taking 0 and false. setTitle is then called
	 * for any non-null title, even an empty one, and a null message is skipped.
	 */
	@Override
	public ConfirmDialog createTitledMessageDialog(Context context, String title,
			String message) {
		ConfirmDialog mMessageDialog = null;
		try {
			if(TextUtils.isEmpty(title)){
				mMessageDialog = new ConfirmDialog(context, 0, false);
			}else{
				mMessageDialog = new ConfirmDialog(context);
			}
			
			if (title != null) {
				mMessageDialog.setTitle((CharSequence) title);
			}
			if (message != null) {
				mMessageDialog.setMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mMessageDialog = null;
		}

		return mMessageDialog;
	}
	
	/**
	 * Uses the same title rule as createTitledMessageDialog, with the ListDialog constructor that
	 * takes false.
	 */
	@Override
	public ListDialog createTipDialogWithText(Context mContext, String title) {
		ListDialog mMessageDialog = null;
		try {
			if(TextUtils.isEmpty(title)){
				mMessageDialog = new ListDialog(mContext, false);
			}else{
				mMessageDialog = new ListDialog(mContext);
			}
			
			if (title != null) {
				mMessageDialog.setTitle(title);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mMessageDialog = null;
		}
		return mMessageDialog;
	}

	/**
	 * Always uses the ConfirmDialog(context, 0, false) constructor, as the empty-title case above
	 * does.
	 */
	@Override
	public ConfirmDialog createTextMessageDialog(Context context, String message) {
		ConfirmDialog mMessageDialog = null;
		try {
			mMessageDialog = new ConfirmDialog(context, 0, false);
			if (message != null)
				mMessageDialog.setMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			mMessageDialog = null;
		}

		return mMessageDialog;
	}
}
