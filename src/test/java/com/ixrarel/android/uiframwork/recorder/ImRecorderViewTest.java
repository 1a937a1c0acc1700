package com.ixrarel.android.uiframwork.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.recorder.widget.IxrarelImRecorderView;
import com.ixrarel.android.uiframwork.recorder.widget.IxrarelRecorderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The chat's voice input: holding the talk button starts a recording into the file the chat names. */
@RunWith(RobolectricTestRunner.class)
public class ImRecorderViewTest {

    @Test
    public void holdingTheTalkButtonRecordsIntoTheChatsFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IxrarelImRecorderView view = new IxrarelImRecorderView(activity);
        activity.setContentView(view);
        File target = new File(activity.getFilesDir(), "voice/a.amr");
        List<Boolean> states = new ArrayList<>();
        view.setiRecorderCallback(new IxrarelImRecorderView.RecorderCallback() {
            @Override
            public void onRecordStateChanged(boolean recording) {
                states.add(recording);
            }

            @Override
            public void onRecordComplete(String path, float duration) {
            }

            @Override
            public String getSavePath() {
                return target.getPath();
            }
        });

        long now = SystemClock.uptimeMillis();
        view.findViewById(R.id.im_recordview_scalerecorderview)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper();

        assertEquals(List.of(true), states);
        // the recorder opened the chat's file (the microphone, a device, fills it on a phone)
        assertTrue(target.isFile());
    }

    /** A phone's microphone: the recording's file has sound in it as soon as the recorder starts. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            try (FileOutputStream sound = new FileOutputStream(getOutputPath())) {
                sound.write("#!AMR\n".getBytes("US-ASCII"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    @Config(shadows = Microphone.class)
    public void recordingWithoutAReplayViewDoesNotCrash() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IxrarelRecorderView view = new IxrarelRecorderView(activity);
        activity.setContentView(view);
        File target = new File(activity.getFilesDir(), "b.amr");
        view.setIRecorderFileCallback(target::getPath);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            view.performClick();
            assertTrue(view.isRecording());
            Thread.sleep(500); // the recorder reports its time every 200 ms
            view.saveRecording();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), crashes);
    }

    @Test
    @Config(shadows = Microphone.class)
    public void aTooShortRecordingWithoutAReplayViewStopsTheMicrophone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IxrarelRecorderView view = new IxrarelRecorderView(activity);
        activity.setContentView(view);
        File target = new File(activity.getFilesDir(), "c.amr");
        view.setIRecorderFileCallback(target::getPath);

        view.performClick();
        assertTrue(view.isRecording());
        view.performClick(); // submitted at once: shorter than two seconds

        assertFalse(view.isRecording());
        assertFalse(target.exists());
    }
}
