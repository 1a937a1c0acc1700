package com.ixrarel.mobile.android.util.task;

import com.ixrarel.mobile.android.util.log.Logger;

/**
 * A Runnable whose work (runInTryCatch) can't take its thread down: what it throws is logged, and
 * handed to onException when the runnable is also an ExceptionHandler.
 */
public abstract class SafeRunnable implements Runnable {

    /** Told what a SafeRunnable threw. */
    public interface ExceptionHandler {
        void onException(Throwable e, Object extra);
    }

    public abstract void runInTryCatch();

    @Override
    public final void run() {
        try {
            runInTryCatch();
        } catch (Throwable e) {
            Logger.error(e);
            if (this instanceof ExceptionHandler) {
                ((ExceptionHandler) this).onException(e, null);
            }
        }
    }
}
