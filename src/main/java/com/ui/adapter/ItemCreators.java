package com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The creators of the send list's rows (ViewTypeFactory hands one out per view type to MessageAdapter).
 */
public final class ItemCreators {
	private ItemCreators() {
	}

	public interface ItemCreator {
		View createView(Context context, LayoutInflater inflater, Object payload, View convertView);

		void release();
	}
}
