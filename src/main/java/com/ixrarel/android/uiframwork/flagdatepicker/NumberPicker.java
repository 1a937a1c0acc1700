package com.ixrarel.android.uiframwork.flagdatepicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel of one field of the framework's {@link DatePicker}: the platform's number picker, whose
 * listener is told the picker and its new value.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int newVal);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangeListener(final OnValueChangeListener listener) {
        android.widget.NumberPicker.OnValueChangeListener platformListener = null;
        if (listener != null) {
            platformListener = new android.widget.NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                    listener.onValueChange(NumberPicker.this, newVal);
                }
            };
        }
        setOnValueChangedListener(platformListener);
    }
}
