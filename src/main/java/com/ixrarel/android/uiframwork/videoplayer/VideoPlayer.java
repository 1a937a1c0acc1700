/*
 * Wraps a MediaPlayer inside a SurfaceView and drives it with two state fields: currentState
 * records what the player has actually reached, and targetState records what callers last asked
 * for. A start or seek requested before preparation or before the surface is ready is therefore
 * replayed later. The player is built only once both a video path and a live surface holder exist:
 * surfaceCreated calls openVideo, which prepares asynchronously, and onPrepared or surfaceChanged
 * then start playback if targetState is STATE_PLAYING. Destroying the surface releases the player
 * and clears the target. Playback events go to an optional PlayerCallback and an optional
 * VideoPlayerController.
 */
package com.ixrarel.android.uiframwork.videoplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.ixrarel.mobile.android.util.log.Logger;

import java.io.IOException;

public class VideoPlayer extends SurfaceView implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback,
        VideoPlayerController.PlayerControl {

    // all possible internal states
    private static final int STATE_ERROR              = -1;
    private static final int STATE_IDLE               = 0;
    private static final int STATE_PREPARING          = 1;
    private static final int STATE_PREPARED           = 2;
    private static final int STATE_PLAYING            = 3;
    private static final int STATE_PAUSED             = 4;
    private static final int STATE_COMPLETED          = 5;

    /**
     * Receives playback events, and each call is made only when a callback has been set.
     * onVideoError gets the code 1, 2 or 3 built in onError rather than the raw MediaPlayer code,
     * and onClickEvent is fed from the controller through onInfo(int, Object).
     */
    public interface PlayerCallback {
        public void onSurfaceDestroyed();
        public void onClickEvent(int what, Object description);
        public void onVideoError(int errorCode);
        public void onVideoCompletion();
        public void onVideoPause();
        public void onVideoStart();
        public void onSeek();
    }

    private PlayerCallback callback;
    private VideoPlayerController controller;

    private SurfaceHolder  surfaceHolder     = null;
    private MediaPlayer mediaPlayer     = null;
    private String videoPath;

    private int videoWidth;
    private int videoHeight;
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * currentState is what the MediaPlayer has reached; targetState is what was last requested,
     * and it survives releasePlayer(false), so onPrepared and surfaceChanged know whether to
     * start.
     */
    private int currentState  = STATE_IDLE;
    private int targetState   = STATE_IDLE;

    /**
     * Zero means no pending seek, so a seek to 0 before preparation leaves nothing pending.
     */
    private int seekWhenPrepared;  // recording the seek position while preparing
    /**
     * Last percentage reported by onBufferingUpdate, reset to 0 each time openVideo sets a new
     * source.
     */
    private int bufferPercent;

    /**
     * True from onPrepared until releasePlayer; start uses it to decide whether to show the
     * loading indicator.
     */
    private boolean prepared;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView();
    }

    private void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;

        getHolder().addCallback(this);
        // Older platform versions need push buffers for the MediaPlayer to draw into the surface;
        // later versions set this themselves and ignore the call.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        currentState = STATE_IDLE;
        targetState  = STATE_IDLE;
    }

    public void setVideoPlayerController(VideoPlayerController controller) {
        this.controller = controller;
        if(this.controller != null)  this.controller.refresh();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change such as rotation, re-pins the surface buffer to the video
        // size and freezes the layout at the last measured size.
        getHolder().setFixedSize(videoWidth, videoHeight);
        resizeToMeasured();
        requestLayout();
    }

    /**
     * Called from openVideo right after prepareAsync, while the state is STATE_PREPARING, so the
     * controller starts disabled; onPrepared enables it later.
     */
    private void attachController() {
        if (mediaPlayer != null && controller != null) {
            controller.setVideoPlayer(this);
            controller.setEnabled(isInPlaybackState());
            controller.refresh();
        }
    }

    /**
     * PREPARED, PLAYING, PAUSED and COMPLETED count as playback states, and only in these do
     * start, pause, seekTo, getDuration and getCurrentPosition reach the MediaPlayer.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null &&
                  currentState != STATE_ERROR &&
                  currentState != STATE_IDLE &&
                  currentState != STATE_PREPARING);
    }

    /**
     * Only stores the path. Nothing is opened until surfaceCreated, restartPlayback or reopenAt
     * calls openVideo.
     */
    public void setVideoPath(String path) {
        videoPath = path;
    }

    private void openVideo() {
        // Returns silently before surfaceCreated or without a path, keeping targetState so that a
        // later open still honours a pending start.
        if (TextUtils.isEmpty(videoPath) || surfaceHolder == null) return;

        try {
            // Reuses an existing player; after releasePlayer the field is null and a new one is
            // built.
            if(mediaPlayer == null)
                mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);

            mediaPlayer.setDisplay(surfaceHolder);
            bufferPercent = 0;

            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once, and onPrepared later moves the state to
            // STATE_PREPARED.
            mediaPlayer.prepareAsync();

            // we don't set the target state here either, but preserve the
            // target state that was there before.
            currentState = STATE_PREPARING;
            attachController();
        } catch (IOException ex) {
            // Reports the failure, for example setDataSource rejecting the path, through onError
            // as MEDIA_ERROR_IO, which the callback sees as code 2. Because the current player is
            // passed, onError then marks both states as error.
            currentState = STATE_IDLE;
            targetState  = STATE_IDLE;
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_IO, 0);
        }
    }

    /**
     * reset before release stops any playback. With clearTargetState false, a later openVideo
     * still honours a pending start. prepared is cleared so that start shows the loading indicator
     * again.
     */
    public void releasePlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
            currentState  = STATE_IDLE;
            if(clearTargetState) {
                targetState   = STATE_IDLE;
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug("VideoPlayer", "surfaceCreated", new Object[0]);
        // Kept so that openVideo can attach the display; surfaceDestroyed clears it again.
        this.surfaceHolder = holder;
        openVideo();
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        // Starts only if a start was requested and the surface already has the video's size, which
        // onPrepared requests through setFixedSize. For example, a 640x360 video starts when the
        // surface reports 640x360.
        boolean isValidState =  (targetState == STATE_PLAYING);
        boolean hasValidSize = (videoWidth == width && videoHeight == height);
        if (mediaPlayer != null && isValidState && hasValidSize) {
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            start();
        }
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug("VideoPlayer", "surfaceDestroyed", new Object[0]);
        // The callback is told first, while the player still exists. The player is then released
        // with its target cleared, so a new surface opens the video again but does not resume
        // playback by itself.
        if (callback != null) {
            callback.onSurfaceDestroyed();
        }
        surfaceHolder = null;
        if (controller != null) {
            controller.refresh();
            controller.release();
        }
        releasePlayer(true);
    }

    @Override public void onPrepared(MediaPlayer mp) {
        currentState = STATE_PREPARED;
        prepared = true;

        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();

        Logger.debug("VideoPlayer", "mVideoWidth: " + videoWidth, new Object[0]);

        if (controller != null) {
            controller.hideLoading(true);
            controller.setEnabled(true);
        }

        // The pending seek is replayed now that seekTo reaches the player, which also resets
        // seekWhenPrepared to 0.
        int seekToPosition = seekWhenPrepared;
        if(seekToPosition != 0) {
            seekTo(seekToPosition);
        }

        // With a known video size the surface is pinned to it. Playback starts here only if the
        // surface already matches; otherwise surfaceChanged starts it once the resize arrives.
        if (videoWidth > 0 && videoHeight > 0) {
            getHolder().setFixedSize(videoWidth, videoHeight);
            boolean isValidSize = (surfaceWidth == videoWidth && surfaceHeight == videoHeight);
            if (isValidSize) {
                if (targetState == STATE_PLAYING) {
                    start();
                    if (controller != null) controller.show(3000);
                } else if ( !isPlaying() && (seekToPosition != 0 || getCurrentPosition() > 0) ) {
                    if (controller != null) controller.show(3000);   // Show controller for 3 seconds
                }
            }
        } else {
            Logger.debug("VideoPlayer", "mTargetState: " + targetState, new Object[0]);
            // The size is unknown, for example audio only or not yet reported, so a requested
            // start happens at once.
            if (targetState == STATE_PLAYING) {
                requestLayout();
                start();
            }
        }
        Logger.debug("VideoPlayer", "onPrepared", new Object[0]);
    }

    @Override public void onCompletion(MediaPlayer mp) {
        Logger.debug("VideoPlayer", "onCompletion", new Object[0]);
        // Both states become completed, so surfaceChanged does not restart playback. An explicit
        // start still works, because COMPLETED counts as a playback state.
        currentState = STATE_COMPLETED;
        targetState  = STATE_COMPLETED;
        if (callback != null) {
            callback.onVideoCompletion();
        }
    }

    @Override public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.debug("VideoPlayer", "onError: " + what + ", " + extra, new Object[0]);
        int content;
        // Maps the framework code to the callback's code: server died gives 3, an I/O error gives
        // 2, and anything else, including MEDIA_ERROR_UNKNOWN, gives 1.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                content = 3;
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                content = 2;
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            default:
                content = 1;
                break;
        }
        if (callback != null) {
            callback.onVideoError(content);
        }
        // Marked after the callback, which may still read the position or reopen the video.
        if (mediaPlayer == mp) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
    }

    @Override public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start and end toggle the controller's loading indicator; other info codes
        // return false as unhandled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Logger.debug("VideoPlayer", "MEDIA_INFO_BUFFERING_START", new Object[0]);
                if (controller != null) {
                    controller.showLoading(false);
                }
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Logger.debug("VideoPlayer", "MEDIA_INFO_BUFFERING_START", new Object[0]);
                if (controller != null) {
                    controller.hideLoading(false);
                }
                return true;
            default:
        }
        return false;
    }

    @Override public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Reads the size from the player rather than from the parameters; a 0x0 report, meaning no
        // video size yet, is ignored.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        Logger.debug("VideoPlayer", "onVideoSizeChanged: " + videoWidth + "," + videoHeight, new Object[0]);

        if (videoWidth > 0 && videoHeight > 0) {
            getHolder().setFixedSize(videoWidth, videoHeight);
            resizeToMeasured();
            requestLayout();
        }
    }

    /**
     * Freezes the layout params at the last measured size; before the first measure, when both
     * sizes are 0, nothing changes.
     */
    private void resizeToMeasured() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if ( w > 0  && h > 0 ) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = w;
            params.height = h;
            setLayoutParams(params);
        }
    }

    /**
     * The target always becomes STATE_PLAYING, even when the player is not ready, so that
     * onPrepared or surfaceChanged start it later. Until preparation finishes, the controller
     * shows loading.
     */
    @Override public void start() {
        if (!prepared && controller != null) {
            controller.showLoading(true);
        }
        if (isInPlaybackState() && mediaPlayer != null) {
            Logger.debug("VideoPlayer", "start", new Object[0]);
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            if (controller != null) controller.onStarted();
            if (callback != null) {
                if (controller != null) controller.hideLoading(false);
                callback.onVideoStart();
            }
        }
        targetState = STATE_PLAYING;
    }

    /**
     * The target becomes paused even before preparation, which cancels a pending start.
     */
    @Override public void pause() {
        Logger.debug("VideoPlayer", "pause", new Object[0]);
        if (isInPlaybackState() && mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
                if (callback != null) {
                    callback.onVideoPause();
                }
            }
        }
        targetState = STATE_PAUSED;
    }

    /**
     * @param msec  Millisecond.
     */
    @Override public void seekTo(int msec) {
        Logger.debug("VideoPlayer", "seekTo", new Object[0]);

        // Negative positions clamp to the start; for example, seekTo(-500) seeks to 0.
        if (msec < 0) {
            msec = 0;
        }

        if (isInPlaybackState() && mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
            if (callback != null) {
                callback.onSeek();
            }
        } else {
            // The player is not ready, so the position is remembered for onPrepared or
            // surfaceChanged.
            seekWhenPrepared = msec;
        }
    }

    @Override public int getDuration() {
        // -1 signals an unknown duration before preparation or after an error, while the position
        // falls back to 0.
        return (isInPlaybackState() && mediaPlayer != null) ? mediaPlayer.getDuration() : -1 ;
    }

    @Override public int getCurrentPosition() {
        return (isInPlaybackState() && mediaPlayer != null) ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercent : 0;
    }

    @Override public boolean isPlaying() {
        // isInPlaybackState already checks for a null player, so the short-circuit keeps
        // mediaPlayer.isPlaying from running on null.
        return (isInPlaybackState() && mediaPlayer.isPlaying());
    }


    /**
     * Builds a fresh player for the current path and requests playback. Without a surface,
     * openVideo does nothing and start only records the target, which surfaceCreated and
     * onPrepared then carry out.
     */
    public void restartPlayback(){
        releasePlayer(true);
        openVideo();
        if (controller != null) controller.reset();
        start();
    }

    /**
     * Only prepares the video and records the seek, without requesting playback; restartAt adds
     * the start. The seek is stored after openVideo, and prepareAsync reports onPrepared later
     * through the player's looper, so onPrepared still sees it. A controller must have been set.
     */
    public void reopenAt(int msec){
        releasePlayer(true);
        openVideo();
        controller.showLoading(false);
        seekWhenPrepared = msec;
    }

    public void replay() {
        restartPlayback();
    }

    /** Plays the video path set since (the next one) from its start. */
    public void playNew() {
        restartPlayback();
    }

    /** Opens the video again and plays on from msec (after a lost network). */
    public void restartAt(int msec) {
        reopenAt(msec);
        start();
    }

    /** Marks playback failed: start does nothing until the video is opened again. */
    public void setErrorState(boolean error) {
        if (error) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
        }
    }

    @Override
    public void onInfo(int what, Object description) {
        if (callback != null) {
            callback.onClickEvent(what, description);
        }
    }

    public void setVideoPlayerCallback(PlayerCallback lstnr) {
        callback = lstnr;
    }

}
