/*
 * Static helpers that animate screen changes: fragment transactions with slide animations to show
 * or remove a fragment, and overridePendingTransition calls for activity slides. Call the activity
 * helpers right after starting or finishing an activity so the override applies to that
 * transition.
 */
package com.ixrarel.android.uiframwork;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ActivityTransitions {

	public static void slideInWithResult(FragmentManager fragmentManager, Fragment from, Fragment to, int containerId) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.translate_in, R.anim.translate_out);
		transaction.add(containerId, to);
		// The back-stack entry lets the back key pop this add and remove the fragment again.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public static void slideBackWithResult(FragmentManager fragmentManager, Fragment from) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.translate_back_in, R.anim.translate_back_out);
		// No back-stack entry is recorded, so back cannot undo this removal.
		transaction.remove(from);
		transaction.commit();
	}

	public static void noAnimation(Context context) {
	}

	public static void slideUp(Context context) {
		// Contexts that are not activities are ignored.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.overridePendingTransition(R.anim.translate_bottom_in, R.anim.translate_bottom_out);
		}
	}

	public static void noAnimation(Activity context) {
	}
	
	public static void slideDown(Activity context) {
		context.overridePendingTransition(R.anim.translate_back_bottom_in, R.anim.translate_back_bottom_out);
	}
}
