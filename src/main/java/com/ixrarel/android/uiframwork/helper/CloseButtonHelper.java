package com.ixrarel.android.uiframwork.helper;

import android.os.Handler;

/**
 * Shows or hides the close button of a screen's title, at once or after a delay, through the
 * screen's own handler. Written from its callers (the document and file browser screens).
 */
public abstract class CloseButtonHelper {
    private final Handler handler;
    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            onCloseVisibilityChanged(true);
        }
    };

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            onCloseVisibilityChanged(false);
        }
    };

    public CloseButtonHelper(Handler handler) {
        this.handler = handler;
    }

    /** The screen shows (true) or hides (false) its close button. */
    protected abstract void onCloseVisibilityChanged(boolean isShow);

    /** Shows or hides the close button now; a change still waiting is dropped. */
    public void setCloseEnabled(boolean enabled) {
        cancel();
        onCloseVisibilityChanged(enabled);
    }

    /** Shows or hides the close button once the screen's message queue comes back to it. */
    public void setCloseOnResume(boolean show) {
        cancel();
        handler.post(show ? showTask : hideTask);
    }

    /** Shows or hides the close button after delayMs. */
    public void showCloseDelayed(long delayMs, boolean show) {
        cancel();
        handler.postDelayed(show ? showTask : hideTask, delayMs);
    }

    private void cancel() {
        handler.removeCallbacks(showTask);
        handler.removeCallbacks(hideTask);
    }
}
