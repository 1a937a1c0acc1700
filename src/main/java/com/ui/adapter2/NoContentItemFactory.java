/*
 * Supplies the row for an empty-list state through one lazily created shared instance. getView
 * inflates type_no_content_item only when no recycled view is passed, and it stores a holder that
 * keeps the no_content text view as the view's tag. A recycled view is returned unchanged. release
 * clears the shared instance, so the next getInstance call builds a fresh one.
 */
package com.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ui.adapter.ProgressListener.ItemCreator;
import com.ui.worklog.R;

public class NoContentItemFactory implements ItemCreator {

	private static NoContentItemFactory instance = null;

	private NoContentItemFactory() {

	}

	public static NoContentItemFactory getInstance() {
		if (instance == null) {
			instance = new NoContentItemFactory();
		}
		return instance;
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, Object obj,
			View convertView) {
		NoContentHolder holder = null;
		if (convertView == null) {
			holder = new NoContentHolder();
			convertView = inflater.inflate(R.layout.type_no_content_item, null);
			holder.noContentText = (TextView) convertView
					.findViewById(R.id.no_content);
			convertView.setTag(holder);
		} else {
			// A recycled view must have come from this method, because its tag is cast to
			// NoContentHolder.
			holder = (NoContentHolder) convertView.getTag();

		}

		return convertView;
	}

	class NoContentHolder {
		TextView noContentText = null;
	}

	@Override
	public void release() {

		instance = null;
	}
}
