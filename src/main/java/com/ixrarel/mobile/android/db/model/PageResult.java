/*
 * Generic page holder: setItems keeps the list reference it is given, and total is set separately,
 * so it need not equal items.size().
 */
package com.ixrarel.mobile.android.db.model;

import java.util.List;

public class PageResult<T> {
    private List<T> items;
    private long total;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
