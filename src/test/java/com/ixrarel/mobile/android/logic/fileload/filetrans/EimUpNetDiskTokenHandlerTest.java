package com.ixrarel.mobile.android.logic.fileload.filetrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrarel.mobile.android.model2.PhoneInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/** Net-disk commit answers handed to the subscriber waiting on their phone number. */
@RunWith(RobolectricTestRunner.class)
public class EimUpNetDiskTokenHandlerTest {

    @Test
    public void answersItsOwnSubscriberAndPassesOverAnotherTasksEvent() {
        EimUpNetDiskTokenHandler handler = new EimUpNetDiskTokenHandler();
        final List<String> got = new ArrayList<>();
        handler.subscribers.put("13800000001", new Subscriber<String>() {
            @Override public void onNext(String owner) {
                got.add(owner);
            }

            @Override public void onCompleted() {
                got.add("done");
            }

            @Override public void onError(Throwable e) {
                got.add("error");
            }
        });

        // An answer meant for an upload task, not for this handler.
        PhoneInfo2 other = new PhoneInfo2();
        other.phoneNumber = "13900000002";
        other.fax = "fs-2";
        handler.onEvent(other);

        PhoneInfo2 mine = new PhoneInfo2();
        mine.phoneNumber = "13800000001";
        mine.fax = "fs-1";
        handler.onEvent(mine);

        assertEquals(2, got.size());
        assertEquals("fs-1", got.get(0));
        assertTrue(handler.subscribers.isEmpty());
    }
}
