/*
 * Contract for recording to a file, playing it back and reading state; its callbacks are the
 * listener types nested in VoiceRecorderImpl, so the interface depends on that class.
 */
package com.ixrarel.android.uiframwork.recorder.api;

import java.io.File;
import java.io.IOException;

public interface VoiceRecorder {
    void startRecord(String recordFilePath, VoiceRecorderImpl.RecordListener listener) throws IOException;

    File stopRecord(VoiceRecorderImpl.RecordListener listener);

    void play(VoiceRecorderImpl.PlayCompleteListener completeListener, VoiceRecorderImpl.RecordListener listener);

    void stopPlay();

    void reset();

    boolean isRecording();

    boolean isPlaying();

    float getRecordTime();

    File getRecordFile();
}
