/*
 * Hold-to-record voice widget. A press on the record button starts recording and sets touching,
 * and this view's onTouchEvent then follows the gesture. Sliding past the right icon cancels;
 * releasing past the left icon ends recording and opens a playback panel; releasing between them
 * finishes and hands the file to the RecorderCallback. Recorder listener calls become Handler
 * messages (1 time text, 2 sound level, 3 playback progress, 4 time bars, 5 time limit) handled on
 * the thread that built the view. The touching, sliding and two slide-active flags link the
 * gesture phases, and resetRecordState clears them.
 */
package com.ixrarel.android.uiframwork.recorder.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.recorder.api.VoiceRecorderImpl;
import com.ixrarel.android.uiframwork.recorder.api.VoiceRecorderImpl.PlayCompleteListener;
import com.ixrarel.android.uiframwork.recorder.api.VoiceRecorderImpl.RecordListener;
import com.ixrarel.android.uiframwork.recorder.widget.SoundProcessView.ProcessListener;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class IxrarelImRecorderView extends LinearLayout {

    LinearLayout soundBarLayout, bottomLayout;
    RelativeLayout playLayout, initLayout;
    TextView timeText;
    SoundProcessView playView;
    PhotoProgressBar leftProgressBar, rightProgressBar;
    ScaleRecorderView scaleView;
    Button channelButton, okButton;
    RecorderBgChangeView leftImage, rightImage;
    ImSoundProgressBar leftSoundBar1, leftSoundBar2, leftSoundBar3,
            rightSoundBar1, rightSoundBar2, rightSoundBar3;
    /**
     * Edges in this view's coordinates, set by measureBounds; halfWidth, half an icon's width,
     * scales the slide distance.
     */
    int leftBound, rightBound, halfWidth;
    /**
     * True while the last move was past the right bound; a release with it set cancels.
     */
    boolean sliding;
    /**
     * Set by the record button's press; onTouchEvent ignores events unless it is set.
     */
    private boolean touching = false;
    /**
     * The two slide flags stop message 1 from overwriting a slide hint. leftSlideActive also keeps
     * cancelRecording from posting the idle hint.
     */
    private boolean leftSlideActive = false;
    private boolean rightSlideActive = false;
    VoiceRecorderImpl recorder;
    RecordListener recordListener;
    RecorderCallback callback;
    /**
     * Set by the time-limit message; while it is set, a release between the bounds skips
     * finishing.
     */
    boolean timeout = false;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Ticks are dropped while a slide hint is shown in timeText.
                case 1:
                    if(!leftSlideActive && !rightSlideActive){
                        timeText.setText((String) msg.obj);
                    }
                    break;
                case 2:
                    // All six bars get the same level; updateSoundBars sets their max before
                    // posting.
                    leftSoundBar1.setProgress((Integer) msg.obj);
                    leftSoundBar2.setProgress((Integer) msg.obj);
                    leftSoundBar3.setProgress((Integer) msg.obj);
                    rightSoundBar1.setProgress((Integer) msg.obj);
                    rightSoundBar2.setProgress((Integer) msg.obj);
                    rightSoundBar3.setProgress((Integer) msg.obj);
                    break;
                case 3:
                    // Payload is {max, progress}, as built by updatePlayView.
                    if (msg.obj != null && msg.obj instanceof Object[]) {
                        Object[] objs = (Object[]) msg.obj;
                        playView.setMax((Integer) objs[0]);
                        playView.setProgress((Integer) objs[1]);
                    }
                    break;
                case 4:
                    leftProgressBar.setProgress((Integer) msg.obj);
                    rightProgressBar.setProgress((Integer) msg.obj);
                    break;
                // Time limit: warn, turn the time red, end recording into the playback panel, then
                // clear the touch state so the rest of the press is ignored.
                case 5:
                	Toast.makeText(getContext(), R.string.IDS_RECORD_TIME_TOO_LONG, Toast.LENGTH_SHORT).show();
                    timeout = true;
                	timeText.setTextColor(Color.parseColor("#ff0000"));
                	restartRecording();
                	resetRecordState();
                default:
                    break;
            }
        }
    };

    /**
     * Host hooks: onRecordStateChanged(true) before recording starts and false when it stops or
     * fails to start; onRecordComplete receives path and duration; a non-empty getSavePath
     * replaces the default file.
     */
    public interface RecorderCallback {
        public void onRecordStateChanged(boolean recording);

        public void onRecordComplete(String path, float duration);

        public String getSavePath();
    }

    public IxrarelImRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        bindListeners();
    }

    public IxrarelImRecorderView(Context context) {
        super(context);
        initViews(context);
        bindListeners();
    }

    private void initViews(Context context) {
        // Inflates into this view, so the layout's children become its children.
        LayoutInflater.from(getContext()).inflate(R.layout.im_record_view, this);
        timeText = (TextView) findViewById(R.id.im_recordview_time_tv);
        leftProgressBar = (PhotoProgressBar) findViewById(R.id.im_recordview_time_left_pro);
        rightProgressBar = (PhotoProgressBar) findViewById(R.id.im_recordview_time_right_pro);
        scaleView = (ScaleRecorderView) findViewById(R.id.im_recordview_scalerecorderview);

        leftSoundBar1 = (ImSoundProgressBar) findViewById(R.id.im_recordview_left_soundpro_1);
        leftSoundBar2 = (ImSoundProgressBar) findViewById(R.id.im_recordview_left_soundpro_2);
        leftSoundBar3 = (ImSoundProgressBar) findViewById(R.id.im_recordview_left_soundpro_3);

        rightSoundBar1 = (ImSoundProgressBar) findViewById(R.id.im_recordview_right_soundpro_1);
        rightSoundBar2 = (ImSoundProgressBar) findViewById(R.id.im_recordview_right_soundpro_2);
        rightSoundBar3 = (ImSoundProgressBar) findViewById(R.id.im_recordview_right_soundpro_3);

        soundBarLayout = (LinearLayout) findViewById(R.id.im_record_probar_ll);
        initLayout = (RelativeLayout) findViewById(R.id.rl_init_rocode_show);
        leftImage = (RecorderBgChangeView) findViewById(R.id.im_recordview_left_imgv);
        rightImage = (RecorderBgChangeView) findViewById(R.id.im_recordview_right_imgv);
        channelButton = (Button) findViewById(R.id.im_record_channel_btnl);
        okButton = (Button) findViewById(R.id.im_record_ok_btnl);
        bottomLayout = (LinearLayout) findViewById(R.id.im_record_bottom_ll);
        playLayout = (RelativeLayout) findViewById(R.id.im_recordview_play_rl);
        playView = (SoundProcessView) findViewById(R.id.im_recordview_play_view);
        // Level bars stay hidden until a recording press.
        soundBarLayout.setVisibility(View.INVISIBLE);
        resetView();
    }

    private void bindListeners() {
        scaleView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // On press, show the level bars, set touching so onTouchEvent handles the rest of
                // the gesture, and start recording. Returning false leaves the event unconsumed by
                // this listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    scaleView.onRecordStart();
                    soundBarLayout.setVisibility(View.VISIBLE);
                    touching = true;
                    startRecording();
                }
                return false;

            }
        });
        recorder = VoiceRecorderImpl.getInstance(getContext());
        recordListener = new RecordListener() {
            @Override
            public void onAmplitude(int maxAmplitude, int amplitude) {
                updateSoundBars(maxAmplitude, amplitude + 1);
            }

            @Override
            public void onDisplayText(int duration, String displayText) {
                if (recorder.isRecording()) {
                    // While recording, 60 or more seconds posts the time-limit message; earlier
                    // ticks just show the seconds.
                    if(duration >= 60){
                		Message msg = handler.obtainMessage(5, duration);
                        handler.sendMessageDelayed(msg, 0);
                	}else{
                		showTime(duration);
                	}
                    
                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onPlayProgress(float totalSecond, float playedSecond) {
                // Only playbacks under 100 s drive the play view, using total minus one second: a
                // 5.0 s total gives speed 40 and max 4000 ms, and 2.5 s played gives 2500.
                if (totalSecond < 100.0f) {
                    playView.setSpeed((int) ((totalSecond - 1.0f) * 10.0f));
                    updatePlayView((int) ((totalSecond - 1.0f) * 1000.0f), (int) (playedSecond * 1000.0f), 0);
                }
                showTime((int) playedSecond);
                // Side time bars get a random value out of 2000 on each tick, so they move without
                // tracking progress.
                updateTimeBars(2000, (int) (Math.random() * 2000.0f), 0);
            }
        };
        playView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 0 is shown while playing, so a click pauses and switches to type 1. From
                // type 1, progress 0 plays from the start and any other progress seeks to it and
                // plays.
                if (playView.getBtnType() == 0) {
                    playView.setBtnType(1);
                    recorder.pausePlay();
                } else {
                    if (playView.getProgress() == 0) {
                        playView.setBtnType(0);
                        recorder.play(new PlayCompleteListener() {

                            @Override
                            public void onComplete() {
                            }
                        }, recordListener);
                    } else {
                        playView.setBtnType(0);
                        recorder.seekAndPlay(playView.getProgress(),
                                recordListener);
                    }
                }
            }
        });
        channelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Discards the take: stops playback and returns to the idle layout without calling
                // onRecordComplete.
                recorder.stopPlay();
                playLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.INVISIBLE);
                showTime(0);
                playView.setProgress(0);
                leftProgressBar.setVisibility(View.INVISIBLE);
                rightProgressBar.setVisibility(View.INVISIBLE);
                resetView();
            }
        });

        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirms the take: reports the recorded file's path and duration, then returns
                // to idle.
                recorder.stopPlay();
                showTime(0);
                if (callback != null) {
                    callback.onRecordComplete(recorder.getRecordFile().getAbsolutePath(),recorder.getDuration());
                }
                resetView();
            }
        });
        playView.setiNetProcessTypeChangeListener(new ProcessListener() {

            @Override
            public void onBtnTypeChanged(int btnType) {

            }

            // At the end of playback, shows the play button and zeros both progress displays after
            // a 200 ms delay.
            @Override
            public void onProcessFinished() {
                playView.setBtnType(1);
                updatePlayView(100, 0, 200);
                updateTimeBars(100, 0, 200);
            }
        });
    }

    /**
     * Sets max on the recording bars or on the play view, depending on the recorder's state; in
     * both cases the level is posted to the six sound bars.
     */
    private void updateSoundBars(int maxAmplitude, int amplitude) {
        if (recorder.isRecording()) {
            leftSoundBar1.setMax(maxAmplitude);
            leftSoundBar2.setMax(maxAmplitude);
            leftSoundBar3.setMax(maxAmplitude);

            rightSoundBar1.setMax(maxAmplitude);
            rightSoundBar2.setMax(maxAmplitude);
            rightSoundBar3.setMax(maxAmplitude);
        } else if (recorder.isPlaying()) {
            playView.setMax(maxAmplitude);
        }
        Message msg = handler.obtainMessage(2, (Integer) amplitude);
        handler.sendMessage(msg);
    }

    /**
     * Max is set at once; the value is posted after the delay.
     */
    private void updateTimeBars(int maxTime, int playTime, int delay) {
        leftProgressBar.setMax(maxTime);
        rightProgressBar.setMax(maxTime);
        Message msg = handler.obtainMessage(4, (Integer) playTime);
        handler.sendMessageDelayed(msg, delay);
    }

    private void showTime(long time) {
        // Formats whole seconds, for example "12 s", and posts the text with no delay.
        String audioRecordLength = time + " s";
        sendTimeText(audioRecordLength, 0l);
    }

    private void sendTimeText(String timeText, long delay) {
        Message msg = handler.obtainMessage(1, timeText);
        handler.sendMessageDelayed(msg, delay);
    }

    private void updatePlayView(int max, int play, int delay) {
        Message me = handler.obtainMessage(3,
                new Object[] { (Integer) max, (Integer) play });
        handler.sendMessageDelayed(me, delay);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true only while a recording press is active, so this view consumes the rest of
        // that gesture.
        boolean touchResponsed = false;
        if (touching) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Shows both slide targets and the pressed button image.
                    measureBounds();
                    leftImage.setVisibility(View.VISIBLE);
                    rightImage.setVisibility(View.VISIBLE);
                    scaleView.setImageResource(R.drawable.btn_sound_foucs);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Above the view's top edge, both icons return to normal size; this branch
                    // leaves sliding unchanged.
                    if (event.getY() < 0) {
                        resetScales();
                    } else if (event.getX() > rightBound) { // cancel
                        sliding = true;
                        // Distance past the bound divided by one icon width, capped so the scale
                        // runs from 1.0 to 1.5. With halfWidth 40, 20 px past gives 0.25 and scale
                        // 1.25.
                        float progress = ((event.getX() - rightBound) / (halfWidth * 2));
                        if (progress <= 0.5f) {
                            setScaleProgress(rightImage, 1.0f + progress);
                        } else {
                            setScaleProgress(rightImage, 1.5f);
                        }
                        rightSlideActive = true;
                        timeText.setText(R.string.IDS_RECORD_00002);
                    } else if (event.getX() < leftBound) { // replay
                        sliding = false;
                        float progress = ((leftBound - event.getX()) / (halfWidth * 2));
                        if (progress <= 0.5f) {
                            setScaleProgress(leftImage, 1.0f + progress);
                        } else {
                            setScaleProgress(leftImage, 1.5f);
                        }
                        leftSlideActive = true;
                        timeText.setText(R.string.IDS_RECORD_00001);
                    } else {
                        sliding = false;
                        resetScales();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Cancels after a right slide or when released more than 50 px above the top.
                    // Otherwise, past the left bound it opens playback, past the right bound it
                    // cancels, and between the bounds it finishes and reports the file.
                    if (!sliding && !(event.getY() < -50.0f)) {
                        if (event.getX() < leftBound) {
                            restartRecording();
                        } else if (event.getX() > rightBound) { //cancel recording
                            cancelRecording();
                        } else {
                            if(!timeout){
                                stopRecorder();
                                resetView();
                                if (callback != null) {
                                    // The path comes from the File that finishRecording returns.
                                    callback.onRecordComplete(finishRecording().getAbsolutePath(),recorder.getDuration() );
                                }
                                Logger.log(getClass().getName(), "MotionEvent.ACTION_UP", new Object[0]);
                            }
                        }
                    } else {
                        cancelRecording();
                    }
                    // Every release clears the touch state, so recording again needs a new press.
                    resetRecordState();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // An interrupted gesture discards the recording.
                    cancelRecording();
                    resetRecordState();
                    break;
            }
            touchResponsed = true;
        }
        return touchResponsed;
    }

    /**
     * Returns the press UI to idle: flags cleared, icons reset and hidden, button image restored.
     * The recorder is left as it is.
     */
    private void resetRecordState() {
        timeout = false;
        resetScales();
        sliding = false;
        touching = false;
        scaleView.onRecordReset();
        soundBarLayout.setVisibility(View.INVISIBLE);
        leftImage.setVisibility(View.INVISIBLE);
        rightImage.setVisibility(View.INVISIBLE);
        scaleView.setImageResource(R.drawable.btn_sound);
        if(soundBarLayout.getVisibility() == View.VISIBLE){
            soundBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ends recording and shows it in the playback panel, with progress 0, the play button shown
     * and the time set to the recorded duration.
     */
    private void restartRecording() {
        showPlayback();
        finishRecording();
        if (playView != null) {
            playView.setProgress(0);
            playView.setBtnType(1);
        }
        showTime((long) recorder.getDuration());
    }

    private void measureBounds() {
        int[] loc = new int[2];
        int[] origin = new int[2];
        // Bounds are this view's coordinates of the inner edges of the two side icons and are
        // refreshed on each ACTION_DOWN.
        getLocationInWindow(origin);
        leftImage.getLocationInWindow(loc);
        // leftBound is the left icon's right edge and rightBound is the right icon's left edge,
        // each minus this view's window x.
        leftBound = loc[0] + leftImage.getWidth() - origin[0];
        rightImage.getLocationInWindow(loc);
        rightBound = loc[0] - origin[0];
        halfWidth = leftImage.getWidth() / 2;
    }

    private void resetScales() {
        setScaleProgress(leftImage, 1.0f);
        setScaleProgress(rightImage, 1.0f);
        rightSlideActive = false;
        leftSlideActive = false;
    }

    @SuppressLint("NewApi")
    private void setScaleProgress(RecorderBgChangeView target, float progress) {
        // setScaleX/setScaleY need API 11
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            target.setScaleX(progress);
            target.setScaleY(progress);
            // The same value drives the colour change, within the 1.0 to 1.5 range that resetView
            // sets with setRange; below API 11 nothing changes.
            target.setColorPro(progress);
        }
    }

    /**
     * Tells the callback recording stopped, then returns the File from stopRecord.
     */
    private File finishRecording() {
        if (callback != null) {
            callback.onRecordStateChanged(false);
        }
        return recorder.stopRecord(recordListener);
    }

    /**
     * Stops and resets the recorder without onRecordComplete. Unless the left slide was active,
     * posts the idle hint 20 ms later, behind any time text already queued.
     */
    private void cancelRecording() {
        recorder.stopRecord(recordListener);
        recorder.reset();
        if (callback != null) {
            callback.onRecordStateChanged(false);
        }
        if (!leftSlideActive) {
            sendTimeText(getContext().getResources().getString(R.string.IDS_RECORD_00003), 20l);
        }
    }

    private void startRecording() {
        try {
            UUID um = UUID.randomUUID();
            // The default file is a random UUID .amr under AppUtils.recordDir.
            // onRecordStateChanged(true) fires before startRecord.
            String savePath = AppUtils.recordDir + "/" + um.toString() + ".amr";
            if (callback != null) {
                String d = callback.getSavePath();
                if (!TextUtils.isEmpty(d)) {
                    savePath = d;
                }
                callback.onRecordStateChanged(true);
            }
            recorder.startRecord(savePath , recordListener);
        } catch (IOException e) {
            // A failed start logs, tells the callback recording stopped and resets the touch state.
            e.printStackTrace();
            if (callback != null) {
                callback.onRecordStateChanged(false);
            }
            resetRecordState();
        }
    }

    private void stopRecorder() {
        if (callback != null) {
            callback.onRecordStateChanged(false);
        }
        recorder.stopRecord(recordListener);
    }

    /**
     * Switches to the playback panel with the play button shown, and stops recording, notifying
     * the callback.
     */
    public void showPlayback() {
        initLayout.setVisibility(View.GONE);
        playLayout.setVisibility(View.VISIBLE);
        playView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        leftProgressBar.setVisibility(View.VISIBLE);
        rightProgressBar.setVisibility(View.VISIBLE);
        playView.setBtnType(1);
        stopRecorder();
    }

    /**
     * Restores the idle layout and black time text, gives both icons scale range 1.0 to 1.5 and a
     * grey target colour, hides them, and posts the idle hint after 20 ms.
     */
    public void resetView() {
        initLayout.setVisibility(View.VISIBLE);
        timeText.setTextColor(Color.parseColor("#000000"));
        leftProgressBar.setVisibility(View.INVISIBLE);
        rightProgressBar.setVisibility(View.INVISIBLE);
        playLayout.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        leftImage.setRange(1.0f, 1.5f);
        leftImage.setTargColor(Color.parseColor("#C3C4C7"));
        rightImage.setRange(1.0f, 1.5f);
        rightImage.setTargColor(Color.parseColor("#C3C4C7"));
        leftImage.setVisibility(View.INVISIBLE);
        rightImage.setVisibility(View.INVISIBLE);
        sendTimeText(getContext().getResources().getString(R.string.IDS_RECORD_00003), 20l);
    }

    /**
     * May be null; each use checks for it.
     */
    public void setiRecorderCallback(RecorderCallback callback) {
        this.callback = callback;
    }
}
