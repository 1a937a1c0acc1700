package com.ixrarel.android.uiframwork;

import android.app.Activity;
import android.content.Context;
import android.support.v4.b.i_2;
import android.support.v4.b.n_2;
import android.support.v4.b.t_2;

public class ActivityTransitions {

	/**
	 * Adds the fragment to the back stack with a null name, so back returns to from.
	 */
	public static void slideInWithResult(n_2 fragmentManager, i_2 from, i_2 to, int containerId) {
		t_2 transaction = fragmentManager.a();
		transaction.a(R.anim.translate_in, R.anim.translate_out);
		transaction.a(containerId, to);
		transaction.a((String) null);
		transaction.d();
	}

	public static void slideBackWithResult(n_2 fragmentManager, i_2 from) {
		t_2 transaction = fragmentManager.a();
		transaction.a(R.anim.translate_back_in, R.anim.translate_back_out);
		// Removes from without adding it to the back stack.
		transaction.a(from);
		transaction.d();
	}

	public static void noAnimation(Context context) {
	}

	public static void slideUp(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.overridePendingTransition(R.anim.translate_bottom_in, R.anim.translate_bottom_out);
		}
	}

	public static void noAnimation(Activity context) {
	}
	
	public static void slideDown(Activity context) {
		// Call right after finish or startActivity so the slide animation applies.
		context.overridePendingTransition(R.anim.translate_back_bottom_in, R.anim.translate_back_bottom_out);
	}
}
