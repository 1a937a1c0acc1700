/*
 * Shows one file, either to download and open it or, when the UPLOAD extra is set, to upload it as
 * a picture. onCreate reads the static fileInfo, which must be set before the activity starts, and
 * binds the views. onResume then calls getContainerId2 to build the upload item or pick a preview
 * icon. After that it either previews the upload picture or starts or resumes the download through
 * getPhotoListFragment. EventHandler turns transfer events into progress and button updates
 * through updateButtonState, and button_onclick resumes, pauses, saves, opens or uploads depending
 * on transfer.state.
 */
package com.ui.worklog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.ScheduleItem;
import com.ixrarel.mobile.android.management.model.TaskItem;
import com.ixrarel.mobile.android.management.model.UserInfo;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.worklog.sync.WorkLogUtils;
import com.ui.adapter.FileIconLoader;
import com.ui.worklog.presenter.EventMessage;
import com.ui.worklog.presenter.WorklogUtils;

import app.data.DirectoryPaths;
import app.data.GlobalConfig;

import java.io.File;

public class LoadingView extends BaseActivity{
	/**
	 * Download task for fileInfo, fetched once in getPhotoListFragment; it stays null in upload
	 * mode, which button_onclick and EventHandler use to tell the two modes apart.
	 */
	private ComplexMessage transfer = null;

	private Button actionButton = null;

	private ProgressBar progressBar = null;

	private TextView previewFailText = null;

	private ImageView previewView = null;

	@Deprecated
	private WebView webView = null;

	private File file;

	private FileIconLoader thumbnailLoader = null;

	private TextView progressText = null;
	private TextView filenameText = null;

	/**
	 * Written by loadThumbnail's background decode and read on the main thread in onPostExecute;
	 * onDestroy recycles it, which is why showLoadedBitmap checks isRecycled.
	 */
	Bitmap previewBitmap;
	private Button backButton = null;

	View loadingImage;

	private ImageView previewImage;

	/**
	 * Set only for TaskItem files in getContainerId2; in state 3 it shows the save button and
	 * scaled preview, and the action button copies to DCIM instead of opening the file.
	 */
	private boolean imageShown = false;
	
	private boolean uploadMode = false;
	
	private boolean cameraMode = false;
	
	/**
	 * The picked picture copied to temp.jpg in the system dir; its size is shown in the bottom
	 * bar, and uploadAndFinish copies it again when the send checkbox is checked.
	 */
	private File tempFile = null;
	
	/**
	 * Passed as the last argument of BitmapHelper.compressImage when the upload picture is
	 * compressed.
	 */
	final int thumbSize = 300;

	private CheckBox sendCheckBox = null;

	private TextView sizeText = null;

	private RelativeLayout bottomBar = null;

	/**
	 * Built by getContainerId2 in upload mode; avatarUrl is the path that onResume previews and
	 * that uploadAndFinish enqueues.
	 */
	private UserInfo uploadItem = null;

	@Deprecated
	private LinearLayout webContainer;

	private AsyncTask<Void, Void, Void> loadTask;

	long timestamp = 0;

	/**
	 * Static, so it is shared by every instance and must be assigned before this activity starts;
	 * owner holds the local path and content the displayed name.
	 */
	public static ScheduleItem fileInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_layout);
		// The handler must exist before onItemClick2 receives it, and the views are bound only
		// when that call returns true; onDestroy removes the same listener.
		eventListener = new EventHandler(this);
		if(onItemClick2(eventListener)){
			Intent intent = getIntent();
			if(intent!=null){
				uploadMode = intent.getBooleanExtra("UPLOAD", false);
				cameraMode = intent.getBooleanExtra("CAMERA", false);
			}
			thumbnailLoader = new FileIconLoader(this);
			Button titleText = (Button) findViewById(R.id.title_text);
			((RelativeLayout)findViewById(R.id.title_text_rl)).setClickable(false);
			titleText.setText(fileInfo.content);
			titleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			actionButton = (Button) findViewById(R.id.loading_btn);
			backButton = (Button) findViewById(R.id.title_btn_back);
			backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_back_selecter));
			progressBar = (ProgressBar) findViewById(R.id.preview_progress);
			previewView = (ImageView) findViewById(R.id.preview);
			webContainer = (LinearLayout) findViewById(R.id.img_webview);
			previewFailText = (TextView) findViewById(R.id.preview_fail_text);
			progressText = (TextView) findViewById(R.id.progress_text);
			findViewById(R.id.title_corner).setVisibility(View.GONE);
			findViewById(R.id.send_list).setVisibility(View.GONE);
			findViewById(R.id.title_btn_right).setVisibility(View.INVISIBLE);
			filenameText =  (TextView) findViewById(R.id.filename_text);
			filenameText.setText(fileInfo.content);
			previewImage = (ImageView) findViewById(R.id.img_view);


			sendCheckBox = (CheckBox) findViewById(R.id.loadingview_checkbox_send);
			sizeText = (TextView) findViewById(R.id.loadingview_textview_size);
			bottomBar = (RelativeLayout) findViewById(R.id.loadingview_bottom);
			bottomBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getContainerId2();
		
		if(uploadMode) {
			// avatarUrl stays null when fileInfo.owner was empty, because getContainerId2 fills it
			// only in its non-empty branch, so the activity closes here.
			if(uploadItem.avatarUrl == null) {
				finish();
				return;
			}
			file = new File(uploadItem.avatarUrl);
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(R.string.upload);
			progressBar.setVisibility(View.GONE);
			filenameText.setVisibility(View.GONE);
			// Passing false makes the picture decode at sample size 1, not scaled to the screen.
			loadThumbnail(uploadItem.avatarUrl, false);
		} else {
			getPhotoListFragment();
		}
		
	}

	/**
	 * Hides the icon view, shows previewImage and decodes path on an AsyncTask: scaled to
	 * screenSize for a finished download, or at sample size 1 for an upload. The task is kept in
	 * loadTask so onDestroy can cancel it.
	 */
	private void loadThumbnail(final String path, final boolean scaled) {
		previewView.setVisibility(View.GONE);
		previewImage.setVisibility(View.VISIBLE);
		if(loadingImage==null){
			loadingImage = findViewById(R.id.loading_image_pro);
		}
		loadTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				loadingImage.setVisibility(View.VISIBLE);
			}

			@Override
			protected Void doInBackground(Void... params) {
				if(scaled) {
					previewBitmap = thumbnailLoader.decodeScaled(path, screenSize);
				} else {
					previewBitmap = thumbnailLoader.decodeSampled(path, 1);
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				showLoadedBitmap(result);
			}

			protected void showLoadedBitmap(Void result) {
				loadingImage.setVisibility(View.GONE);
				// Nothing is shown if the activity is finishing, the decode returned null, or
				// onDestroy already recycled the bitmap.
				if(!isFinishing()&&previewBitmap!=null&&!previewBitmap.isRecycled()){
					previewImage.setImageBitmap(previewBitmap);
				}
			}
		};
		loadTask.execute();
	}


	/**
	 * If the local file exists and fileInfo.location is set, it goes straight to state 3.
	 * Otherwise it fetches the task once, resumes it unless its state is 1, and shows its
	 * progress; updateProgress then replaces both progress and max with kilobyte values.
	 */
	private void getPhotoListFragment() {
		progressBar.setIndeterminate(false);
		file = new File(fileInfo.owner);
		if(file.exists()&&fileInfo.location!=null){
			progressBar.setVisibility(View.GONE);
			updateButtonState(3);
		}else{
			if(transfer==null){
				transfer = WorklogUtils.account.getFileTask(fileInfo);
			}
			if (transfer.state!=1) {
				WorklogUtils.account.resumeFileTask(transfer);
			}
			progressBar.setProgress((int) transfer.progress);
			progressBar.setMax((int) fileInfo.size);
			progressText.setVisibility(View.VISIBLE);
			updateButtonState(transfer.state);
			updateProgress(transfer.progress);
		}
	}
	

	/**
	 * In upload mode it names and places the outgoing picture, copies the source to temp.jpg, then
	 * compresses it to avatarUrl and writes a thumbnail copy. Otherwise it only chooses the icon
	 * shown in previewView. EventHandler also calls it on event 49.
	 */
	private void getContainerId2(){
		
		if(uploadMode){
			uploadItem = new UserInfo();
			if(TextUtils.isEmpty(fileInfo.owner)) {
				ToastUtil.showToast(this, R.string.pic_error);
			}else{
			if(WorklogUtils.isKitKatOrLater()) {
				// This keeps the text after the last "/". For "a/b/c.jpg", the substring is
				// "c.jpg". Without any "/", the whole string is kept.
				uploadItem.userId = fileInfo.owner.substring(fileInfo.owner.lastIndexOf("/") + 1, fileInfo.owner.length()).replace("/", "");
				uploadItem.nickname = uploadItem.userId;
				uploadItem.avatarUrl = fileInfo.owner;
			}else{
				// The extension includes the dot, for example ".jpg". A path with no "." gets an
				// empty extension.
				int dotIndex = fileInfo.owner.lastIndexOf(".");
				String extension = dotIndex >= 0 ? fileInfo.owner.substring(dotIndex, fileInfo.owner.length()) : "";
				uploadItem.userId = WorkLogUtils.buildAttachmentName((byte)2, extension);
				uploadItem.nickname = uploadItem.userId;
				uploadItem.avatarUrl = DirectoryPaths.getSendFileDir(GlobalConfig.account.owner.userId) + uploadItem.userId;
			}

			String systemDir =AppUtils.getSystemDir();
			String avatarUrl=systemDir+"temp.jpg";
			// A camera picture is copied as is; a picked picture goes through copyFileOrRotate.
			if(cameraMode){
				StringUtils.copyFile(avatarUrl, fileInfo.owner);
			}else{
				StringUtils.copyFileOrRotate(avatarUrl, fileInfo.owner);
			}
			tempFile = new File(avatarUrl);
			showFileSize(tempFile);
			bottomBar.setVisibility(View.VISIBLE);
			
			try {
				String avatarUrl2 = uploadItem.avatarUrl;
				// The picture is compressed into avatarUrl2, bounded by the screen size and
				// thumbSize.
				BitmapHelper.compressImage(tempFile.getAbsolutePath(), avatarUrl2, screenSize[0], screenSize[1], null, thumbSize);
				// The extension is dropped and the rest is appended to the thumbnail dir, so
				// "/d/abc.jpg" gives thumbnail dir + "/d/abc_thumbnail.jpg". With no "." in the
				// path, substring throws, and the catch shows an error and finishes.
				String dir = avatarUrl2.substring(0, avatarUrl2.lastIndexOf("."));
				String tempUrl = DirectoryPaths.getThumbnailDir(GlobalConfig.account.owner.userId) + dir + "_thumbnail.jpg";
				StringUtils.copyFileOrRotate(tempUrl, avatarUrl2);		
			} catch (Exception e) {
				ToastUtil.showToast(this, R.string.pic_error);
				finish();
			}
			
			previewView.setImageDrawable(null);
			}
		} else if(fileInfo instanceof TaskItem){
			previewView.setImageDrawable(null);
			if(fileInfo.itemType==70){
				previewView.setImageResource(R.drawable.file_type_jpg);
			}else{
				previewView.setImageDrawable(thumbnailLoader.getIcon(fileInfo.extension,((TaskItem)fileInfo).assignee, R.drawable.file_type_jpg, false, -1));
			}
			previewView.invalidate();			
			imageShown=true;
		}else{
			// Files that are neither uploads nor TaskItems get a generic icon chosen from their
			// extension and name.
			previewView.setImageDrawable(WorklogUtils.getFileIcon(thumbnailLoader, 1, fileInfo.extension, fileInfo.content));
		}
	}
	
	/**
	 * Appends the formatted length in parentheses to the localized label, as "label(size)"; a file
	 * that does not exist has length 0.
	 */
	private void showFileSize(File file) {
		if(file!=null){
			String size = AppUtils
					.formatFileSize(file.length());
			String info = getResources().getString(
					R.string.IDS_CHAT_PRE_00069)
					+ "(" + size + ")";
			sizeText.setText(info);
		}
	}

	/**
	 * Maps a transfer state to the action button text: 0 and 1 show stop, 2 and 4 show load, and 3
	 * shows check, or save plus the scaled preview for images. Any other value leaves the button
	 * unchanged.
	 */
	private void updateButtonState(int state) {
		switch(state){
		case 0:
		case 1: {
			actionButton.setText(R.string.stop);
			break;
		}
		case 2:
		case 4:{
			actionButton.setText(R.string.load);
			break;
		}
		case 3:{
			// the file should be present locally at this point
			if(!file.exists()){
				// Forcing state 4 makes getPhotoListFragment resume the task, because 4 is not 1,
				// and then call back here with whatever state the task has after that.
				transfer.state = 4;
				getPhotoListFragment();
			}else{
				actionButton.setText(R.string.check);
				if(imageShown){
					actionButton.setVisibility(View.VISIBLE);
					filenameText.setVisibility(View.GONE);
					actionButton.setText(R.string.save);
					loadThumbnail(fileInfo.owner, true);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Converts bytes to whole kilobytes by integer division, using fileInfo.startTime as the
	 * total. Progress of 501 to 1023 bytes shows as 1k, and a total under 1024 shows as 1k so the
	 * max is never 0. For example, progress 2500 and startTime 10240 give "2k/10k".
	 */
	public synchronized void updateProgress(long progress){   
		long nowProgress = progress/1024;
		long fileSize = fileInfo.startTime/1024;
		if (progress>500&& progress<1024) {
			nowProgress = 1;
		}
		if(fileSize == 0){
			fileSize = 1;
		}
		progressText.setText(nowProgress+"k/"+fileSize+"k");
		// Resetting to 0 first makes incrementProgressBy set the bar to nowProgress rather than
		// adding to the old value.
		progressBar.setProgress(0);
		progressBar.incrementProgressBy((int)nowProgress);
		progressBar.setMax((int) fileSize);
		progressBar.invalidate();
	}

	/**
	 * With a transfer, it acts on its state: 0, 2 and 4 resume, 1 pauses, and 3 saves the image to
	 * DCIM or opens the file. With no transfer, upload mode uploads and otherwise does the same
	 * save or open as state 3.
	 */
	@SuppressLint("NewApi")
	public void button_onclick(View v) {
		if(v.getId()==R.id.loading_btn){
			if(transfer != null){
				switch(transfer.state){
				case 0:
				case 2:
				case 4: {
					WorklogUtils.account.resumeFileTask(transfer);
					updateButtonState(transfer.state);
					break;
				}
				case 1: {
					WorklogUtils.account.pauseFileTask(transfer);
					updateButtonState(transfer.state);
					break;
				}
				case 3:{
					if (imageShown){
						String destPath = WorklogUtils.copyFileToDcim(fileInfo.owner);
						if(destPath!=null){
							// Asks the media scanner to index the copy so it shows up in the
							// gallery.
							MediaScannerConnection.scanFile(LoadingView.this, new String[] {destPath}, null, null);
							ToastUtil.showToast(this, R.string.save_pic_seccuss);
						}else {
							ToastUtil.showToast(this, R.string.save_pic_faild);
						}
					}else{
						openFile();
					}
					break;
				}
				}
			} else if(uploadMode) {
				uploadAndFinish();
			}else{
				if (imageShown){
					String destPath = WorklogUtils.copyFileToDcim(fileInfo.owner);
					if(destPath!=null){
						MediaScannerConnection.scanFile(LoadingView.this, new String[] {destPath}, null, null);
						ToastUtil.showToast(this, R.string.save_pic_seccuss);
					}else {
						ToastUtil.showToast(this, R.string.save_pic_faild);
					}
				}else{
					openFile();
				}
			}
		}else if(v.getId()==R.id.title_btn_back){
			finish();
		}
	}

	/**
	 * Opens the local file in another app through ACTION_VIEW, with the MIME type taken from its
	 * name and a FileUris URI that grants read and write. If the file is missing, it resumes the
	 * download instead.
	 */
	private void openFile() {
		File file = new File(fileInfo.owner);
		if(file.exists()){
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);		
			intent.setAction(Intent.ACTION_VIEW);
			String type = StringUtils.getMimeType(file.getName());
			Uri uri = FileUris.getUri(this, file);
			intent.setDataAndType(uri, type);
			//跳转
			try{
				startActivity(intent);
			}catch(Exception e){
				// If no installed app handles the type, startActivity throws and a toast is shown
				// instead.
				ToastUtil.showToast(this, R.string.filetype_nofound);
			}
		}else{
			WorklogUtils.account.resumeFileTask(transfer);
		}
	}
	
	private void uploadAndFinish() {
		if(sendCheckBox.isChecked()){
			StringUtils.copyFile(uploadItem.avatarUrl, tempFile.getAbsolutePath());
		}
		if(uploadItem!=null) {
			// file was set in onResume from uploadItem.avatarUrl, so this records the length of
			// the compressed picture.
			uploadItem.createdAt  = file.length();
			WorklogUtils.account.enqueueFileTask(uploadItem, (short) 2, (short) 50);
			ToastUtil.showSendToast(this);
		}
		finish();
	}
	
	/**
	 * Receives transfer events and ignores them all while transfer is null. Events 40, 37, 46 and
	 * 45 carry a ComplexMessage and act only when its taskId matches the current transfer.
	 */
	class EventHandler extends WeakActivityListener {
		ConfirmDialog dialog;
		public EventHandler(Activity activity) {
			super(activity);
		}
		
		@Override
		public void onEvent2(WeakActivityListener listener,Object data) {
			if(transfer==null){
				return;
			}
			EventMessage message = (EventMessage) data;
			switch(message.getEventType()){
			// A progress event brings back the bar and hides the fail text, since an earlier
			// failure may have changed both.
			case 40:{
				ComplexMessage task = (ComplexMessage) message.getExtra();
				if(transfer.taskId.equals(task.taskId)){
					if(progressBar.getVisibility()!=View.VISIBLE){
						progressBar.setVisibility(View.VISIBLE);
					}
					if(previewFailText.getVisibility()!=View.GONE){
						previewFailText.setVisibility(View.GONE);
					}
					updateProgress(task.progress);
				}
				break;
			}
			case 37:{
				ComplexMessage task = (ComplexMessage) message.getExtra();
				if(transfer.taskId.equals(task.taskId)) {
					// With arg1 300 a dialog is shown whose OK sets repeatCount to 1, stores the
					// task status and closes the activity; any other failure shows a toast,
					// updates the button and shows the fail text.
					if(message.getArg1() == 300) {//文件不存在

						dialog = UiConfig.dialogFactory.createMessageDialog(LoadingView.this, R.string.dialog_title_notify, R.string.toast_no_data_and_download_faild);
						dialog.setCancelVisible(false);
						dialog.setOkListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								fileInfo.repeatCount=1;
								WorklogUtils.account.updateTaskStatus(fileInfo.title, fileInfo.itemType, fileInfo.repeatCount);
								dialog.dismiss();
								finish();
							}
						});

						UiConfig.dialogFactory.show(dialog);
					} else {
						ToastUtil.showToast(LoadingView.this, R.string.load_fail);
						updateButtonState(task.state);
						previewFailText.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
			case 46:{
				ComplexMessage task = (ComplexMessage) message.getExtra();
				if(transfer != null &&  transfer.taskId.equals(task.taskId)){
					updateButtonState(task.state);
				}
				break;
			}
			// Updates the button and hides both progress views.
			case 45:{
				ComplexMessage task = (ComplexMessage) message.getExtra();
				if(transfer.taskId.equals(task.taskId)){
					updateButtonState(task.state);
					progressBar.setVisibility(View.GONE);
					progressText.setVisibility(View.GONE);
				}
				break;
			}
			case 49:{
				getContainerId2();
				break;				
			}
			}
		}
	}

	@Override
	protected void onDestroy() {
		if(webView!=null){
			webView.clearCache(true);
			webView.clearView(); 
			webView.destroy();
			webView.destroyDrawingCache();
		}
		// Bitmaps held by the views are recycled first, and previewImage is cleared so it no
		// longer draws a recycled bitmap.
		BitmapHelper.recycleImageView(previewView);
		BitmapHelper.recycleImageView(previewImage);
		previewImage.setImageBitmap(null);
		if(previewBitmap!=null) {
			previewBitmap.recycle();
		}
		// Cancelling stops onPostExecute from touching views after the activity is gone.
		if(loadTask!=null&&!loadTask.isCancelled()){
			loadTask.cancel(true);
		}
		System.gc();
		super.onDestroy();
		removeObserver(eventListener);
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
