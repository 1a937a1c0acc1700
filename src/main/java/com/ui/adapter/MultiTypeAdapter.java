package com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The renderers of the work-log list's content rows (text, plan, comment).
 */
public final class MultiTypeAdapter {
	private MultiTypeAdapter() {
	}

	public interface ItemCreator {
		View getView(Context context, LayoutInflater inflater, Object item, View convertView);

		void reset();
	}
}
