/*
 * Lets the user pick photos on an album page or a preview page, then uploads them to a destination
 * chosen before this screen opened. start() wraps the destination payload in a ProgressRecord
 * under the "PathChoiceResultWhat" extra, with code 1 for a TaskInfo and 0 for a SyncResponse.
 * onCreate reads that record back, shows the destination name and shows the album fragment. The
 * fragments reach this activity through the PhotoPickerHost getters, which record currentFragment
 * and swap the bottom bars. The shared send listener checks free storage, takes the selection from
 * currentFragment and runs a ProcessTask that queues the uploads, then shows a toast and finishes.
 */
package com.prilaria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaria.photopreview.IndexListener;
import com.prilaria.photopreview.PhotoListFragment;
import com.prilaria.photopreview.PhotoPickerHost;
import com.prilaria.photopreview.PhotoPreviewFragment;
import com.prilaria.transfer.CastUtil;
import com.prilaria.updownload.bean.ProgressRecord;
import com.ixrarel.android.uiframwork.ActivityTransitions;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.photochoice.callback.VisibilityListener;
import com.ixrarel.android.uiframwork.photochoice.fragment.ProcessTask;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.util.ToastUtil;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskInfo;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.config.session.UserSession;

import java.io.Serializable;
import java.util.List;

public class ChoicePhotoAcitivity extends EBBaseActivity implements
		PhotoPickerHost {

	PhotoListFragment albumFragment;
	PhotoPreviewFragment fileFragment;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	/**
	 * Decides which fragment supplies the photos on send; set by onCreate and by the two host
	 * getters.
	 */
	Fragment currentFragment;

	TextView leftButton;
	TextView rightButton;
	TextView photoNumberText;
	TextView contentText;

	// 底部控件(preivew界面,path控件)
	TextView sendText;
	TextView prePhotoNumberText;

	/**
	 * Destination read from the launching intent; while it is null the send bar stays disabled and
	 * uploadPhotos queues nothing.
	 */
	ProgressRecord pathChoiceResult;

	/**
	 * Last index reported to the index listener; 0 keeps the send button disabled.
	 */
	int selectedPage;

	RelativeLayout pathBottomLayout;
	RelativeLayout previewBottomLayout;

	/**
	 * Screen size in pixels, truncated from float metrics and passed to every ProcessTask.
	 */
	int screenWidth;

	int screenHeight;

	IndexListener selectionListener;
	/**
	 * bottom layout shown or hidden by the album fragment
	 */
	private LinearLayout bottomLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eb_photo_choice_layout);
		// initViews must run first: it creates the fragments replaced below and the contentText
		// that readPathChoice writes into.
		initViews();
		readPathChoice(getIntent());
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		currentFragment = albumFragment;
		fragmentTransaction.replace(R.id.phtochoice_content, albumFragment);
		fragmentTransaction.commit();
		// Shows the bottom bar that matches the album fragment committed just above.
		switchPage(1);
		bindListeners();
	}

	private void initViews() {
		albumFragment = new PhotoListFragment();
		fileFragment = new PhotoPreviewFragment();
		fileFragment.setSelectAll(false);
		albumFragment
				.setMaxSelectHint(getResources().getString(R.string.IDS_FILE_TRANS_00035));
		fileFragment
				.setLimitMessage(getResources().getString(R.string.IDS_FILE_TRANS_00035));
		bottomLayout = (LinearLayout) findViewById(R.id.photo_choice_bottom_ll);
		leftButton = (TextView) findViewById(R.id.eb_bottom_left_tv);
		contentText = (TextView) findViewById(R.id.eb_bottom_content_tv);
		rightButton = (TextView) findViewById(R.id.eb_bottom_right_tv);
		photoNumberText = (TextView) findViewById(R.id.eb_photo_number_text);
		pathBottomLayout = (RelativeLayout) findViewById(R.id.eb_targ_path_bottom);
		previewBottomLayout = (RelativeLayout) findViewById(R.id.eb_targ_pre_bottom);
		sendText = (TextView) findViewById(R.id.eb_bottom_send);
		prePhotoNumberText = (TextView) findViewById(R.id.eb_pre_photo_number_text);

		rightButton.setText(R.string.IDS_PHOTO_CHOICE_0004);
		// Index 0 holds the width and index 1 the height; casting to int drops any fraction.
		float[] metrics = ContactHelper.getInstance(this.getApplicationContext()).getScreenMetrics();
		screenWidth = (int) metrics[0];
		screenHeight = (int) metrics[1];
	}

	private void bindListeners() {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				albumFragment.commitSelection();
			}
		});

		// The album fragment shows or hides the bottom layout through these callbacks; onReset
		// does nothing.
		albumFragment.setBottomListener(new VisibilityListener() {

			@Override
			public void onReset() {
			}

			@Override
			public void onShown() {
				bottomLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onHidden() {
				bottomLayout.setVisibility(View.GONE);
			}
		});

		View.OnClickListener sendClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// 5 means 5 MB, so sending stops with a toast while free space is 5,242,880 bytes
				// or less.
				if (isStorageLow(5)) {
					// 设备存储空间小于5M给出提示
					ToastUtil.showToast(ChoicePhotoAcitivity.this,R.string.IDS_PHOTO_106);
					return;
				}

				List<PhotoItem> choicePhotos = null;
				// If currentFragment is neither fragment type, a null list goes to ProcessTask.
				if (currentFragment instanceof PhotoListFragment) {
					choicePhotos = albumFragment.getChoicePhotos();
				} else if (currentFragment instanceof PhotoPreviewFragment) {
					choicePhotos = fileFragment.getSelectedPhotos();
				}
				NetDiskManager netDiskManager = EBDocuMentActivity.getFileTransferManager(getApplication());

				String path = netDiskManager.getDownloadPath(UserSession.getInstance().getUserId());
				// processItems queues the uploads and returns null because onItemsProcessed
				// ignores the result. onItemsProcessed then shows a toast and closes the activity.
				new ProcessTask(ChoicePhotoAcitivity.this,choicePhotos, path,screenWidth, screenHeight) {
					@Override
					public void onItemsProcessed(List<PhotoItem> items,
							Object processResult) {
						ToastUtil.showToast(ChoicePhotoAcitivity.this,R.string.IDS_FILE_TRANS_00034);
						finish();
					}

					@Override
					public Object processItems(List<PhotoItem> items) {

						uploadPhotos(items);
						return null;
					}
				}.execute(new Void[0]);

			}
		};
		// Both the path-page button and the preview-page text send through the same listener.
		rightButton.setOnClickListener(sendClickListener);
		sendText.setOnClickListener(sendClickListener);
	}

	/**
	 * Queues one upload per photo. Nothing is queued for a null or empty list or when
	 * pathChoiceResult is null.
	 */
	private void uploadPhotos(List<PhotoItem> items) {
		if (items != null && items.size() > 0) {
			NetDiskManager netManager = EBDocuMentActivity.getFileTransferManager(getApplication());

			String pathId = null;
			int pathChoiceMode = 0;
			if (pathChoiceResult != null) {
				// Code 0 takes the SyncResponse taskId with mode 0, and code 1 takes the TaskInfo
				// fsid with mode 1. Any other code still uploads with a null pathId and mode 0.
				switch (pathChoiceResult.code) {
				case 0:
					pathChoiceMode = 0;
					SyncResponse info = CastUtil.castTo(SyncResponse.class,
							pathChoiceResult.payload);
					pathId = info.taskId;
					break;
				case 1:
					pathChoiceMode = 1;
					TaskInfo taskInfo = CastUtil.castTo(TaskInfo.class,
							pathChoiceResult.payload);
					pathId = taskInfo.fsid;
					break;
				default:
					break;
				}
				for (PhotoItem item : items) {
					// The remote name is the last path segment, so "/sdcard/DCIM/a.jpg" uploads as
					// "a.jpg". getPageTag is called again for every file.
					netManager.uploadFile(true, getPageTag(), item.getPath(), pathId, pathChoiceMode,
							new java.io.File(item.getPath()).getName());
				}
			}
		}
	}

	@Override
	public JUIBaseActivity self() {
		return this;
	}

	@Override
	public String getPageTag() {
		// Builds a new tag on every call instead of storing one.
		return StringUtils.generateTag();
	}

	@Override
	public void onBeforeLayout() {

	}

	/**
	 * Calling this marks the album page as current, so a later send reads albumFragment's choices.
	 */
	@Override
	public PhotoListFragment getPhotoListFragment() {
		currentFragment = albumFragment;
		switchPage(1);
		return albumFragment;
	}

	/**
	 * Calling this marks the preview page as current, so a later send reads fileFragment's
	 * selected photos.
	 */
	@Override
	public PhotoPreviewFragment getPickerCallback() {
		currentFragment = fileFragment;
		switchPage(2);
		return fileFragment;
	}

	@Override
	public int getContainerId2() {
		return R.id.phtochoice_content;
	}

	/**
	 * Created once on first request and cached, so every caller shares one listener.
	 */
	@Override
	public IndexListener getIndexListener() {
		if (selectionListener == null) {
			selectionListener = new IndexListener() {
				@Override
				public void onIndexChanged(int index) {
					// At index 0 the left button is greyed and unclickable. Every other index
					// makes it black and clickable.
					if (index == 0) {
						leftButton.setText(R.string.photo_choice_pre);
						leftButton.setClickable(false);
						contentText.setVisibility(View.GONE);
						leftButton.setTextColor(getResources().getColor(R.color.photo_choice_btn_unclick_text_color));
					} else {
						contentText.setVisibility(View.GONE);
						leftButton.setText(R.string.photo_choice_pre);
						leftButton.setClickable(true);
						leftButton.setTextColor(getResources().getColor(R.color.black));
					}
					// Must be stored before updateBottomBar, which reads selectedPage to decide
					// whether to enable sending.
					selectedPage = index;
					updateBottomBar(index);
				}
			};
		}
		return selectionListener;
	}

	/**
	 * Enables sending only when a destination exists and the index is nonzero. With a destination
	 * and index 3, both counters show "3" and the right button becomes clickable. With index 0 the
	 * counters are hidden and the button is greyed.
	 */
	private void updateBottomBar(int index) {
		boolean hasPathChoice = pathChoiceResult != null && selectedPage != 0;
		if (hasPathChoice) {
			rightButton.setClickable(true);
			sendText.setText(getResources().getString(R.string.IDS_PHOTO_CHOICE_0004));
			prePhotoNumberText.setVisibility(View.VISIBLE);
			prePhotoNumberText.setText(String.valueOf(index));
			// 设置文字颜色
			rightButton.setTextColor(getResources().getColor(R.color.btn_send_normal_color));
			photoNumberText.setVisibility(View.VISIBLE);
			photoNumberText.setText(String.valueOf(index));
		} else {
			photoNumberText.setVisibility(View.GONE);
			rightButton.setClickable(false);
			sendText.setText(getResources().getString(R.string.IDS_PHOTO_CHOICE_0004));
			prePhotoNumberText.setVisibility(View.GONE);
			// 设置文字颜色
			rightButton.setTextColor(getResources().getColor(
					R.color.photo_choice_btn_unclick_text_color));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		ChoiceNetPathActivity.handlePathResult(requestCode, responseCode,
				intent, null);
		super.onActivityResult(requestCode, responseCode, intent);
	}

	private void readPathChoice(Intent data) {
		if (data != null) {
			Serializable extra = data.getSerializableExtra("PathChoiceResultWhat");
			if (extra != null) {
				// The cast throws ClassCastException if the extra is some other Serializable type.
				pathChoiceResult = (ProgressRecord) extra;
			}
		}
		if (pathChoiceResult != null) {
			switch (pathChoiceResult.code) {
			case 0:
				// Code 0 shows the SyncResponse chatId as the destination label, and code 1 shows
				// the TaskInfo title.
				contentText.setText(CastUtil.castTo(SyncResponse.class,pathChoiceResult.payload).chatId);
				break;
			case 1:
				contentText.setText(CastUtil.castTo(TaskInfo.class,pathChoiceResult.payload).title);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A null intent is replaced with a new one. A payload that is neither TaskInfo nor
	 * SyncResponse leaves code unset by this method but is still attached.
	 */
	public static void start(Intent intent, Activity context, Object payload) {
		if (intent == null) {
			intent = new Intent();
		}
		ProgressRecord result = new ProgressRecord();
		if (payload instanceof TaskInfo) {
			result.code = 1;
		} else if (payload instanceof SyncResponse) {
			result.code = 0;
		}
		result.payload = payload;
		intent.putExtra("PathChoiceResultWhat", result);
		intent.setClass(context, ChoicePhotoAcitivity.class);
		// Framework activities launch through startActivityReversed, and any other Activity uses
		// the plain startActivity.
		if (context instanceof JUIBaseActivity) {
			((JUIBaseActivity) context).startActivityReversed(intent);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * Reassigns the fragmentManager field from the preview fragment. The activity finishes when
	 * that manager is null or when finishPreview returns false.
	 */
	@Override
	public void onBackPressed() {
		if (fileFragment != null) {
			fragmentManager = fileFragment.getManager();
			if (fragmentManager == null) {
				finish();
			} else {
				if (!fileFragment.finishPreview()) {
					finish();
				}
			}
		}
	}

	/**
	 * 1 shows the path bar and 2 shows the preview bar; any other value leaves both unchanged.
	 */
	private void switchPage(int index) {
		switch (index) {
		case 1:
			pathBottomLayout.setVisibility(View.VISIBLE);
			previewBottomLayout.setVisibility(View.GONE);
			break;
		case 2:
			pathBottomLayout.setVisibility(View.GONE);
			previewBottomLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
    @Override
    protected void onDestroy() {
        // Turns off the transition animation before the base teardown runs.
        ActivityTransitions.noAnimation(this);
        super.onDestroy();
    }

	
	 /**
	  * Free bytes on external storage. The int block size is promoted to long before multiplying,
	  * so 4096 × 1000 blocks gives 4,096,000.
	  */
	 private long availableStorage() {
	        StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
	        int blockSize = statfs.getBlockSize();
	        long blockCount = statfs.getAvailableBlocks();
	        return blockSize * blockCount;
	 }
	 
	 private boolean isStorageLow(int sizeMB) {
	        return availableStorage() <= sizeMB * 1024 * 1024;
	 }
	
}
