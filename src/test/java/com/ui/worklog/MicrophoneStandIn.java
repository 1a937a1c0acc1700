package com.ui.worklog;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's microphone under test: a recording stopped leaves in its output file the sound a
 * microphone would have handed over, 3 seconds of AMR-NB at 12.2 kbit/s (50 frames a second).
 */
@Implements(MediaRecorder.class)
public class MicrophoneStandIn extends ShadowMediaRecorder {
    static final int SECONDS = 3;

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        File out = new File(getOutputPath());
        out.getParentFile().mkdirs();
        try (FileOutputStream sound = new FileOutputStream(out)) {
            sound.write("#!AMR\n".getBytes("US-ASCII"));
            byte[] frame = new byte[32];
            frame[0] = 0x3C; // mode 7 (12.2 kbit/s), quality bit set
            for (int i = 0; i < SECONDS * 50; i++) {
                sound.write(frame);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
