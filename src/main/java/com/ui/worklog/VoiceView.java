/*
 * Records a voice note while the record button is held, lets the user play it back or re-record,
 * and queues the file for sending. The byte state drives the screen: 1 idle, 2 recording, 3
 * recorded and ready to play, 4 playing; each setState call resets the buttons and texts for its
 * state. A press in state 1 starts the AudioHelper and a counter thread. Release, the counter
 * reaching the heartbeat limit, or onPause ends the take in getContainerId2, which keeps it only
 * if it lasts at least two seconds. The kept take lives in voiceRecord, whose avatarUrl holds the
 * file path.
 */
package com.ui.worklog;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.mobile.android.management.model.UserInfo;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.widget.AudioHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.Timer;

public class VoiceView extends BaseActivity {

    private TextView titleText;
    private Button cornerButton;
    private Button sendListButton;

    private ImageButton rightButton;
    private Button backButton;

    private ImageButton recordButton;
    private Button restartButton;

    private TextView lengthText;
    private TextView stateText;

    /** 1 待录音，2 录音中，3 待播放，4 播放中 **/
    byte state = 1;

    private AudioHelper recorder;
    private UserInfo voiceRecord;

    AnimationDrawable playingAnimation;

    /** 已录制的秒数 **/
    private int elapsedSeconds = 0;

    private Timer timer = null;
    private boolean recording = false;
    /**
     * volatile so the counter loop sees when the thread is replaced; a loop whose thread is no
     * longer counterThread exits.
     */
    private volatile Thread counterThread;

    VoiceTouchListener touchListener;

    /**
     * Created along with the activity, so the counter thread's messages are handled on the thread
     * that built the activity; the weak reference means a late message after the activity is gone
     * does nothing.
     */
    Handler handler = new VoiceHandler(this);
    /**
     * Duration of the kept take in seconds, shown in state 3 and reset to 0 in state 1.
     */
    private int recordedSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_view);

        // Views must be bound before setState(1) below, which touches recordButton, stateText,
        // restartButton and lengthText.
        getPhotoListFragment();

        recorder = new AudioHelper(this);

        if (touchListener == null) {
            touchListener = new VoiceTouchListener();
        }

        recordButton.setOnTouchListener(touchListener);

        // The screen always opens idle, with no take.
        setState((byte) 1);
    }

    private ConfirmDialog restartDialog;

    public void getPhotoListFragment() {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.record_title);
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.title_text_rl);
        layout.setClickable(false);

        cornerButton = (Button) findViewById(R.id.title_corner);
        cornerButton.setVisibility(View.GONE);

        sendListButton = (Button) findViewById(R.id.send_list);
        sendListButton.setVisibility(View.GONE);

        rightButton = (ImageButton) findViewById(R.id.title_btn_right);
        backButton = (Button) findViewById(R.id.title_btn_back);

        recordButton = (ImageButton) findViewById(R.id.record_img_btn);
        restartButton = (Button) findViewById(R.id.restart_record_btn);

        lengthText = (TextView) findViewById(R.id.time_length_text);
        stateText = (TextView) findViewById(R.id.state_display_text);

        rightButton.setBackgroundResource(R.drawable.ic_public_top_add);
        backButton.setBackgroundResource(R.drawable.title_back_selecter);
    }

    /**
     * 按钮监听器
     * @param view
     */
    public void button_onclick(View view) {
        // 发送
        if (view.getId() == R.id.title_btn_right) {
            // Sending needs a kept take: it is queued with enqueueFileTask(3, 50), playback is
            // stopped and the screen closes; without a take only a toast is shown.
            if (voiceRecord != null) {
                WorklogUtils.account.enqueueFileTask(voiceRecord, (short) 3, (short) 50);
                ToastUtil.showSendToast(VoiceView.this);
                stopPlayback();
                finish();
            } else {
                ToastUtil.show(VoiceView.this, R.string.no_voice);
            }
        }

        // 返回
        if (view.getId() == R.id.title_btn_back) {
            // The back button deletes the unsent file through resetRecording before finishing.
            stopPlayback();
            resetRecording();
            finish();
        }

        // 开始或停止播放
        if (view.getId() == R.id.record_img_btn) {
            // A click on the record button matters only after recording: in state 3 it starts
            // playback and in state 4 it stops it. States 1 and 2 are handled by the touch
            // listener.
            if (state == 3) {
                setState((byte) 4);
            } else if (state == 4) {
                stopPlayback();
            }
        }

        // 重录制
        if (view.getId() == R.id.restart_record_btn) {
            stopPlayback();
            // Re-recording asks first: only OK deletes the file and returns to state 1, while
            // cancelling keeps the take, though its playback has already stopped.
            restartDialog = UiConfig.dialogFactory.createMessageDialog(this, R.string.dialog_title_notify, R.string.dialog_msg_del_voice);

            restartDialog.setOkListener(new View.OnClickListener() {
                public void onClick(View v) {
                    restartDialog.dismiss();
                    resetRecording();
                }
            });

            UiConfig.dialogFactory.show(restartDialog);
        }

    }

    /**
     * Deletes any file left from the previous take before setState(1) nulls voiceRecord.
     */
    private void resetRecording() {
        // 删除临时文件
        if (voiceRecord != null) {
            // A null or empty path is skipped, and the file is deleted only if it exists.
            if (voiceRecord.avatarUrl != null && !voiceRecord.avatarUrl.equals("")) {
                File f = new File(voiceRecord.avatarUrl);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
        setState((byte) 1);
    }

    private class VoiceTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;
            switch (event.getAction()) {
                // Release in state 2 ends and saves the take and consumes the event. In any other
                // state the background is set to the play image and false is returned, so the
                // button's own click handling still runs.
                case MotionEvent.ACTION_UP:
                    if (state == 2) {
                        getContainerId2();
                        ret = true;
                    } else {
                        recordButton.setBackgroundResource(R.drawable.record_voice_play);
                        ret = false;
                    }
                    break;
                // A press starts recording only from state 1. State becomes 2 before the recorder
                // starts, and any exception while starting puts it back to 1 with a failure toast.
                case MotionEvent.ACTION_DOWN:
                    if (state == 1) {
                        try {
                            setState((byte) 2);
                            recording = true;
                            recorder.startRecording();
                            counterThread = new Thread() {
                                @Override
                                public void run() {
                                    // Ticks once a second while recording and while this is still
                                    // the current counter thread. When elapsedSeconds /
                                    // heartbeatSeconds equals 1, it posts 2 and then 1, so the
                                    // handler saves the take and then shows the too-long toast.
                                    // For example, with heartbeatSeconds 60 this first fires at 60
                                    // seconds; the save then clears recording, which ends the
                                    // loop.
                                    while (recording && counterThread == this) {
                                        if (elapsedSeconds / WorkLogState.currentTask.heartbeatSeconds == 1 && recorder.isRecording()) {
                                            handler.sendEmptyMessage(2);
                                            handler.sendEmptyMessage(1);
                                        }
                                        elapsedSeconds++;

                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                            };
                            counterThread.start();
                        } catch (Exception e) {
                            recording = false;
                            setState((byte) 1);
                            ToastUtil.show(VoiceView.this, R.string.record_fail);
                            e.printStackTrace();

                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                default:
                    break;
            }
            return ret;
        }
    }

    /** 保存录音 **/
    public void getContainerId2() {
        // Nothing happens unless the recorder is recording, so a later call from release, the
        // handler or onPause after the take has ended has no effect.
        if (recorder.isRecording()) {
            File voiceFile = recorder.stopRecording();
            recording = false;
            if (voiceFile != null) {
                // The duration is measured from the file. A take under 2 seconds is not kept: a
                // toast shows and state returns to 1.
                recordedSeconds = WorkLogState.uploader.getDuration(voiceFile.getPath());
                if (recordedSeconds >= 2) {
                    // The take is stored in a UserInfo: userId and nickname hold the file name,
                    // avatarUrl holds the absolute path and createdAt holds the size in bytes.
                    voiceRecord = new UserInfo();
                    voiceRecord.userId = voiceFile.getName();
                    voiceRecord.nickname = voiceRecord.userId;
                    voiceRecord.avatarUrl = voiceFile.getAbsolutePath();
                    voiceRecord.createdAt = voiceFile.length();
                    setState((byte) 3);
                } else {
                    ToastUtil.show(this, R.string.voice_short);
                    setState((byte) 1);
                }
                // The counter restarts from zero for the next take, and clearing recording stops
                // the counter thread.
                elapsedSeconds = 0;
                // Stops the counter thread.
                recording = false;
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
            }
        }
    }

    /** 设置当前状态 **/
    private void setState(byte newState) {
        recordButton.clearFocus();
        this.state = newState;
        switch (state) {
            case 1:
                recordButton.setPressed(false);
                recordButton.setBackgroundResource(R.drawable.record_voice_record_selector);
                stateText.setText(R.string.touch_start_record);
                restartButton.setVisibility(View.GONE);
                lengthText.setVisibility(View.INVISIBLE);
                // Idle forgets the take without deleting its file; resetRecording deletes the file
                // before it gets here.
                voiceRecord = null;
                recordedSeconds = 0;
                break;
            case 2:
                recordButton.setBackgroundResource(R.drawable.record_voice_record_press);
                stateText.setText(R.string.up_stop_record);
                restartButton.setVisibility(View.GONE);
                lengthText.setVisibility(View.INVISIBLE);
                break;
            case 3:
                // Stops the playing animation left over from state 4 and clears the button image.
                if (playingAnimation != null) {
                    playingAnimation.stop();
                    recordButton.setImageBitmap(null);
                }
                recordButton.setPressed(false);
                recordButton.setBackgroundResource(R.drawable.record_voice_play_selector);
                stateText.setText(R.string.start_play);
                restartButton.setVisibility(View.VISIBLE);
                lengthText.setVisibility(View.VISIBLE);
                // Shows the length in seconds with a double-quote mark, for example 5''.
                lengthText.setText(recordedSeconds + "''");
                break;
            case 4:
                // Playing needs a kept take; without one the screen falls back to state 1.
                if (voiceRecord != null) {
                    recordButton.setBackgroundResource(R.drawable.record_voice_playing_bg_selector);
                    if (playingAnimation == null) {
                        playingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.playing_anim);
                    }

                    recordButton.setBackgroundDrawable(playingAnimation);
                    playingAnimation.start();
                    stateText.setText(R.string.playing);
                    lengthText.setVisibility(View.VISIBLE);

                    playFile(new File(voiceRecord.avatarUrl));
                } else {
                    setState((byte) 1);
                }
                break;
        }
    }

    public void playFile(File file) {
        try {
            recorder.play(file, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayback();
                }
            });
        } catch (FileNotFoundException e) {
            file.delete();
            setState((byte) 1);
        }
    }

    /**
     * Acts only while UiConfig.enabled is set and clears it first, so completion, send and
     * re-record don't stop the same playback twice; it ends in state 3, keeping the take.
     */
    public void stopPlayback() {
        if (UiConfig.enabled) {
            UiConfig.enabled = false;
            recorder.stopPlaying();
            setState((byte) 3);
        }
    }

    /** 录音更新提示 **/
    private static class VoiceHandler extends Handler {
        WeakReference<VoiceView> viewRef;

        VoiceHandler(VoiceView view) {
            viewRef = new WeakReference<VoiceView>(view);
        }

        public void handleMessage(Message msg) {
            VoiceView view = viewRef.get();
            if (view == null)
                return;

            // 1 shows the take-too-long toast and 2 saves the current take; the counter thread
            // posts 2 before 1.
            switch (msg.what) {
                case 1:
                    ToastUtil.show(view, view.getResources().getString(R.string.fail_voicelen_lang));
                    break;
                case 2:
                    view.getContainerId2();
                    break;
                default:
                    break;
            }
        };
    }

    @Override
    protected void onPause() {
        // Playback stops and any recording in progress is saved before the activity leaves the
        // foreground.
        stopPlayback();
        getContainerId2();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        voiceRecord = null;
        if (recorder != null) {
            // Any recording still in progress is cancelled before the recorder is dropped.
            recorder.cancelRecording();
            recorder = null;
        }

        BitmapHelper.recycle(rightButton);
        rightButton = null;

        BitmapHelper.recycle(recordButton);
        recordButton = null;

        BitmapHelper.recycle(cornerButton);
        cornerButton = null;

        BitmapHelper.recycle(sendListButton);
        sendListButton = null;

        BitmapHelper.recycle(backButton);
        backButton = null;

        BitmapHelper.recycle(restartButton);
        restartButton = null;

        playingAnimation = null;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        touchListener = null;

        if (restartDialog != null) {
            restartDialog.cancel();
            restartDialog = null;
        }

        lengthText = null;
        stateText = null;

        titleText = null;
        handler = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key clears UiConfig.enabled itself and calls stopPlaying without the flag
            // check that stopPlayback makes, then deletes the take through resetRecording and
            // finishes.
            case KeyEvent.KEYCODE_BACK:
            // 停止播放
            UiConfig.enabled = false;
            recorder.stopPlaying();
            resetRecording();
            finish();
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        return null;
    }
}
