/*
 * Records a voice message and enqueues it for upload. onCreate binds the recorder and replay views
 * and their callbacks, then sets the shared RecorderConfig.defaultPath for the next recording.
 * When the recorder hands back a file, validateRecording checks that its duration is at least 2,
 * and the file is enqueued before the activity closes. The back key and onPause submit a running
 * recording and stop playback.
 */
package com.ui.worklog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.recorder.RecorderConfig;
import com.ixrarel.android.uiframwork.recorder.widget.IxrarelRecorderView;
import com.ixrarel.android.uiframwork.recorder.widget.IxrarelRecorderView.ButtonType;
import com.ixrarel.android.uiframwork.recorder.widget.IxrarelReplayView;
import com.ixrarel.mobile.android.management.model.UserInfo;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;
import com.ui.worklog.presenter.WorklogUtils;

import app.data.DirectoryPaths;
import app.data.GlobalConfig;

import java.io.File;

public class RecorderActivity extends BaseActivity {

	IxrarelRecorderView recorderView;

	TextView hintText,cancelText;

	IxrarelReplayView replayView;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_layout_recorde);
		getPhotoListFragment();
		getContainerId2();
	}

	private void getPhotoListFragment() {
		replayView = (IxrarelReplayView) findViewById(R.id.ixrarel_recorder);
		recorderView = (IxrarelRecorderView) findViewById(R.id.checkBtn);
		hintText = (TextView) findViewById(R.id.hint_tv);
		hintText.setText(R.string.recorde_start);

		replayView.setRecorderTimeVisible(View.INVISIBLE);

		cancelText = (TextView) findViewById(R.id.cannel_tv);
		cancelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recorderView.cancelRecording();
				RecorderActivity.this.finish();				
			}
		});
		// Binding lets the replay view play back what the recorder produced.
		recorderView.bindReplayView(replayView);
		recorderView.setISendCallback(new IxrarelRecorderView.SendCallback() {

			@Override
			public void onSend(File file) {
				// A null or missing file is ignored and the activity stays open.
				if(file==null||!file.exists()){
					return;
				}
				if(validateRecording(file)){
					// Both userId and nickname are set to the file name, avatarUrl is the absolute
					// path and createdAt is the length; the file is enqueued with type 3.
					UserInfo uploadItem = new UserInfo();
					uploadItem.userId = file.getName();
					uploadItem.nickname = uploadItem.userId;
					uploadItem.avatarUrl = file.getAbsolutePath();
					uploadItem.createdAt =file.length();
					WorklogUtils.account.enqueueFileTask(uploadItem, (short) 3, (short) 50);
					ToastUtil.showSendToast(RecorderActivity.this);
					finish();
				}
			}
		});

		recorderView.setIButtonTypeChangeListener(new IxrarelRecorderView.ButtonTypeListener() {

			@Override
			public void onTypeChanged(ButtonType type) {
				// start shows the hint and cancel text and fades the hint in; end only changes the
				// hint text; send fades the hint out and hides it.
				if(type == ButtonType.start){
					hintText.setVisibility(View.VISIBLE);
					cancelText.setVisibility(View.VISIBLE);
					hintText.setText(R.string.recorde_start);
					replayView.setRecorderTimeVisible(View.INVISIBLE);
					showHint();
				}else if(type == ButtonType.end){
					hintText.setVisibility(View.VISIBLE);
					hintText.setText(R.string.recorde_end);
				}else if(type ==ButtonType.send){
					hideHint();
					hintText.setVisibility(View.INVISIBLE);
					replayView.setRecorderTimeVisible(View.INVISIBLE);
				}
			}
		});
	}

	private void getContainerId2(){
		// The path is in the user's send dir, with a generated attachment name of kind 3 and an
		// ".amr" extension; it is a static field, so it is shared rather than held per activity.
		RecorderConfig.defaultPath = DirectoryPaths.getSendFileDir(GlobalConfig.account.owner.userId) + WorkLogUtils.buildAttachmentName((byte)3, ".amr");
	}

	boolean validateRecording(File file) {
		// A duration below 2 shows a toast and blocks the upload; 2 or more passes.
		if (WorkLogState.uploader.getDuration(file.getPath()) < 2)   { 
			ToastUtil.showToast(this,R.string.voice_short); 
			return false;
		}
		return true;
	} 

	private void showHint(){
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.textview_visible);
		hintText.setAnimation(animation);
		animation.start();
	}
	private void hideHint(){
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.textview_invisible);
		hintText.setAnimation(animation);
		animation.start();
	}

	/**
	 * When back is pressed during a recording, the recording is submitted; when a recorded file
	 * exists, playback is stopped. In either case super is skipped, so the default back handling
	 * that closes the activity does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			boolean isProcess = false;
			if(recorderView!=null && recorderView.isRecording()){
				isProcess = true;
				if(recorderView!=null && recorderView.isRecording()){
					recorderView.submitRecording();
				}
			}
			if(replayView!=null&&replayView.hasRecordFile()){
				isProcess = true;
				replayView.stopPlayback();
			}
			if(isProcess) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Submitting here keeps a recording from running on after the activity leaves the
		// foreground.
		if(recorderView!=null && recorderView.isRecording()){
			recorderView.submitRecording();
		}
		if(replayView!=null){
			replayView.stopPlayback();
		}
		super.onPause();
	}

}
