/*
 * Helpers for a map marker's custom info window: one inflates the window layout once and caps its
 * title width, the other puts the marker's snippet into a subtitle view.
 */
package com.ralmetro.util;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.model.Marker;
import com.ralmetro.R;

public class InfoWindowUtils {
	/**
	 * A null snippet clears the text; the view is made visible in both cases.
	 */
	public static void bindSnippet(Marker marker, TextView subTitleView) {
		String snippet = marker.getSnippet();
		if (snippet != null) {
			SpannableString spannableString = new SpannableString(snippet);
			subTitleView.setText(spannableString);
		} else {
			subTitleView.setText("");
		}
		subTitleView.setVisibility(View.VISIBLE);
	}

	/**
	 * Inflates only when no cached view is passed, so the caller must keep the returned view and
	 * pass it back. Width only affects the first inflation; for example, 1000 gives a 600 px title
	 * cap.
	 */
	public static View createInfoWindow(Context context, View infoWindow_cache, int width) {
        if (infoWindow_cache == null) {
            infoWindow_cache = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.attendance_custom_info_window, null, false);
            TextView tv = (TextView) infoWindow_cache.findViewById(R.id.g_tv_atte_showtitle);
            // Title may take at most three fifths of the given width.
            tv.setMaxWidth((width * 3) / 5);
        }
        return infoWindow_cache;
    }
}
