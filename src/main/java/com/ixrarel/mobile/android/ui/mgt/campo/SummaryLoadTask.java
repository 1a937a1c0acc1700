/*
 * Runnable that turns one ContactItem key/value pair into a NoteItem, adds a text form built by
 * TextResolver, appends the item to a list the caller supplies, and counts down a latch so a
 * waiting thread knows when every task is done.
 */
package com.ixrarel.mobile.android.ui.mgt.campo;

import com.ixrarel.mobile.android.ac.contact.model.ContactItem;
import com.ixrarel.mobile.android.util.text.TextResolver;
import com.ixrarel.mobile.android.app2.NoteItem;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class SummaryLoadTask implements Runnable {
    public int count =  0;
    public ArrayList<Object> results = null;
    public ContactItem request = null;
    public CountDownLatch latch = null;

    public SummaryLoadTask(ArrayList<Object> results, ContactItem request, CountDownLatch countDownLatch){
        this.results = results;
        this.request = request;
        this.latch   = countDownLatch;
    }

    @Override
    public void run() {
        NoteItem noteItem = new NoteItem();
        noteItem.name = request.getKey();
        noteItem.phone = request.getValue();
        noteItem.pinyin = TextResolver.resolve(request.getKey(), request.getValue(), true);
        this.results.add(noteItem);
        // The count-down comes after the add, so the item is already in the list when the waiter
        // wakes.
        latch.countDown();
    }
}
