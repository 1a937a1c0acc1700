/*
 * Supplies the title rows of the comment list through one lazily created shared instance. getView
 * inflates type_comment_item_title only when no recycled view is passed, and it tags the view with
 * a TitleHolder that keeps the comment_title text view. A recycled view is returned unchanged.
 * release clears the shared instance, so the next getInstance call creates a new factory.
 */
package com.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ui.adapter.ProgressListener.ItemCreator;
import com.ui.worklog.R;

public class TitleItemFactory implements ItemCreator {

	private static TitleItemFactory instance = null;

	public static TitleItemFactory getInstance() {
		if (instance == null) {
			instance = new TitleItemFactory();
		}
		return instance;
	}

	private TitleItemFactory() {
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, Object obj,
			View convertView) {
		TitleHolder holder = null;
		if (convertView == null) {
			holder = new TitleHolder();
			convertView = inflater.inflate(R.layout.type_comment_item_title,
					null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.comment_title);
			convertView.setTag(holder);
		} else {
			// A recycled view must carry a TitleHolder tag, so it has to come from this method.
			holder = (TitleHolder) convertView.getTag();
		}

		return convertView;
	}

	class TitleHolder {
		TextView titleView = null;
		ImageView iconView = null;
	}

	@Override
	public void release() {
		instance = null;
	}
}
