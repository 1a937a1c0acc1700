/*
 * Text view that listens for property changes and, for an ImEntity whose id equals this view's
 * key, shows the event's new value formatted as a file size. Events may arrive on any thread, so
 * each one is handled on the main looper.
 */
package com.ixrarel.android.uiframwork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class JVIEWTextViewChanged extends JVIEWTextView implements PropertyChangeListener {
	private Handler handler = new Handler(Looper.getMainLooper());
	private String key;

	public JVIEWTextViewChanged(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public JVIEWTextViewChanged(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JVIEWTextViewChanged(Context context) {
		super(context);
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				Object firefile = evt.getSource();
				if (firefile != null && firefile instanceof ImEntity && ((ImEntity) firefile).id.equals(getKey())) {
					// The new value's text must parse as a long, such as a byte count, or
					// Long.parseLong throws NumberFormatException on the main thread.
					String str = FileSizeFormatter.format(Long.parseLong(evt.getNewValue().toString()));
					if (!TextUtils.isEmpty(str)) {
						setText(str);
					}
				}
			}
		});

	}

	@Override
	public void release() {
		super.release();
		// Pending updates are dropped. handler is null afterwards, so the view must stop receiving
		// events before release.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
