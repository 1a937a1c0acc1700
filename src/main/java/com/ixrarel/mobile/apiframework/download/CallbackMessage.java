/*
 * A reusable Runnable that delivers one onProgressTotal call with a downloaded and a total count,
 * then returns itself to a shared free list of at most six messages. obtain takes a message from
 * that list or makes a new one. run calls the listener once and recycles the message, and the
 * in-use flag keeps a recycled message from running again until obtain clears it.
 */
package com.ixrarel.mobile.apiframework.download;

class CallbackMessage implements Runnable {
    long downloaded;
    long total;
    boolean isInUse() {
        return (flags & FLAG_IN_USE) == FLAG_IN_USE;
    }
    void markInUse() {
        flags |= FLAG_IN_USE;
    }
    /**
     * This sets the in-use flag rather than clearing it, so a stale reference that runs this
     * message again only prints and returns. A seventh spare message is not pooled and is simply
     * dropped.
     */
    void recycle() {
        flags = FLAG_IN_USE;
        callback = null;
        task = null;
        downloaded = total = 0;

        synchronized (poolLock) {
            if (poolSize < 6) {
                next = pool;
                pool = this;
                poolSize++;
            }
        }
    }
    private static final int FLAG_IN_USE = 1;
    int flags;
    DownloadListener callback;
    DownloadTask task;
    private static CallbackMessage pool;
    private static final Object poolLock = new Object();
    private static boolean poolEnabled = true;
    private static int poolSize = 0;
    CallbackMessage next;
    @Override
    public void run() {
        if (isInUse()) {
            System.err.println("current is in use");
            return;
        }
        markInUse();

        callback.onProgressTotal(task, downloaded, total);
        recycle();
    }
    public static CallbackMessage obtain() {
        synchronized (poolLock) {
            if (pool != null) {
                CallbackMessage m = pool;
                pool = m.next;
                m.next = null;
                m.flags = 0; // clear in-use flag
                poolSize--;
                return m;
            }
        }
        return new CallbackMessage();
    }
    public static CallbackMessage obtain(DownloadListener callback, DownloadTask task) {
        CallbackMessage m = obtain();
        m.callback = callback;
        m.task = task;
        return m;
    }
}
