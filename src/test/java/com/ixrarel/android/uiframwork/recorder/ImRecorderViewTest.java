package com.ixrarel.android.uiframwork.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.recorder.widget.IxrarelImRecorderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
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
}
