/*
 * Holds a single value of type T as a raw Request; the constructor calls setValue, so subclass
 * overrides run before the subclass's own fields are initialized.
 */
package com.ixrarel.mobile.net.request;

import cn.dalderel.nuwa.Hack;

public abstract class ValueHolder<T> implements Request {
    protected T value;

    public ValueHolder(T value) {
        setValue(value);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
