package com.ixrarel.android.uiframwork.wheel.widget.adapters;

import android.content.Context;

import com.ixrarel.mobile.apiframework.model.data.CodeNameItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The items of a WheelView. An item shows its name: a CodeNameItem's name, a map's "name" entry
 * (items that came from JSON untyped), or else its text.
 */
public class ArrayWheelAdapter<T> {
    private final Context context;
    private final List<T> items = new ArrayList<T>();

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    public void setItems(Collection<? extends T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public int getItemsCount() {
        return items.size();
    }

    public T getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public CharSequence getItemText(int index) {
        Object item = getItem(index);
        if (item instanceof CodeNameItem) {
            return ((CodeNameItem) item).getName();
        }
        if (item instanceof Map) {
            Object name = ((Map<?, ?>) item).get("name");
            return name == null ? "" : name.toString();
        }
        return item == null ? "" : item.toString();
    }

    public String[] getItemTexts() {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            CharSequence text = getItemText(i);
            texts[i] = text == null ? "" : text.toString();
        }
        return texts;
    }
}
