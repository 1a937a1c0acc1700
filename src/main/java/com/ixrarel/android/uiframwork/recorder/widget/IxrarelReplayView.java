/*
 * Switches a recorder panel between a record mode, which shows a frame-based level bar and a
 * recording time label, and a replay mode, which shows a play/stop button, a close button and a
 * time label. hide() enters replay mode and dismiss() returns to record mode. Each one cross-fades
 * the two layouts and flies the time label from one position to the other. A caller wires in the
 * VoiceRecorder through setRecorder and the completion callback through setIRecorde; until a
 * recorder is set, show and stopPlayback do nothing. Progress and time updates arrive through
 * setVisiType and setMessage and are applied by a Handler.
 */
package com.ixrarel.android.uiframwork.recorder.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.recorder.api.PlayCallback;
import com.ixrarel.android.uiframwork.recorder.api.RecordingView;
import com.ixrarel.android.uiframwork.recorder.api.VoiceRecorder;
import com.ixrarel.android.uiframwork.recorder.api.VoiceRecorderImpl;
import com.ixrarel.android.uiframwork.recorder.widget.PlayButton.ButtonType;
import com.ixrarel.mobile.android.ac.audio.AmrDurationReader;

public class IxrarelReplayView extends LinearLayout implements RecordingView{
    public IxrarelReplayView(Context context) {
        super(context);
        // The call order matters: bindListeners uses the views found by initViews and the dialog
        // built by initDialog.
        initViews(context);
        initDialog(context);
        bindListeners();
    }

    public IxrarelReplayView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initViews(context);
        initDialog(context);
        bindListeners();
    }

    //0 ;录音    1 试听
    private static int visiType = 0;

    /**
     * Replay-mode views; playProgress and playImage swap visibility through updatePlayVisibility.
     */
    RelativeLayout replayLayout;
    View playBgLayout;
    PlayButton playButton;
    Button closeButton;
    TextView timeText;
    ProgressBar playProgress;
    ImageView playImage;

    /**
     * Record-mode views: recordProgress is driven by setVisiType messages and recorderTimeText by
     * setMessage.
     */
    LinearLayout recordLayout;
    PhotoRecorderProgressBar recordProgress;
    TextView recorderTimeText;

    /**
     * Each is built lazily on first use and then reused for every later fade.
     */
    AlphaAnimation fadeInAnim;
    AlphaAnimation fadeOutAnim;

    ConfirmDialog cancelDialog;

    private void initViews(Context context) {
        // visiType is static, so every instance shares it, and this reset as well as hide and
        // dismiss change the mode that other instances see.
        visiType = 0;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Inflating with a null parent drops the root's layout params, so MATCH_PARENT params are
        // passed to addView instead.
        LinearLayout root = (LinearLayout) layoutInflater.inflate(R.layout.widget_recorder_view_layout, null);
        addView(root, layoutParams);

        replayLayout = (RelativeLayout) root.findViewById(R.id.replay_layout);
        playBgLayout = root.findViewById(R.id.replay_play_bg_ll);
        playButton = (PlayButton) root.findViewById(R.id.replay_play_imagebtn);
        closeButton = (Button) root.findViewById(R.id.replay_close_btn);
        timeText = (TextView) root.findViewById(R.id.replay_time_tv);
        playProgress = (ProgressBar) root.findViewById(R.id.replay_play_probar);
        playImage = (ImageView) root.findViewById(R.id.replay_play_imgv);
        // Replay starts with the progress spinner hidden and the play image shown.
        updatePlayVisibility(View.INVISIBLE);


        recordLayout  = (LinearLayout) root.findViewById(R.id.recorde_layout);
        recordProgress = (PhotoRecorderProgressBar) root.findViewById(R.id.record_probar);
        // Progress posted by setVisiType is read against this max; with the five frames, a value
        // of 50 shows frame 50*4/100+1 = 3.
        recordProgress.setMax(100);
        recorderTimeText = (TextView) root.findViewById(R.id.recorder_time_tv);
    }

    private void initDialog(Context context){
        cancelDialog = new ConfirmDialog(context);
        cancelDialog.setTitleVisible(true);
        cancelDialog.setTitle(R.string.IDS_RECORD_CANNEL_TITLE);
        cancelDialog.setMessage(R.string.IDS_RECORD_CANNEL_MESSAGE);
        // If the button shows stop (set by show() when playback starts), confirming stops playback
        // first and then reports completion. The dialog is dismissed even when no callback is set.
        cancelDialog.setOkListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recorderListener!=null){
                    if(playButton.getCurrBtnType() != ButtonType.play){
                        stopPlayback();
                    }
                    recorderListener.onComplete();
                }
                if(cancelDialog!=null){
                    cancelDialog.dismiss();
                }
            }
        });
    }

    private void bindListeners() {
        // Reacts to every button type change, including those made by show(), stopPlayback(),
        // dismiss() and the playback-complete callback.
        playButton.setiTypeChangeListener(new PlayButton.TypeChangeListener() {
            @Override
            public void onTypeChanged(ButtonType prevType, ButtonType currType) {
                if(playProgress != null){
                    // Stop state means playback has been started, so the spinner replaces the play
                    // image.
                    if (currType == ButtonType.stop){
                        updatePlayVisibility(View.VISIBLE);
                    }else {
                        updatePlayVisibility(View.INVISIBLE);
                    }

                    // On going back to play, the label is reset to the file's length from
                    // AmrDurationReader with a '' suffix, so a duration of 7 becomes 7''.
                    if(prevType == ButtonType.stop && currType == ButtonType.play ){
                        if(recorder!=null && recorder.getRecordFile()!=null && recorder.getRecordFile().exists()){
                            setMessage(AmrDurationReader.getInstance().getDuration(recorder.getRecordFile().getAbsolutePath()) + "''");
                        }
                    }
                }

            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelDialog != null)
                    cancelDialog.show();
            }
        });

        // The whole background area toggles playback according to what the button currently shows.
        playBgLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(playButton.getCurrBtnType() == ButtonType.play) {
                    show();
                }else if (playButton.getCurrBtnType() == ButtonType.stop){
                    stopPlayback();
                }
            }
        });
    }

    /**
     * The argument is the spinner's visibility, and the play image takes the opposite one; any
     * value other than VISIBLE or INVISIBLE changes nothing.
     */
    private void updatePlayVisibility(int visibility) {
        if(visibility == View.INVISIBLE){
            playProgress.setVisibility(View.INVISIBLE);
            playImage.setVisibility(View.VISIBLE);
        }else if(visibility == View.VISIBLE){
            playProgress.setVisibility(View.VISIBLE);
            playImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hide() {
        // Once in replay mode, setVisiType drops further progress updates.
        visiType = 1;

        recordProgress.setProgress(0);
        // The label animation's listener sets the final state: both labels stay hidden while it
        // runs, and at the end the replay layout and its label are made visible.
        animateTimeToReplay(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                recorderTimeText.setVisibility(View.INVISIBLE);
                timeText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                replayLayout.setVisibility(View.VISIBLE);
                recordLayout.setVisibility(View.INVISIBLE);

                timeText.setVisibility(View.VISIBLE);
                recorderTimeText.setVisibility(View.INVISIBLE);
            }
        });

        // The fades set no fill-after, so the lasting state comes from the visibility changes made
        // when the label animation ends.
        fadeOut(recordLayout);
        fadeIn(replayLayout);
    }

    @Override
    public void dismiss() {
        visiType = 0;

        // Resetting to play fires the type listener, which restores the duration label if the
        // button was showing stop.
        playButton.setBtnType(ButtonType.play);

        // Both labels are left hidden after this animation; setRecorderTime shows the record label
        // again once the recorder reports recording.
        animateTimeToRecord(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                timeText.setVisibility(View.INVISIBLE);
                recorderTimeText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                replayLayout.setVisibility(View.INVISIBLE);
                recordLayout.setVisibility(View.VISIBLE);

                recorderTimeText.setVisibility(View.INVISIBLE);
                timeText.setVisibility(View.INVISIBLE);
            }
        });

        fadeOut(replayLayout);
        fadeIn(recordLayout);
    }

    /**
     * Moves and scales the record-mode label onto the replay label. Centers are screen position
     * plus half size (integer halves), the offset is multiplied by 1/scale, and the set shares one
     * decelerate interpolator. Example: a source at x 100 with width 200 and a target at x 300
     * with width 100 give scaleX 0.5 and an x offset of (350 - 200) * 2 = 300. Both views need a
     * laid-out size; a zero source size makes the float scale infinite or NaN rather than
     * throwing.
     */
    private void animateTimeToReplay(Animation.AnimationListener listener) {
        AnimationSet animSet = new AnimationSet(true);
        int[] sourceLocation = getScreenLocation(recorderTimeText);
        int[] targetLocation = getScreenLocation(timeText);

        int[] sourceSize = getSize(recorderTimeText);
        int[] targetSize = getSize(timeText);

        float scaleX = (float)targetSize[0] / (float)sourceSize[0];
        float scaleY =(float)targetSize[1] / (float)sourceSize[1];

        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE,
                ((float) (targetLocation[0] + targetSize[0] / 2 - (sourceLocation[0] + sourceSize[0] / 2)) * (1.0f / scaleX)),
                Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,
                (targetLocation[1] + targetSize[1] / 2 - (sourceLocation[1] + sourceSize[1] / 2))* (1.0f / scaleY));

        translateAnimation.setDuration(300);
        ScaleAnimation scaleAnimation =
                new ScaleAnimation(1.0f, scaleX, 1.0f, scaleY,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        animSet.addAnimation(translateAnimation);
        animSet.addAnimation(scaleAnimation);
        animSet.setAnimationListener(listener);
        animSet.setInterpolator(new DecelerateInterpolator());

        recorderTimeText.startAnimation(animSet);
    }

    /**
     * Mirror of animateTimeToReplay that animates the replay label back onto the record label.
     * Here the scale is record size over replay size, and the offset runs from the replay label's
     * center to the record label's, again multiplied by 1/scale.
     */
    private void animateTimeToRecord(Animation.AnimationListener listener) {
        AnimationSet animSet = new AnimationSet(true);
        int[] sourceLocation = getScreenLocation(recorderTimeText);
        int[] targetLocation = getScreenLocation(timeText);

        int[] sourceSize = getSize(recorderTimeText);
        int[] targetSize = getSize(timeText);

        //x，y轴的缩放比例
        float scaleX = (float)sourceSize[0] / (float)targetSize[0];
        float scaleY = (float)sourceSize[1] / (float)targetSize[1];

        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE,
                ((float) (sourceLocation[0] + sourceSize[0] / 2 - (targetLocation[0] + targetSize[0] / 2)) * (1.0f / scaleX)),
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE,
                (sourceLocation[1] + sourceSize[1] / 2 - (targetLocation[1] + targetSize[1] / 2))* (1.0f / scaleY));

        translateAnimation.setDuration(300);
        ScaleAnimation scaleAnimation =
                new ScaleAnimation(1.0f, scaleX, 1.0f, scaleY,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);

        scaleAnimation.setDuration(300);
        animSet.addAnimation(translateAnimation);
        animSet.addAnimation(scaleAnimation);
        animSet.setAnimationListener(listener);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        timeText.startAnimation(animSet);
    }

    /**
     * Created once and reused; each hide or dismiss starts it on one of the two layouts.
     */
    private void fadeIn(View view) {
        if (fadeInAnim == null) {
            fadeInAnim = new AlphaAnimation(0, 1);
            fadeInAnim.setDuration(300);
            fadeInAnim.setInterpolator(new DecelerateInterpolator());
        }
        view.startAnimation(fadeInAnim);
    }

    /**
     * 淡出
     */
    private void fadeOut(View view) {
        if (fadeOutAnim == null) {
            fadeOutAnim = new AlphaAnimation(1, 0);
            fadeOutAnim.setDuration(300);
            fadeOutAnim.setInterpolator(new DecelerateInterpolator());
        }
        view.startAnimation(fadeOutAnim);
    }

    /**
     * Coordinates are on-screen, so the two labels' positions can be compared even though they sit
     * in different layouts.
     */
    private int[] getScreenLocation(View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }
    private int[] getSize(View view) {
        int size[] = new int[2];
        size[0] = view.getWidth();
        size[1] = view.getHeight();
        return size;
    }

    /**
     * Set by setRecorder; show and stopPlayback do nothing while recorder is null.
     */
    VoiceRecorder recorder;
    VoiceRecorderImpl.RecordListener playbackOptions;
    /**
     * Receives onComplete when the cancel dialog is confirmed.
     */
    PlayCallback recorderListener;

    public void setRecorder(VoiceRecorder recorder, VoiceRecorderImpl.RecordListener playbackOptions) {
        this.recorder = recorder;
        this.playbackOptions = playbackOptions;
    }

    public void setIRecorde(PlayCallback iRecorde) {
        this.recorderListener = iRecorde;
    }

    @Override
    public void show() {
        // The button switches to stop before playback starts. The completion listener switches it
        // back to play, which also restores the duration label.
        if (recorder != null) {
            playButton.setBtnType(ButtonType.stop);
            recorder.play(new VoiceRecorderImpl.PlayCompleteListener(){
                @Override
                public void onComplete() {
                    playButton.setBtnType(ButtonType.play);
                }
            }, playbackOptions);
        }
    }

    public void stopPlayback() {
        if (recorder != null) {
            recorder.stopPlay();
            // Resetting the button fires the type listener, just as natural completion does.
            playButton.setBtnType(ButtonType.play);
        }
    }

    @Override
    public void setVisiType(int i) {
        // Progress is forwarded only in record mode and dropped in replay mode; the int is boxed
        // and handed to the handler as message 1.
        if(visiType == 0) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = i;
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void setMessage(String msg) {
        // Posts the text as message 2, so setRecorderTime runs on the handler's thread.
        if(recorderTimeText!=null){
            Message msg1 = new Message();
            msg1.what = 2;
            msg1.obj = msg;
            uiHandler.sendMessage(msg1);
        }
    }

    public void setRecorderTime(String time){
        // The record label is made visible only while the recorder reports recording, because hide
        // and dismiss both leave it hidden.
        if (recorderTimeText.getVisibility() == View.INVISIBLE && recorder != null && recorder.isRecording()) {
            recorderTimeText.setVisibility(View.VISIBLE);
        }

        // Both labels always get the same text, so the replay label already holds the last time
        // before it becomes visible.
        recorderTimeText.setText(time);
        timeText.setText(time);
    }

    @Override
    public int getVisiType() {
        return visiType;
    }

    public boolean hasRecordFile() {
        return recorder.isPlaying();
    }

    /**
     * Despite its name, the parameter is a View visibility constant.
     */
    public void setRecorderTimeVisible(int visiType) {
        if(recorderTimeText != null){
            recorderTimeText.setVisibility(visiType);
        }
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the view,
     * so updates posted by setVisiType and setMessage are applied there. Message 1 sets the level
     * bar and message 2 sets both time labels; the instanceof checks drop payloads of the wrong
     * type.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case 1:
                    if(msg.obj!=null && msg.obj instanceof Integer)
                        recordProgress.setProgress((Integer)msg.obj);
                    break;
                case 2:
                    if(msg.obj!=null && msg.obj instanceof String)
                        setRecorderTime((String)msg.obj);
                    break;

            }
        }

    };

}
