package com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The creators of the work-log list's fixed rows (titles, the no-content row, padded rows).
 */
public final class ProgressListener {
	private ProgressListener() {
	}

	public interface ItemCreator {
		View getView(Context context, LayoutInflater inflater, Object item, View convertView);

		void release();
	}
}
