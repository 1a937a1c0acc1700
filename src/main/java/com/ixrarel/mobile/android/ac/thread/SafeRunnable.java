package com.ixrarel.mobile.android.ac.thread;

/**
 * A Runnable whose work can't throw out of the thread that runs it: what runInTryCatch throws goes
 * to the runnable's own ExceptionHandler when it is one, else it is printed.
 */
public abstract class SafeRunnable implements Runnable {

    public abstract void runInTryCatch();

    @Override
    public final void run() {
        try {
            runInTryCatch();
        } catch (Throwable e) {
            if (this instanceof ExceptionHandler) {
                ((ExceptionHandler) this).onException(e, null);
            } else {
                e.printStackTrace();
            }
        }
    }

    public interface ExceptionHandler {
        void onException(Throwable e, Object extra);
    }
}
