package com.ixrarel.android.uiframwork.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.ixrarel.android.uiframwork.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: the platform's NumberPicker turning through the texts of its adapter's items.
 * The current item is the index into the adapter.
 */
public class WheelView extends NumberPicker {

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    public interface OnWheelScrollListener {
        void onScrollingStarted(WheelView wheel);

        void onScrollingFinished(WheelView wheel);
    }

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private ArrayWheelAdapter<?> viewAdapter;
    /** The rows asked for; NumberPicker itself always shows three. */
    private int visibleItems = 3;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyChangingListeners(oldVal, newVal);
            }
        });
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /** Shows the adapter's item texts and goes back to the first item. */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.viewAdapter = adapter;
        String[] texts = adapter.getItemTexts();
        setDisplayedValues(null);
        setMinValue(0);
        setValue(0);
        setMaxValue(Math.max(0, texts.length - 1));
        // An empty list shows one empty row rather than the number 0.
        setDisplayedValues(texts.length == 0 ? new String[]{""} : texts);
        setWrapSelectorWheel(false);
    }

    public ArrayWheelAdapter<?> getViewAdapter() {
        return viewAdapter;
    }

    /** Whether the wheel turns round from its last item to its first. */
    public boolean isCyclic() {
        return getWrapSelectorWheel();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    public int getCurrentItem() {
        return getValue();
    }

    /** Selects the item at index (kept inside the list); listeners hear of a change. */
    public void setCurrentItem(int index) {
        int old = getValue();
        setValue(Math.max(getMinValue(), Math.min(index, getMaxValue())));
        if (getValue() != old) {
            notifyChangingListeners(old, getValue());
        }
    }
}
