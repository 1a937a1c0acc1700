/*
 * Adds @-mentions to an edit field. Typing '@' fires the Releasable listener, but pasted or
 * programmatically set text does not. insertMention then places a MentionSpan over "@name ", and a
 * delete key press right after a mention removes it whole. A text watcher added in initView uses
 * the suppressTextChange and pasting flags to decide which changes count as typed input, while
 * mentionCount gates the span lookups. collectMentions reads spans back as MentionData with
 * positions and attached data, and setTextWithMentions rebuilds spans from such a list before
 * handing the text to setFormattedText.
 */
package com.ixrarel.android.uiframwork;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实现在编辑框中输入@和表前的功能
 *
 */
public class JVIEWAtoEditText extends JVIEWEditText {
    /**
     * When false, a typed '@' no longer calls the listener; inserting and deleting mentions still
     * work.
     */
    public boolean mentionEnabled = true;
    Releasable atoEditListener;

    /**
     * Counts spans added by insertMention, markMention or setTextWithMentions, minus those removed
     * by the delete key. While it is zero, delete handling and collectMentions skip the span
     * lookups.
     */
    int mentionCount = 0;
    /**
     * Captured from the first setText call only; later calls leave it as it is.
     */
    SpannableString originalText;

    /**
     * One-shot flag. Programmatic edits set it so that the next onTextChanged returns without
     * looking for '@', and that call clears it.
     */
    private boolean suppressTextChange = false;
    /**
     * Set when the paste menu item is chosen, so the resulting text change is not scanned for '@'.
     */
    private boolean pasting =false;

    public JVIEWAtoEditText(Context context) {
        super(context);
        initView();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public JVIEWAtoEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public JVIEWAtoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initView() {
        addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Checked before the empty-input test, so the flag is consumed by the next change
                // even when that change only deleted text.
                if (suppressTextChange) {
                    suppressTextChange = false;
                    return;
                }

                // Deletions (count 0) and empty text never reach the '@' check.
                if (count <= 0 || s == null || TextUtils.isEmpty(s.toString())) {
                    return;
                }

                // 用户进行粘贴操作时不触发@监听
                if(pasting){
                    // Only the first change after a paste is skipped; the flag is reset here.
                    pasting = false;
                }else{
                    // get current entered char
                    String text = start + 1 < s.length() ? s.toString().substring(start, start + 1) :
                            s.toString().substring(start);

                    // Only the first inserted character is examined. Typing '@' after "hello"
                    // gives start 5 and length 6, so substring(5) yields "@". If several
                    // characters are committed at once, an '@' later in that batch is not seen.
                    if ("@".equals(text) && atoEditListener != null && mentionEnabled) {
                        atoEditListener.release();
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Only paste is intercepted; cut, copy and other items pass straight to the superclass.
        switch(id){
            case android.R.id.paste:
                this.pasting = true;
                break;
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // when KEYCODE_DEL key pressed
        if (keyCode == KeyEvent.KEYCODE_DEL) {

            // 光标前面有表前
            if (mentionCount > 0) {
                // When a whole mention was removed, super is skipped, so the default delete does
                // not also remove another character.
                if (removeMentionBeforeCursor()) {
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // indicate we are setting text
        suppressTextChange = true;
        // The flag set just above makes the watcher ignore the change this call causes, so setting
        // text that contains '@' does not fire the listener.
        super.setText(text, type);
        if (originalText == null) {
            originalText = new SpannableString(text);
        }
    }

    /**
     * 光标前面紧挨着表前时，删除整个表前
     *
     * @return true 如果删除了光标前面的表前
     */
    private boolean removeMentionBeforeCursor() {
        if (mentionCount > 0) {
            int currentCursor = getSelectionStart();
            // The selection start serves as the cursor; at position 0 there is nothing before it
            // to delete.
            if (currentCursor <= 0) {
                return false;
            }
            // Only the single character before the cursor is taken, so only mention spans covering
            // that character are found.
            CharSequence text = getText().subSequence(currentCursor - 1, currentCursor);
            if (text instanceof Editable) {
                Editable editable = (Editable) text;
                MentionSpan[] spans = editable.getSpans(0, editable.length(), MentionSpan.class);
                if (null != spans && spans.length >= 1) {
                    // When several spans cover that character, only the last one returned is
                    // checked.
                    MentionSpan lastSpan = spans[spans.length - 1];
                    int end = getText().getSpanEnd(lastSpan);

                    // 光标前面有MentionSpan，删掉，return true
                    if (end == currentCursor) {
                        getText().replace(getText().getSpanStart(lastSpan), currentCursor, "");
                        getText().removeSpan(lastSpan);
                        // Keeps the counter in step with the spans left in the text.
                        mentionCount--;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setAtoEditListener(Releasable listener) {
        this.atoEditListener = listener;
    }

    public void insertMention(String mentionString, Object data) {
        // Null or empty names insert nothing.
        if (TextUtils.isEmpty(mentionString)) {
            return;
        }
        // Example: " bob " becomes "@bob " (length 5). The span covers all five characters,
        // including the trailing space, and that string is stored as the span's mention text.
        mentionString = "@" + mentionString.trim() + " ";
        int len = mentionString.length();
        Spannable mentionClickableChunk = new SpannableString(mentionString);
        mentionClickableChunk.setSpan(new MentionSpan(mentionString, data),
                0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int cursorPoint = this.getSelectionStart();
        // The inserted text starts with '@', so the watcher is told to skip this change rather
        // than fire the listener again.
        suppressTextChange = true;
        getText().insert(cursorPoint, mentionClickableChunk);
        mentionCount++;
    }

    public void insertMentionAt(String atUserName, Object userId, int atIndex) {
        if (TextUtils.isEmpty(atUserName)) {
            return;
        }
        // A non-positive atIndex means the current cursor is used. The character just before that
        // point, normally the '@' the user typed, is replaced by the full mention.
        int cursorPoint = atIndex <= 0 ? this.getSelectionStart() : atIndex;
        // Example: "hi @" with the cursor at 4 and atIndex 0 removes index 3, moves the cursor to
        // 3 and inserts "@bob ", giving "hi @bob ". At position 0 nothing happens.
        if (cursorPoint >= 1) {
            getText().replace(cursorPoint - 1, cursorPoint, "");
            setSelection(cursorPoint - 1);
            insertMention(atUserName, userId);
        }
    }

    public void markMention(int start, int len, Object userId) {
        Editable editText = getText();
        // One character must follow the range: the stored text takes len+1 characters while the
        // span covers only len. With "hi @bob x", start 3 and len 4, the span covers "@bob" and
        // the stored text is "@bob ".
        if (start >= 0 && (start + len) < editText.length()) {
            String mentionChunk = editText.toString().substring(start, start + len + 1);
            MentionSpan span = new MentionSpan(mentionChunk, userId);
            editText.setSpan(span, start, start + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            suppressTextChange = true;
            mentionCount++;
        }
    }

    /**
     * Start indexes are plain character offsets in the edit text.
     */
    public <T> List<MentionData> getRawMentions(Class<T> clazz){
        return collectMentions(clazz, true);

    }

    /**
     * Start indexes are shifted so that each image span counts as one character.
     */
    public <T> List<MentionData> getMentions(Class<T> clazz) {
        return collectMentions(clazz, false);
    }

    protected <T> List<MentionData> collectMentions(Class<T> clazz,
                                                    boolean rawIndexes) {
        List<MentionData> allMentions = null;

        // Returns null, not an empty list, while no mention has been counted.
        if (mentionCount > 0) {
            Editable formatedEditable = getText();
            MentionSpan[] spanArray = formatedEditable.getSpans(0, formatedEditable.length(),
                    MentionSpan.class);

            ImageSpan[] imgsArray = getText().getSpans(0,
                    getText().length(), ImageSpan.class);

            allMentions = new ArrayList<MentionData>();
            MentionData tmpData = null;
            MentionSpan tmpSpan = null;
            int startIndex = 0;
            int endIndex = 0;

            for (int i = 0; i < spanArray.length; i++) {
                tmpSpan = spanArray[i];
                // Spans with null data, or with data that is not an instance of clazz, are left
                // out.
                if (null != tmpSpan.data && clazz.isInstance(tmpSpan.data)) {
                    tmpData = new MentionData();
                    tmpData.value = tmpSpan.data;
                    // 获取@内容在editText中的起始位置
                    startIndex = formatedEditable.getSpanStart(tmpSpan);
                    if (rawIndexes) {
                        tmpData.startIndex = startIndex;//(这个索引是在纯字符串中的索引)
                    } else {
                        //每个图片span按一个字符计算（这个索引是在转义字符串中的索引）
                        tmpData.startIndex = adjustMentionIndex(
                                formatedEditable, imgsArray, startIndex);
                    }
                    // The stored text includes one trailing character, such as the space from
                    // insertMention, so the length leaves it out: "@bob " gives 4.
                    tmpData.length = tmpSpan.getTextLength() - 1;
                    tmpData.text = (tmpSpan.getMentionText());

                    // The bound check uses the possibly shifted start, but the substring uses the
                    // raw span start and reads length+1 characters, so it can be compared with the
                    // stored text including its trailing character.
                    endIndex = getText().length() >= tmpData.startIndex + tmpData.length ?
                            startIndex + tmpData.length + 1 : -1;
                    String tmpText = endIndex > 0 ?
                            getText().subSequence(startIndex, endIndex).toString() : null;
                    // A mention is kept only while the text still matches what was stored, so one
                    // whose characters were edited is dropped. Spans with empty stored text are
                    // kept without comparison.
                    if (TextUtils.isEmpty(tmpSpan.getMentionText())
                            || tmpSpan.getMentionText().equals(tmpText)) {
                        allMentions.add(tmpData);
                    }

                }
            }// End of for

        }
        return allMentions;
    }

    private int adjustMentionIndex(Editable formatedEditable,
                                   ImageSpan[] imgsArray, int startIndex) {
        int currentStart = startIndex;
        int psFix = 0;
        ImageSpan tmpImgSpan = null;
        int tmpStart = 0;
        int tmpEnd = 0;
        // each image span before startIndex counts as a single char
        for (int i = 0, len = imgsArray.length; i < len; i++) {
            tmpImgSpan = imgsArray[i];
            tmpStart = formatedEditable.getSpanStart(tmpImgSpan);
            tmpEnd = formatedEditable.getSpanEnd(tmpImgSpan);

            // Each image span starting before the mention reduces the index by its length minus
            // one. An image over 0..4 and a mention at 6 give psFix 3 and an index of 3.
            if (formatedEditable.getSpanStart(tmpImgSpan) < startIndex) {
                psFix += tmpEnd - tmpStart -1 /*图片的长度大于1*/;
            }
        }
        currentStart = currentStart - psFix;
        // 结果为负数时退回原始索引
        if (currentStart < 0) {
            // A negative result falls back to the unadjusted index.
            currentStart = startIndex;
        }

        return currentStart;
    }

    // @内容的位置与数据
    public class MentionData<T> {
        /**
         * Raw or image-adjusted offset, depending on which getter built this entry.
         */
        public int startIndex;
        /**
         * Mention length without its trailing character.
         */
        public int length;
        public T value;
        /**
         * Stored mention text, including its trailing character.
         */
        public String text;

        public MentionData() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public String toString() {
            return "AtoMessageData{" +
                    ", startIndex=" + startIndex +
                    ", len=" + length +
                    '}';
        }
    }

    /**
     * 不处理点击事件
     *
     */
    protected static class MentionSpan extends URLSpan {
        /**
         * Holds the URL string passed in, which serves as the mention text.
         */
        private String mentionText;

        /**
         * 附带的数据
         */
        Object data;

        public MentionSpan(String url, Object data) {
            super(url);
            this.mentionText = url;
            this.data = data;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Clicks are ignored, and updateDrawState leaves the paint untouched, so the span neither
         * acts nor looks like a link.
         */
        @Override
        public void onClick(View widget) {
            // do nothing
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // not change span's ui
        }

        /**
         * A null text counts as length 0; collectMentions subtracts one from this value.
         */
        public int getTextLength() {
            return this.mentionText != null ? this.mentionText.length() : 0;
        }

        public String getMentionText() {
            return this.mentionText == null ? "" : this.mentionText;
        }
    }

    public void setTextWithMentions(List<MentionData> list,
                                    CharSequence rawTxt, boolean joplinFont, boolean isUrlClickable, HashMap<String, Drawable> pool){
        SpannableStringBuilder contentSS = new SpannableStringBuilder(rawTxt);

        if (list != null && list.size() > 0) {
            mentionCount = list.size();
            for (MentionData data : list) {
                MentionSpan span = new MentionSpan(data.text, data.value);
                // Processing stops at the first entry whose range falls outside the text, so later
                // entries get no span even if they would fit.
                if (!(data.startIndex <= contentSS.length()
                        && data.startIndex + data.length <= contentSS.length())) {
                    break;
                }
                // The span covers startIndex to startIndex+length, the length collectMentions
                // reports, so the stored text may be one character longer than the range it spans.
                contentSS.setSpan(span, data.startIndex, data.startIndex+data.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Spans are set first, so they are part of the text setFormattedText receives.
        setFormattedText(contentSS, joplinFont, isUrlClickable, pool);
    }
}
