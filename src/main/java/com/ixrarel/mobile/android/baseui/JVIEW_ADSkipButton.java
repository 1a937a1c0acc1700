/*
 * A button that counts down seconds, showing the number in a highlight color before a skip label.
 * startCountdown sets the duration, disables the button and schedules a TimerTask to run every
 * 1000 ms starting now. Each tick posts message 1 to CountdownHandler, which updates the text and
 * subtracts a second. Once the count falls below zero, the handler stops the timer and calls
 * timeoutCallback with the total. release stops the timer and drops the handler, so any later
 * ticks cancel themselves.
 */
package com.ixrarel.mobile.android.baseui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralmetro.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class JVIEW_ADSkipButton extends Button {

    private Timer timer;
    private TimerTask timerTask;
    long totalMillis = 3000, remainingMillis;

    public JVIEW_ADSkipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public JVIEW_ADSkipButton(Context context) {
        super(context);
        initResources();
    }

    String suffix = "";
    int highlightColor;

    private void initResources() {
        suffix = getContext().getResources().getString(R.string.ads_skip);
        highlightColor = Color.parseColor("#fff266");
    }

    Handler tickHandler;

    /**
     * The handler is made once, on the thread that first starts a countdown, and ticks are handled
     * on that thread. stopTimer cancels any earlier countdown before a new Timer and task are
     * created, and startCountdown then schedules them.
     */
    private void startTimer() {
        if (tickHandler == null)
            tickHandler = new CountdownHandler(this);

        remainingMillis = totalMillis;
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Read into a local because release can clear the field from another thread
                // between the check and the use.
                Handler handler = tickHandler;
                if (handler == null) {
                    cancel();
                } else
                    handler.sendEmptyMessage(1);
            }
        };
    }

    /**
     * Static and holding a WeakReference, so queued messages do not keep the button alive.
     */
    private static class CountdownHandler extends Handler {
        WeakReference<JVIEW_ADSkipButton> viewRef;

        CountdownHandler(JVIEW_ADSkipButton view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            JVIEW_ADSkipButton button = viewRef.get();
            if (button != null) {
                // With 3000 ms, the ticks show 3, 2 and 1, leaving 0. The fourth tick shows
                // nothing, goes to -1000 and finishes, about three seconds after the start.
                if (button.remainingMillis > 0)
                    button.setCountdownText(button.remainingMillis / 1000 + "", " " + button.suffix);

                button.remainingMillis -= 1000;
                if (button.remainingMillis < 0) {
                    button.stopTimer();

                    if (button.timeoutCallback != null)
                        button.timeoutCallback.onFinish(button.totalMillis);
                }
            }
        }
    }

    /**
     * Values below 1000 are taken as seconds: 5 becomes 5000, while 1500 stays 1500 ms.
     */
    public void startCountdown(long totalSeconds) {
        if (totalSeconds < 1000) {
            totalSeconds *= 1000;
        }

        totalMillis = totalSeconds;
        remainingMillis = totalSeconds;

        startTimer();
        // This first text has no space and no highlight; ticks replace it with the colored form.
        setText(totalSeconds / 1000 + suffix);
        setEnabled(false);

        timer.schedule(timerTask, 0, 1000);

        this.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null)
            timer.cancel();

        timer = null;
    }

    public void release() {
        stopTimer();

        if (tickHandler != null)
            tickHandler.removeCallbacksAndMessages(null);

        tickHandler = null;
    }

    public CountdownFinishCallback timeoutCallback;

    public void setITimeButtonCallbace(CountdownFinishCallback _callback) {
        timeoutCallback = _callback;
    }

    public interface CountdownFinishCallback {
        boolean onFinish(long totalMillis);
    }

    /**
     * Only spanText is colored, since the span covers just its length.
     */
    private void setCountdownText(String spanText, String plainText) {
        SpannableString spannableString = new SpannableString(spanText + plainText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor);
        spannableString.setSpan(colorSpan, 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
    }
}
