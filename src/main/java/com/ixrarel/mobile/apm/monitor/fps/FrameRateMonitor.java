/*
 * Measures the UI frame rate by registering for every Choreographer frame while an activity is in
 * the foreground. Frames are counted in windows of at least one second, and each closed window
 * yields an integer fps that updates the running min, max and sum. The sink receives a
 * FrameRateEvent per window when realtime sampling is on, and whenever an activity pauses.
 * Resuming an activity clears all statistics and re-arms the callback; going to background removes
 * it.
 */
package com.ixrarel.mobile.apm.monitor.fps;

import android.app.Activity;
import android.os.Build;
import android.view.Choreographer;

import com.ixrarel.mobile.apm.ActivityListener;
import com.ixrarel.mobile.apm.event.FrameRateEvent;
import com.ixrarel.mobile.apm.monitor.ProgressListener;

import java.util.concurrent.TimeUnit;

public class FrameRateMonitor extends ProgressListener implements Choreographer.FrameCallback, ActivityListener {
    private long windowStartMs = -1L;
    private int frameCount = 0;
    private int fpsSum = 0;
    /**
     * Both start at the integer extremes, so the first measured window sets min and max.
     */
    private int maxFps = -2147483648;
    private int minFps = 2147483647;
    private int secondCount = 0;
    private FrameRateSink sink = new FrameRateSink();
    private boolean callbackPosted;
    private boolean frameSampling;

    public FrameRateMonitor() {
    }

    @Override
    protected void start() {
        super.start();
        this.frameSampling = this.config.isRealtimeFpsEnabled();
    }

    @Override
    public boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && this.config.isFpsEnabled();
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        long nowMs = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos);
        // A start of -1 marks that no frame has been seen since the last reset, so the first frame
        // only opens the window.
        if (this.windowStartMs > 0L) {
            long durationMs = nowMs - this.windowStartMs;
            ++this.frameCount;
            if (durationMs >= 1000L) {
                ++this.secondCount;
                // at most 300 one-second windows are measured per session
                if (this.secondCount <= 300) {
                    // Duration is truncated to whole seconds: 58 frames over 1016 ms give 58 fps,
                    // and 130 frames over 2100 ms give 130 / 2 = 65.
                    int fpsi = (int) ((long) this.frameCount / (durationMs / 1000L));
                    this.fpsSum += fpsi;
                    this.maxFps = this.maxFps >= fpsi ? this.maxFps : fpsi;
                    this.minFps = this.minFps <= fpsi ? this.minFps : fpsi;
                    this.windowStartMs = nowMs;
                    this.frameCount = 0;
                    this.reportFps(fpsi, "", this.frameSampling);
                }

            }
        } else {
            this.windowStartMs = nowMs;
        }

        // A Choreographer frame callback fires once, so reposting here keeps frames coming until
        // unpostFrame removes it.
        this.postFrame();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        this.resetWindow();
        if (this.isEnabled() && !this.callbackPosted) {
            this.postFrame();
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        // Pausing always reports, with a current fps of 0 and the paused activity's name.
        this.reportFps(0, activity.getLocalClassName(), true);
    }

    private void reportFps(int currentFps, String activityName, boolean report) {
        if (report && this.fpsSum > 0 && this.secondCount > 0) {
            FrameRateEvent event = new FrameRateEvent();
            // The average is an integer: windows of 60, 58 and 55 fps give 173 / 3 = 57.
            int newAverageFps = this.fpsSum / this.secondCount;
            event.setActivityName(activityName);
            event.setMaxFps(this.maxFps);
            event.setMinFps(this.minFps);
            event.setCurrentFps(currentFps);
            event.setAverageFps(newAverageFps);
            event.setTimestamp(this.windowStartMs);
            this.sink.notifyFrame(event);
        }

    }

    /**
     * windowStartMs and frameCount are cleared too, so the next window starts at the next frame.
     */
    private void resetWindow() {
        this.windowStartMs = -1L;
        this.frameCount = 0;
        this.secondCount = 0;
        this.maxFps = -2147483648;
        this.fpsSum = 0;
        this.minFps = 2147483647;
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (this.isEnabled() && this.callbackPosted) {
            this.unpostFrame();
        }

    }

    private void postFrame() {
        this.callbackPosted = true;
        Choreographer.getInstance().postFrameCallback(this);
    }

    private void unpostFrame() {
        this.callbackPosted = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }
}
