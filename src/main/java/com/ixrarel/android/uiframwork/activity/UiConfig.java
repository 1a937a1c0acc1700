package com.ixrarel.android.uiframwork.activity;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.ActivityStack;
import com.ixrarel.android.uiframwork.activity.dialog.DialogFactory;

public class UiConfig {

	/**
	 * Dialog factory of the UI framework.
	 */
	public static DialogFactory dialogFactory = null;

	/**
	 * Activity stack manager.
	 */
	public static ActivityStack stackManager = null;

	/**
	 * A value of -1 in popupWidth or popupHeight means unset; ActivityController.init fills it
	 * from dimension resources only then.
	 */
	public static boolean enabled = false;

	public static int popupWidth = -1;

	public static int popupHeight = -1;
	/**
	 * The dialog controller, under the name that the screens call it by (UiConfig.ActionSheetController.show(...)).
	 */
	public static final com.ixrarel.android.uiframwork.activity.ActionSheetController ActionSheetController =
			com.ixrarel.android.uiframwork.activity.ActionSheetController.instance;

	public UiConfig() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
