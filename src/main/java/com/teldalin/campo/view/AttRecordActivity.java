/*
 * Records a voice clip, lets the user play it back, and then delete it or return it to the caller.
 * A byte state and two flags drive the screen. State 0 is idle, state 1 is recording (isRecording)
 * or playing back (isPaused), and state 2 is a stopped clip that is ready to play, delete or
 * upload. The record button moves through this cycle, and updateStateUi repaints the button,
 * label, bottom bar and time for each state. One VoiceRecorderImpl both records and plays, and a
 * main-thread Handler carries progress updates and the 100 ms recording timer. A clip of 2 seconds
 * or less is discarded, and recording is stopped once the recorder reports 59 seconds.
 */
package com.teldalin.campo.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.campo.R;
import com.ixrarel.android.uiframwork.DrawingWithBezier;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.recorder.api.VoiceRecorderImpl;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

public class AttRecordActivity extends JUIBaseActivity implements View.OnClickListener{
    private byte state = 0;//0:未录制；1:录制或播放中；2:已停止
    private boolean isRecording;
    /**
     * True while the recorded clip is being played back. resumeRecording sets it and
     * pauseRecording clears it, so in state 1 it tells playback apart from recording.
     */
    private boolean isPaused;

    /**
     * Fetched lazily by startRecording and then reused for later recordings and for playback of
     * the stopped clip.
     */
    VoiceRecorderImpl audioRecorder;
    /**
     * Rebuilt on each startRecording. The same listener is passed to play and to stopRecord, so
     * its progress callback updates the time label during recording and during playback.
     */
    VoiceRecorderImpl.RecordListener recordListener;

    DrawingWithBezier waveView;

    TextView recordStatusText;
    ImageButton recordButton;
    ViewGroup bottomLayout;

    Button deleteButton;
    Button uploadButton;

    TextView timeLengthText;

    ConfirmDialog deleteDialog;
    private ConfirmDialog cancelDialog = null;

    final String emptyString = "";
    /**
     * Result key for the clip length in whole seconds. The file path goes under the literal key
     * used in finishWithResult.
     */
    final String durationExtraKey = "audioDuationResult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_layout);
        // initViews must run before initWaveData, because initWaveData needs waveView from the
        // layout.
        initViews();
        initWaveData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends an active recording, which is kept or discarded by its length,
        // or ends an active playback.
        if (isRecording) stopRecording();
        if (isPaused)    pauseRecording();
    }


    //初始化波形数据
    void initWaveData() {
        // Builds the idle wave shape. dbValArray is empty, so the middle loop adds nothing, and
        // the two ramps from 50 give 60, 70, 60, 50.
        ArrayList<Integer> list = new ArrayList<Integer>();
        int dbVal = 50;
        int[] dbValArray = {};
        for (int index = 0; index < 2; index++) {
            dbVal += 10;
            list.add(dbVal);
        }
        for (int index = 0; index < dbValArray.length; index++) {
            list.add((int) (dbValArray[index] * 1.8));
        }
        for (int index = 0; index < 2; index++) {
            dbVal -= 10;
            list.add(dbVal);
        }
        waveView.setData(list);
    }


    /**
     * resetState must come last, because updateStateUi touches the record button, the label, the
     * bottom bar and the time label bound above.
     */
    private void initViews() {
        TextView left_btn = (TextView) findViewById(R.id.title_left_img);
        left_btn.setText(R.string.cancel);

        timeLengthText = (TextView)findViewById(R.id.tv_time_length);
        recordStatusText = (TextView)findViewById(R.id.tv_record);
        waveView = (DrawingWithBezier)findViewById(R.id.gif_view);
        recordButton = (ImageButton) findViewById(R.id.img_btn_record);
        bottomLayout = (ViewGroup) findViewById(R.id.layout_btn_bottom);
        deleteButton = (Button) findViewById(R.id.btn_del);
        uploadButton = (Button) findViewById(R.id.btn_upload);
        recordButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        left_btn.setOnClickListener(this);
        resetState();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the outcome of the record-audio request made from onClick in state 0 to the
        // helper.
        AttRecordPermissionHelper.onRecordPermissionResult(AttRecordActivity.this, requestCode, grantResults);
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.img_btn_record == id) {
           // The record button depends on state. State 0 asks for the microphone permission, state
           // 1 ends the current recording or playback, and state 2 plays back the stopped clip.
           switch (state){
               case 0:
                   AttRecordPermissionHelper.requestRecordAudio(AttRecordActivity.this);
                   break;
               case 1:
                   if(isRecording) {
                        stopRecording();
                   }else if (isPaused){
                        pauseRecording();
                   }
                   break;
               case 2:
                   resumeRecording();
                   break;
           }
        }else if(R.id.btn_del == id) {
            // The delete dialog is built once and reused. Confirming it discards the clip and
            // returns to state 0.
            if(deleteDialog == null) {
                deleteDialog = UiConfig.dialogFactory.createTextMessageDialog(this, getResources().getString(R.string.IDS_RECORD_DELETE));
                deleteDialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UiConfig.dialogFactory.dismissDialog(deleteDialog);
                        cancelRecording();
                    }
                });
                deleteDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UiConfig.dialogFactory.dismissDialog(deleteDialog);
                    }
                });
            }
            UiConfig.dialogFactory.showDialog(deleteDialog);
        }else if(R.id.btn_upload == id) {
            finishWithResult();
        } else if (R.id.title_left_img == id) {
            // The title-left button takes the same cancel path as the back key.
            onFurtherInit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while the cancel or delete dialog is showing is consumed and leaves that dialog
            // up. Otherwise the cancel flow in onFurtherInit runs.
            if(cancelDialog != null && cancelDialog.isShowing()) {
                UiConfig.dialogFactory.showDialog(cancelDialog);
                return true;
            }
            if(deleteDialog != null && deleteDialog.isShowing()) {
                UiConfig.dialogFactory.showDialog(deleteDialog);
                return true;
            }
            onFurtherInit();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onFurtherInit() {
        // With nothing recorded and nothing running, the screen just finishes. Otherwise it halts
        // recording or playback and asks for confirmation, and OK discards the clip before
        // finishing.
        if(state == 0 && !isPaused && !isRecording) {
            finish();
            return;
        }
        if(cancelDialog == null) {
            cancelDialog = UiConfig.dialogFactory.createMessageDialog(this,R.string.cancel,R.string.IDS_RECORD_CANCEL_TEXT);
            cancelDialog.setTitleVisible(false);
            cancelDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiConfig.dialogFactory.dismissDialog(cancelDialog);
                    cancelRecording();
                    finish();
                }
            });
            cancelDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiConfig.dialogFactory.dismissDialog(cancelDialog);
                }
            });
        }
        // A recording of 2 seconds or less is already discarded by stopRecording here, before the
        // dialog appears.
        if(isRecording){
            stopRecording();
        }else if(isPaused){
            pauseRecording();
        }
        UiConfig.dialogFactory.showDialog(cancelDialog);
    }

    /**
     * Returns to idle: both flags cleared, the state 0 UI (time 00".00, bottom bar hidden) and an
     * empty wave.
     */
    private void resetState(){
        isPaused = isRecording = false;
        state = 0;
        updateStateUi(state);
        waveView.clearWave();
    }

    /**
     * Builds "Audio " plus the current local time formatted as yyyy-MM-dd HH.mm.ss, followed by
     * extString. It returns null if formatting throws ParseException, and callers treat null as
     * failure.
     */
    public static String buildAudioFileName(String extString) {
        String fileName = null;
        try {
            fileName = String.format("Audio %s%s",
                    DateUtils2.formatDate(DateUtils2.nowMillis(), "yyyy-MM-dd HH.mm.ss", DateUtils2.LOCAL),
                    extString);
        } catch (ParseException e) {
            Logger.logError(e.getMessage());
        }
        return fileName;
    }

    private String createAudioFilePath() {
        // Ensures the base directory exists and joins it with a time-based name that has no
        // extension. It returns null when the name can't be built.
        String dir = AppUtils.baseDir + "" ;
        StringUtils.ensureDir(dir);
        String fileName = buildAudioFileName("");
        return fileName == null ? null : new File(new File(dir), fileName).getAbsolutePath();
    }

    /**
     * Switches to state 1 before starting the recorder, and on a start failure falls back to state
     * 0 with an error toast. resetState clears isRecording, so the closing updateTimer call then
     * does nothing and the timer runs only for a started recording.
     */
    void startRecording(){
        isRecording  = true;
        if(audioRecorder == null){
            audioRecorder = VoiceRecorderImpl.getInstance(getApplicationContext());
        }
        recordListener =  new VoiceRecorderImpl.RecordListener() {
            float lastProgress;

            @Override
            public void onPlayProgress(float duration, float progress) {
                // Only a changed progress value posts an update. The Runnable reads lastProgress
                // on the handler's thread when it runs.
                if (lastProgress != progress) {
                    lastProgress = progress;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log(formatDuration(lastProgress) + "", new Object[0]);
                            timeLengthText.setText(formatDuration(lastProgress));
                        }
                    });
                }
            }
            @Override
            public void onDisplayText(int resId, String text) {

            }

            @Override
            public void onAmplitude(int amplitude, int volume) {

            }

            @Override
            public void onError() {

            }
        };
        state = 1;
        updateStateUi(state);
        waveView.startAnimation();
        String filePath = createAudioFilePath();
        if(filePath != null) {
            try {
                audioRecorder.startRecord(filePath, recordListener);
            }catch (IOException e){
                resetState();
                Toast.makeText(AttRecordActivity.this,R.string.IDS_RECORD_ERROR,Toast.LENGTH_SHORT).show();
            }
        }else {
            resetState();
            Toast.makeText(AttRecordActivity.this,R.string.IDS_RECORD_ERROR,Toast.LENGTH_SHORT).show();
        }
        updateTimer();
    }

    /**
     * Created with the activity, so it posts to the main looper. The progress listener, the
     * delayed duration display and the timer all share it.
     */
    Handler handler = new Handler();

    private void stopRecording(){
        isRecording = false;
        // A clip of 2 seconds or less goes back to state 0 with a toast, and a longer one goes to
        // state 2. stopRecord runs in both cases, after the state change.
        if(audioRecorder.getDuration() <= 2f){
            Toast.makeText(this,R.string.IDS_RECORD_TIME_TOO_SHORT,Toast.LENGTH_SHORT).show();
            cancelRecording();
        }else{
            state = 2;
            updateStateUi(state);
            waveView.stopAnimation();
        }
        audioRecorder.stopRecord(recordListener);
    }

    private void resumeRecording(){
        if(audioRecorder == null || waveView == null){
            resetState();
        }
        // Starts playback in state 1 with the playback label and the bottom bar visible. When
        // playback completes, pauseRecording returns to state 2.
        isPaused = true;
        state = 1;
        updateStateUi(state);
        waveView.startAnimation();
        audioRecorder.play(new VoiceRecorderImpl.PlayCompleteListener() {
            @Override
            public void onComplete() {
                pauseRecording();
            }
        }, recordListener);

    }

    /**
     * Ends playback and shows state 2. stopPlay is called only if the recorder is still playing.
     * This is also the first step of cancelRecording.
     */
    private void pauseRecording(){
        isPaused = false;
        state = 2;
        updateStateUi(state);
        waveView.stopAnimation();
        if(audioRecorder.isPlaying()){
            audioRecorder.stopPlay();
        }
    }

    /**
     * 取消录音，停止后恢复至未录制状态
     */
    private void cancelRecording(){
        // Stops any playback first, then resets the recorder, then shows state 0.
        pauseRecording();
        audioRecorder.reset();
        resetState();
    }


    /** 返回参数，finish当前activity **/
    private void finishWithResult(){
        // Returns the recorded file path and the duration truncated to whole seconds, so 7.8
        // becomes 7.
        String audioFilePath = audioRecorder.getRecordFile().getPath();
        float durationInSecond = audioRecorder.getDuration();
        Intent data = new Intent();
        data.putExtra("audioPathResult", audioFilePath);
        data.putExtra(durationExtraKey, (int) durationInSecond);
        setResult(RESULT_OK, data);
        finish();
    }


    /**更新界面为所需状态*/
    private void updateStateUi(byte state){
        switch (state){
            case 0:
                recordButton.setImageResource(R.drawable.att_record);
                recordStatusText.setText(R.string.IDS_ATT_0001);
                bottomLayout.setVisibility(View.INVISIBLE);
                timeLengthText.setText(formatDuration(0f));
                break;
            case 1:
                recordButton.setImageResource(R.drawable.att_record_stop);
                // In state 1 the bottom bar is shown only for playback and stays hidden while
                // recording.
                if(isPaused){
                    recordStatusText.setText(R.string.IDS_ATT_0005);
                    bottomLayout.setVisibility(View.VISIBLE);
                }else {
                    recordStatusText.setText(R.string.IDS_ATT_0002);
                    bottomLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                recordButton.setImageResource(R.drawable.att_record_play);
                recordStatusText.setText(R.string.IDS_ATT_0003);
                bottomLayout.setVisibility(View.VISIBLE);
                // The stopped duration is read 200 ms later, and a negative value shows as 0. For
                // example, 12.5 shows as 12".50.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        float durationInSecond = audioRecorder.getDuration();
                        if(durationInSecond<0) durationInSecond = 0f;
                        Logger.log(formatDuration(durationInSecond) + "", new Object[0]);
                        timeLengthText.setText(formatDuration(durationInSecond));
                    }
                }, 200);
                break;
        }
    }

    /**更新录音时按时更新计时*/
    private void updateTimer(){
        // Runs every 100 ms while recording and shows the record time plus 1. When that sum
        // reaches 60, meaning the recorder reports 59 seconds, recording stops with a too-long
        // toast. Clearing isRecording ends the loop on the next tick.
        if(isRecording){
            float time = audioRecorder.getRecordTime() + 1;
            if(time >= 60f) {
                Toast.makeText(this,R.string.IDS_RECORD_TIME_TOO_LONG,Toast.LENGTH_SHORT).show();
                stopRecording();
            }else {
                Logger.log(formatDuration(time) + "", new Object[0]);
                timeLengthText.setText(formatDuration(time));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateTimer();
                    }
                }, 100);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the lazily built delete dialog.
        UiConfig.dialogFactory.releaseDialog(deleteDialog);
        waveView = null;
    }

    /**
     * Formats from Float's text form as two integer digits, a double quote, a dot and two fraction
     * digits, truncating rather than rounding. "7.5" gives 07".50 and "12.345" gives 12".34. A
     * value whose sum with 0.5 exceeds 60, such as 59.6, shows as 60".00.
     */
    private String formatDuration(float durationInSecond){
        String value = (durationInSecond + 0.5) > 60 ? 60.0f + "" : durationInSecond + "";
        String dur = value ;
        value = "00";
        String[] strs = dur.split("\\.");
        if(strs.length == 2){
            dur = strs[0];
            value = strs[1];
            if(dur.length() <= 1){
                dur = "0" + dur;
            }
            if(value.length() <= 1){
                value = value + "0";
            }
            // An integer part longer than two digits keeps its first two, so 123 gives 12.
            if(dur.length() > 2){
                dur = dur.substring(0, 2);
            }
            if(value.length() > 2){
                value = value.substring(0,2);
            }
            return dur + "\"." + value;
        }
        // When the text does not split into exactly two parts, the fraction stays 00 and only the
        // integer part is padded or cut.
        if(dur.length() <= 1){
            dur = "0" + dur;
        }
        if(value.length() <= 1){
            value = "0" + value;
        }
        if(dur.length() > 2){
            dur = dur.substring(0, 2);
        }
        return dur + "\"." + value;
    }


    @Override
    public JUIBaseActivity self() {
        return AttRecordActivity.this;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        return null;
    }
}
