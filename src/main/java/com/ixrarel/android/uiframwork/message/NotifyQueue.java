/*
 * Process-wide unbounded FIFO of NotifyMessage objects; ActivityController offers messages before
 * broadcasting, and pollMessage hands them out one at a time.
 */
package com.ixrarel.android.uiframwork.message;

import cn.dalderel.nuwa.Hack;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Notification queue
 */
public class NotifyQueue {
    private LinkedBlockingQueue<NotifyMessage> messages;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built queue.
     */
    private static volatile NotifyQueue instance;

    private NotifyQueue() {
        messages = new LinkedBlockingQueue<NotifyMessage>();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static NotifyQueue getInstance() {
        if (instance == null) {
            synchronized (NotifyQueue.class) {
                if (instance == null) {
                    instance = new NotifyQueue();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null at once when empty rather than waiting.
     */
    public NotifyMessage pollMessage() {
        return messages.poll();
    }

    /**
     * offer never blocks on an unbounded queue; a null message throws NullPointerException, which
     * is discarded, and nothing is queued.
     */
    public void offerMessage(NotifyMessage message) {
        try {
            messages.offer(message);
        } catch (Exception e) {
        }
    }
}
