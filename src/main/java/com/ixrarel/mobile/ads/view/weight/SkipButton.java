/*
 * A button that counts down once per second and calls a listener when the count runs out.
 * startCountdown sets the time, builds a fresh Timer and task through startTimer and schedules the
 * task every 1000 ms. The task runs on the Timer's thread and only posts a message to
 * CountdownHandler, which updates the remaining time and text on the looper of the thread that
 * created the handler. stopTimer cancels Timer and task, and release also drops the handler and
 * its queued messages.
 */
package com.ixrarel.mobile.ads.view.weight;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.Button;

import com.ixrarel.mobile.ads.jingoalmobileads.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 跳过按钮定义
 */
public class SkipButton extends Button {


    private Timer timer;
    private TimerTask timerTask;
    private Handler tickHandler;
    /**
     * Counts down in steps of 1000 from timeoutMillis and goes below zero on the tick that ends
     * the count.
     */
    private long remainingMillis;
    private String skipText = "";
    /**
     * Total time in ms, passed to the timeout listener; it stays 3000 until startCountdown sets
     * it.
     */
    private long timeoutMillis = 3000;
    private int highlightColor;
    public OnTimeOutListener timeOutListener;

    public SkipButton(Context context) {
        super(context);
        initDefaults();
    }

    public SkipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    private void initDefaults() {
        skipText = getContext().getResources().getString(R.string.ads_skip);
        highlightColor = Color.parseColor("#fff266");
    }

    public void setTextAfter(String str) {
        skipText = str;
    }


    /**
     * Only creates the Timer and task; startCountdown schedules them. stopTimer runs first so a
     * second start never leaves an older Timer running, and since a cancelled Timer cannot
     * schedule again, a new one is built each time.
     */
    private void startTimer() {
        if (tickHandler == null) {
            tickHandler = new CountdownHandler(this);
        }
        remainingMillis = timeoutMillis;
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // The field is read once into a local because release can null it; with no handler
                // left, the task cancels itself.
                Handler handler = tickHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                } else if (timerTask != null) {
                    timerTask.cancel();
                }
            }
        };
    }

    /**
     * 启动倒计时
     *
     * @param millisUnitFinished 倒计时时长，小于1000时按秒处理
     */
    public void startCountdown(long millisUnitFinished) {
        // Values under 1000 are read as seconds: 5 becomes 5000 ms, while 1500 stays 1500 ms and
        // shows 1 as its first number.
        if (millisUnitFinished < 1000) {
            millisUnitFinished = millisUnitFinished * 1000;
        }
        timeoutMillis = millisUnitFinished;
        remainingMillis = millisUnitFinished;
        startTimer();
        setText(millisUnitFinished / 1000 + skipText);
        setEnabled(false);
        // A delay of 0 runs the first tick at once, so the plain text set above is soon replaced
        // by the highlighted one.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 终止并清理残留的Timer任务
     */
    public void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * 清理view
     */
    public void release() {
        stopTimer();
        // Removing queued messages keeps a tick that was already posted from updating the text or
        // firing the listener after release.
        if (tickHandler != null) {
            tickHandler.removeCallbacksAndMessages(null);
        }
        tickHandler = null;
    }

    public void setTimeOutLisnter(OnTimeOutListener listner) {
        timeOutListener = listner;
    }

    public interface OnTimeOutListener {
        boolean onTimeOut(long millisUnitFinished);
    }

    private void setCountdownText(String first, String next) {
        SpannableString msg = new SpannableString(first + next);
        // 设置颜色
        msg.setSpan(new ForegroundColorSpan(highlightColor), 0, first.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(msg);
    }

    private static class CountdownHandler extends Handler {

        /**
         * Weak, so a queued message does not keep the button alive; once the reference is cleared,
         * a tick does nothing.
         */
        WeakReference<SkipButton> viewRef;

        CountdownHandler(SkipButton btn) {
            viewRef = new WeakReference<SkipButton>(btn);
        }

        @Override
        public void handleMessage(Message msg) {
            SkipButton view = viewRef.get();
            long time;
            if (view != null) {
                if (view.remainingMillis > 0) {
                    // Trace for 3000 ms: the first three ticks show 3, 2 and 1 as the remaining
                    // time drops to 2000, 1000 and 0. The fourth shows nothing new, takes it to
                    // -1000 and fires the listener with 3000, about three seconds after the start.
                    time = (int) view.remainingMillis / 1000;
                    view.setCountdownText(time + "", " " + view.skipText);
                }
                view.remainingMillis = view.remainingMillis - 1000;
                if (view.remainingMillis < 0) {
                    if (view.timeOutListener != null)
                        view.timeOutListener.onTimeOut(view.timeoutMillis);
                    view.stopTimer();
                }
            }

        }
    }

}
