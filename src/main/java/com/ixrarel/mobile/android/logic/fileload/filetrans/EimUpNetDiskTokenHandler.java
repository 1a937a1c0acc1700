package com.ixrarel.mobile.android.logic.fileload.filetrans;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.data.model.GroupRecord;
import com.ixrarel.mobile.android.logic.fileload.filetrans.updownload.EventBusUtil;
import com.ixrarel.mobile.android.model2.PhoneInfo2;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/**
 * Completes pending subscribers, keyed by phone number or group id, when matching events arrive on
 * a background thread.
 */
public class EimUpNetDiskTokenHandler {
    Map<String, Subscriber> subscribers;

    /** The answer of a file's commit to the network disk (the chats read success). */
    public static class TokenRetryState {
        public int retryCount = 0;
        public boolean success = false;

        public TokenRetryState() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public EimUpNetDiskTokenHandler() {
        EventBusUtil.register(this);
        this.subscribers = new HashMap();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Subcriber(tag = "eimFTEventBusTag", threadMode = ThreadMode.BackgroundThread)
    public void onEvent(PhoneInfo2 phoneStatuModel) {
        if (phoneStatuModel != null && !TextUtils.isEmpty(phoneStatuModel.phoneNumber)) {
            dispatchResult(phoneStatuModel.phoneNumber, phoneStatuModel.errorCode, phoneStatuModel.fax);
        }
    }

    @Subcriber(tag = "eimFTEventBusTag", threadMode = ThreadMode.BackgroundThread)
    public void onEvent(GroupRecord groupRecord) {
        if (groupRecord != null && !TextUtils.isEmpty(groupRecord.groupId)) {
            dispatchResult(groupRecord.groupId, groupRecord.offset, groupRecord.owner);
        }
    }

    /**
     * A nonzero offset fails the subscriber, otherwise it gets the owner; either way it is
     * completed and removed, so each key is answered once. A key with no registered subscriber
     * is passed over.
     */
    private void dispatchResult(String key, int offset, String owner) {
        if (!TextUtils.isEmpty(key)) {
            Subscriber<String> subscriber = this.subscribers.get(key);
            if (subscriber == null) {
                return;
            }
            if (offset != 0) {
                subscriber.onError(new Throwable("get fsid error"));
            } else {
                subscriber.onNext(owner);
            }
            subscriber.onCompleted();
            this.subscribers.remove(key);
        }
    }
}
