/*
 * Edit field that shows face codes of the form /fs:N/ as image spans, keeps those spans in a list,
 * and turns its content back into face-code text. Incoming text goes through optional linkify and
 * then replaceFaces, which places the spans and unescapes slashes. getMsg goes the other way
 * through toFaceCode, which escapes slashes. Cut, copy and paste are handled here so that pasted
 * codes become images again.
 */
package com.ixrarel.android.uiframwork;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import com.ixrarel.android.uiframwork.face.FaceManager;
import com.ixrarel.android.uiframwork.face.FaceTable;
import com.ixrarel.android.uiframwork.span.CallbackGifDrawable;
import com.ixrarel.android.uiframwork.span.DrawableCallbackWatcher;
import com.ixrarel.android.uiframwork.span.DrawableImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JVIEWEditText extends JUIBase_EditText implements
		com.ixrarel.android.uiframwork.span.KeyedCallback {
	/**
	 * Matches a slash, 'fs:', one or more digits and a closing slash, e.g. /fs:12/.
	 */
	final String facePattern = "/fs:[0-9]\\d*/";
	/**
	 * Holds every face span created by this view; it may still hold spans that are gone from the
	 * text until toFaceCode prunes them.
	 */
	ArrayList<DrawableImageSpan> spans = new ArrayList<DrawableImageSpan>();
	private DrawableCallbackWatcher watcher;
	LinkType linkType;
	/**
	 * Filled by LinkType.linkify and read back by getUrls.
	 */
	private Set<String> linkSchemes = new HashSet<String>();
	CharSequence text;

	public JVIEWEditText(Context context) {
		super(context);
		initView();
	}

	public JVIEWEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initView();
	}

	public JVIEWEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initView();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ixrarel_textview_url_attr);

		// The default value 3 matches no case in setAutoLink, so linkType stays null and nothing
		// is linkified unless the attribute is 0, 1 or 2.
		int autoLink = a.getInt(R.styleable.ixrarel_textview_url_attr_autoLink, 3);
		a.recycle();

		setAutoLink(autoLink);
	}

	private void initView() {
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		watcher = new DrawableCallbackWatcher(this);
		addTextChangedListener(watcher);
	}

	private void setAutoLink(int autoLink) {
		switch (autoLink) {
		case 0:
			linkType = LinkType.PHONE;
			break;
		case 1:
			linkType = LinkType.URL;
			break;
		case 2:
			linkType = LinkType.PHONEANDURL;
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTextContextMenuItem(int id) {
		// Do your own copy paste stuff
		int start = getSelectionStart();
		int end = getSelectionEnd();
		text = getText();
		CharSequence copySelectedText;

		if (text instanceof SpannableStringBuilder) {
			SpannableStringBuilder ssb = (SpannableStringBuilder) text;
			ImageSpan[] isp;
			// If the selection's last character is covered by an image span, end moves to that
			// span's end, so a face code is never copied in part.
			if (end >= 1 && ((isp = ssb.getSpans(end - 1, end, ImageSpan.class)) != null) && isp.length > 0) {
				int imagetag = ssb.getSpanEnd(isp[isp.length - 1]);
				if (imagetag > 0) {
					end = imagetag;
				}
			}
		}
		// Taken before the focus check, so copy uses the adjusted selection even when the view is
		// unfocused.
		copySelectedText = text.subSequence(start, end);
		// When unfocused, cut and paste act on the whole text.
		if (!isFocused()) {
			start = 0;
			end = text.length();
		}
		int min = Math.min(start, end);
		int max = Math.max(start, end);

		if (min < 0)
			min = 0;
		if (max < 0)
			max = 0;

		boolean retValue = false;

		switch (id) {
			case android.R.id.cut:
				// Cut with an empty selection deletes the whole text, and the clipboard gets that
				// same range.
				if (min == max) {
					min = 0;
					max = text.length();
				}
				clipboard.setText(text.subSequence(min, max));
				((Editable) text).delete(min, max);
				retValue = true;
				break;

			case android.R.id.copy:
				if (min == max) {
					max = text.length();
				}
				clipboard.setText(copySelectedText);
				retValue = true;
				break;

			case android.R.id.paste:
				CharSequence paste = clipboard.getText();
				if (paste != null) {
					// The caret moves to the selection end before the selection is replaced, and the
					// pasted text then goes through face parsing so codes become images again.
					Selection.setSelection((Spannable) text, max);
					((Editable) text).replace(min, max, toSpannable(paste.toString(), getContext()));

				}
				retValue = true;
				break;

			default:
				return super.onTextContextMenuItem(id);
		}
		return retValue;

	}

	public void setCopy(CharSequence text) {
		clipboard.setText(text);
	}

	/** 将包含表情 ImageSpan 的文本转换为 /fs:N/ 格式的文本，其余字符中的 / 和 \ 会被转义 */
	public String toFaceCode(CharSequence text) {
		String result = "";
		if (text != null && !text.equals("")) {
			String content = text.toString();
			HashMap<Integer, DrawableImageSpan> spnMap = new HashMap<Integer, DrawableImageSpan>();
			/* ###### 收集span信息 ###### */
			Spanned ssb = (Spanned) text;
			int arraySize = spans.size();
			StringBuilder resultSb = new StringBuilder();
			int len = text.length();
			for (int i = 0; i < arraySize; i++) {
				DrawableImageSpan span = spans.get(i);
				int start = ssb.getSpanStart(span);
				// A negative start means the span is no longer in this text, so it is dropped from
				// the list and the index is stepped back so the next span is not skipped.
				if (start < 0) {
					spans.remove(span);
					i--;
					arraySize--;
					continue;
				}
				spnMap.put(start, span);
			}

			// Walks the text once: span ranges are copied as their raw /fs:N/ text, and any other
			// slash or backslash is preceded by a backslash. For a/b followed by face 3, the
			// result is a\/b/fs:3/. Typed text /fs:1/ becomes \/fs:1\/, which facePattern no
			// longer matches, so it is not read back as a face.
			for (int i = 0; i < len; ) {
				String key1 = content.substring(i, i + 1);
				DrawableImageSpan span = spnMap.get(i);
				if (span == null) {
					if (key1.equals("/")) {
						resultSb.append("\\/");
						i++;
					} else if (key1.equals("\\")) {
						resultSb.append("\\\\");
						i++;
					} else {
						resultSb.append(key1);
						i++;
					}
				} else {
					int end = ssb.getSpanEnd(span);
					resultSb.append(content.substring(i, end));
					i = end;
				}

			}
			spnMap.clear();
			result = resultSb.toString();
		}
		return result;
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		super.addTextChangedListener(watcher);
	}

	/**
	 * 内容中表情解析成ImageSpan， 并且内容中的url进行 Linkify
	 * 
	 * @param cs 需要进行格式化的字符
	 */
	public void setFormattedText(CharSequence cs, boolean parseFace, boolean allowTranslate, HashMap<String, Drawable> releaseFaces) {
		// Old spans are forgotten before the new text is set, so the list tracks only the faces of
		// the new content.
		if (spans != null) {
			spans.clear();
		}
		setText(null);
		if (linkType != null && cs != null) {
			// Linkify receives only the plain string, so spans already on cs do not reach it.
			cs = linkType.linkify(cs.toString(), linkSchemes);
		}
		if (cs != null) {
			if (parseFace) {
				if (allowTranslate) {
					setText(FaceManager.getInstance().replaceWithNames(getContext(), cs.toString()));
				} else {
					// A SpannableStringBuilder is parsed in place and keeps its existing spans;
					// other types are rebuilt from their string.
					if (cs instanceof SpannableStringBuilder) {
						setText(replaceFaces((SpannableStringBuilder) cs, getContext()));
					} else {
						setText(toSpannable(cs.toString(), getContext()));
					}
				}
			} else {
				setText(cs);
			}
		} else {
			setText(cs);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);

	}

	public String getMsg() {
		// A non-empty spans list selects the escaping path; otherwise the raw text comes back with
		// no slash escaping.
		if (hasFaces()) {
			return toFaceCode(getText());
		} else {
			return getText().toString();
		}
	}

	public boolean hasFaces() {
		return spans != null && spans.size() != 0 && spans.size() > 0;
	}

	@Override
	public URLSpan[] getUrls() {
		// With auto-link on, the URLs come from the schemes recorded during linkify rather than
		// from spans in the text.
		if (linkType != null) {
			return LinkType.toUrlSpans(linkSchemes);
		} else {
			return super.getUrls();
		}
	}

	public void release() {
		text =  null;
		if (spans != null) {
			// Each GIF drawable stops calling back into this view. Afterwards spans is null, so
			// insertFace and face parsing must not run again.
			for (DrawableImageSpan dis : spans) {
				Drawable sp = dis.getDrawable();
				if (sp instanceof CallbackGifDrawable) {
					((CallbackGifDrawable) sp).removeCallback(this);
				}
			}
			spans.clear();
			spans = null;
		}

		if (linkSchemes != null && linkSchemes.size() > 0) {
			linkSchemes.clear();
		}
		linkSchemes = null;
		linkType = null;
	}

	/** 将表情插入到指定位置 */
	public void insertFace(int index, Editable eText, int faceId) {
		// The key is the same /fs:N/ code that replaceFaces parses, so getMsg writes it back
		// unchanged.
		String key = String.format(Locale.CHINA, "/fs:%d/", faceId);
		FaceTable.FaceEntry face = (FaceTable.FaceEntry) FaceTable.getInstance().getEntry(faceId);
		// An unknown id appends the default face text at the end and ignores index.
		if (face == null) {
			append(getContext().getString(R.string.IDS_MESSAGE_FACE_DEFAULT));
		} else {
			DrawableImageSpan dis = FaceManager.getInstance().createFaceSpan(key, getContext(), this);
			spans.add(dis);
			SpannableString spanString = new SpannableString(key);
			spanString.setSpan(dis, 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A negative index appends; otherwise the span text goes into eText at index.
			if (index < 0) {
				append(spanString);
			} else {
				eText.insert(index, spanString);
			}
		}
	}

	public SpannableStringBuilder toSpannable(String str, Context context) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);
		return replaceFaces(ssb, context);
	}

	public SpannableStringBuilder replaceFaces(SpannableStringBuilder str, Context context) {
		Pattern p = Pattern.compile(facePattern);
		Matcher m = p.matcher(str.toString());
		List<int[]> positions = new ArrayList<int[]>();
		List<String> keys = new ArrayList<String>();
		// All matches are collected first because the loop below edits str.
		while (m.find()) {
			String key = m.group();
			positions.add(new int[] { m.start(), m.end() });
			keys.add(key);
		}
		if (positions.size() > 0) {
			// Runs from the last match back to the first, so replacing a match with default text
			// of another length does not shift positions still to be used.
			for (int i = positions.size() - 1; i >= 0; i--) {
				int[] pos = positions.get(i);
				if (pos == null || pos.length != 2) {
					continue;
				}
				if (keys.size() > i) {
					String key = keys.get(i);
					// Strips the four-character '/fs:' prefix and the closing slash, so /fs:12/
					// gives 12.
					String idText = key.substring(4, key.length() - 1);
					FaceTable.FaceEntry face = null;
					try {
						int faceId = Integer.parseInt(idText);
						face = (FaceTable.FaceEntry) FaceTable.getInstance().getEntry(faceId);
					} catch (NumberFormatException e) {
						// Id does not fit in an int, so it is shown as the default text.
					}
					if (face == null) {
						str.replace(pos[0], pos[1], context.getString(R.string.IDS_MESSAGE_FACE_DEFAULT));
					} else {
						// The span covers the code text itself, so the characters stay in the text
						// and toFaceCode can copy them.
						DrawableImageSpan dis = FaceManager.getInstance().createFaceSpan(key, context, this);
						spans.add(dis);
						str.setSpan(dis, pos[0], pos[1],
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		positions.clear();
		keys.clear();
		// Turns "\/" back into "/" and "\\" back into "\" after faces are placed; this also runs
		// backwards so stored positions stay valid.
		return unescapeSlashes(str);
	}

	private SpannableStringBuilder unescapeSlashes(SpannableStringBuilder text) {
		// Matches a backslash followed by a backslash or a slash.
		Pattern pa = Pattern.compile("\\\\[\\\\/]");
		Matcher matcher = pa.matcher(text.toString());
		List<int[]> slashPos = new ArrayList<int[]>();
		while (matcher.find()) {
			slashPos.add(new int[] { matcher.start(), matcher.end() });
		}
		if (slashPos.size() > 0) {
			for (int i = slashPos.size() - 1; i >= 0; i--) {
				int[] pos = slashPos.get(i);
				// Only the first character of each matched pair is deleted, so a\/b becomes a/b
				// and a\\b becomes a\b.
				text.delete(pos[0], pos[0] + 1);
			}
		}
		return text;
	}

	/**
	 * Drawable callbacks map onto this view: pending frame runnables are removed, and any
	 * invalidation redraws the whole view.
	 */
	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		removeCallbacks(what);
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		invalidate();
	}

	@Override
	public String getKey() {
		// Identifies this view to keyed drawable callbacks by its hash code.
		return String.valueOf(hashCode());
	}
}
