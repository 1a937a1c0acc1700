/*
 * Plays an audio file through a single MediaPlayer and records AMR-NB audio from the default
 * source into a new attachment file under the current work log's send directory, showing a
 * centered popup while recording. Starting playback or recording first stops any playback in
 * progress, so at most one player is held at a time. UiConfig.enabled is set true when playback or
 * recording starts and false when either is stopped, cancelled or released. A caller pairs
 * startRecording with stopRecording or cancelRecording, and calls release when the screen closes.
 */
package com.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;
import com.ui.worklog.R;

import app.data.DirectoryPaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioHelper {

    private Context context = null;
    private LayoutInflater inflater = null;
    private File recordFile = null;
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;
    private PopupWindow recordPopup = null;
    private boolean recording = false;

    /**
     * The context is later cast to Activity to anchor the record popup, so startRecording throws
     * ClassCastException for any other context.
     */
    public AudioHelper(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * MediaPlayer.create returns null when the Uri cannot be opened or prepared; that case is
     * turned into FileNotFoundException, so callers need no null check.
     */
    public void play(File file, MediaPlayer.OnCompletionListener listener) throws FileNotFoundException {

        stopPlaying();
        UiConfig.enabled = true;
        Uri uri = FileUris.getUri(context, file);
        player = MediaPlayer.create(context, uri);
        if (player == null) {
            throw new FileNotFoundException("The file has not found or has broken.");
        }
        player.start();
        player.setOnCompletionListener(listener);
    }

    public void stopPlaying() {
        // Any player is released, whether it is still playing or finished on its own.
        if (player != null) {
            UiConfig.enabled = false;
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    public void startRecording() throws IOException {
        showRecordPopup();
        stopPlaying();
        UiConfig.enabled = true;

        // The name comes from WorkLogUtils.buildAttachmentName with type 3 and an .amr suffix, in
        // the folder of the work log that is currently open.
        String path = DirectoryPaths.getSendFileDir(WorkLogState.currentWorkLog.jid) + WorkLogUtils.buildAttachmentName((byte) 3, ".amr");
        recordFile = new File(path);
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then encoder and
        // output file, all before prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(recordFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            dismissRecordPopup();
            UiConfig.enabled = false;
            throw e;
        }
        recording = true;
    }


    /**
     * stop throws if no valid audio was captured yet. The recorder is still released, and
     * recordFile is returned for the callers' length check to turn down.
     */
    public File stopRecording() {
        dismissRecordPopup();

        UiConfig.enabled = false;
        // A null recorder, after a failed start or a second stop, skips straight to returning the
        // last recordFile, which is null if nothing was ever recorded.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
            } finally {
                recorder.release();
                recorder = null;
            }
        }
        recording = false;

        return recordFile;
    }

    public boolean isRecording() {
        return recording;
    }

    private void showRecordPopup() {
        View popView = inflater.inflate(R.layout.record_layout, null);
        int width = (int) context.getResources().getDimension(R.dimen.recordAudio_popwidth);
        int height = (int) context.getResources().getDimension(R.dimen.recordAudio_popheigth);
        recordPopup = new PopupWindow(popView, width, height);
        if (recordPopup != null && !recordPopup.isShowing()) {
            recordPopup.setFocusable(true);
            recordPopup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    private void dismissRecordPopup() {
        if (recordPopup != null) {
            recordPopup.dismiss();
        }
    }

    /**
     * Stops the same way as stopRecording but drops the returned file; nothing here deletes it
     * from disk.
     */
    public void cancelRecording() {
        dismissRecordPopup();
        stopRecording();
    }

    /** The screen closes: a recording is stopped, the player let go. */
    public void release() {
        if (recording) {
            cancelRecording();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        UiConfig.enabled = false;
    }
}
