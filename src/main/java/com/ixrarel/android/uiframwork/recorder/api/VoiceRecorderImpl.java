/*
 * Records audio into an AMR-NB file with MediaRecorder and plays that same recordFile back with
 * MediaPlayer through a FileProvider Uri. The recording and playing flags drive a ProgressThread
 * which, every 200 ms while either flag is true, pushes amplitude and time text to a
 * RecordListener, and which ends once both flags are false. startRecord first stops playback and
 * any earlier recorder; stopRecord releases the recorder and returns the file that play then
 * reads. The duration is read from the file lazily and cached, with -1 meaning not yet read.
 */
package com.ixrarel.android.uiframwork.recorder.api;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.android.uiframwork.recorder.RecorderConfig;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.audio.AmrDurationReader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class VoiceRecorderImpl implements VoiceRecorder {


    private Context context = null;
    private File recordFile = null;
    private MediaRecorder mediaRecorder = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * Only one progress thread runs at a time: play, seekAndPlay and startRecord start one only
     * when none is alive, so a thread that is still running keeps the listener it began with.
     */
    ProgressThread updateThread;
    long recordStartTime;

    private boolean recording = false;
    private boolean playing = false;

    /**
     * Cache for getDuration; reset and stopRecord set it back to -1 so the next call re-reads the
     * file.
     */
    float recordDuration = -1;

    static VoiceRecorderImpl instance;

    /**
     * A null context gives null; otherwise the first caller's application context is kept and
     * later contexts are ignored.
     */
    public static VoiceRecorderImpl getInstance(Context context) {
        if (context == null) {
            return null;
        }

        if (instance == null) {
            synchronized (VoiceRecorderImpl.class) {
                if (instance == null) {
                    instance = new VoiceRecorderImpl(context);
                }
            }
        }
        return instance;
    }

    public VoiceRecorderImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public void play(final PlayCompleteListener completeListener, final RecordListener listener) {

        stopPlay();
        // stopPlay frees only a player that is playing, so this also releases a paused or finished
        // one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (recordFile != null && recordFile.exists()) {

            Uri uri = FileUris.getUri(context, recordFile);
            mediaPlayer = MediaPlayer.create(context, uri);
            if (mediaPlayer != null) {
                mediaPlayer.start();
                // Set before the thread starts, since the thread's loop ends at once when both
                // flags are false.
                this.playing = true;
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Clearing playing lets the progress loop end; the final callback reports
                        // current equal to total so progress can show its end.
                        setPlaying(false);

                        if (listener != null) {
                            listener.onPlayProgress(getDuration(), getDuration());
                        }

                        if (completeListener != null) {
                            completeListener.onComplete();
                        }
                    }
                });

                if (updateThread == null || !updateThread.isAlive()) {
                    updateThread = new ProgressThread(this, listener);
                    updateThread.start();
                }
            }

        }
    }

    /**
     * Clearing playing also ends the progress loop; seekAndPlay starts a fresh thread on resume.
     */
    public void pausePlay() {
        if (playing) {
            playing = false;
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * seek to seekTime and start play.
     *
     * @param position seek to time
     * @param listener record listerner
     */
    public void seekAndPlay(float position, final RecordListener listener) {
        if (mediaPlayer != null) {
            // seekTo takes whole milliseconds, so 1500.7 seeks to 1500; nothing happens without a
            // player, as after stopPlay has released it.
            mediaPlayer.seekTo((int) position);
            mediaPlayer.start();
            this.playing = true;
            if (updateThread == null || !updateThread.isAlive()) {
                updateThread = new ProgressThread(this, listener);
                updateThread.start();
            }
        }

    }

    /**
     * Acts only while the player is actually playing; a paused player is kept, for seekAndPlay to
     * resume or for play to free.
     */
    public void stopPlay() {
        if (mediaPlayer != null) {

            if (mediaPlayer.isPlaying()) {
                Logger.debug("voice stop -------------");
                mediaPlayer.stop();
                mediaPlayer.release();
                this.playing = false;
                mediaPlayer = null;
            }

        }
    }

    public void reset() {
        if (recordFile != null && recordFile.exists()) {
            recordFile.delete();
        }
        recordDuration = -1f;

        this.playing = false;

        this.recording = false;
    }

    public synchronized void startRecord(String recordFilePath, final RecordListener listener) throws IOException {
        Logger.debug("voice recored -------------");
        stopPlay();
        if (mediaRecorder != null) {
            stopRecord(null);
        }
        try {
            // A null or empty path falls back to RecorderConfig.defaultPath, which is fixed for
            // the process, so every default recording overwrites the same file.
            if (!TextUtils.isEmpty(recordFilePath)) {
                recordFile = new File(recordFilePath);
            } else {
                recordFile = new File(RecorderConfig.defaultPath);
            }

            if (recordFile.exists()) {
                recordFile.delete();
            }

            if (recordFile.getParentFile() != null && !recordFile.getParentFile().exists()) {
                recordFile.getParentFile().mkdir();
            }

            recordFile.createNewFile();

            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs source, format, encoder and output file set in this order before
            // prepare and start; any other order throws IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(recordFile.getAbsolutePath());

            Logger.debug("voice recored -------------");

            mediaRecorder.prepare();

            if (!recording) {
                mediaRecorder.start();
            }

            // On API 14 and up, an empty file just after start counts as a failed start: onError
            // fires, recording stays false and no progress thread starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && recordFile.length() == 0) {
                mediaRecorder.release();
                mediaRecorder = null;
                if (listener != null) {
                    listener.onError();
                }
                return;
            }

            recordFile.lastModified();

            recordStartTime = System.currentTimeMillis();
            this.recording = true;

            if (updateThread == null || !updateThread.isAlive()) {
                updateThread = new ProgressThread(this, listener);
                updateThread.start();
            }

        } catch (Exception e) {
            // Any failure from file creation through start lands here; recordFile still names the
            // chosen path.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            if (listener != null) {
                listener.onError();
            }
        }
    }

    public synchronized File stopRecord(RecordListener listener) {
        if (mediaRecorder != null) {
            try {
                Logger.debug(" ------------ recorder stop");

                // stop throws when the recorder was not started or captured no data; that is
                // ignored, and finally releases the recorder regardless.
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.stop();
            } catch (Exception e) {

            } finally {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        if (listener != null) {
            listener.onAmplitude(101, 0);
        }

        this.recording = false;
        recordDuration = -1f;

        // Returned whether or not a recorder ran, so it may be null, empty or an earlier file.
        return recordFile;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPlaying() {
        return playing;
    }

    public float getElapsedSeconds() {
        return (System.currentTimeMillis() - recordStartTime) / 1000f;
    }

    /**
     * onAmplitude and onDisplayText arrive on the progress thread, as does onPlayProgress, which
     * also comes once from the player's completion callback.
     */
    public interface RecordListener {
        /**
         * 当前的最大振幅，最大不能超过 maxAmp。
         */
        void onAmplitude(int maxAmp, int amplitude);

        /**
         * 显示时间及其文本，如 3''
         */
        void onDisplayText(int displayTime, String displaySeconds);

        /**
         * 播放进度回调
         *
         * @param total 播放总时间
         * @param curr  播放到当前时间
         */
        void onPlayProgress(float total, float curr);

        /**
         * 录音发生错误
         */
        void onError();
    }

    public interface PlayCompleteListener {
        void onComplete();
    }

    /**
     * 记时更新线程
     */
    static class ProgressThread extends Thread {

        WeakReference<RecordListener> listenerRef;
        WeakReference<VoiceRecorderImpl> recorderRef;

        public ProgressThread(VoiceRecorderImpl recorder, RecordListener listener) {
            listenerRef = new WeakReference<RecordListener>(listener);
            recorderRef = new WeakReference<VoiceRecorderImpl>(recorder);
        }

        @Override
        public void run() {

            VoiceRecorderImpl recorder = recorderRef.get();
            if (recorder == null) {
                return;
            }

            // The flags are re-read every 200 ms; an interrupt is only logged and the loop goes
            // on.
            while (recorder.isRecording() || recorder.isPlaying()) {

                //声音振幅
                recorder.updateAmplitude(listenerRef);

                //计时
                recorder.updateProgress(listenerRef);

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateAmplitude(WeakReference<RecordListener> recordListenerRef) {
        if (isRecording()) {

            int amlTotal = 0;
            try {
                // Scales the peak into 0..100: 16384 gives 16384*101/32768 = 50 and 32767 gives
                // 100, and the clamp below keeps the top at 100. A failed call leaves 0.
                amlTotal = (mediaRecorder.getMaxAmplitude() * 101) / 32768;
            } catch (Exception e) {
            }

            if (amlTotal >= 101) {
                amlTotal = 100;
            }

            if (recordListenerRef != null) {
                RecordListener listener = recordListenerRef.get();
                if (listener != null) {
                    listener.onAmplitude(101, amlTotal);
                }
            }
        }
    }

    /**
     * Recording rounds elapsed seconds up: 2.3 shows 3, and exactly 2.0 shows 2. Playing shows the
     * remaining seconds when more than 1 remains: a duration of 5.0 at 3.2 gives 1.8, sent as 1,
     * and at 4.5 it stays 1. Neither state gives -1, and nothing is sent.
     */
    private void updateProgress(WeakReference<RecordListener> recordListenerRef) {
        float displayTime = 1;

        if (isRecording()) {
            float seconds = getElapsedSeconds();
            if (seconds < 0) {
                displayTime = 0;
            } else if ((seconds % 1) == 0) {
                displayTime = (int) seconds;
            } else {
                displayTime = (int) seconds + 1;
            }
        } else if (isPlaying() && mediaPlayer != null) {
            float seconds;
            try {
                seconds = mediaPlayer.getCurrentPosition() / 1000f;
            } catch (Exception e) {
                return;
            }
            try {
                if (getDuration() - seconds > 1) {
                    displayTime = getDuration() - seconds;
                }

                if (recordListenerRef != null) {
                    try {
                        recordListenerRef.get().onPlayProgress(getDuration(), seconds);
                    } catch (Exception e) {
                    }
                }

            } catch (Exception e) {
                displayTime = seconds;
            }
        } else {
            displayTime = -1;
        }

        if (displayTime != -1 && recordListenerRef != null) {
            RecordListener listener = recordListenerRef.get();
            if (listener != null) {
                String textDes = (int) displayTime + "''";
                listener.onDisplayText((int) displayTime, textDes);
            }
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Reads through AmrDurationReader only when the file exists and the cache is -1; otherwise
     * returns the cache, so a missing file after reset gives -1.
     */
    public float getDuration() {
        if (recordFile != null && recordFile.exists() && recordDuration == -1) {
            recordDuration = AmrDurationReader.getInstance().getDurationFloat(recordFile.getAbsolutePath());
        }
        return recordDuration;
    }

    @Override
    public File getRecordFile() {
        return recordFile;
    }

    @Override
    public float getRecordTime() {
        return isRecording() ? getElapsedSeconds() : 0;
    }
}
