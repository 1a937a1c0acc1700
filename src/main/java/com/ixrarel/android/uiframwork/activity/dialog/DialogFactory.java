/*
 * Abstract contract for building and showing the framework's dialogs and popups, with
 * DefaultDialogFactory as one implementation. createFactory instantiates a chosen subclass by
 * reflection. The convenience methods show, dismiss, release and releaseDialog forward to the
 * abstract showDialog and dismissDialog.
 */
package com.ixrarel.android.uiframwork.activity.dialog;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.dialog.BaseDialog;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.CustomContentDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;

/**
 * 创建各种 Dialog 的工厂类
 */
public abstract class DialogFactory {
	public DialogFactory() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Calls the public no-argument constructor through newInstance. It returns null when the class
	 * cannot be instantiated, such as an abstract class or one with no no-argument constructor, or
	 * when the constructor is not accessible. A class that is not a DialogFactory raises
	 * ClassCastException, and exceptions from the constructor itself are not caught here.
	 */
	public static DialogFactory createFactory(Class<?> factoryClass) {
		DialogFactory factory = null;
		try {
			factory = (DialogFactory) factoryClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return factory;
	}

	/**
	 * create listDialog
	 */
	public abstract CustomContentDialog createListDialog(Context context,
                                                         int title, int[] contenttitles);

	/**
	 * create tip dialog
	 */
	public abstract ListDialog createTipDialogWithText(Context mContext,
													   String title);

	/**
	 * create tip dialog
	 */
	public abstract ListDialog createTipDialog(Context mContext, int title);

	/**
	 * create a confirmDialog with message
	 */
	public abstract MessageDialog createConfirmDialogWithCancel(Context context,
                                                                int messageResId, boolean cancelable);

	/**
	 * createConfirmDialog
	 */
	public abstract MessageDialog createConfirmDialog(Context context, int messageResId);

	/**
	 * createMessageDialog
	 */
	public abstract ConfirmDialog createMessageDialog(Context context,
                                                      int titleResId, int messageResId);

	/**
	 * Same as createMessageDialog, plus a theme resource id for the dialog.
	 */
	public abstract ConfirmDialog createMessageDialogWithTheme(
			Context context, int titleResId, int messageResId, int themeresid);

	/**
	 * create Full MessageDialog with message gravity left and show select
	 */
	public abstract ConfirmDialog createFullMessageDialog(Context context,
                                                          int titleResId, int messageResId, boolean showselect,
                                                          int selectResId);

	/**
	 * create Full MessageDialog with messagegravityleft and show select
	 */
	public abstract ConfirmDialog createFullTextMessageDialog(Context context,
                                                              String title, String message, boolean showselect,
                                                              String selectText);

	/**
	 * 创建带标题和内容的Dialog
	 */
	public abstract ConfirmDialog createTitledMessageDialog(Context context,
			String title, String message);

	/**
	 * 创建只有内容的Dialog
	 */
	public abstract ConfirmDialog createTextMessageDialog(Context context,
			String messege);

	public abstract void showDialog(BaseDialog dialog);

	/**
	 * Does nothing unless a subclass overrides it; DefaultDialogFactory does.
	 */
	public void showDialogCancelable(BaseDialog dialog, boolean cancelable) {
	}

	/**
	 * dialanimetor is passed through to dialogs that accept an initializer.
	 */
	public abstract void showDialogWithCallback(BaseDialog dialog,
                                                boolean cancelable, CustomContentDialog.DialogInitializer dialanimetor);

	public abstract void dismissDialog(BaseDialog dialog);

	/** The same as showDialog, under the name that some screens call. */
	public void show(BaseDialog dialog) {
		showDialog(dialog);
	}

	/** The same as dismissDialog, under the names that some screens call. */
	public void dismiss(BaseDialog dialog) {
		dismissDialog(dialog);
	}

	/**
	 * Another forwarding name for dismissDialog; it does not cancel the dialog.
	 */
	public void release(BaseDialog dialog) {
		dismissDialog(dialog);
	}

	/**
	 * Also forwards to dismissDialog.
	 */
	public void releaseDialog(BaseDialog dialog) {
		dismissDialog(dialog);
	}

	/**
	 * The default implementation calls cancel on any non-null dialog, whether or not it is
	 * showing.
	 */
	public abstract void cancelDialog(BaseDialog dialog);

	/**
	 * titleid is a string resource id; the default implementation ignores 0.
	 */
	public abstract void setPopupTitle(final PopupWindow popupWin, int titleid);

	public abstract void showPopup(PopupWindow popupWin, boolean isFocusable,
                                   View parent);

	public abstract void dismissPopup(PopupWindow popupWin);
}
