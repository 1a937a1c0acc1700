/*
 * Text view that renders face codes as images through FaceManager and handles paste itself, so
 * pasted codes become images too. setFormattedText clears the span list and then sets
 * name-replaced text, a face spannable or the raw text. release drops the cached text reference
 * and the span list.
 */
package com.ixrarel.android.uiframwork;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import com.ixrarel.android.uiframwork.face.FaceManager;
import com.ixrarel.android.uiframwork.span.DrawableCallbackWatcher;

import java.util.ArrayList;

public class JVIEWTextView extends JUIBase_TextView {
	ArrayList<ImageSpan> spans = new ArrayList<ImageSpan>();
	private DrawableCallbackWatcher watcher;
	CharSequence text;

	/* (non-Javadoc)
	 * @see android.view.View#onTextContextMenuItem(int) */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTextContextMenuItem(int id) {
		// Do your own copy paste stuff
		int start = getSelectionStart();
		int end = getSelectionEnd();
		text = getText();
		// When unfocused, the range becomes the whole text, so max is the text length.
		if (!isFocused()) {
			start = 0;
			end = text.length();
		}
		int max = Math.max(start, end);

		if (max < 0)
			max = 0;

		// Only paste is handled here; other menu items go to the superclass.
		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		switch (id) {
			case android.R.id.paste:
				CharSequence paste = clipboard.getText();

				if (paste != null) {
					// Paste replaces the selection (or inserts at the caret); when not focused it goes to the end.
					CharSequence face = FaceManager.getInstance().buildFaceSpannable(paste.toString(), getContext(), null);
					int min = isFocused() ? Math.max(Math.min(start, end), 0) : max;
					// Editable text is changed in place. Other text is copied into a builder,
					// edited there and set back.
					if (text instanceof Editable) {
						((Editable) text).replace(min, max, face);
					} else {
						SpannableStringBuilder sb = new SpannableStringBuilder(text);
						sb.replace(min, max, face);
						setText(sb);
					}
					// The caret lands after the pasted content: pasting ab over the selection 2 to
					// 5 leaves it at 4.
					Selection.setSelection((Spannable) getText(), min + face.length());
				}
				return true;
			default:
				return super.onTextContextMenuItem(id);
		}

	}

	/* (non-Javadoc)
	 * @see android.widget.TextView#addTextChangedListener(android.text.TextWatcher) */
	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		super.addTextChangedListener(watcher);
	}

	public JVIEWTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public JVIEWTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public JVIEWTextView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		watcher = new DrawableCallbackWatcher(this);
		addTextChangedListener(watcher);
	}

	public void setFormattedText(CharSequence cs, boolean parseFace, boolean allowTranslate) {
		if (spans != null) {
			spans.clear();
		}
		setText(null);
		if (cs != null) {
			if (parseFace) {
				if (allowTranslate) {
					setText(FaceManager.getInstance().replaceWithNames(getContext(), cs.toString()));
				} else {
					setText(FaceManager.getInstance().buildFaceSpannable(cs.toString(), getContext(), null));
				}
			} else {
				setText(cs);
			}
		} else {
			setText(cs);
		}
	}

	public void release() {
		// Only the local references are cleared; the displayed text stays as it is.
		text = null;
		if (spans != null) {
			spans.clear();
			spans = null;
		}
	}
}
