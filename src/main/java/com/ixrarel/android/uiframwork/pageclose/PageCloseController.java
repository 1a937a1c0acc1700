/*
 * Decides whether a page may close from two flags, firstPage and backOut, and delivers that
 * decision to the subclass's onPageClose through the given Handler. Each setter and
 * closeAfterDelay posts a CloseTask that holds the decision computed at posting time.
 */
package com.ixrarel.android.uiframwork.pageclose;

import android.os.Handler;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;

public abstract class PageCloseController {
    Handler handler;
    boolean firstPage = true;
    boolean backOut = false;

    public PageCloseController(Handler handler) {
        this.handler = handler;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setFirstPage(boolean isFirstPage) {
        firstPage = isFirstPage;
        // canClose is evaluated now, so the task carries this moment's answer even if a flag
        // changes before it runs.
        handler.post(new CloseTask(canClose()));
    }

    private boolean canClose() {
        Logger.debug("canClose", " backOut = " + backOut + " isFirstPage = " + firstPage, new Object[0]);
        // Closing is allowed only when a back-out was requested and the page is not the first one.
        // For example, backOut true with firstPage true gives false.
        return backOut && !firstPage;
    }

    public void setBackOut(boolean backOut) {
        this.backOut = backOut;
        handler.post(new CloseTask(canClose()));
    }

    public void closeAfterDelay(long delay, boolean backOut) {
        this.backOut = backOut;
        // The delayed task holds the decision made now. Later setter calls post their own tasks
        // and neither cancel nor change this one.
        handler.postDelayed(new CloseTask(canClose()), delay);
    }

    protected abstract void onPageClose(boolean canClose);

    class CloseTask implements Runnable {
        boolean shouldClose;

        public CloseTask(boolean should) {
            shouldClose = should;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            onPageClose(shouldClose);
        }
    }
}
