package com.ixrarel.android.uiframwork.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrarel.mobile.android.util.TextCountHelper;

/**
 * Ties an input field to its length counter: the counter shows typed/max (red past max) and the
 * save button is enabled only while the field holds text.
 */
public final class InputLengthHelper {

    private InputLengthHelper() {
    }

    public static void bind(Context context, final EditText input, final TextView counter, final int max,
            final Button save) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                TextCountHelper.setHighlightedCount(counter, -1, s.length(), max);
                if (save != null) {
                    save.setEnabled(s.length() > 0);
                }
            }
        };
        input.addTextChangedListener(watcher);
        watcher.afterTextChanged(input.getText());
    }
}
