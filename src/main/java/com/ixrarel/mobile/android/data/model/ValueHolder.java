/*
 * Generic holder of one value with loading and enabled flags; enabled starts true and loading
 * false. The accessors are unsynchronized and just read or replace each field.
 */
package com.ixrarel.mobile.android.data.model;

public class ValueHolder<T> {
    T data;
    boolean loading;
    boolean enabled = true;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
